package com.welredex.ultralitejni12.implementation;

/**
 * Stores the version number of this JAR file.
 */
class VersionNumber
{ 
    public static final int ASA_MAJOR = 12;
    public static final int ASA_MINOR = 0;
    public static final int ASA_PATCH = 1;
    
    private static String VERSION_STRING;
    
    /**
     * Get the version number of this JAR file
     * @return a string containing the version number
     */
    static String getVersionNumber() { return VERSION_STRING; }
    
    static {
        // The first three parts match ASA_MAJOR, ASA_MINOR and ASA_PATCH, so change them together.
        VERSION_STRING = "12.0.1.3726";
    }
}
