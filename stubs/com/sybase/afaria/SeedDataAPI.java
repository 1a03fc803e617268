// Stand-in for the device-management SDK's seed-data API (com.sybase.afaria), which cannot be had.
// The real SDK asks the device-management client for the seed file its server pushed. Here the
// seed file is the one named by the system property "afaria.seedfile" (a provisioning file).
package com.sybase.afaria;

import java.io.File;

public class SeedDataAPI
{
    /** No device-management client is available. */
    private static final int ERR_NO_CLIENT = 1;
    /** The device-management client holds no seed data. */
    private static final int ERR_NO_SEED_DATA = 3;

    public static class SeedDataAPIException extends Exception
    {
        private final int m_iErrorCode;

        public SeedDataAPIException(int iErrorCode, String sMessage)
        {
            super(sMessage);
            m_iErrorCode = iErrorCode;
        }

        public int getErrorCode()
        {
            return m_iErrorCode;
        }

        @Override
        public String toString()
        {
            return "SeedDataAPIException(" + m_iErrorCode + "): " + getMessage();
        }
    }

    /** Returns the path of the seed file; oContext is not used by the stand-in. */
    public static String retrieveSeedData(Object oContext) throws SeedDataAPIException
    {
        String sPath = System.getProperty("afaria.seedfile");
        if (sPath == null || sPath.length() == 0)
            throw new SeedDataAPIException(ERR_NO_CLIENT, "No device-management client available");
        File oFile = new File(sPath);
        if (!oFile.isFile() || oFile.length() == 0)
            throw new SeedDataAPIException(ERR_NO_SEED_DATA, "No seed data: " + sPath);
        return oFile.getAbsolutePath();
    }
}
