package com.sybase.persistence;

import com.sybase.collections.StringList;

/**
 * CertificateStore object provides access to certificates.
 * <p>There is a single shared instance, obtained by calling <tt>getDefault</tt>. Only reading
 * a signed certificate from a file is supported.</p>
 */
public class CertificateStore {

    /**
     * Created eagerly when the class loads; every accessor returns this same instance.
     */
    private static CertificateStore instance = new CertificateStore();

    /**
     * Private so that getDefault() and localStore() remain the only way to obtain a store.
     */
    private CertificateStore() {

    }

    public static CertificateStore getDefault() {
        return instance;
    }

    /**
     * Returns the shared store; the name is not used.
     * @param storeName the name of the store
     * @return the shared instance of CertificateStore
     */
    public static CertificateStore localStore(String storeName) {
        // The store name is ignored, so any name yields the shared instance.
        return instance;
    }

    /**
     * Not supported.
     * @param profile the parameter describing the remote store system details
     * @throws UnsupportedOperationException always
     */
    public static CertificateStore remoteStore(ConnectionProfile profile) {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported.
     * @throws UnsupportedOperationException always
     */
    public StringList certificateLabels() {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported.
     * @param subjectDN SubjectDN to compare.
     * @param issuerDN IssuerDN to compare.
     * @throws UnsupportedOperationException always
     */
    public StringList certificateLabels(String subjectDN, String issuerDN) {
        throw new UnsupportedOperationException();
    }

    
    /**
     * Not supported.
     * @param label The parameter used to retrieve the certificate.
     * @throws UnsupportedOperationException always
     */
    public LoginCertificate getPublicCertificate(String label) {
        throw new UnsupportedOperationException();
    }

     /**
     * Not supported.
     * @param certificateLabel The parameter used to retrieve the certificate.
     * @param password The password used to decrypt the certificate bits.
     * @throws UnsupportedOperationException always
     */
    public LoginCertificate getSignedCertificate(String certificateLabel, String password) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Returns the private/public certificate pair for the certificate in the file.
     * @param certificate The certificate file used to retrieve the certificate.
     * @param password The password used to decrypt the certificate bits.
     * @return The signed certificate.
     * @throws PersistenceException if the certificate could not be read
     */
    public LoginCertificate getSignedCertificateFromFile(String certificate, String password) {
        try {
            // The file is opened twice: first for the certificate details, then for the blob,
            // which needs those details.
            SSOCertManager.CertInfo cert = SSOCertManager.getCertInfoFromFile(certificate, password);
            LoginCertificate lc = new LoginCertificate();
            // The subject DN is kept both as UTF-8 bytes and as the original string in _subjectDN.
            lc._distinguishedName = cert.sSubject.getBytes("UTF-8");
            lc._issuerCN = cert.sIssuerCN;
            lc._issuerDN = cert.sIssuer;
            lc._notAfter = cert.dtNotAfter;
            lc._notBefore = cert.dtNotBefore;
            lc._signedCertificate = SSOCertManager.importCertBlobFromFile(certificate, password, cert);
            lc._subjectCN = cert.sSubjectCN;
            lc._subjectDN = cert.sSubject;
            return lc;
        } catch (Exception e) {
            // Any failure, including a wrong password or an unreadable file, surfaces as
            // PersistenceException.
            throw new PersistenceException(e);
        }
    }
}
