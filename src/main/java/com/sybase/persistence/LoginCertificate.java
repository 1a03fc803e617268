/*
 * Holds a login certificate's subject, issuer, validity dates and encoded bytes, and moves it in
 * and out of a DataVault as a JSON string under a caller-chosen label. save writes toJson output,
 * load reads and parses it through fromJson, and delete clears the label.
 */
package com.sybase.persistence;

import com.sybase.afx.json.JsonObject;
import com.sybase.afx.json.JsonReader;
import com.sybase.afx.util.BinaryUtil;
import com.sybase.afx.util.DateUtil;

import java.util.Date;

/**
 * Login certificate that can be stored in and loaded from a data vault.
 * 
 */
public class LoginCertificate {

	protected String _subjectDN;
	protected String _subjectCN;
	protected String _issuerDN;
	protected String _issuerCN;
	protected Date _notBefore;
	protected Date _notAfter;

	protected byte[] _distinguishedName;
	protected byte[] _signedCertificate;

	/**
	 * Certificate subject (DN)
	 */
	public String getSubjectDN() {
		return _subjectDN;
	}
	
	/**
	 * Certificate subject (CN)
	 */
	public String getSubjectCN() {
		return _subjectCN;
	}

	/**
	 * Certificate issuer (DN)
	 */
	public String getIssuerDN() {
		return _issuerDN;
	}

	/**
	 * Certificate issuer (CN)
	 */
	public String getIssuerCN() {
		return _issuerCN;
	}

	/**
	 * Certificate valid from
	 */
	public Date getNotBefore() {
		return _notBefore;
	}

	/**
	 * Certificate valid to
	 */
	public Date getNotAfter() {
		return _notAfter;
	}

	/**
	 * Encoded distinguished name of the certificate subject.
	 */
	public byte[] getDistinguishedName() {
		return _distinguishedName;
	}

	/**
	 * Encoded signed certificate.
	 */
	public byte[] getSignedCertificate() {
		return _signedCertificate;
	}

	
	/**
	 * Package-private, so outside code gets instances only through load, which fills the fields
	 * via fromJson.
	 */
	LoginCertificate() {
	}
	
	/**
	 * A label with no stored value throws ObjectNotFoundException instead of returning null; the
	 * parsed text must be a JSON object or the cast fails.
	 */
	public static LoginCertificate load(String label, DataVault vault) {
		String json = vault.getString(label);
		if (json == null) throw new ObjectNotFoundException("Can't find certificate with label: " + label);
		return LoginCertificate.fromJson((JsonObject)JsonReader.parse(json));
	}
	
	/**
	 * Persist login certificate in the data vault.
	 */
	public void save(String label, DataVault vault) {
		vault.setString(label, toJson().toString());
	}

	/**
	 * Writes null only when something is stored under the label, so deleting an absent label
	 * touches nothing.
	 */
	public static void delete(String label, DataVault vault) {
		String json = vault.getString(label);
		if (json != null) vault.setString(label, null);
	}

	/**
	 * Both dates must be set, since getTime is called on them; they are wrapped as java.sql.Date
	 * so DateUtil can format them, and fromJson reads them back with getDate.
	 */
	JsonObject toJson() {
		JsonObject json = new JsonObject();
		json.put("subjectDN", _subjectDN);
		json.put("subjectCN", _subjectCN);
		json.put("issuerDN", _issuerDN);
		json.put("issuerCN", _issuerCN);
		json.put("notBefore", DateUtil.toString(new java.sql.Date(_notBefore.getTime())));
		json.put("notAfter", DateUtil.toString(new java.sql.Date(_notAfter.getTime())));
		json.put("distinguishedName", _distinguishedName);
		json.put("signedCertificate", _signedCertificate);
		return json;
	}

	/**
	 * The two byte-array fields are read back as Base64 strings, and both date keys must be
	 * present, because getTime is called on the result of getDate.
	 */
	static LoginCertificate fromJson(JsonObject json) {
		LoginCertificate result = new LoginCertificate();
		result._subjectDN = json.getString("subjectDN");
		result._subjectCN = json.getString("subjectCN");
		result._issuerDN = json.getString("issuerDN");
		result._issuerCN = json.getString("issuerCN");
		java.sql.Date date = json.getDate("notBefore");
		result._notBefore = new Date(date.getTime());
		date = json.getDate("notAfter");
		result._notAfter = new Date(date.getTime());
		String encodedDN = json.getString("distinguishedName");
		result._distinguishedName = BinaryUtil.fromStringBase64(encodedDN);
		String encodedCert = json.getString("signedCertificate");
		result._signedCertificate = BinaryUtil.fromStringBase64(encodedCert);
		return result;
	}
}
