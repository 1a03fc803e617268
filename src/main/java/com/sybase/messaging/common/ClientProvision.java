/*
 * Locates a provisioning text file, parses its key and value pairs into per-field state, and
 * writes the fields it found into the client configuration. provisionDevice chooses the file from
 * an explicit path, the SD card or the platform provisioning directory, then passes it to
 * importProvisioningFileData. That method reads the text and calls parseProvisioningString, which
 * fills the value fields and their found flags. The importer reads only those flags to decide what
 * to store, so each import depends on a parse just run on the same instance, and nothing is
 * committed unless that parse succeeds.
 */
package com.sybase.messaging.common;

import com.sybase.messaging.traveler.persist.TmServerKeys;
import com.sybase.mo.Brand;
import com.sybase.mo.MoConstants;
import com.sybase.mo.MoUtil;
import com.sybase.mo.MocaLog;

import java.io.IOException;

import static com.sybase.mo.MoConstants.*;
import static com.sybase.mo.MocaLog.eMocaLogLevel.Everything;
import static com.sybase.mo.MocaLog.eMocaLogLevel.Normal;

public class ClientProvision {

    // flags on whether or not a field was found in the provisioning file
    boolean m_bServerIdFound = false;
    /**
     * Each flag becomes true only when its key was matched and the value after the separator was
     * non-empty. importProvisioningFileData writes a field only when its flag is true, so a key
     * with an empty value leaves the stored configuration value as it was.
     */
    boolean m_bPortFound = false;
    boolean m_bCompanyIdFound = false;
    boolean m_bUsernameFound = false;
    boolean m_bValCodeFound = false;
    boolean m_bServerVerificationKeyFound = false;
    boolean m_bAutoRegHintFound = false;
    boolean m_bUrlSuffixFound = false;
    boolean m_bProtocolFound = false;

    // fields found in the provisioning file
    String m_sServerId = null;
    /**
     * The numeric fields stay 0 until parsed. Text that is not a number makes Integer.parseInt
     * throw, and the whole parse then reports failure.
     */
    int m_iPort = 0;
    String m_sCompanyId = null;
    String m_sUsername = null;
    String m_sValCode = null;
    String m_sServerVerificationKey = null;
    int m_iAutoRegHint = 0;
    String m_sUrlSuffix = null;
    String m_sProtocol = null;

    /**
     * If there is a provisioning file present, feed it to the device.
     * 
     * @param sFilePath
     *            The optional path to the provisioning file. May be NULL.
     * 
     * @return true if a provisioning file was found and successfully imported
     */
    public boolean provisionDevice(String sFilePath) {
        // The outer catch turns any exception from the search or the import into a false return.
        // That includes runtime exceptions, which importProvisioningFileData does not catch
        // itself.
        try {
            boolean bReturn = false;
            boolean bFoundProvisioningFile = false;
            String sProvisioningDoc;

            // build the default filename to search for
            String sDefaultFileName = Brand.OEM_PROVISIONING_FILE_PREFIX;
            sDefaultFileName += SharedUtils.getEscapedSupAppId();
            sDefaultFileName += Brand.OEM_PROVISIONING_FILE_EXT;

            // first get the path from the arguments
            sProvisioningDoc = sFilePath;
            // A non-empty explicit path takes priority and disables every fallback. If that file
            // is missing, the method returns false without looking on the SD card or in the
            // provisioning directory. A null or empty path goes on to the default-name search.
            if (sProvisioningDoc != null && sProvisioningDoc.length() > 0) {
                // if this file path was passed to us, it must exist.
                // If not, return immediately
                if (PlatformUtils.fileExists(sProvisioningDoc)) {
                    bFoundProvisioningFile = true;
                } else {
                    return false;
                }
            }

            // See if it exists on the SD card
            try {
                // The SD card is probed only when no explicit file was accepted. Any exception
                // thrown while probing is caught by the local handler below, so the search still
                // goes on to the provisioning directory.
                if (bFoundProvisioningFile == false && PlatformUtils.isSDCardPresent()) {

                    MocaLog.getLog().logMessage(
                            "ClientProvision.provisionDevice: SD card present.", Normal);

                    sProvisioningDoc = PlatformUtils.getSDPathRoot();
                    sProvisioningDoc = sProvisioningDoc + sDefaultFileName;
                    if (PlatformUtils.fileExists(sProvisioningDoc)) {
                        bFoundProvisioningFile = true;

                        MocaLog.getLog().logMessage(
                                "ClientProvision.provisionDevice: Found file on SDCard: "
                                        + sProvisioningDoc, Normal);
                    }
                } else {
                    MocaLog.getLog().logMessage(
                            "ClientProvision.provisionDevice: No SD card found: "
                                    + sProvisioningDoc, Normal);
                }
            } catch (Exception ex) {
                MocaLog.getLog().logMessage(
                        "ClientProvision.provisionDevice: File not available on SDCard. "
                                + ex.getMessage(), Normal);
            }

            // if we still haven't found the provisioning file, check the system
            // root
            if (bFoundProvisioningFile == false) {
                // This is the last location tried. It is reached when neither the explicit path
                // nor an SD card copy produced a file.
                sProvisioningDoc = PlatformUtils.getProvisioningDir();
                sProvisioningDoc = sProvisioningDoc + sDefaultFileName;
                if (PlatformUtils.fileExists(sProvisioningDoc)) {
                    bFoundProvisioningFile = true;

                    MocaLog.getLog().logMessage(
                            "ClientProvision.provisionDevice: Found file on system root: "
                                    + sProvisioningDoc, Normal);
                } else {
                    MocaLog.getLog().logMessage(
                            "ClientProvision.provisionDevice: no file found." + sProvisioningDoc,
                            Normal);
                }
            }

            // if we have a file, load it
            if (bFoundProvisioningFile) {
                // The result comes from the import alone, so a file that is found but fails to
                // parse or read still makes this method return false.
                bReturn = importProvisioningFileData(sProvisioningDoc);
            }

            return bReturn;
        } catch (Exception e) {
            MocaLog.getLog().logMessage(
                    "ClientProvision.provisionDevice exception: " + e.getMessage(), Normal);
            return false;
        }
    }

    /**
     * Import data found in the provisioning file to the config manager
     * 
     * @return false if data was not found in the provisioning file
     */
    public boolean importProvisioningFileData(String sFilePath) {
        boolean bReturn = false;

        try {
            // Only IOException from reading is handled here. Any other exception propagates to the
            // caller, and provisionDevice logs it and returns false.
            String sData = MoUtil.readTextFile(sFilePath);
            // parse the provisioning string
            if (parseProvisioningString(sData)) {
                // The changes are gathered on a new ClientConfig and persisted only by the commit
                // at the end. A failed parse skips this whole block, so the configuration is not
                // touched.
                ClientConfig oConfig = new ClientConfig();
                MocaLog.getLog().logMessage("ClientProvision.importProvisioningFileData parse success", Normal);

                // save each field that was found
                if (m_bServerIdFound) {
                    MocaLog.getLog().logMessage("ClientProvision server: " + m_sServerId, Normal);
                    // Each found field is written under its own fixed numeric property key. Fields
                    // whose flag is false are skipped, so values already in the configuration are
                    // kept.
                    oConfig.setPropertyValueByClient(1, m_sServerId);
                }

                if (m_bPortFound) {
                    MocaLog.getLog().logMessage("ClientProvision port: " + m_iPort, Normal);
                    // The port is stored as the int parsed earlier, not as the original text.
                    oConfig.setPropertyValueByClient(2, m_iPort);
                }

                if (m_bCompanyIdFound) {
                    MocaLog.getLog().logMessage(
                            "ClientProvision company ID: " + m_sCompanyId, Normal);
                    oConfig.setPropertyValueByClient(3, m_sCompanyId);
                }

                if (m_bUsernameFound) {
                    MocaLog.getLog().logMessage("ClientProvision user: " + m_sUsername, Normal);
                    oConfig.setPropertyValueByClient(10001, m_sUsername);
                }

                if (m_bValCodeFound) {
                    MocaLog.getLog().logMessage(
                            "ClientProvision activation code: <hidden>", Normal);
                    // This value is written to the configuration, but only a placeholder appears
                    // in the log, unlike the other fields.
                    oConfig.setPropertyValueByClient(10002, m_sValCode);
                }

                if (m_bServerVerificationKeyFound) {
                    MocaLog.getLog().logMessage(
                            "ClientProvision Server verification key: " + m_sServerVerificationKey, Normal);
                    // The new key is written first, and then the keys currently held in the store
                    // are cleared.
                    oConfig.setPropertyValueByClient(10004,
                            m_sServerVerificationKey);

                    // clear the keys currently in the store
                    TmServerKeys.clearKeysFromStore();
                }

                if (m_bAutoRegHintFound) {
                    MocaLog.getLog().logMessage("ClientProvision autoreg hint: " + m_iAutoRegHint, Normal);
                    // The hint is stored as the int produced by Integer.parseInt during the parse.
                    oConfig.setPropertyValueByClient(10005, m_iAutoRegHint);
                }

                if (m_bUrlSuffixFound) {
                    MocaLog.getLog().logMessage("ClientProvision url suffix: " + m_sUrlSuffix, Normal);
                    oConfig.setPropertyValueByClient(1305, m_sUrlSuffix);
                }

                if (m_bProtocolFound) {
                	MocaLog.getLog().logMessage("ClientProvision protocol: " + m_sProtocol, Normal);
                  // The protocol text is compared without regard to case. For example, "HTTPS" or
                  // "https" matching MoConstants.HTTPS_PROTOCOL stores true under property 20, and
                  // a match with HTTP_PROTOCOL stores false. Any other text is only logged, and
                  // property 20 keeps its old value.
                  if (m_sProtocol.equalsIgnoreCase(MoConstants.HTTPS_PROTOCOL)) {
                    oConfig.setPropertyValueByClient(20, true);
                  } else if (m_sProtocol.equalsIgnoreCase(MoConstants.HTTP_PROTOCOL)) {
                    oConfig.setPropertyValueByClient(20, false);
                  } else {
                	MocaLog.getLog().logMessage("ClientProvision found unsupported protocol: " + m_sProtocol, Normal);
                  }
                }

                // write changes to persistent storage
                oConfig.commit();

                // True is returned after the commit even when no flag was set. For example, a file
                // whose pairs match no known key still parses successfully, commits an unchanged
                // config and reports success.
                bReturn = true;
            } else {
                MocaLog.getLog().logMessage("ClientProvision.importProvisioningFileData parse failed", Normal);
            }
        } catch (IOException ioe) {
            MocaLog.getLog().logMessage(
                    "ClientProvision.importProvisioningFileData exception: " + ioe.getMessage(),
                    Normal);
            bReturn = false;
        }

        return bReturn;
    }

    /**
     * @return true if the provisioning string was parsed
     */
    private boolean parseProvisioningString(String sProvisioningData) {
        // Success is assumed and cleared in only three cases: null input, a null token array, or
        // an IllegalArgumentException. A file with no recognized keys therefore still counts as
        // parsed.
        boolean bSuccess = true;

        try {
            if (sProvisioningData != null) {
                // replace line break characters with ';'
            	sProvisioningData = sProvisioningData.replace('\r', ';');
            	// Both CR and LF are replaced, so a CRLF line ending becomes two delimiters in a
            	// row. The empty token between them has no separator and is skipped by the index
            	// check below.
            	sProvisioningData = sProvisioningData.replace('\n', ';');

                // grab all of the available fields and store them
                String sNormalized = sProvisioningData.trim();
                // Trimming happens before splitting, so leading and trailing whitespace of the
                // whole text does not create extra tokens. Each token is trimmed again inside the
                // loop.
                String[] asTokens = MoUtil.split(sNormalized, CONN_STR_DELIMITER);
                String sOnePair;
                String sValue;

                // A null token array fails the parse, so nothing is imported.
                if (asTokens != null) {
                    // All nine found flags are reset before the loop. A value left over from an
                    // earlier parse on this instance is therefore never imported again unless the
                    // new text supplies it.
                    m_sServerId = null;
                    m_iPort = 0;
                    m_sCompanyId = null;
                    m_sUsername = null;
                    m_sValCode = null;
                    m_sServerVerificationKey = null;
                    m_sUrlSuffix = null;
                    m_sProtocol = null;
                    m_bServerIdFound = false;
                    m_bPortFound = false;
                    m_bCompanyIdFound = false;
                    m_bUsernameFound = false;
                    m_bValCodeFound = false;
                    m_bServerVerificationKeyFound = false;
                    m_bAutoRegHintFound = false;
                    m_bUrlSuffixFound = false;
                    m_bProtocolFound = false;

                    for (int i = 0, length = asTokens.length; i < length; i++) {
                        sOnePair = asTokens[i];
                        sOnePair = sOnePair.trim();

                        if (sOnePair != null) {
                            // A pair counts only if at least one character comes before its first
                            // CONN_STR_EQUAL. Tokens with no separator, or that start with it, are
                            // ignored. The value is everything after the first separator, so a
                            // pair written as key, separator, x, separator, y yields the value x,
                            // separator, y.
                            int iValIndex = sOnePair.indexOf(CONN_STR_EQUAL);
                            if (iValIndex >= 1) {
                                sValue = sOnePair.substring(iValIndex + 1);

                                // Keys are found by searching the whole lowercased pair, value
                                // included, for each key text. The branches are tested in order
                                // and the first match wins. Server, port, company id, user name
                                // and validation code each accept two key forms, the delimiter
                                // text or its character form.
                                if (sOnePair.toLowerCase().indexOf(CONN_STR_SERVER_DELIMITER) != -1
                                        || sOnePair.toLowerCase().indexOf(
                                                CONN_STR_SERVER_DELIMITER_CHAR) != -1) {
                                    m_sServerId = sValue;

                                    if (m_sServerId != null && m_sServerId.length() > 0) {
                                        m_bServerIdFound = true;
                                    }

                                } else if (sOnePair.toLowerCase().indexOf(CONN_STR_PORT_DELIMITER) != -1
                                        || sOnePair.toLowerCase().indexOf(
                                                CONN_STR_PORT_DELIMITER_CHAR) != -1) {
                                    String sPort = sValue;

                                    if (sPort != null && sPort.length() > 0) {
                                        // Port text that is not a number throws
                                        // NumberFormatException, a subclass of
                                        // IllegalArgumentException, and the catch at the end turns
                                        // it into a failed parse. Fields set from earlier pairs
                                        // keep their new values, but the importer imports nothing
                                        // because the parse reports failure.
                                        m_iPort = Integer.parseInt(sPort);
                                        m_bPortFound = true;
                                    }

                                } else if (sOnePair.toLowerCase().indexOf(
                                        CONN_STR_COMPANY_ID_DELIMITER) != -1
                                        || sOnePair.toLowerCase().indexOf(
                                                CONN_STR_COMPANY_ID_DELIMITER_CHAR) != -1) {
                                    m_sCompanyId = sValue;

                                    if (m_sCompanyId != null && m_sCompanyId.length() > 0) {
                                        m_bCompanyIdFound = true;
                                    }

                                } else if (sOnePair.toLowerCase().indexOf(
                                        CONN_STR_USERNAME_DELIMITER) != -1
                                        || sOnePair.toLowerCase().indexOf(
                                                CONN_STR_USERNAME_DELIMITER_CHAR) != -1) {
                                    m_sUsername = sValue;

                                    if (m_sUsername != null && m_sUsername.length() > 0) {
                                        m_bUsernameFound = true;
                                    }

                                } else if (sOnePair.toLowerCase().indexOf(
                                        CONN_STR_VALCODE_DELIMITER) != -1
                                        || sOnePair.toLowerCase().indexOf(
                                                CONN_STR_VALCODE_DELIMITER_CHAR) != -1) {
                                    m_sValCode = sValue;

                                    if (m_sValCode != null && m_sValCode.length() > 0) {
                                        m_bValCodeFound = true;
                                    }
                                }
                                else if (sOnePair.toLowerCase().indexOf(CONN_STR_SERVER_VERIFICATIOIN_KEY_DELIMITER) != -1)
                                {
                                	m_sServerVerificationKey = sValue;

                                    if (m_sServerVerificationKey != null && m_sServerVerificationKey.length() > 0) {
                                        m_bServerVerificationKeyFound = true;
                                    }
                                }
                                else if (sOnePair.toLowerCase().indexOf(CONN_STR_AUTO_REG_AUTH_HINT) != -1)
                                {
                                	String sAutoRegHint = sValue;

                                    if (sAutoRegHint != null && sAutoRegHint.length() > 0) {
                                    	// Hint text that is not a number fails the whole parse,
                                    	// the same way a bad port does.
                                    	m_iAutoRegHint = Integer.parseInt(sAutoRegHint);
                                    	m_bAutoRegHintFound = true;
                                    }                                	
                                }
                                else if (sOnePair.toLowerCase().indexOf(CONN_STR_URL_SUFFIX) != -1)
                                {
                                    m_sUrlSuffix = sValue;

                                    if (m_sUrlSuffix != null && m_sUrlSuffix.length() > 0) {
                                        m_bUrlSuffixFound = true;
                                    } 
                                }
                                else if (sOnePair.toLowerCase().indexOf(CONN_STR_PROTOCOL_DELIMITER) != -1)
                                {
                                    m_sProtocol = sValue;

                                    if (m_sProtocol != null && m_sProtocol.length() > 0) {
                                        m_bProtocolFound = true;
                                    } 
                                }
                            }
                        }
                    }

                } else {
                    // This message is logged at the Everything level and includes the full
                    // provisioning text after line-break replacement.
                    MocaLog.getLog().logMessage(
                            "ClientProvision.parseProvisioningString parse error: " + sProvisioningData,
                            Everything);
                    bSuccess = false;
                }
            } else {
                // Null input, for example from a read that returned no text, counts as a failed
                // parse rather than an empty one.
                bSuccess = false;
            }
        } catch (IllegalArgumentException iae) {
            // Catching IllegalArgumentException also covers NumberFormatException from the numeric
            // fields. A single bad number therefore fails the whole parse instead of skipping just
            // that pair.
            bSuccess = false;
        }

        return bSuccess;
    }
}
