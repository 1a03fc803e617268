/*
 * Keeps a named set of connection settings as string properties in a map. find and load read these
 * from a Java properties file called <name>.scp under a directory shared by every profile, and
 * save writes them back. Typed getters parse the strings and fall back to defaults. Network stream
 * parameters live in a separate NetworkStreamParams object and are stored under
 * "mobiLinkStreamParams". User name and password come from a certificate or LoginCredentials, and
 * fall back to the application's connection properties. setPath must run before any file
 * operation, because a null path turns every file name into "null/<name>.scp".
 */
package com.sybase.persistence;

import android.util.Log;

import com.sybase.afx.ulj.SqlTrace;
import com.sybase.afx.util.BinaryUtil;
import com.sybase.mo.MessagingClientLib;
import com.sybase.mobile.Application;
import com.sybase.mobile.ApplicationRuntimeException;
import com.sybase.mobile.ApplicationSettings;
import com.sybase.mobile.ConnectionPropertyException;
import com.sybase.mobile.ConnectionPropertyType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Connection profile.
 * 
 */
public class ConnectionProfile {

	/**
	 * Directory shared by all profiles. getFileName uses it to build profile file names and
	 * initTrace uses it for the trace file location.
	 */
	private static String _path;

	

	/**
	 * Every setting is kept as a string. The typed getters parse it on each read, so a bad value
	 * only fails when it is read.
	 */
	private Map<String,String> _props = new HashMap<String, String>();
	/**
	 * Created on first use by getStreamParams. save serializes it separately from _props.
	 */
	private NetworkStreamParams streamParams;
	/**
	 * Fallback used only when there is no "maxDbConnections" property; setMaxDbConnections writes
	 * the property and leaves this field unchanged.
	 */
	private int maxDbConnections = 2;

	private LoginCertificate _certificate = null;
	private LoginCredentials _credentials = null;
	/**
	 * Selects which login source the getters report. setCertificate sets it to true and
	 * setCredentials sets it to false, so at most one of getCertificate and getCredentials returns
	 * a non-null value.
	 */
	private boolean _isCertValid = false;

    /**
     * Makes initTrace do its work only once per profile. It is set only after initTrace finishes
     * without error.
     */
    private boolean initTraceCalled = false;

	private String _name;
    
	public ConnectionProfile() { }

	/*internal. */
	public ConnectionProfile(String name) {
		_name = name;
	}
    
	/**
	 * Finds a connection profile by name.
	 * Returns null if does not exist.
	 */
	public static ConnectionProfile find(String name)
	{
		ConnectionProfile profile=new ConnectionProfile(name);
		// Any exception, from file access or from parsing the stream parameters, is wrapped in a
		// PersistenceException that carries the profile name.
		try
		{
			String fileName = getFileName(name);
			// A missing file gives null rather than an exception; load turns that null into
			// ObjectNotFoundException.
			if (!new File(fileName).exists())
				profile = null;
			else
			{	
				InputStream input = new FileInputStream(getFileName(name));
				try {
				Properties props = new Properties();
				props.load(input);

			    for(Map.Entry<Object, Object> entry : props.entrySet())
                    {
					String property = (String)entry.getKey();
					String value = (String)entry.getValue();
					profile._props.put(property,value);
				}
				// Rebuilds the stream parameter object from the stored string. The raw string also
				// stays in _props under the same key.
				profile.getStreamParams().fromString(profile.getProperty("mobiLinkStreamParams"));
				} finally {
					input.close();
				}
			}
            
            
			return profile;
		}
		catch(Exception ex)
		{
			/* Translate error. */
			throw new PersistenceException("ConnectionProfile.load: "+name, ex);
		}
	}

    
	/**
	 * Loads a connection profile by name.
	 * Throws [ObjectNotFoundException] if does not exist.
	 */
	public static ConnectionProfile load(String name)
	{
		ConnectionProfile profile = ConnectionProfile.find(name);
		if (profile == null)
			throw new ObjectNotFoundException("ConnectionProfile: "+name);
		return profile;
	}

	/**
	 * Gets the maximum number of database connections.
	 */
	public int getMaxDbConnections() {
		// The stored property takes precedence over the field. With no property the result is 2,
		// with "5" it is 5, and with "x" a PersistenceException is thrown.
		return getInt("maxDbConnections", this.maxDbConnections);
	}

	/**
	 * Sets the maximum number of database connections.
	 */
	public void setMaxDbConnections(int mc) {
		if (mc < 1) {
			throw new IllegalArgumentException("Number of maximum db connections can not be less than 1.");
		}
		// Stored as a string in _props so that save writes it to the file.
		setProperty("maxDbConnections", "" + mc);
	}

	/**
	 * Saves a connection profile.
	 * User name, password, encryption key and the HTTP credentials of the
	 * stream parameters are not persisted.
	 */
	public void save()
	{
		try
		{
			String fileName = getFileName(_name);
			// FileOutputStream truncates any existing file, so the saved profile replaces the old
			// one completely.
			OutputStream output = new FileOutputStream(fileName);
			try {
			Properties props = new Properties();
			// Works on a copy, so removing the HTTP user id and password for the file leaves this
			// profile's live parameters unchanged.
			NetworkStreamParams streamParams = new NetworkStreamParams();
			streamParams.applyParams(this.getStreamParams());
			streamParams.removeProperty("http_userid");
			streamParams.removeProperty("http_password");
			props.setProperty("mobiLinkStreamParams", streamParams.toString());


            // Copied after the stream parameter string above. A "mobiLinkStreamParams" key in
            // _props is skipped, so that string is kept.
            for (Map.Entry<String, String> entry : _props.entrySet()) {
                String property = entry.getKey();
                if (!("userName".equals(property) || "password".equals(property) || "encryptionKey".equals(property)) && !"mobiLinkStreamParams".equals(property)) {
                    String value = entry.getValue();
                    props.put(property, value);
                }
			
			}
			props.save(output, "Sybase Connection Profile");
			} finally {
				output.close();
			}
		}
		catch(Exception ex)
		{
			/* Translate error. */
			throw new PersistenceException("ConnectionProfile.save: "+_name, ex);
		}
	}

	/**
	 * Deletes a connection profile.
	 */
	public void delete()
	{
		// File.delete also returns false when the file does not exist, so deleting a profile that
		// was never saved throws.
		boolean deleted = new File(getFileName(_name)).delete();
		if (!deleted)
			throw new PersistenceException("ConnectionProfile: "+_name+" (delete failed)");
	}

	/**
	 * Gets the connection profile name.
	 */
	public String getName() {
		return _name;
	}

	/** Internal helper method. **/
	public String getProperty(String name) {
		return getProperty(name, null);
	}

	/** Internal helper method. **/
	public String getProperty(String name, String defaultValue) {
		// Only a missing key falls back to the default. A stored empty string is returned as it
		// is.
		String value = _props.get(name);
		if (value == null) value = defaultValue;
		return value;
	}

	/** Internal helper method. **/
	public String getRequiredProperty(String name) {
		String value = getProperty(name);
		if (value == null)
			throw new PersistenceException("Property '"+name+"' is not defined for connection profile: "+_name);
		return value;
	}

	/** Internal helper method. **/
	public boolean getBoolean(String name) {
		return getBoolean(name, false);
	}

	/** Internal helper method. **/
	public boolean getBoolean(String name, boolean defaultValue) {
		// A missing or empty value returns the default. Only the exact strings "true" and "false"
		// are accepted, so "TRUE" throws a PersistenceException.
		String value = getProperty(name, "");
		if (value.length() != 0) {
			if (value.equals("false")) {
				defaultValue = false;
			}
			else if (value.equals("true")) {
				defaultValue = true;
			}
			else {
				throw badValue(name,value);
			}
		}
		return defaultValue;
	}

	/**  Internal helper method. **/
	public int getInt(String name) {
		// Has no default: a missing property becomes "", parseInt fails on it, and the result is a
		// PersistenceException.
		String value = getProperty(name, "");
		try {
			return Integer.parseInt(value);
		} catch(Exception e) {
			throw badValue(name,value);
		}
	}


	/** Internal helper method. **/
	public int getInt(String name, int defaultValue) {
		// An empty or missing value keeps the default, for example pageSize gives 4096. parseInt
		// does not trim, so a stored " 8" throws instead of giving 8.
		String value = getProperty(name, "");
		if (value.length() != 0) {
			try {
				defaultValue = Integer.parseInt(value);
			} catch(Exception e) {
				throw badValue(name,value);
			}
		}
		return defaultValue;
	}



	public void setName(String name) {
		_name = name;
	}

	/* Insert internal property to connection profile (if not already set). */
	/** Internal helper method. **/
	public void setDefault(String name, String value) {
		// Leaves an existing value unchanged, unlike setProperty, which overwrites it.
		if (!_props.containsKey(name)) {
			_props.put(name, value);
		}
	}

	/* Insert internal property to connection profile (overwrites custom). */
	/** Internal helper method. **/
	public void setProperty(String name, String value) {
		_props.put(name, value);
	}

	/* Builds a bad value exception. */
	private PersistenceException badValue(String name, String value) {
		return new PersistenceException("Property '"+name+"' has invalid value '"+value+"' for connection profile: "+_name);
	}

	private static String getFileName(String name) {
		// For example, a path of "/data" and a name of "main" give "/data/main.scp".
		return _path+"/"+name+".scp";
	}



	public void setString(String name, String value) {
		setProperty(name, value);
	}

	public String getString(String name) {
		return getProperty(name);
	}

	public String getStringWithDefault(String name, String defaultValue) {
		return getProperty(name, defaultValue);
	}
	
	
	public String getEncryptionKey() {
		return getProperty("encryptionKey");
	}
	
	public void setEncryptionKey(String value) {
		String v=  getProperty("encryptionKey");
		// Once a key is set, only the same value can be written again; any different value throws.
		if(v!=null && !v.equals(value)) {
			throw new PersistenceException("Encryption Key has already been set.");
		}
		setProperty("encryptionKey",value);
	}
	
	/* Sync profile */

	protected ConnectionProfile __syncProfile;
	public ConnectionProfile getSyncProfile() {
		if (__syncProfile == null) {
			// Created on first access and named after this profile with a "_sync" suffix, for
			// example "main" becomes "main_sync". It is not loaded from a file.
			__syncProfile = new ConnectionProfile(_name+"_sync");
		}
		return __syncProfile;
	}

	public void setSyncProfile(ConnectionProfile _syncProfile) {
		__syncProfile = _syncProfile;
	}

	/**
	 * Returns this profile, not the sync profile, so calls can be chained.
	 */
	public ConnectionProfile initSyncProfile(ConnectionProfile _syncProfile) {
		setSyncProfile(_syncProfile);
		return this;
	}

	/* Helper method to init properties */
	public ConnectionProfile initWrapperData(Object _wrapperData) {
		setWrapperData(_wrapperData);
		return this;
	}


	protected Object __wrapperData;
	public Object getWrapperData() {
		return __wrapperData;
	}

	public void setWrapperData(Object _wrapperData) {
		__wrapperData = _wrapperData;
	}


	/* Sets the login certificate; its subject CN and signed certificate become the credentials. */
	public void setCertificate(LoginCertificate cert) {
		// cert must not be null. The subject CN becomes the user name and the Base64 form of the
		// signed certificate becomes the password. Any earlier credentials object is kept but
		// hidden by the flag.
		_certificate = cert;
		_isCertValid = true;
		String user = cert.getSubjectCN();
		setUserName(user);
		setPassword(BinaryUtil.toStringBase64(cert.getSignedCertificate()));
	}

	/* Get the certificate as configured. */
	public LoginCertificate getCertificate() {
		return _isCertValid ? _certificate : null;
	}

	public void setCredentials(LoginCredentials cred) {
		_credentials = cred;
		// Switches the active login source back to these credentials and overwrites the user name
		// and password set by any certificate.
		_isCertValid = false;
		setUserName(cred.getUserName());
		setPassword(cred.getPassword());
	}

	public LoginCredentials getCredentials() {
		return !_isCertValid ? _credentials : null;
	}


	public void setUserName(String value) {
		setProperty("userName", value);
	}

	public void setPassword(String value) {
		setProperty("password", value);
	}

	public String getUserName() {
		String tempUserName= getProperty("userName");
		if(tempUserName == null) {
			// With no user name of its own, the profile falls back to the application-wide
			// connection properties.
			tempUserName = Application.getInstance().getConnectionProperties().getUserName();
		}
		return tempUserName;
	}

	public String getPassword() {
		/* Without a user name of its own the profile uses the application's credentials. */
		String tempUserName= getProperty("userName");
		// The choice depends on whether a user name is stored, not a password. A profile that has
		// a password but no user name returns the application's password.
		return (tempUserName == null) ? Application.getInstance().getConnectionProperties().getPassWord() :getProperty("password");

	}

	/** Network protocol to be used for synchronization. Supported protocols are http, https. */
	public String getNetworkProtocol() {
		return getProperty("mobiLinkStreamType", "http");
	}

	public void setNetworkProtocol(String mobiLinkStreamType) {
		if (mobiLinkStreamType == null)
			throw new NullPointerException("Connection profile error: MobiLink Stream Type can not be null");
		// Accepts a comma-separated list and checks each item after trimming, ignoring case. For
		// example, "http, HTTPS" passes and is stored untrimmed, while "http,ftp" throws error
		// 14812.
		String[] values = mobiLinkStreamType.split(",");
		for(String v: values) {
			v = v.trim();
			if((!v.equalsIgnoreCase("http")) && (!v.equalsIgnoreCase("https"))) {
				throw new ConnectionPropertyException(14812, "Network protocol should only be \"http\" or \"https\".");
			}
		}
		setProperty("mobiLinkStreamType", mobiLinkStreamType);
	}

	/** Network stream parameters to be used while synchronizing. Parameter syntax is name=value. Separate as many parameters as needed by using a semicolon. i.e: a=1;b=2 **/
	
	public String getNetworkStreamParams() {
		// Reads the live parameter object, not _props, so the result can differ from the string
		// save last wrote.
		return getStreamParams().toString();
	}

	public void setNetworkStreamParams(String mobiLinkStreamParams) {
		getStreamParams().fromString(mobiLinkStreamParams);
	}

	/** The sync server address **/
	
	public String getServerName() {
		return getProperty("mobiLinkHost");
	}

	public void setServerName(String mobiLinkHost) {
		if (mobiLinkHost == null)
			throw new NullPointerException("Connection profile error: MobiLink host can not be null");
		setProperty("mobiLinkHost", mobiLinkHost);
	}

	/** The sync server listening port number. */
	
	public int getPortNumber() {
		return getInt("mobiLinkPort", 2480);
	}

	public void setPortNumber(int mobiLinkPort) {
		if (mobiLinkPort <= 0) {
			// Uses the same rule as Connection.setMobiLinkPort: zero or a negative port throws
			// NullPointerException.
			throw new NullPointerException("Connection profile error: Set a valid non-zero mobiLink port number.");
		}
		String sMobiLinkPort = "" + mobiLinkPort;
		setProperty("mobiLinkPort", sMobiLinkPort);
	}

	/** Mobilink login domain **/
	
	public String getDomainName() {
		return getProperty("domainName");
	}

	
	public void setDomainName(String domainName) {
		if (domainName == null)
			throw new NullPointerException("Connection profile error: domainName can not be null");
		setProperty("domainName", domainName);
	}

	
	public int getPageSize() {
		return getInt("pageSize", 4096);
	}

	public void setPageSize(int pageSize) {
		// A non-positive size is replaced by the default rather than rejected; for example, 0 or
		// -1 stores 4096. setCacheSize does the same with 20480.
		int p = (pageSize <= 0) ? 4096 : pageSize;
		setProperty("pageSize", "" + p);
	}

	
	public int getCacheSize() {
		return getInt("cacheSize", 20480);
	}

	public void setCacheSize(int cacheSize) {
		int cS = (cacheSize <= 0) ? 20480 : cacheSize;
		setProperty("cacheSize", "" + cS);
	}

	
	public String getCollation() {
		return getProperty("collation");
	}

	public void setCollation(String collation) {
		if (collation == null)
			throw new NullPointerException("Connection profile error: collation can not be null");
		setProperty("collation", "" + collation);
	}

	
	public boolean getAsyncReplay() {
		// A missing value counts as true. Any other stored text except the exact string "true"
		// gives false without an exception, unlike getBoolean.
		return "true".equals ( getStringWithDefault("asyncReplay", "true") );
	}

	public void setAsyncReplay(boolean value) {
		setProperty("asyncReplay", "" + value);
	}
    
	public NetworkStreamParams getStreamParams() {
        if ( streamParams == null ){
            streamParams = new NetworkStreamParams();
        }
        
		return streamParams;
	}


	public Connection toSyncConnection () {
		// Uses the resolved values, including the application fallback credentials. Connection's
		// setters throw NullPointerException on null, so the server name, user name and password
		// must all resolve to non-null values.
		Connection conn = new Connection();
		conn.setUserName(getUserName());
		conn.setPassword(getPassword());
		conn.setMobiLinkHost(getServerName());
		conn.setMobiLinkPort(getPortNumber());
		conn.setMobiLinkStreamParam(getNetworkStreamParams());
		conn.setMobiLinkStreamType(getNetworkProtocol());
		return conn;
	}

	public void fromSyncConnection (Connection conn) {
		// setNetworkProtocol runs last, so an invalid protocol throws only after the other values
		// have already been written into this profile.
		setUserName(conn.getUserName());
		setPassword(conn.getPassword());
		setServerName(conn.getMobiLinkHost());
		setPortNumber(conn.getMobiLinkPort());
		setNetworkStreamParams(conn.getMobiLinkStreamParam());
		setNetworkProtocol(conn.getMobiLinkStreamType());
	}
    
	public void applyProperties(ConnectionProfile newCP) {
		// Apply standard properties
		Map<String, String> newProps = newCP._props;
		// Incoming keys overwrite matching keys, and keys that exist only in this profile are
		// kept.
		for (String key : newProps.keySet()) {
			setProperty(key, newProps.get(key));
		}
		// Apply certificate
		if (newCP.getCertificate() != null) {
			this.setCertificate(newCP.getCertificate());
		}
		// The source's getters return at most one non-null value, so only its active login source
		// is copied.
		if (newCP.getCredentials() != null) {
			this.setCredentials(newCP.getCredentials());
		}
		// Apply NetworkStreamParams
		this.getStreamParams().applyParams(newCP.getStreamParams());
	}

	public void applyProperties(ApplicationSettings appSettings) 
	{
		// Only non-empty values override this profile; null or empty settings leave the current
		// values unchanged.
		String domainName = appSettings.getStringProperty(ConnectionPropertyType.DomainName);
		if(domainName!=null && domainName.length()>0) {
			this.setDomainName(domainName);
		}
		
		String syncServerName = appSettings.getStringProperty(ConnectionPropertyType.Sync_ServerName);
		if(syncServerName!=null && syncServerName.length() > 0) {
			this.setServerName(syncServerName);
		}
		
		Integer syncPortNumber = appSettings.getIntegerProperty(ConnectionPropertyType.Sync_PortNumber);
		// A port of 0 is treated as not configured.
		if (syncPortNumber != null && syncPortNumber != 0) {
			this.setPortNumber((int)syncPortNumber);
		}
		
		String syncNetworkProtocol = appSettings.getStringProperty(ConnectionPropertyType.Sync_NetworkProtocol);
		if(syncNetworkProtocol!=null && syncNetworkProtocol.length() > 0) {
			this.setNetworkProtocol(syncNetworkProtocol);
		}
		
		// Stream settings are collected in a fresh object and merged into the live parameters in
		// one applyParams call at the end.
		NetworkStreamParams otherParams = new NetworkStreamParams();
		String syncNetworkStreamParams = appSettings.getStringProperty(ConnectionPropertyType.Sync_NetworkStreamParams);
		if(syncNetworkStreamParams!=null && syncNetworkStreamParams.length() > 0) {
            otherParams.fromString(syncNetworkStreamParams);	
		}
		
		String syncURLSuffix = appSettings.getStringProperty(ConnectionPropertyType.Sync_URLSuffix);
		if(syncURLSuffix !=null && syncURLSuffix.length() > 0) {
			otherParams.setUrl_Suffix(syncURLSuffix);
		}
		
		
		String syncE2EEncryptionKey = appSettings.getStringProperty(ConnectionPropertyType.Sync_E2EEncryptionKey);
		// The key and the trusted certificates are applied even when empty, unlike the settings
		// above, which require a non-empty value.
		if(syncE2EEncryptionKey !=null) {
			otherParams.setE2ee_Public_Key(syncE2EEncryptionKey);			
		}
		String syncTrustedCertificates = appSettings.getStringProperty(ConnectionPropertyType.Sync_TrustedCertificates);
		if(syncTrustedCertificates !=null) {
			otherParams.setTrusted_Certificates(syncTrustedCertificates); 			

		}

		// The E2E type is always set. It becomes "none" unless encryption is enabled and a
		// non-empty type is configured.
		boolean syncE2EEfromAdmin = appSettings.getBooleanProperty(ConnectionPropertyType.Sync_E2EEncryptionEnable);
		if(syncE2EEfromAdmin) {
			String e2ee_type = appSettings.getStringProperty(ConnectionPropertyType.Sync_E2EEncryptionType);
			if(e2ee_type!=null && !"".equals(e2ee_type)) {
				otherParams.setE2ee_Type(e2ee_type);                    
			}
			else {
				otherParams.setE2ee_Type("none");
			}               
		}
		else {
			otherParams.setE2ee_Type("none");                    

			
		}
		
		this.getStreamParams().applyParams(otherParams);		
	}
	
	public static void setPath(String path) {
		_path = path;
	}	
	
	public void enableTrace(boolean enable){

		SqlTrace.ENABLED = true;			
		// initTrace runs first, so the flags it derives from the messaging configuration are then
		// overwritten by this call's arguments.
		initTrace();
		this.setProperty("enableTrace", "" + enable);
        this.setProperty("withPayload", "false" );
	}


    public void enableTrace(boolean enable, boolean withPayload){

		SqlTrace.ENABLED = true;			
		initTrace();
		this.setProperty("enableTrace", "" + enable);
        this.setProperty("withPayload", "" + withPayload);
	}
    
    public void initTrace() {
        // Does nothing once a call has succeeded. A call that fails leaves the flag false, so the
        // setup can be tried again.
        if ( !initTraceCalled ) {
            MessagingClientLib oMcl;
            try {
                oMcl = MessagingClientLib.getInstance();
            } catch(Exception ex) {
                throw new ApplicationRuntimeException("Application has not been initialized.", ex);
            }

            try {
                // A level of 3 gives tracing without payload, 5 gives tracing with payload, and
                // any other value turns tracing off.
                int mocaTraceLevel = ((Integer)oMcl.getConfigProperty(1302)).intValue();
                if ( mocaTraceLevel == 3 ) { // trace without payload
                    this.setProperty("enableTrace", "true");
                    this.setProperty("withPayload", "false");
                } else if ( mocaTraceLevel == 5 ) { // trace with payload
                    this.setProperty("enableTrace", "true");
                    this.setProperty("withPayload", "true");                    
                } else {
                    this.setProperty("enableTrace", "false");
                    this.setProperty("withPayload", "false");
                }


                // The configured value is multiplied by 1024; for example, 100 becomes 102400.
                int mocaTraceSize = ((Integer)oMcl.getConfigProperty(1303)).intValue()*1024;
                this.setProperty("maxTraceFileSize","" + mocaTraceSize);
                String traceDir = _path + "/";
                // Requires a "packageName" property, otherwise the resulting exception is wrapped
                // as an initTrace failure. Each character outside the bracket class becomes an
                // underscore, so "my.pkg" gives "my_pkg_log.txt".
                String traceFileName = this.getProperty("packageName").replaceAll("[^(a-z|A-Z|0-9)]", "_") + "_log.txt";
                this.setProperty("traceFile", traceDir + traceFileName);
                try {
                    // A failure to register the files for upload is only logged, so trace setup
                    // still completes.
                    oMcl.addTraceFileForUpload(traceDir, traceFileName);
                    oMcl.addTraceFileForUpload(traceDir, traceFileName+".bak");
                } catch (Exception e) {
                    Log.e("SQL TRACE", "Failed to call addTraceFileForUpload() for adding trace files.", e);
                }
                
                initTraceCalled = true;

            } catch (Exception ex) {
                throw new PersistenceException("Connection profile error: initTrace failed. ", ex);
            }            
        }
    }
}
