/*
 * Synchronizes the local embedded database with a remote sync server, and handles login,
 * subscription, key generation and publication DDL for a replication-based package. A foreground
 * synchronize call goes through synchronizeWithCallback, which wraps internalSynchronize in
 * callback-handler notifications. beginSynchronize instead queues a request in SRQ. A background
 * thread moves SRQ's requests into IMQ, merges them, and runs them as a single internalSynchronize
 * call. internalSynchronize builds a base64 JSON authentication payload and configures the HTTP or
 * HTTPS stream. Under mSynchronizeLock it runs the sync, checks the downloaded protocol version,
 * records a new last request id and finishes completed operation replays. Shared state includes
 * two lazily built name maps, a thread-local guard against nested callbacks, and the in-memory
 * mSubscribed flag.
 */
package com.sybase.sup.client.persistence;

import android.util.Log;

import com.welredex.ultralitejni12.Connection;
import com.welredex.ultralitejni12.StreamHTTPParms;
import com.welredex.ultralitejni12.StreamHTTPSParms;
import com.welredex.ultralitejni12.SyncObserver;
import com.welredex.ultralitejni12.SyncParms;
import com.welredex.ultralitejni12.SyncResult;
import com.welredex.ultralitejni12.ULjException;
import com.sybase.afx.DatabaseBase;
import com.sybase.afx.json.JsonObject;
import com.sybase.afx.ulj.StatementUtil;
import com.sybase.afx.util.AuthExceptionUtil;
import com.sybase.afx.util.BinaryUtil;
import com.sybase.afx.util.NetworkStreamParams;
import com.sybase.afx.util.PidUtil;
import com.sybase.afx.util.StringUtil;
import com.sybase.collections.GenericList;
import com.sybase.collections.StringList;
import com.sybase.collections.StringProperties;
import com.sybase.mobile.Application;
import com.sybase.persistence.CallbackHandler;
import com.sybase.persistence.ConnectionProfile;
import com.sybase.persistence.ConnectionWrapper;
import com.sybase.persistence.DefaultCallbackHandler;
import com.sybase.persistence.LoginCredentials;
import com.sybase.persistence.ObjectSyncStatusData;
import com.sybase.persistence.OperationReplay;
import com.sybase.persistence.PersistenceException;
import com.sybase.persistence.ProtocolException;
import com.sybase.persistence.SyncStatusListener;
import com.sybase.persistence.SyncStatusState;
import com.sybase.persistence.SynchronizationContext;
import com.sybase.persistence.SynchronizationGroup;
import com.sybase.persistence.SynchronizationRequest;
import com.sybase.persistence.SynchronizationRequestQueue;
import com.sybase.persistence.SynchronizeException;
import com.sybase.persistence.SynchronizeRequiredException;
import com.sybase.reflection.DatabaseMetaData;
import com.sybase.reflection.EntityMetaData;
import com.sybase.reflection.EntityMetaDataEx;
import com.sybase.sup.client.mbs.QueueConnection;
import com.sybase.sup.client.mbs.QueueConnectionImpl;

import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;
import com.welredex.ultralitejni12.SQLCode;
import com.sybase.persistence.SynchronizationStatus;
import com.sybase.persistence.SynchronizationAction;

public class RbsDatabaseDelegate extends DatabaseDelegate {
    /**
     * Set by subscribe after initialSync and cleared by unsubscribe after its sync;
     * getSubscriptionStatus reports 2 when set and 0 otherwise. It lives only in this object, so a
     * new delegate instance starts unsubscribed.
     */
    private boolean mSubscribed;

    /**
     * Clears the recorded last download time on the given connection for each group that has
     * already downloaded at least once, skipping "initialSync". isSynchronized opens and releases
     * its own read connection for each group, separate from conn. A database error becomes a
     * PersistenceException that carries only the message text.
     */
    protected void resetDownloadTime(ConnectionWrapper conn) {
        try {
            for (String synchronizationGroup : metadata.getSynchronizationGroups()) {
                if (!synchronizationGroup.equals("initialSync")
                        && isSynchronized(synchronizationGroup)) {
                    ((Connection) conn.getConnection()).resetLastDownloadTime(synchronizationGroup);
                }
            }
        } catch (ULjException ex) {
            throw new PersistenceException(ex.toString());
        }
    }

    /**
     * A group counts as synchronized when its last download time is after the epoch.
     * getLastSynchronizationTime returns Date(0) on a database error, so a failed lookup reads as
     * "not synchronized" rather than throwing.
     */
    public boolean isSynchronized(String synchronizationGroup) {
        checkIfInitialized();
        synchronized (this) {
            Date _lastSyncTime = getLastSynchronizationTime(synchronizationGroup);
            return _lastSyncTime.getTime() > 0;
        }
    }

    /**
     * Reads the last download time from the underlying connection. The release in finally runs
     * only when a connection was actually acquired, because releaseDBConnection takes no argument
     * and would otherwise release one this call never held.
     */
    public Date getLastSynchronizationTime(String synchronizationGroup) {
        checkIfInitialized();
        ConnectionWrapper _conn = null;
        try {
            _conn = acquireDBReadConnection();
            Connection connection = (Connection) _conn.getConnection();
            return connection.getLastDownloadTime(synchronizationGroup);
        } catch (ULjException e) {
            return new Date(0);
        } finally {
            if (_conn != null) {
                releaseDBConnection();
            }
        }
    }

    /**
     * A null group string means every non-system group, comma-joined. When userContext is given,
     * it is wrapped in a STARTING context, and that context object is passed on as the user
     * context. synchronizeWithCallback wraps it again in a fresh context, so the handler sees it
     * one level down.
     */
    public void synchronize(String synchronizationGroups, Object userContext, SyncStatusListener listener) {
        checkIfInitialized();
        SynchronizationContext syncContext = null;
        if (userContext != null) {
            syncContext = new SynchronizationContext();
            syncContext.setUserContext(userContext);
            syncContext.setStatus(SynchronizationStatus.STARTING);
        }
        synchronizeWithCallback(synchronizationGroups == null ? getNonSystemSynchronzationGroupCommaSeperated()
                .toString() : synchronizationGroups, syncContext, listener, null);
    }

    public void beginSynchronize(GenericList<SynchronizationGroup> sgs, Object context, boolean uploadOnly,
            boolean asyncLastFullDownload) {
        checkIfInitialized();
        // Upload-only requests are accepted only under async replay; otherwise the request is
        // rejected before anything is queued.
        if (!getSynchronizationProfile().getAsyncReplay() && uploadOnly == true) {
            throw new SynchronizeException("uploadOnly can only be true if it is async replay");
        }

        SynchronizationRequest req = new SynchronizationRequest();

        // A null list means all groups except system, initialSync and unsubscribe, resolved to
        // group objects in metadata order.
        if (sgs == null) {
            sgs = new GenericList<SynchronizationGroup>();
            for (String groupName : metadata.getSynchronizationGroups()) {
                if (!isSystemSynchronizationGroup(groupName)) {
                    sgs.add(getSynchronizationGroup(groupName));
                }
            }
        }

        // The request gets its own list, so changes the caller later makes to sgs do not alter
        // what the background thread merges.
        GenericList<SynchronizationGroup> groups = new GenericList<SynchronizationGroup>();
        groups.addAll(sgs);

        req.setSyncReqGroups(groups);
        req.setContext(context);

        // mode bits: 1 = normal (download), 2 = last full download; 0 = upload only
        if (uploadOnly) {
            req.setSyncReqMode(SynchronizationRequest.UPLOADONLYSYNC);
        } else {
            req.setSyncReqMode(SynchronizationRequest.FULLSYNC);
        }

        // The last-full-download bit is ORed onto the chosen mode, for example FULLSYNC |
        // ASYNCLASTDOWNLOAD. The background thread later ORs modes across requests: it tests
        // FULLSYNC to decide upload-only and ASYNCLASTDOWNLOAD to pick the final status.
        if (asyncLastFullDownload) {
            req.setSyncReqMode(req.getSyncReqMode() | SynchronizationRequest.ASYNCLASTDOWNLOAD);
        }

        req.setSyncReqStatus(SynchronizationRequest.QUEUED);
        // Nothing is synchronized here; the request waits in SRQ until the thread started by
        // startDatabaseService drains it.
        SRQ.enqueue(req);

    }

    public void beginSynchronize(GenericList<SynchronizationGroup> sgs, Object context, boolean uploadOnly) {
        this.beginSynchronize(sgs, context, uploadOnly, false);
    }

    /**
     * Builds a snapshot of background work: first the requests currently being processed (IMQ),
     * then those still queued (SRQ).
     */
    public GenericList<SynchronizationRequest> getBackgroundSyncRequests() {
        GenericList<SynchronizationRequest> requests = new GenericList<SynchronizationRequest>();
        IMQ.copyRequestsTo(requests);
        SRQ.copyRequestsTo(requests);
        return requests;
    }

    /**
     * Calls the handler with a per-thread flag set, so a handler that calls synchronize on the
     * same thread fails fast instead of re-entering. The finally resets the flag even when the
     * handler throws, so a failed callback does not block later calls. Other threads are
     * unaffected.
     */
    private int onSynchronizeCallback(GenericList<SynchronizationGroup> groups, SynchronizationContext context) {
        if ((_isInsideCallbackHandler.get() != null) && (_isInsideCallbackHandler.get().booleanValue())) {
            throw new IllegalStateException(
                    "nested synchronize call is detected because of "
                            + "synchronize method is invoked in onSynchronize callback");
        } else {
            _isInsideCallbackHandler.set(Boolean.TRUE);
        }
        try {
            return getCallbackHandler().onSynchronize(groups, context);
        } finally {
            _isInsideCallbackHandler.set(Boolean.FALSE);
        }
    }

    /**
     * Brackets one synchronous sync with handler callbacks. STARTING is reported first, and a
     * CANCEL answer skips the sync entirely. A SynchronizeException or PersistenceException is
     * reported with ERROR and then rethrown. On success the final status is ASYNC_REPLAY_UPLOADED
     * under async replay, or FINISHING otherwise.
     */
    private void synchronizeWithCallback(String synchronizationGroups, Object userContext,
            SyncStatusListener listener, JsonObject syncContextEx) {
        checkIfInitialized();
        SynchronizationContext syncContext = new SynchronizationContext();
        syncContext.setUserContext(userContext);

        GenericList<SynchronizationGroup> sgs = new GenericList<SynchronizationGroup>();
        // The group string is split on commas and each name resolved, so "a,b" yields two group
        // objects passed to every callback.
        for (String sg : StringUtil.getCommaSeparatedList(synchronizationGroups)) {
            sgs.add(getSynchronizationGroup(sg));
        }

        syncContext.setStatus(SynchronizationStatus.STARTING);
        int _action = onSynchronizeCallback(sgs, syncContext);
        if (_action != SynchronizationAction.CANCEL) {
            try {
                internalSynchronize(synchronizationGroups, listener, syncContext, syncContextEx);
            } catch (SynchronizeException ex) {
                syncContext.setException(ex);
                syncContext.setStatus(SynchronizationStatus.ERROR);
                onSynchronizeCallback(sgs, syncContext);
                // Rethrown after the ERROR callback, so both the handler and the caller learn of
                // the failure.
                throw ex;
            } catch (PersistenceException ex) {
                syncContext.setException(ex);
                syncContext.setStatus(SynchronizationStatus.ERROR);
                onSynchronizeCallback(sgs, syncContext);
                throw ex;
            }
            if (getSynchronizationProfile().getAsyncReplay()) {
                syncContext.setStatus(SynchronizationStatus.ASYNC_REPLAY_UPLOADED);
            } else {
                syncContext.setStatus(SynchronizationStatus.FINISHING);
            }
            onSynchronizeCallback(sgs, syncContext);
        }
    }

    /**
     * Adapts the database's progress callbacks into object sync status records for a
     * SyncStatusListener. It uses tableMBOMap to translate the table currently being processed
     * into an entity name. internalSynchronize passes null for connection, and the listener's
     * boolean result is handed back to the observer interface unchanged.
     */
    private static class MyListener implements SyncObserver {
        private SyncStatusListener syncStatusListener;
        private com.sybase.persistence.Connection connection;
        private long receivedByteCount;
        private int receivedRowCount;
        private long sentByteCount;
        private int sentRowCount;

        /**
         * Keeps the last mapped entity name between callbacks. It is left unchanged when the
         * result reports no table, and becomes null when the table is not in the map.
         */
        private String currentMBO;
        private String[] mboNames;
        private Map<String, String> tableMBOMap;

        public MyListener(SyncStatusListener syncStatusListener, com.sybase.persistence.Connection connection,
                String[] mboNames, Map<String, String> tableMBOMap) {
            this.syncStatusListener = syncStatusListener;
            this.mboNames = mboNames;
            this.tableMBOMap = tableMBOMap;
            this.connection = connection;
        }

        public boolean syncProgress(int syncStatusState, SyncResult result) {
            String tableName = result.getCurrentTableName();

            if (null != tableName) {
                currentMBO = tableMBOMap.get(tableName);
            }
            // map UltraLite sync observer states to object sync status codes
            int state = 0;
            switch (syncStatusState) {
            case 0:
                state = SyncStatusState.SYNC_STARTING;
                break;
            case 1:
                state = SyncStatusState.SYNC_CONNECTING;
                break;
            case 2:
                state = SyncStatusState.APPLICATION_SYNC_SENDING_HEADER;
                break;
            case 3:
                state = SyncStatusState.APPLICATION_DATA_UPLOADING;
                break;
            case 4:
                state = SyncStatusState.APPLICATION_SENDING_DATA;
                break;
            case 5:
                state = SyncStatusState.APPLICATION_DATA_UPLOADING_DONE;
                break;
            case 6:
                state = SyncStatusState.APPLICATION_SYNC_RECEIVING_UPLOAD_ACK;
                break;
            case 7:
                state = SyncStatusState.APPLICATION_DATA_DOWNLOADING;
                break;
            case 8:
                state = SyncStatusState.APPLICATION_RECEIVING_DATA;
                break;
            case 9:
                state = SyncStatusState.APPLICATION_SYNC_COMMITTING_DOWNLOAD;
                break;
            case 10:
                state = SyncStatusState.APPLICATION_SYNC_CANCELLED;
                break;
            case 11:
                state = SyncStatusState.APPLICATION_DATA_DOWNLOADING_DONE;
                break;
            case 12:
                state = SyncStatusState.APPLICATION_SYNC_DISCONNECTING;
                break;
            case 13:
                state = SyncStatusState.SYNC_DONE;
                break;
            case 14:
                state = SyncStatusState.APPLICATION_SYNC_ERROR;
                break;
            // Codes outside 0 to 14 leave state at 0.
            default:
                break;
            }

            // The counts are overwritten from the current result on every progress call, so each
            // record carries the values the result reports at that moment.
            receivedByteCount = result.getReceivedByteCount();
            receivedRowCount = result.getReceivedRowCount();
            sentByteCount = result.getSentByteCount();
            sentRowCount = result.getSentRowCount();

            return syncStatusListener.objectSyncStatus(new ObjectSyncStatusData(state, connection, currentMBO,
                    mboNames, receivedByteCount, receivedRowCount, sentByteCount, sentRowCount));
        }
    }

    /**
     * Performs one blocking sync of the named groups, which may be several, comma-separated. It
     * detects an initial sync, builds the layered connection profile and the authentication
     * payload, and configures the stream. Then it synchronizes, validates the protocol version and
     * updates bookkeeping. Any failure leaves as a SynchronizeException after auth and
     * communication errors are mapped.
     */
    private void internalSynchronize(String synchronizationGroup, SyncStatusListener listener,
            SynchronizationContext syncContext, JsonObject syncContextEx) {
        String mlServerHost;
        int mlServerPort;
        String syncUsername;
        String syncPassword;

        // An initial sync is either an explicit "initialSync" request or one the key generator
        // reports as still needed. In both cases the entity id map is sent and async replay is
        // turned off.
        boolean isInitialSync = "initialSync".equals(synchronizationGroup);
        if (!isInitialSync) {
            RbsKeyGenerator keygen = RbsKeyGenerator.getInstance(fullPackageName);
            isInitialSync = keygen.initSync();
        }

        // Profile credentials are saved into the personalization parameters before taking the
        // lock; they are overwritten below with the layered profile's credentials.
        AbstractPersonalizationParameters _pp = getPersonalizationParameters();
        _pp.setUsername(getSynchronizationProfile().getUserName());
        _pp.setPassword(getSynchronizationProfile().getPassword());
        _pp.saveUserNamePassword();
        // Serializes syncs: foreground calls and the background thread both enter here. Java
        // monitors are re-entrant, so the nested "system" sync in the error path does not deadlock
        // on the same thread.
        synchronized (mSynchronizeLock) {

            Application.getInstance().getApplicationSettings().checkApplicationSettingsAvailable();

            // Built from three sources applied in this order: initial-sync defaults, then
            // application settings, then the synchronization profile.
            ConnectionProfile interProfile = new ConnectionProfile();
            interProfile.applyProperties(_initialSyncProfile);
            interProfile.applyProperties(Application.getInstance().getApplicationSettings());
            interProfile.applyProperties(getSynchronizationProfile());

            mlServerHost = interProfile.getServerName();
            mlServerPort = interProfile.getPortNumber();
            syncUsername = interProfile.getUserName();
            syncPassword = interProfile.getPassword();
            String sysPlatform = interProfile.getProperty("os");
            SyncParms syncParams = null;
            ConnectionWrapper _conn = null;
            try {

                // The JSON object carries protocol version, process id, optional app name,
                // application id, optional os, group names and change-log flag. It later also
                // receives the personalization keys, and the whole object becomes the
                // authentication parameter.
                JsonObject json = new JsonObject();

                json.put("pv", "" + getProtocolVersion());

                json.put("pid", PidUtil.getId());

                if (appName != null) {
                    json.put("app", appName);
                }

                json.put("appId", Application.getInstance()
                        .getApplicationIdentifier());

                if (sysPlatform != null) {
                    json.put("os", sysPlatform);
                }

                // Only an initial sync sends the entity-name-to-id map, and only for entities with
                // extended metadata.
                if (isInitialSync) {
                    JsonObject mboMap = new JsonObject();
                    for (EntityMetaData emd : metadata.getEntityList()) {
                        if (emd instanceof EntityMetaDataEx) {
                            mboMap.put(emd.getName(), emd.getId());
                        }
                    }
                    json.put("mboMap", mboMap);
                    json.put("publications", synchronizationGroup);
                    json.put("isInitialSync", String.valueOf(isInitialSync));
                } else {
                    json.put("publications", synchronizationGroup);
                }

                // The change-log flag is sent as the string "false" when the profile does not set
                // it.
                json.put("cle",
                        interProfile.getProperty("changeLogEnabled", "false"));

                // Async replay is never used for an initial sync and defaults to on when the
                // profile lacks the property. The same flag is sent to the server as "_as" and
                // stored in syncContextEx.
                boolean async = !isInitialSync && interProfile.getBoolean("asyncReplay", true);
                json.put("_as", async + "");

                // Foreground calls pass null here; the background thread passes an object already
                // holding "uploadOnly".
                if (syncContextEx == null) {
                    syncContextEx = new JsonObject();
                }
                syncContextEx.put("async", async + "");

                // When async replay is on and the replay queue has entries, a "batchNotify" replay
                // row is saved for this package. Its JSON parameters hold the group names and, if
                // present, the user context. The background thread joins contexts into one string,
                // so its requests pass the String check.
                if (async && !isReplayQueueEmpty()) {
                    OperationReplay rq = (OperationReplay) getEntityDelegate("OperationReplay").newEntity();
                    rq.setComponent(getMetaData().getName());

                    JsonObject parameter = new JsonObject();
                    if (syncContext != null) {
                        Object userContext = syncContext.getUserContext();
                        if (userContext != null) {
                            if (!(userContext instanceof String)) {
                                throw new PersistenceException(
                                        "user context must be string for async operation replay");
                            }
                            parameter.put("userContext", userContext);
                        }
                    }

                    parameter.put("synchronizationGroup", synchronizationGroup);
                    rq.setParameters(parameter.toString());
                    rq.setOperation("batchNotify");
                    rq.save();
                }

                // From here on the personalization parameters carry the layered profile's
                // credentials; pp.load() after a successful sync reloads them.
                AbstractPersonalizationParameters pp = getPersonalizationParameters();
                pp.setUsername(syncUsername);
                pp.setPassword(syncPassword);

                // The sync user name gets the domain appended, for example "user1" in domain "dom"
                // becomes "user1@dom".
                syncUsername = syncUsername + "@" + interProfile.getDomainName();

                json.putAll(pp.getAllPersonalizationKeys());

                // The JSON text is UTF-8 encoded and then base64 encoded, so the payload contains
                // only base64 characters.
                String str = json.toString();
                byte[] bin = StringUtil.toUTF8(str);
                String authParam = BinaryUtil.toStringBase64(bin);

                boolean isHttps = interProfile.getNetworkProtocol().equalsIgnoreCase("https");

                // split the encoded parameters into 16 authentication parameter slots
                int maxLen = 4000;
                // Ceiling division gives the chunk count; for example 9000 characters gives (9000
                // + 3999) / 4000 = 3 chunks of 4000, 4000 and 1000. More than 16 chunks, above
                // 64000 characters, is rejected.
                int size = (authParam.length() + maxLen - 1) / maxLen;
                if (size > 16) {
                    throw new SynchronizeException(
                            "the whole length of personalization parameters exceeds the limit of authenticate parameters and the safe length is 512 bytes");
                }

                String authList[] = new String[16];
                int i;
                for (i = 0; i < size; i++) {
                    authList[i] = authParam.substring(i * maxLen,
                            (i + 1) * maxLen < authParam.length() ? (i + 1) * maxLen : authParam.length());
                }

                // Unused slots are filled with "x", so the joined value always has exactly 16
                // comma-separated entries.
                for (i = size; i < 16; i++) {
                    authList[i] = "x";
                }

                StringBuffer sb = new StringBuffer(authParam.length() + size + 1);
                for (i = 0; i < 16; i++) {
                    if (i != 0) {
                        sb.append(",");
                    }
                    sb.append(authList[i]);
                }
                authParam = sb.toString();

                // The write connection is taken only once the payload is ready; the finally block
                // releases it on every path.
                _conn = acquireDBWriteConnection();
                Connection syncConn = (Connection) _conn.getConnection();

                // Stream type 1 selects HTTPS and 0 plain HTTP. The script version passed to the
                // sync parameters is the domain name, an underscore and scriptVersion().
                int stream_type = 0;
                if (isHttps) {
                    stream_type = 1;
                }
                syncParams = syncConn.createSyncParms(stream_type, syncUsername, interProfile.getDomainName() + "_"
                        + scriptVersion());

                StreamHTTPParms streamParms = syncParams.getStreamParms();

                // Trusted certificates apply only to HTTPS, where the stream parameters are the
                // HTTPS subtype the cast expects.
                if (isHttps) {
                    String ts = NetworkStreamParams.extractValue(
                            "trusted_certificates",
                            interProfile.getNetworkStreamParams());
                    if (null != ts) {
                        ((StreamHTTPSParms) streamParms).setTrustedCertificates(ts);
                    }
                }

                String epk = NetworkStreamParams.extractValue("e2ee_public_key",
                        interProfile.getNetworkStreamParams());
                if (epk != null && epk.length() > 0) {
                    streamParms.setE2eePublicKey(epk);
                }

                String compression = NetworkStreamParams.extractValue("compression",
                        interProfile.getNetworkStreamParams());
                // zlib compression is on only when the stream parameter says "zlib",
                // case-insensitively. Missing window sizes default to 12. A non-numeric size makes
                // parseInt throw, which the generic catch turns into a SynchronizeException.
                if ((compression != null) && (compression.equalsIgnoreCase("zlib"))) {
                    streamParms.setZlibCompression(true);
                    String zlib_upload_window_size = NetworkStreamParams.extractValue(
                            "zlib_upload_window_size",
                            interProfile.getNetworkStreamParams());
                    if (zlib_upload_window_size == null) {
                        streamParms.setZlibUploadWindowSize(12);
                    } else {
                        streamParms.setZlibUploadWindowSize(Integer.parseInt(zlib_upload_window_size));
                    }

                    String zlib_download_window_size = NetworkStreamParams.extractValue(
                            "zlib_download_window_size",
                            interProfile.getNetworkStreamParams());
                    if (zlib_download_window_size == null) {
                        streamParms.setZlibDownloadWindowSize(12);
                    } else {
                        streamParms.setZlibDownloadWindowSize(Integer.parseInt(zlib_download_window_size));
                    }
                } else {
                    streamParms.setZlibCompression(false);
                }

                streamParms.setHost(mlServerHost);
                streamParms.setPort(mlServerPort);

                String urlSuffix = NetworkStreamParams.extractValue("url_suffix",
                        interProfile.getNetworkStreamParams());
                if (urlSuffix != null && urlSuffix.length() != 0) {
                    streamParms.setURLSuffix(urlSuffix);
                }

                // Extra stream parameters are assembled as semicolon-separated key="value" pairs.
                // Optional HTTP credentials come first, then custom headers from the stream
                // parameters and then application headers as key:value. All cookies go into a
                // single set_cookie entry.
                LoginCredentials lc = Application.getInstance().getConnectionProperties().getHttpCredentials();

                String extraParameters = "";
                if (lc != null) {
                    extraParameters = "http_userid=\"" + lc.getUserName() + "\";"
                            + "http_password=\"" + lc.getPassword() + "\";";
                }

                List<String> headers = NetworkStreamParams.extractListValue(
                        "custom_header", interProfile.getNetworkStreamParams());
                String cookie = NetworkStreamParams.extractValue("set_cookie",
                        interProfile.getNetworkStreamParams());

                for (String header : headers) {
                    extraParameters += "custom_header=\"" + header + "\";";
                }
                StringProperties httpHeaders = Application.getInstance().getConnectionProperties().getHttpHeaders();
                if (httpHeaders != null) {
                    Iterator<String> keyIterator = httpHeaders.keys().iterator();
                    while (keyIterator.hasNext()) {
                        String key = keyIterator.next();
                        String value = httpHeaders.item(key);
                        extraParameters += "custom_header=\"" + key + (":") + value
                                + "\";";
                    }
                }

                StringProperties httpCookies = Application.getInstance().getConnectionProperties()
                        .getHttpCookies();
                if (httpCookies != null) {
                    Iterator<String> keyIterator = httpCookies.keys().iterator();
                    while (keyIterator.hasNext()) {
                        String key = keyIterator.next();
                        String value = httpCookies.item(key);
                        // Application cookies are merged into any set_cookie from the stream
                        // parameters with commas. For example, an existing "a=1" plus cookie k=v
                        // gives set_cookie="a=1,k=v".
                        if (cookie == null || cookie.length() == 0) {
                            cookie = key + "=" + value;
                        } else {
                            cookie += (",") + key + "=" + value;
                        }
                    }
                }
                if (cookie != null && cookie.length() != 0) {
                    extraParameters += "set_cookie=" + "\"" + cookie + "\";";
                }

                // Removes the trailing separator so the string ends with the last value's closing
                // quote, for example custom_header="A:1";set_cookie="k=v".
                if (extraParameters.endsWith(";")) {
                    extraParameters = extraParameters.substring(0, extraParameters.length() - 1);
                }

                if (extraParameters.length() > 0)
                    streamParms.setExtraParameters(extraParameters);

                // When a password is present, the value sent to the server ends with "@" and the
                // PidUtil id.
                if (syncPassword != null) {
                    if (interProfile.getCertificate() != null) {
                        syncPassword = null;
                    }
                    syncPassword += "@" + PidUtil.getId();
                    syncParams.setPassword(syncPassword);
                }
                // Upload-only comes from syncContextEx, which only the background thread fills
                // with an "uploadOnly" value.
                syncParams.setUploadOnly(syncContextEx.getBoolean("uploadOnly"));
                syncParams.setAuthenticationParms(authParam);
                syncParams.setPublications(synchronizationGroup);
                // A progress observer is attached only when a listener is given. It gets the
                // entity names of the requested groups and the table-to-entity map built lazily
                // from the entity delegates.
                if (listener != null) {
                    String[] mboNames = DatabaseBase.getMBONames(synchronizationGroup, getPublications());
                    Map<String, String> tableMBOMap = getTableMBOMap();
                    syncParams.setSyncObserver(new MyListener(listener, null, mboNames, tableMBOMap));
                }

                StatementUtil.traceSynchronize(getConnectionProfile(), synchronizationGroup, syncContext,
                        getRemoteId());

                // The package-properties delegate is looked up before the sync, and its rows are
                // read after it to see the values the server downloaded.
                EntityDelegate pDelegate = (EntityDelegate) this.delegateMap.get("packageproperties");
                syncConn.synchronize(syncParams);

                AbstractPackageProperties props = (AbstractPackageProperties) pDelegate
                        .findEntityWithKeys(new Object[] { "protocol_version" });
                // A missing protocol_version row leaves _pv at 0, so outside an initial sync any
                // positive local protocol version is then rejected. A non-numeric value makes
                // valueOf throw, which is wrapped below.
                int _pv = 0;
                if (props != null) {
                    _pv = Integer.valueOf(props.getValue());
                }
                // For example, device version 3 against server version 2 is rejected. The default
                // handler is told first, and the thrown ProtocolException is then caught by the
                // generic catch and rethrown wrapped in a SynchronizeException.
                if (!isInitialSync && getProtocolVersion() > _pv) {
                    String _msg = "deivce's protocol version is incompatible with the server's protocol version. ("
                            + getProtocolVersion() + " > " + _pv + ")";
                    ProtocolException _pe = new ProtocolException(_msg);
                    CallbackHandler cb = getCallbackHandler();
                    if (cb instanceof DefaultCallbackHandler) {
                        cb = ((DefaultCallbackHandler) cb);
                        ((DefaultCallbackHandler) cb).onMessageException(_pe);
                    }
                    throw _pe;
                }

                // Records a freshly generated surrogate key as lastRequestId, creating the row if
                // absent. If key generation demands a sync first, nothing is saved.
                AbstractPackageProperties last_request_id = (AbstractPackageProperties) pDelegate
                        .findEntityWithKeys(new Object[] { "lastRequestId" });
                if (last_request_id == null) {
                    last_request_id = (AbstractPackageProperties) pDelegate.newEntity();
                    last_request_id.setKey("lastRequestId");
                }
                try {
                    last_request_id.setValue(generateId() + "");
                } catch (SynchronizeRequiredException e) {
                    last_request_id = null;
                }

                if (last_request_id != null) {
                    last_request_id.save();
                }

                // Completed replay rows are processed only after a successful sync, then
                // personalization parameters are reloaded from storage.
                operationReplayFinish();

                pp.load();

            } catch (ULjException ulException) {
                if (syncParams == null) {
                    throw new SynchronizeException(ulException.toString(), ulException);
                }

                // stream error: the stream error message may carry an HTTP status code
                if (ulException.getErrorCode() == SQLCode.SQLE_MOBILINK_COMMUNICATIONS_ERROR) {
                    // The stream error message is treated as an HTTP status when it parses as an
                    // integer; for example "401" calls onHttpCommunicationError(401, ...). Any
                    // other text is ignored.
                    String errorMsg = syncParams.getSyncResult().getStreamErrorMessage();
                    try {
                        int errorCode = Integer.parseInt(errorMsg);
                        Application
                                .getInstance()
                                .getApplicationCallback()
                                .onHttpCommunicationError(errorCode, "",
                                        new StringProperties());
                    } catch (NumberFormatException nfe) {
                        // not an HTTP status code
                    }
                }

                // An authentication failure with either of the two listed auth values triggers
                // onLoginFailure and sets error code 401 with a message. The token validation
                // value overrides the code to 412. A null context is replaced by a local one,
                // which the caller never sees.
                int authValue = syncParams.getSyncResult().getAuthValue();
                if (ulException.getErrorCode() == SQLCode.SQLE_MOBILINK_AUTHENTICATION_FAILED
                        && (authValue == AuthExceptionUtil.FAILURE_CODE_TOKEN_VALIDATION_ERROR || authValue == 4000)) {
                    getCallbackHandler().onLoginFailure();
                    if (syncContext == null) {
                        syncContext = new SynchronizationContext();
                    }
                    syncContext.setErrorCode(401);
                    syncContext.setErrorMessage("authentication failed.");
                    if (authValue == AuthExceptionUtil.FAILURE_CODE_TOKEN_VALIDATION_ERROR) {
                        syncContext.setErrorCode(412);
                    }
                }

                // The message is captured before AuthExceptionUtil inspects the auth value, and
                // communication errors get the stream error code and message appended for
                // diagnosis.
                String exMsg = ulException.toString();
                AuthExceptionUtil.checkAuthValueAfterSync(authValue, ulException);
                if (ulException.getErrorCode() == SQLCode.SQLE_MOBILINK_COMMUNICATIONS_ERROR) {
                    exMsg += "Details:\nStreamErrorCode = "
                            + syncParams.getSyncResult().getStreamErrorCode() + "\n"
                            + "StreamErrorMessage = " + syncParams.getSyncResult().getStreamErrorMessage()
                            + "\n";
                }
                // On a server-side sync error that is not an invalid id-or-password failure, a
                // "system" group sync is attempted once, and its failure is only logged. The group
                // check stops that nested call from triggering another one.
                if (!"system".equals(synchronizationGroup)) {
                    if ((ulException.getErrorCode() == SQLCode.SQLE_SERVER_SYNCHRONIZATION_ERROR)
                            && (ulException.getMessage().indexOf("INVALID_MOBILINK_ID_OR_PASSWORD") == -1)) {
                        try {
                            synchronize("system", null, null);
                        } catch (Exception ignore) {
                            Log.d(RbsDatabaseDelegate.class.getName(), "internalSynchronize", ignore);
                        }
                    }
                }
                throw new SynchronizeException(exMsg, ulException);
            } catch (Exception exception) {
                throw new SynchronizeException(exception.toString(), exception);
            } finally {
                if (_conn != null) {
                    releaseDBConnection();
                }
            }
        }
    }

    /**
     * Walks every replay row and handles only completed ones. Rows for this package's own
     * component are deleted. For other components, the entity name is the text after the last dot
     * minus its last three characters, so "x.y.ItemFoo" gives "Item", and that entity's delegate
     * finishes the replay.
     */
    private void operationReplayFinish() {
        checkIfInitialized();
        EntityDelegate operationReplayDelegate = getEntityDelegate("OperationReplay");
        GenericList<OperationReplay> operationReplays = operationReplayDelegate.findEntities((String[]) null, null);
        for (OperationReplay op : operationReplays) {
            if (op.getCompleted() == true) {
                String component = op.getComponent();
                if (!component.equals(getMetaData().getName())) {
                    String entityName = component.substring(component.lastIndexOf('.') + 1);
                    entityName = entityName.substring(0, entityName.length() - 3);
                    getEntityDelegate(entityName).finishRbsReplayInternal(op);
                } else {
                    op.delete();
                }
            }
        }
    }

    /**
     * True only when both the entity and its "<entity>SynchronizationParameters" delegate are
     * registered; delegateMap keys are looked up in lower case.
     */
    private boolean hasSyncParameters(String entityName) {
        checkIfInitialized();
        return delegateMap.containsKey(entityName.toLowerCase())
                && delegateMap.containsKey((entityName + "SynchronizationParameters")
                        .toLowerCase());
    }

    /**
     * Builds and caches a group-to-entity-names map from metadata on first use; later calls return
     * the cached map without rebuilding it.
     */
    private Hashtable<String, Vector<String>> getPublications() {
        if (_publicationMBOs != null)
            return _publicationMBOs;
        else {
            _publicationMBOs = new Hashtable<String, Vector<String>>();
            DatabaseMetaData dmd = getMetaData();
            for (String pub : dmd.getSynchronizationGroups()) {
                Vector<String> v = new Vector<String>();
                for (EntityMetaData emd : dmd.getEntitiesBySynchronizationGroups(pub)) {
                    v.add(emd.getName());
                }
                _publicationMBOs.put(pub, v);
            }
            return _publicationMBOs;
        }
    }

    /**
     * Builds and caches a table-name-to-entity-name map from all entity delegates on first use;
     * MyListener uses it to name the entity being synced.
     */
    private Map<String, String> getTableMBOMap() {
        if (_tableMBOMap == null) {
            _tableMBOMap = new HashMap<String, String>();
            for (ClassDelegate entityDelegate : delegateMap.values()) {
                if (entityDelegate instanceof EntityDelegate) {
                    EntityMetaData emd = (EntityMetaData) ((EntityDelegate) entityDelegate).getClassMetaData();
                    _tableMBOMap.put(emd.getTable(), emd.getName());
                }
            }
        }
        return _tableMBOMap;
    }

    public void beginOnlineLogin(String userName, String password) {
        throw new UnsupportedOperationException("RBS dose not suppport async online login now.");

    }

    /**
     * Sets profile and personalization credentials, runs the "initialSync" group synchronously,
     * and saves the authentication only if that sync did not throw. When it returns, the result is
     * true.
     */
    public boolean onlineLogin(String userName, String password) {
        checkIfInitialized();
        synchronized (this) {
            setSynchronizationProfileAndPersonalizationParameter(userName, password);
            synchronize("initialSync", null, null);
            saveAuthentication(userName, password);
            return true;
        }
    }

    public int getSubscriptionStatus() {
        return mSubscribed ? 2 : 0;
    }

    /**
     * The double-checked flag installs the queue message listener and starts the background sync
     * thread once. The thread's constructor also creates IMQ and SRQ, so the queues exist only
     * after this runs.
     */
    protected void startDatabaseService() {
        if (!serviceStarted) {
            synchronized (this) {
                if (!serviceStarted) {
                    getQueueConnection().setListener(new MessageListenerImpl(this));
                    serviceStarted = true;
                    if (BGSyncThread == null) {
                        BGSyncThread = new BackgroundSynchronizationThread();
                        BGSyncThread.start();
                    }
                }
            }
        }
    }

    public void recover() {

    }

    /**
     * The subscribed flag is set only after initialSync returns without throwing.
     */
    public void subscribe() {
        checkIfInitialized();
        initialSync();
        mSubscribed = true;
    }

    /**
     * Runs up to two rounds. Each round asks the key generator whether an initial sync is still
     * needed, runs one if so, and stops as soon as it is not. The result tells whether at least
     * one initial sync ran; for example, no pending initial sync returns false without syncing.
     */
    private boolean initialSync() {
        int _limit = 2;
        boolean syncDone = false;
        checkIfInitialized();
        synchronized (this) {
            for (int _index = 1; _index <= _limit; _index++) {
                boolean _sync = false;
                if (!_sync) {
                    RbsKeyGenerator keygen = RbsKeyGenerator.getInstance(fullPackageName);
                    _sync = keygen.initSync();
                }
                if (_sync) {
                    synchronize("initialSync", null, null);
                    syncDone = true;
                } else {
                    break;
                }
            }
        }
        return syncDone;
    }

    /**
     * Deletes all rows from LogRecordImpl, every entity ending in "_pq", and SISSubscription in
     * one batch, then syncs the "unsubscribe" group. The flag is cleared only when that sync
     * succeeds.
     */
    public void unsubscribe() {
        checkIfInitialized();
        StringList sqls = new StringList();

        for (ClassDelegate delegate : delegateMap.values()) {

            if (delegate instanceof EntityDelegate) {
                EntityDelegate entityDelegate = (EntityDelegate) delegate;
                EntityMetaDataEx emd = (EntityMetaDataEx) entityDelegate.getClassMetaData();
                String entityName = emd.getName();
                String tableName = emd.getTable();
                if (entityName.equals("LogRecordImpl") || entityName.endsWith("_pq")
                        || entityName.equals("SISSubscription")) {
                    sqls.add("DELETE FROM  " + tableName);
                }
            }
        }

        ConnectionWrapper _conn = acquireDBWriteConnection();
        try {
            DatabaseBase.executeBatchSQLs(_conn, sqls);
        } finally {
            if (_conn != null)
                releaseDBConnection();
        }
        synchronize("unsubscribe");
        mSubscribed = false;

    }

    /**
     * Synchronizes every non-system group synchronously, with no listener or context.
     */
    public void synchronize() {
        StringBuilder sb = getNonSystemSynchronzationGroupCommaSeperated();
        synchronize(sb.toString());
    }

    public void synchronize(String synchronizationGroups) {
        synchronizeWithCallback(synchronizationGroups == null ? getNonSystemSynchronzationGroupCommaSeperated()
                .toString() : synchronizationGroups, null, null, null);
    }

    /**
     * Joins non-system group names with commas in metadata order; for example [system, a,
     * initialSync, b] gives "a,b", and no such groups gives an empty string.
     */
    private StringBuilder getNonSystemSynchronzationGroupCommaSeperated() {

        DatabaseMetaData dmd = getMetaData();
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String pub : dmd.getSynchronizationGroups()) {
            if (!isSystemSynchronizationGroup(pub)) {
                if (first) {
                    first = false;
                } else {
                    sb.append(",");
                }
                sb.append(pub);
            }
        }

        return sb;
    }

    /**
     * The three reserved groups are matched case-insensitively.
     */
    private boolean isSystemSynchronizationGroup(String syncGroup) {
        return (syncGroup.equalsIgnoreCase("system")
                || syncGroup.equalsIgnoreCase("initialSync") || syncGroup
                    .equalsIgnoreCase("unsubscribe"));
    }

    public void suspendSubscription() {
        throw new UnsupportedOperationException(
                "RBS implementation dose not support suspendSubscription operation");
    }

    public void resumeSubscription() {
        throw new UnsupportedOperationException(
                "RBS implementation dose not support resumeSubscription operation");
    }

    public void submitPendingOperations() {
        submitPendingOperations(null);
    }

    /**
     * Stores the credentials everywhere they are used, then chooses a login path. If an initial
     * sync ran, the credentials are saved; otherwise an offline check is tried, with an online
     * login as fallback. A SynchronizeException calls onLoginFailure unless its message contains
     * the invalid id-or-password marker, and is always rethrown.
     */
    public void loginToSync(String username, String password) {
        try {
            checkIfInitialized();
            synchronized (this) {
                getSynchronizationProfile().setUserName(username);
                getSynchronizationProfile().setPassword(password);
                getPersonalizationParameters().setUsername(username);
                getPersonalizationParameters().setPassword(password);

                getPersonalizationParameters().saveUserNamePassword();

                if (initialSync()) {
                    saveAuthentication(username, password);
                } else if (!offlineLogin(username, password)) {
                    onlineLogin(username, password);
                }
            }
        } catch (SynchronizeException ex) {
            if (ex.getMessage().indexOf("INVALID_MOBILINK_ID_OR_PASSWORD") == -1) {
                getCallbackHandler().onLoginFailure();
            }
            throw ex;
        }
    }

    public int getSchemaVersion() {
        return 2;
    }

    /**
     * Only clears and drops the lock manager's payload; the database connection itself is not
     * touched here.
     */
    public void closeDBConnection() {
        checkIfInitialized();
        synchronized (this) {
            if (lockManager != null) {
                lockManager.clearPayload();
                lockManager = null;
            }
        }
    }

    /**
     * Creates the queue connection lazily with double-checked locking on this object.
     */
    public QueueConnection getQueueConnection() {
        if (_queueConnection == null) {
            synchronized (this) {
                if (_queueConnection == null) {
                    _queueConnection = new QueueConnectionImpl(getConnectionProfile(), getFullPackageName());
                }
            }
        }
        return _queueConnection;
    }

    /**
     * Resets every sync-parameter delegate and the personalization parameters, then deletes the
     * database when it exists. databaseCreated is cleared in either case.
     */
    public void deleteDatabase() {
        checkIfInitialized();
        synchronized (this) {
            for (ClassDelegate classDelegate : delegateList) {
                if (classDelegate instanceof SyncParamEntityDelegate) {
                    SyncParamEntityDelegate entityDelegate = (SyncParamEntityDelegate) classDelegate;
                    entityDelegate.reset();
                }
            }

            if (getPersonalizationParameters() != null)
                getPersonalizationParameters().reset();

            if (DatabaseBase.databaseExists(DSI)) {
                closeDBConnection();
                DatabaseBase.deleteDatabase(DSI);
            }
            databaseCreated = false;
        }
    }

    /**
     * Surrogate keys come from the package's key generator; internalSynchronize uses this for
     * lastRequestId.
     */
    public long generateId() {
        checkIfInitialized();
        RbsKeyGenerator keygen = RbsKeyGenerator.getInstance(fullPackageName);
        return keygen.generateSurrogateKey();
    }

    private String _remoteId = null;

    /**
     * Returns the remote id from the first key generator row, caching it. A "." value, no rows, or
     * an error yields null and is not cached, so a later call looks again.
     */
    protected String getRemoteId() {
        try {
            if (_remoteId != null)
                return _remoteId;
            GenericList<RbsKeyGenerator> keys = RbsKeyGenerator.getInstance(fullPackageName).findAll();

            if (keys.size() > 0) {
                String remoteId = keys.get(0).getRemoteId();
                if (!".".equals(remoteId))
                    _remoteId = remoteId;
            }
            return _remoteId;
        } catch (Exception e) {
            Log.d(RbsDatabaseDelegate.class.getName(), "getRemoteId", e);
            return null;
        }
    }

    /**
     * Builds one CREATE PUBLICATION statement per group. Each entity table is listed, followed by
     * its original-state table when the entity has a "pending" attribute and is not a system
     * entity. For example, group g with t1 and such a t2 gives create publication "g"( table t1,
     * table t2, table <original-state table of t2>).
     */
    protected StringList getCreatePublicationStatement() {

        StringList statements = new StringList();
        for (String synchronizationGroup : metadata.getSynchronizationGroups()) {
            StringBuilder createPublications = new StringBuilder();
            createPublications.append(String.format("create publication \"%s\"", synchronizationGroup));
            createPublications.append("(");
            boolean first = true;
            for (EntityMetaData emd : metadata.getEntitiesBySynchronizationGroups(synchronizationGroup)) {
                if (first) {
                    first = false;
                } else {
                    createPublications.append(",");
                }
                createPublications.append(" table ");
                createPublications.append(emd.getTable());
                boolean isSyncParam = (emd.tryGetAttribute("pending") != null);
                if (isSyncParam && !isSystemEntity(emd)) {
                    createPublications.append(", table ");
                    createPublications.append(getOriginalStateTableName(emd.getTable()));
                }
            }
            createPublications.append(")");
            statements.add(createPublications.toString());
        }
        return statements;
    }

    /**
     * Adds the synchronize download clause to a CREATE TABLE statement being built, when
     * requested.
     */
    void createTableSynchronizedConstraint(StringBuffer createTableSql, boolean synchronizeDownload) {
        if (synchronizeDownload) {
            createTableSql.append(",synchronize download");
        }
    }

    /**
     * Holds the nested-callback flag separately for each thread, read and reset by
     * onSynchronizeCallback.
     */
    private ThreadLocal<Boolean> _isInsideCallbackHandler = new ThreadLocal<Boolean>();
    private BackgroundSynchronizationThread BGSyncThread;
    /**
     * IMQ holds the requests currently being processed and SRQ those still waiting; both are
     * created by the background thread's constructor.
     */
    private SynchronizationRequestQueue IMQ;
    private SynchronizationRequestQueue SRQ;
    private Hashtable<String, Vector<String>> _publicationMBOs;
    private Map<String, String> _tableMBOMap;

    /**
     * Repeatedly drains queued requests into a batch and sends STARTING callbacks, skipping
     * cancelled requests. It merges the remaining requests' groups, contexts and modes into one
     * internalSynchronize call. Every non-cancelled request then gets its own finishing or error
     * callback.
     */
    private class BackgroundSynchronizationThread extends Thread {
        /**
         * OR of the modes of all non-cancelled requests in the current batch, reset to 0 for each
         * batch.
         */
        private int syncMode;

        /**
         * Insertion-ordered sets remove duplicate group names and contexts across merged requests
         * while keeping first-seen order.
         */
        private LinkedHashSet<String> syncSet = new LinkedHashSet<String>();
        private LinkedHashSet<String> contextSet = new LinkedHashSet<String>();

        BackgroundSynchronizationThread() {
            IMQ = new SynchronizationRequestQueue();
            SRQ = new SynchronizationRequestQueue();
        }

        public void run() {
            // One context object is reused for every callback and the merged sync, so each
            // callback's status, exception and user context are set before it is used.
            SynchronizationContext syncContext = new SynchronizationContext();
            while (true) {
                if (SRQ.peek()) {
                    // Moves every queued request into IMQ as ACTIVE, so getBackgroundSyncRequests
                    // shows them as in progress.
                    while (SRQ.size() != 0) {
                        SynchronizationRequest request = SRQ.dequeue();
                        request.setSyncReqStatus(SynchronizationRequest.ACTIVE);
                        IMQ.enqueue(request);
                    }

                    syncSet.clear();
                    contextSet.clear();

                    syncMode = 0;

                    ListIterator<SynchronizationRequest> IMQiter = IMQ.getRequestIterator();

                    while (IMQiter.hasNext()) {
                        SynchronizationRequest sr = IMQiter.next();
                        String userContext = (String) sr.getContext();
                        syncContext.setUserContext(userContext);
                        GenericList<SynchronizationGroup> sgs = sr.getSyncReqGroups();
                        syncContext.setStatus(SynchronizationStatus.STARTING);
                        int action = onSynchronizeCallback(sgs, syncContext);
                        // A request the handler cancels is marked CANCELLED, contributes nothing
                        // to the merge, and is skipped in the completion pass.
                        if (action == SynchronizationAction.CANCEL) {
                            sr.setSyncReqStatus(SynchronizationRequest.CANCELLED);
                            continue;
                        }

                        for (SynchronizationGroup syncGroup : sr.getSyncReqGroups()) {
                            syncSet.add(syncGroup.getName());
                        }
                        syncMode |= sr.getSyncReqMode();

                        if (userContext != null) {
                            contextSet.add(userContext);
                        }
                    }

                    boolean failed = false;
                    Exception syncException = null;

                    try {
                        // When every request was cancelled, no sync runs and failed stays false.
                        if (syncSet.size() > 0) {
                            // The set's text form "[a, b]" becomes "a, b", passed on as the group
                            // list.
                            String allSyncGroups = syncSet.toString().replace('[', ' ').replace(']', ' ').trim();
                            JsonObject syncContextEx = new JsonObject();
                            boolean uploadOnly = false;
                            // Upload-only applies only when no request carried the FULLSYNC bit;
                            // for example two upload-only requests give mode 0, while one full
                            // request makes the whole batch a full sync.
                            if ((syncMode & SynchronizationRequest.FULLSYNC) == 0) {
                                uploadOnly = true;
                            }
                            syncContextEx.put("uploadOnly", uploadOnly + "");
                            syncContext.setException(null);
                            // Contexts are joined the same way into one string, which satisfies
                            // the async replay's string-only check.
                            String allUserContext = contextSet.toString().replace('[', ' ').replace(']', ' ')
                                    .trim();
                            syncContext.setUserContext(allUserContext);
                            internalSynchronize(allSyncGroups, null, syncContext, syncContextEx);
                        }
                    } catch (SynchronizeException ex) {
                        failed = true; // for all the requests in IMQ, there is
                                       // only one callback for error
                        syncException = ex;
                    } catch (Exception e) {
                        failed = true; // for all the requests in IMQ, there is
                                       // only one callback for error
                        syncException = new SynchronizeException(e);
                    }

                    // Second pass over the same batch: each request gets one completion callback
                    // with its own context and groups, sharing the single outcome of the merged
                    // sync.
                    IMQiter = IMQ.getRequestIterator();

                    while (IMQiter.hasNext()) {
                        SynchronizationRequest sr = IMQiter.next();
                        if (sr.getSyncReqStatus() == SynchronizationRequest.CANCELLED) {
                            continue;
                        }
                        syncContext.setUserContext(sr.getContext());
                        GenericList<SynchronizationGroup> sgs = sr.getSyncReqGroups();
                        if (failed) {
                            syncContext.setStatus(SynchronizationStatus.ERROR);
                            syncContext.setException(syncException);
                        } else {
                            syncContext.setStatus(SynchronizationStatus.FINISHING);
                            syncContext.setException(null);
                        }

                        // On success with async replay and no last-full-download bit in the
                        // merged mode, status 6 replaces the status set above.
                        if (!failed && getSynchronizationProfile().getAsyncReplay()
                                && (syncMode & SynchronizationRequest.ASYNCLASTDOWNLOAD) == 0) {
                            syncContext.setStatus(SynchronizationStatus.ASYNC_REPLAY_UPLOADED);
                        }
                        onSynchronizeCallback(sgs, syncContext);
                    }

                    // The batch is discarded after its callbacks, so the next loop starts with
                    // only newly queued requests.
                    IMQ.clear();
                }
            }
        }
    }
}
