/*
 * Holds one connection profile's settings: server, port, package, credentials, sync protocol,
 * database encryption key, and several admin and channel settings. save and delete hand the object
 * to the ProfileManager singleton. Fields start with defaults, so an unsaved profile carries the
 * empty UUID as its id. DBManager.saveProfile replaces an id it finds no row for with a generated
 * one.
 */
package com.sybase.afx.ulj;

public class Profile {

    public UUID getId() {
        return id;
    }

    /**
     * Package-private so the id is set only from within this package, as DBManager does when
     * loading or inserting a row.
     */
    void setId(UUID id) {
        this.id = id;
    }

    public String getSyncProtocol() {
        return protocol;
    }

    public void setSyncProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getServerPort() {
        return this.serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    /**
     * Stored in the profile table's rid column by DBManager.
     */
    int getUnwiredAcceleratorResourceId() {
        return rid;
    }

    void setUnwiredAcceleratorResourceId(int rid) {
        this.rid = rid;
    }

    public String getPackage() {
        return packageName;
    }

    public void setPackage(String packageName) {
        this.packageName = packageName;
    }

    public String getUnwiredAcceleratorUserName() {
        return userName;
    }

    public void setUnwiredAcceleratorUserName (String userName) {
        this.userName = userName;
    }

    public String getUnwiredAcceleratorPassword() {
        return password;
    }

    public void setUnwiredAcceleratorPassword (String password) {
        this.password = password;
    }

    public void save() {
        ProfileManager.getInstance().saveProfile(this);
    }

    public void delete() {
        ProfileManager.getInstance().deleteProfile(this);
    }

    public String getAfariaServer() {
        return afariaServer;
    }

    public String getAfariaChannelName() {
        return afariaChannelName;
    }

    public int getAfariaPort() {
        return afariaPort;
    }

    public String getAfariaProtocol() {
        return afariaProtocol;
    }

    public int getAdminServerHttpPort() {
        return adminServerHttpPort;
    }

    public int getAdminServerHttpsPort() {
        return adminServerHttpsPort;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setAfariaServer(String afariaServer) {
        this.afariaServer = afariaServer;
    }

    public void setAfariaChannelName(String afariaChannelName) {
        this.afariaChannelName = afariaChannelName;
    }

    public void setAfariaPort(int afariaPort) {
        this.afariaPort = afariaPort;
    }

    public void setAfariaProtocol(String afariaProtocol) {
        this.afariaProtocol = afariaProtocol;
    }

    public void setAdminServerHttpPort(int adminServerHttpPort) {
        this.adminServerHttpPort = adminServerHttpPort;
    }

    public void setAdminServerHttpsPort(int adminServerHttpsPort) {
        this.adminServerHttpsPort = adminServerHttpsPort;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setDatabaseEncryptionKey(String databaseEncryptionKey) {
        encryptionkey = databaseEncryptionKey;
    }

    public String getDatabaseEncryptionKey() {
        return encryptionkey;
    }

    /**
     * Empty UUID by default; DBManager.saveProfile finds no row for it and inserts the profile
     * with a new id.
     */
    private UUID id = UUID.emptyUUID();
    private String name = "";
    private String serverName = "";
    private int serverPort = 0;
    /**
     * The sync protocol defaults to http and is persisted in the mlstreamtype column.
     */
    private String protocol = "http";
    private String password = "";
    private String userName = "";
    private int rid = 0;
    private String packageName = "";
    /**
     * Null by default; a null key makes DBManager.saveProfile skip its check that the stored key
     * is unchanged.
     */
    private String encryptionkey;
    /**
     * These settings are not among the columns DBManager reads or writes, so they are not
     * persisted there.
     */
    private String afariaServer = "";
    private String afariaChannelName = "SUP\\SUPStockChannel";
    private int afariaPort = -1;
    private String afariaProtocol = "";
    private int adminServerHttpPort = -1;
    private int adminServerHttpsPort = -1;
    private String domainName = "default";

}
