/*
 * Holds the settings for one synchronization connection: the MobiLink stream type, stream
 * parameters, host and port, the login credentials, package name, Afaria settings, server port,
 * domain and encryption key. Most setters throw NullPointerException on null, and the MobiLink
 * port setter throws the same exception for a port of zero or less. Some setters accept any value.
 * ConnectionProfile.toSyncConnection fills one of these objects, and fromSyncConnection copies its
 * values back into a profile.
 */
package com.sybase.persistence;

import com.sybase.afx.ulj.UUID;

public class Connection {

	
	private UUID id;
	private String name;
	private String mobiLinkStreamType;
	private String mobiLinkStreamParam;
	private String mobiLinkHost;
	/**
	 * Default used when the public constructor builds the object; it matches the fallback in
	 * ConnectionProfile.getPortNumber.
	 */
	private int mobiLinkPort=2480;
	private String userName;
	private String password;
	private String packageName;
	private String afariaServer;
	/**
	 * Neither constructor assigns this field, so this literal stays in place until
	 * setAfariaChannel is called.
	 */
	private String afariaChannelName="SUP\\SUPStockChannel";
	private int afariaPort=3007;
	private String afariaProtocol = "xnet";
	private int supServerPort=2000;
	private String domainName="default";
	private String encryptionkey;
	/**
	 * Only the stream type gets a value here. The id, name, host, credentials and package stay
	 * null until their setters run.
	 */
	public Connection() {
		mobiLinkStreamType = "http";
	}

	/**
	 * Assigns the fields directly and skips the setters' null and port checks, so null values or a
	 * non-positive port can be stored this way. The Afaria channel keeps its default and the
	 * encryption key stays null.
	 */
	Connection(UUID id, String name, String mobiLinkStreamType, String mobiLinkStreamParam, String mobiLinkHost, int mobiLinkPort, String userName, String password, String packageName, String afariaServer, int afariaPort, String afariaProtocol, int supServerPort, String domainName) {
		this.id = id;
		this.name = name;
		this.mobiLinkStreamType = mobiLinkStreamType;
		this.mobiLinkStreamParam = mobiLinkStreamParam;
		this.mobiLinkHost = mobiLinkHost;
		this.mobiLinkPort = mobiLinkPort;
		this.userName = userName;
		this.password = password;
		this.packageName = packageName;
		this.afariaServer = afariaServer;
		this.afariaPort = afariaPort;
		this.afariaProtocol = afariaProtocol;
		this.supServerPort = supServerPort;
		this.domainName = domainName;
	}

	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
		if (id == null)
			throw new NullPointerException("Connection profile error: Profile Id can not be null");
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		if (name == null)
			throw new NullPointerException("Connection profile error: Profile name can not be null");
		this.name = name;
	}

	public String getMobiLinkStreamType() {
		return mobiLinkStreamType;
	}

	public void setMobiLinkStreamType(String mobiLinkStreamType) {
		if (mobiLinkStreamType == null)
			throw new NullPointerException("Connection profile error: MobiLink Stream Type can not be null");
		this.mobiLinkStreamType = mobiLinkStreamType;
	}


	public String getMobiLinkStreamParam() {
		return mobiLinkStreamParam;
	}

	public void setMobiLinkStreamParam(String mobiLinkStreamParam) {
	// Unlike the stream type, null is accepted here, so the parameter string may be absent.
	this.mobiLinkStreamParam = mobiLinkStreamParam;
	}

	public String getMobiLinkHost() {
		return mobiLinkHost;
	}

	public void setMobiLinkHost(String mobiLinkHost) {
		if (mobiLinkHost == null)
			throw new NullPointerException("Connection profile error: MobiLink host can not be null");
		this.mobiLinkHost = mobiLinkHost;
	}

	public int getMobiLinkPort() {
		return mobiLinkPort;
	}

	public void setMobiLinkPort(int mobiLinkPort) {
		// Zero and negative ports are rejected, for example 0 or -1, and the exception type is
		// NullPointerException even though the value is not null.
		if (mobiLinkPort <= 0)
			throw new NullPointerException("Connection profile error: Set a valid non-zero mobiLink port number.");
		this.mobiLinkPort = mobiLinkPort;
	}

	public String getPackage() {
		return packageName;
	}

	public void setPackage(String packageName) {
		if (packageName == null)
			throw new NullPointerException("Connection profile error: Package can not be null");
		this.packageName = packageName;
	}

	

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		if (userName == null)
			throw new NullPointerException("Connection profile error: UserName can not be null");
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		if (password == null)
			throw new NullPointerException("Connection profile error: Password can not be null");
		this.password = password;
	}

	public String getAfariaServer() {
		return afariaServer;
	}

	public void setAfariaServer(String afariaServer) {
		this.afariaServer = afariaServer;
	}

	public int getAfariaPort() {
		return afariaPort;
	}

	public void setAfariaPort(int afariaPort) {
		this.afariaPort = afariaPort;
	}

	public String getAfariaChannel () {
		return afariaChannelName;
	}

	public void setAfariaChannel(String afariaChannel) {
		this.afariaChannelName = afariaChannel;
	}

	public String getAfariaProtocol () {
		return afariaProtocol;
	}

	public void setAfariaProtocol (String afariaProtocol) {
		this.afariaProtocol = afariaProtocol;
	}

	public int getSupServerPort () {
		return supServerPort;
	}

	public void setSupServerPort(int supServerPort) {
		this.supServerPort = supServerPort;
	}

	public String getDomainName () {
		return domainName;
	}

	public void setDomainName (String domainName) {
		this.domainName = domainName;
	}
	
	public String getEncryptionKey () {
		return encryptionkey;
	}
	
	/**
	 * No constructor sets this field and the setter does no check, so the key is null unless it is
	 * assigned here.
	 */
	public void setEncryptionKey(String encryptionkey) {
		this.encryptionkey=encryptionkey;
	}
}
