/*
 * Opens a password-protected PKCS#12 file through loadStore and reads X.509 certificates from the
 * resulting KeyStore. getCertInfoFromFile describes the first X.509 entry and records its alias.
 * importCertBlobFromFile uses that alias to fetch the same entry's encoded bytes, so the two are
 * meant to be called with the same file and password, in that order. Both reload the file on each
 * call, and the class keeps no state. Common names come from a small parser over the RFC 2253 form
 * of the subject or issuer name.
 */
package com.sybase.persistence;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;

/**
 * Reads X.509 certificates from password-protected PKCS#12 files and extracts their common names.
 */
public abstract class SSOCertManager
{
    /**
     * Subject, issuer and validity of one certificate.
     */
    public static class CertInfo
    {
        /**
         * Alias of the entry in the key store, the lookup key that importCertBlobFromFile needs.
         */
        public String sCertID;
        /**
         * Full RFC 2253 subject name, the same text as sSubject.
         */
        public String sDisplayName;
        public String sSubject;
        /**
         * Only the CN value; for a subject O=Org,CN=Host\,1 this is Host,1.
         */
        public String sSubjectCN;
        public String sIssuer;
        public String sIssuerCN;
        /**
         * Validity bounds copied straight from the certificate.
         */
        public Date dtNotBefore;
        public Date dtNotAfter;
    }

    /**
     * Describes the first certificate in the file. sCertID is its alias in the file.
     */
    public static CertInfo getCertInfoFromFile(String sFile, String sPassword) throws SSOCertManagerException
    {
        KeyStore ks = loadStore(sFile, sPassword);
        try
        {
            // Aliases come in the key store's own order, and entries that are not X.509 are
            // skipped, so the first X.509 entry wins.
            Enumeration<String> aliases = ks.aliases();
            while (aliases.hasMoreElements())
            {
                String alias = aliases.nextElement();
                Certificate c = ks.getCertificate(alias);
                if (c instanceof X509Certificate)
                {
                    X509Certificate x = (X509Certificate) c;
                    CertInfo info = new CertInfo();
                    info.sCertID = alias;
                    info.sDisplayName = x.getSubjectX500Principal().getName();
                    info.sSubject = x.getSubjectX500Principal().getName();
                    info.sSubjectCN = getSubjectCN(x);
                    info.sIssuer = x.getIssuerX500Principal().getName();
                    info.sIssuerCN = getIssuerCN(x);
                    info.dtNotBefore = x.getNotBefore();
                    info.dtNotAfter = x.getNotAfter();
                    return info;
                }
            }
        }
        catch (java.security.KeyStoreException e)
        {
            throw new SSOCertManagerException(e.getMessage(), e);
        }
        // Reached when the file holds no X.509 entry at all.
        throw new SSOCertManagerException("No certificate found in " + sFile, null);
    }

    /**
     * Returns the DER encoding of the certificate that info describes (by its alias).
     */
    public static byte[] importCertBlobFromFile(String sFile, String sPassword, CertInfo info) throws SSOCertManagerException
    {
        KeyStore ks = loadStore(sFile, sPassword);
        try
        {
            // Looks up by the alias stored in info, so info must describe this same file.
            Certificate c = ks.getCertificate(info.sCertID);
            if (c == null)
            {
                // Thrown inside the try but not a GeneralSecurityException, so it passes out
                // unchanged.
                throw new SSOCertManagerException("Certificate " + info.sCertID + " not found in " + sFile, null);
            }
            return c.getEncoded();
        }
        catch (java.security.GeneralSecurityException e)
        {
            throw new SSOCertManagerException(e.getMessage(), e);
        }
    }

    public static String getSubjectCN(X509Certificate cert) throws SSOCertManagerException
    {
        // Throws SSOCertManagerException when the name has no CN attribute.
        return getCN(cert.getSubjectX500Principal().getName());
    }

    public static String getIssuerCN(X509Certificate cert) throws SSOCertManagerException
    {
        return getCN(cert.getIssuerX500Principal().getName());
    }

    private static KeyStore loadStore(String sFile, String sPassword) throws SSOCertManagerException
    {
        InputStream in = null;
        try
        {
            in = new FileInputStream(sFile);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            // A null password is treated as an empty one.
            ks.load(in, sPassword == null ? new char[0] : sPassword.toCharArray());
            return ks;
        }
        catch (Exception e)
        {
            // Any failure to open or decode the file is reported with the file name and keeps the
            // original exception as cause.
            throw new SSOCertManagerException("Cannot read certificate file " + sFile + ": " + e.getMessage(), e);
        }
        finally
        {
            if (in != null)
            {
                // Close errors are ignored so they cannot replace the result or the original
                // failure.
                try { in.close(); } catch (java.io.IOException e) { }
            }
        }
    }

    /**
     * Value of the first CN in an RFC 2253 name, with escapes and quotes removed.
     */
    private static String getCN(String dn) throws SSOCertManagerException
    {
        // Each pass reads one type=value pair starting at i. For example, O=Org,CN=Host\,1 first
        // reads O=Org and stops at the comma, then reads CN and returns Host,1 with the escape
        // removed.
        int i = 0, n = dn.length();
        while (i < n)
        {
            int eq = dn.indexOf('=', i);
            if (eq < 0)
            {
                break;
            }
            String type = dn.substring(i, eq).trim();
            StringBuilder value = new StringBuilder();
            boolean quoted = false;
            int j = eq + 1;
            for (; j < n; j++)
            {
                char ch = dn.charAt(j);
                // A backslash takes the next character literally; a backslash at the very end
                // falls through and is kept as is.
                if (ch == '\\' && j + 1 < n)
                {
                    value.append(dn.charAt(++j));
                }
                else if (ch == '"')
                {
                    // Quote characters are dropped; they only toggle whether commas and plus signs
                    // end the value.
                    quoted = !quoted;
                }
                else if ((ch == ',' || ch == '+') && !quoted)
                {
                    // An unquoted plus also ends the value, so each part of a multi-valued RDN is
                    // read as its own pair.
                    break;
                }
                else
                {
                    value.append(ch);
                }
            }
            // Type matching ignores case, so cn= is found as well.
            if (type.equalsIgnoreCase("CN"))
            {
                return value.toString().trim();
            }
            // Resumes after the separator; once past the end the loop exits and the missing CN is
            // reported.
            i = j + 1;
        }
        throw new SSOCertManagerException("No CN in " + dn, null);
    }
}
