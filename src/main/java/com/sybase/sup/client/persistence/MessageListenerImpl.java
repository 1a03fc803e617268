/*
 * Receives JSON messages from the server and handles each one under the delegate's
 * mDeleteDatabaseLock. Messages with method "tcn" or "asyncReplayCompleted" go to the RBS push
 * path; all other methods go to the MBS path. Before routing, string content is parsed into JSON,
 * except for MBS "import" messages when streaming import is supported. The RBS path asks the
 * callback handler whether to synchronize the listed groups, then starts synchronization unless it
 * is cancelled. The MBS path filters by cid and checks the protocol version, then imports logs and
 * routes replies to subscription, login and sync callbacks or to per-MBO listeners, inside one
 * write transaction that commits on success and rolls back on any exception.
 */
package com.sybase.sup.client.persistence;

import android.util.Log;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonMessage;
import com.sybase.afx.json.JsonObject;
import com.sybase.afx.json.JsonReader;
import com.sybase.afx.json.NumberValue;
import com.sybase.afx.util.StringUtil;
import com.sybase.collections.GenericList;
import com.sybase.persistence.AbstractLocalEntity;
import com.sybase.persistence.AbstractStructure;
import com.sybase.persistence.CallbackHandler;
import com.sybase.persistence.ConnectionWrapper;
import com.sybase.persistence.DefaultCallbackHandler;
import com.sybase.persistence.LocalTransaction;
import com.sybase.persistence.LogLevel;
import com.sybase.persistence.ProtocolException;
import com.sybase.persistence.SynchronizationContext;
import com.sybase.persistence.SynchronizationGroup;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.sup.client.mbs.MBOMessageListener;
import com.sybase.sup.client.mbs.MessageListener;
import com.sybase.sup.client.mbs.RegistryUtil;
import com.sybase.sup.client.mbs.SubscriptionManager;

import java.util.List;
import com.sybase.persistence.SynchronizationStatus;
import com.sybase.persistence.SynchronizationAction;

/**
 * This class will handle message which push from server and response from server.
 *
 */
public class MessageListenerImpl implements MessageListener {
	/**
	 * Shared by every handler here. The MBS path requires an MbsDatabaseDelegate, the RBS path
	 * casts it to RbsDatabaseDelegate, and its mDeleteDatabaseLock serializes all message
	 * handling.
	 */
	protected DatabaseDelegate DELEGATE = null;

	public MessageListenerImpl(final DatabaseDelegate refDelegate) {
		DELEGATE = refDelegate;
	}

    @Override
    public void onMessage(final JsonMessage msg) {
        String method = msg.getHeaders().getString("method");
        // Only these two methods are RBS pushes; every other method value, including replies, is
        // treated as an MBS message.
        boolean _isAsync = "asyncReplayCompleted".equals(method);
        boolean _isTcn = "tcn".equals(method);
        boolean isMbsMessage = !(_isAsync || _isTcn);
        // BigObject use stream to pass data.
        Object content = msg.getContent();
        // Parsing runs only when no content object is attached yet. It is skipped for an MBS
        // "import" when streaming import is supported, because that payload is read as a stream
        // instead of a string.
        if (content == null 
        		 && !(isMbsMessage 
        		     && method.equals("import") 
        		     && DatabaseDelegateHelper.isStreamingImportSupport(DELEGATE))){
            String sData = msg.getContentString();
            try {
                msg.setContent(JsonReader.parse(sData));
            } catch (Exception e) {
                // Unparseable content is logged and the message is dropped without any callback or
                // transaction.
                Log.w("MessageListenerImpl", "SupHandler: Invalid JSON content:" + sData);
                return;
            }
        }
        // Holding this lock means no two messages are handled at once, and neither overlaps other
        // code synchronized on the same lock object.
        synchronized (DELEGATE.mDeleteDatabaseLock) {
        	if(isMbsMessage){
        		handleMBSMessage(msg);
        	}else{
        		handleRBSPushMessage(msg);
        	}
        }
    }

    private void handleRBSPushMessage(JsonMessage msg){
		// Push
		boolean reregistered = "reregister".equals(msg.getHeaders().getNullableString("SUPObjCmd"));
		// A reregister push only ends the subscription through the callback; no synchronization is
		// attempted.
		if (reregistered) {
		    ((RbsDatabaseDelegate) DELEGATE).getCallbackHandler().onSubscriptionEnd();
		} else {
		    String method = msg.getHeaders().getString("method");
		    String serverRemoteId = msg.getHeaders().getNullableString("remoteId");
		    String clientRemoteId = DELEGATE.getRemoteId();
		    // The push is processed when either side has no remote id or the ids match, so a push
		    // addressed to a different remote id is silently ignored.
		    if (serverRemoteId == null || clientRemoteId == null || serverRemoteId.equals(clientRemoteId)) {
		        CallbackHandler callbackHandler = DELEGATE.getCallbackHandler();
		        JsonObject _content = (JsonObject) msg.getContent();
		        String userContext = _content.getString("userContext");
		        String synchronizationGroup = _content.getString("synchronizationGroup");
		        SynchronizationContext syncContext = null;
		
		        // set up sync context
		        syncContext = new SynchronizationContext();
		        syncContext.setUserContext(userContext);
		
		        // Prepare SynchronizationGroup list.
		        GenericList<SynchronizationGroup> sgs = new GenericList<SynchronizationGroup>();
		        // For example, "G1,G2" yields two groups, each looked up by name on the delegate
		        // in list order.
		        List<String> sGroups = StringUtil.getCommaSeparatedList(synchronizationGroup);
		        for (String sg : sGroups) {
		            sgs.add(DELEGATE.getSynchronizationGroup(sg));
		        }
		
		        // set up context: STARTING_ON_NOTIFICATION for a TCN, else ASYNC_REPLAY_COMPLETED
		        boolean _isTcn = "tcn".equals(method);
		        if (_isTcn) {
		            syncContext.setStatus(SynchronizationStatus.STARTING_ON_NOTIFICATION);
		            // For a TCN the callback sees "server notification" as its user context, but
		            // beginSynchronize below still receives the userContext read from the content.
		            syncContext.setUserContext("server notification");
		        } else {
		            syncContext.setStatus(SynchronizationStatus.ASYNC_REPLAY_COMPLETED);
		        }
		        // The handler's returned action decides whether synchronization starts.
		        int action = callbackHandler.onSynchronize(sgs, syncContext);
        
		        // any non-zero action starts the synchronization
		        if (!(action == SynchronizationAction.CANCEL)) {
		            RbsDatabaseDelegate rbs_delegate = (RbsDatabaseDelegate) DELEGATE;
		            rbs_delegate.beginSynchronize(sgs, userContext, false, true);
		        }
		    }
		}
	}
    
	private void handleMBSMessage(JsonMessage msg ){
		if(!(DELEGATE instanceof MbsDatabaseDelegate)) 
			throw new com.sybase.persistence.PersistenceException("Incompatable database delegate for MBS.");
		MbsDatabaseDelegate MBS_DELEGATE = (MbsDatabaseDelegate)DELEGATE;
		// Message reply.
		Object content = msg.getContent(); // BigObject use stream to pass data.
		JsonObject header = msg.getHeaders();
		String mbo = header.getNullableString("mbo");
		String pkg = header.getNullableString("pkg");
		String method = header.getString("method");
		String id = header.getNullableString("id");
		// A missing id gives requestId 0, which is the value later stored on local log records.
		long requestId = id == null ? 0 : Long.valueOf(id).longValue();
		Object logs = header.get("log");
		String notification = header.getNullableString("SUPObjCmd");

		CallbackHandler cbh = MBS_DELEGATE.getCallbackHandler();
		LocalTransaction tx = null;
		boolean ok = false;
		boolean loginFailed = false;
		boolean reregistered = "reregister".equals(notification);
		boolean bulkloadNotify = "bulkDownloadProgress".equals(notification);
		boolean unsubscribeNotified = false ;
		boolean subscribed = true;

		int cid = RegistryUtil.getCid();
		int preCid = RegistryUtil.getPreCid();
		// Only messages whose cid equals the current registry cid are normally handled.
		int messageCid = msg.getHeaders().getInt("cid");
		if (messageCid != cid )
		{
			Log.d("handleMBSMessage", "messageCid : " + messageCid + "  cid : "
					+ cid + "  preCid : " + preCid);
			// A message from the previous cid is accepted only for unsubscribe replies. If the
			// database is gone, the result is reported directly and handling stops; otherwise it
			// falls through to normal processing.
			if(method.startsWith("unsubscribe") && messageCid == preCid){
				if(!MBS_DELEGATE.databaseExists()){
					if(method.endsWith("Result")){
						cbh.onUnsubscribeSuccess();
					}else if(method.endsWith("Failed")){
						cbh.onUnsubscribeFailure();
					}
					return;
				}
			}else{
				Log.d("handleMBSMessage",
						"ignore message : " + msg.getHeaders().toString());
				return;
			}			
		}	
		
		// A reregister arriving when no database exists is dropped before any connection is
		// acquired.
		if(reregistered)
		{
			if(!MBS_DELEGATE.databaseExists())
			{
				return;
			}
		}
		// The connection is given back in the finally block: through commit or rollback, or
		// through releaseDBConnection when no transaction was begun.
		ConnectionWrapper conn = MBS_DELEGATE.acquireDBWriteConnection();
		try {
			tx = conn.beginTransaction();

			// The first log entry's message, if any, becomes the exception text. Throwing here
			// rolls back the transaction and reports the error through onMessageException.
			if (method.equals("checkPVFailed")) {
				JsonArray log_arr = (JsonArray) logs;
				String _msg = "checkPVFailed";
				if (log_arr != null && log_arr.size() > 0) {
					final JsonObject _obj = (JsonObject) log_arr.get(0);
					_msg = (String) _obj.get("message");
				}
				throw new ProtocolException(_msg);
			}
			// A missing "pv" header counts as 0, so a non-notification reply without it fails the
			// check below. A value of -1, or any notification, skips the check; for example, "1"
			// throws with the local protocol version in the message.
			int _pv = 0;
			if (header.containsKey("pv")) {
				_pv = Integer.valueOf((String) header
						.get("pv"));
			}

			if (_pv != -1 && (notification == null)) {
				if (_pv < 2) {
					String _msg = "device's protocol version is incompatible with the server's protocol version. "
							+ "("
							+ MBS_DELEGATE.getProtocolVersion()
							+ " > "
							+ _pv + ")";
					throw new ProtocolException(_msg);
				}
			}
			if (header.containsKey("loginFailed")) {
				loginFailed = header.getBoolean("loginFailed");
			}
			if(header.containsKey("subscribed"))
			{
				subscribed = header.getBoolean("subscribed");
			}

			// Starts as an empty array so the size checks further down work even when the header
			// carries no log.
			JsonArray log_arr = (JsonArray) JsonReader.parse("[]");
			if (null != logs) {
				log_arr = (JsonArray) logs;
				// In local-log mode, every log entry is stored with the requestId. Otherwise, logs
				// are imported only for "subscribeFailed" or when the server reports the package
				// as unsubscribed.
				if (ContextRepository.getInstance().isLocalLog())
				{
					improtLocalLog(log_arr,mbo,(JsonObject)content,requestId);
				}else if (method.equals("subscribeFailed") || !subscribed)
				{
					ImportLogFromMessageHeader(log_arr,mbo,(JsonObject)msg.getContent());
				}
			}
			// A loginFailed header is honoured whatever the method is. It reports code -1 and
			// "Login failed" unless a first log entry supplies both values.
			if (loginFailed) {
				String message = "Login failed";
				int _code = -1;
				if (log_arr != null && log_arr.size() > 0) {
					final JsonObject _obj = (JsonObject) log_arr.get(0);
					message = (String) _obj.get("message");
					_code = _obj.getInt("code");
				}
				MBS_DELEGATE.notifyOnlineLoginFailed(id, _code, message);
				cbh.onLoginFailure();
			}

			// Progress is forwarded only when DbFileState is not 2 and the handler is a
			// DefaultCallbackHandler; nothing else is processed for this notification.
			if (bulkloadNotify) {
				if (header.getInt("DbFileState") != 2
						&& cbh instanceof com.sybase.persistence.DefaultCallbackHandler)
					((DefaultCallbackHandler) cbh)
							.onBulkDownloadProgress(header.getInt("Current"),
									header.getLong("Total"));
			} else if (!reregistered) {
				if (method.equals("resetAccepted"))
				{
					MBS_DELEGATE.cleanAllData(true);
					cbh.onResetSuccess();
				}else
				if(method.equals("unsubscribe")) {
					// A server unsubscribe is not answered here; it is cleaned up below together
					// with reregister.
					unsubscribeNotified = true;
				}
				else {
					if (mbo == null) {
						// Both suffixes "Result" and "Failed" have six characters, so
						// "subscribeResult" gives "subscribe" and "loginFailed" gives "login".
						// Methods of six characters or fewer are ignored.
						if (method.length() > 6) {
							String methodName = method.substring(0,
									method.length() - 6);
							if (method.endsWith("Result")) {
								if (methodName.equals("subscribe")
										|| methodName
												.equals("unsubscribe")
										|| methodName
												.equals("suspend")
										|| methodName.equals("resume")) {
									// The pending subscription status is committed on this
									// message's connection, so it is undone if the transaction
									// later rolls back.
									SubscriptionManager
											.commitSubscriptionStatus(conn,
													pkg, methodName);
								} else if (methodName.equals("login")) {
									MBS_DELEGATE.notifyOnlineLoginSuccess(id);
								}
								// The success callback runs before the transaction commits, so a
								// handler exception thrown here rolls back the status change
								// above.
								callbackOnSuccess(requestId, methodName, pkg,
										content, log_arr);
							} else if (method.endsWith("Failed")) {
								if (methodName.equals("subscribe")
										|| methodName
												.equals("unsubscribe")
										|| methodName
												.equals("suspend")
										|| methodName.equals("resume")) {
									// On failure the pending subscription status is rolled back
									// instead of committed.
									SubscriptionManager
											.rollBackSubscriptionStatus(conn,
													pkg, methodName);
								} else if (methodName.equals("login")) {
									String message = "Login failed";
									int code = -1;
									if (log_arr != null && log_arr.size() > 0) {
										final JsonObject obj = (JsonObject) log_arr
												.get(0);
										message = (String) obj
												.get("message");
										code = obj.getInt("code");
									}
									MBS_DELEGATE.notifyOnlineLoginFailed(id,
											code, message);
								}
								callbackOnFailure(requestId, methodName, pkg,
										content, log_arr);
							}
						}
					} else {
						// Replies tied to a specific MBO are routed to that MBO's own listener
						// instead of the package callbacks.
						dispatchMBOMessage(mbo, msg);
					}
					//this means package was unsubscribed on server while subscription status was saved on client
					if(!subscribed )
					{
						// The mismatch is only reported; the transaction still proceeds to commit.
						if(MBS_DELEGATE.isSubscribed()){
							cbh.onMessageException(new com.sybase.persistence.PersistenceException(
									"Package not subscribed on server, but client thinks it was subscribed."));
						
						}
					}
				}
			}
			// Data is cleared and the subscription status is forced to "unsubscribe" and committed
			// before the handler is told the subscription ended.
			if (reregistered || unsubscribeNotified) {
				MBS_DELEGATE.cleanAllData(true);
				SubscriptionManager.updateSubscriptionStatus(conn, pkg, 0,
						"unsubscribe");
				SubscriptionManager.commitSubscriptionStatus(conn, pkg,
						"unsubscribe");
				cbh.onSubscriptionEnd();
			}

			// Set only after every step succeeds; any exception leaves it false and causes a
			// rollback.
			ok = true;
		} catch (Exception e) {
			Log.d(MessageListenerImpl.class.getName(), "handleMBSMessage", e);
			cbh.onMessageException(e);
		} finally {
			// On success the handler hears onTransactionCommit after the commit. Otherwise it
			// hears onTransactionRollback after either a rollback or, when no transaction began, a
			// plain connection release.
			if (ok) {
				tx.commit();
				cbh.onTransactionCommit();
			} else {
				if (tx != null) {
					tx.rollback();
				} else {
					MBS_DELEGATE.releaseDBConnection();
				}
				cbh.onTransactionRollback();
			}
		}
	}
	
    private void dispatchMBOMessage(final String mboName, final JsonMessage message ){
        // "ServerPersonalization" goes to the personalization delegate's listener. Any other name
        // goes to its entity's MBO listener, and the message is dropped when the entity or its
        // listener is null.
        if (mboName.equals("ServerPersonalization")){
        	MbsServerPersonalizationDelegate spd = (MbsServerPersonalizationDelegate)DELEGATE.getServerPersonalizationDelegate();
        	spd.getMessageListener().onMessage(message);
        }else {
        	EntityDelegate entity = DELEGATE.getEntityDelegate(mboName);
            if (entity != null){
            	MBOMessageListener mboListener = entity.getMessageListener();
                if (mboListener != null) {
                    mboListener.onMessage(message);
                }
            }
        }
    }
    private void improtLocalLog(JsonArray log_arry,String mbo,JsonObject content,long requestId)
    {
    	// Each server log entry is converted into a LogRecordImpl structure, enriched with
    	// component, entity key and request id, then created locally.
    	EntityDelegate logDelegate = DELEGATE.getEntityDelegate("LogRecordImpl");
        boolean _hasMBO = mbo!=null;
        for (final Object _o : log_arry) {
            final JsonObject _log = (JsonObject) _o;
            Object _o_level = _log.get("level");
            String _component = _log.getString("component");
            String _entityKey = _log.getNullableString("entityKey");
            // A textual level is replaced by its numeric LogLevel value before conversion, so
            // fromJsonObject receives a number.
            if(_o_level instanceof String)
            {
            	_log.remove("level");
            	int temp = LogLevel.valueOf((String)_o_level);
            	_log.put("level", new NumberValue(String.valueOf(temp)));
            }
            final AbstractStructure _clientLog = logDelegate.fromJsonObject(_log);
            AttributeMetaData componentAttrMD = logDelegate.getClassMetaData().getAttribute("component");
            String componentValue = _component;
            // A blank component falls back to the MBO name, or to the package metadata name when
            // the message has no MBO.
            if (_component == null || _component.trim().length() == 0){
                if (_hasMBO) {
                    componentValue = mbo;
                } else {
                    componentValue = DELEGATE.getMetaData().getName();
                }
            }
            componentAttrMD.setValue(_clientLog, componentValue);
            // When the log carries no key for this MBO, the key is recovered from the response
            // content; a KeyGeneratorPK is stored in its JSON form.
            if (_entityKey == null && _component.equals(mbo)) {
                // This is important for mbo history.
                // The operation may lack the key. Therefore, we use content of response.
                Object key = DELEGATE.getEntityDelegate(mbo).retrieveKeyFromContent(content);
                if (key != null) {
                    if (key instanceof KeyGeneratorPK) {
                        _entityKey = KeyGeneratorPK.toJSON((KeyGeneratorPK) key).toString();
                    } else {
                        _entityKey = key.toString();
                    }
                }
            }
            AttributeMetaData entityKeyAttrMD = logDelegate.getClassMetaData().getAttribute("entityKey");
            entityKeyAttrMD.setValue(_clientLog, _entityKey);
            
            AttributeMetaData requestIdAttrMD = logDelegate.getClassMetaData().getAttribute("requestId");
            // Stored as text, so a message without an id records "0".
            requestIdAttrMD.setValue(_clientLog, String.valueOf(requestId));
            // The record is created only when the converted structure is an AbstractLocalEntity.
            if(_clientLog instanceof AbstractLocalEntity)
            	((AbstractLocalEntity)_clientLog).create();
        } 
    }
    /**
     * Rebuilds the group list from the reply's comma-separated "groups" and its "context", then
     * notifies the delegate and the handler of the synchronization outcome.
     */
    private void onSynchronizeResponse(final Object result, final int status, final String _errorMessage) {
        final JsonObject o = (JsonObject) result;
        String syncGroups = o.getString("groups");
        String context = o.getString("context");
        final SynchronizationContext syncContext = new SynchronizationContext();
        syncContext.setUserContext(context);
        final GenericList<SynchronizationGroup> sgs = new GenericList<SynchronizationGroup>();
        for (final String sg : StringUtil.getCommaSeparatedList(syncGroups)) {
            sgs.add(DELEGATE.getSynchronizationGroup(sg));
        }
        syncContext.setStatus(status);
        if (_errorMessage != null) {
            syncContext.setException(new com.sybase.persistence.PersistenceException(_errorMessage));
        }
        if(!(DELEGATE instanceof MbsDatabaseDelegate)) 
			throw new com.sybase.persistence.PersistenceException("Incompatable database delegate for MBS.");
        final MbsDatabaseDelegate mbsDelegate = (MbsDatabaseDelegate)DELEGATE;
        // ERROR means the synchronization failed
        final boolean isSuccess = !(status == SynchronizationStatus.ERROR);
        // The delegate is notified first, then onSynchronize, then exactly one of
        // onSynchronizeSuccess or onSynchronizeFailure.
        mbsDelegate.notifySynchronizeFinished(isSuccess);
        mbsDelegate.getCallbackHandler().onSynchronize(sgs, syncContext);
        if (isSuccess) {
            mbsDelegate.getCallbackHandler().onSynchronizeSuccess(sgs);
        } else {
            mbsDelegate.getCallbackHandler().onSynchronizeFailure(sgs);
        }

    }

    private void callbackOnSuccess(final long requestID, final String methodName, final String pkg, final Object result, final JsonArray arr) {
        final CallbackHandler cbh = DELEGATE.getCallbackHandler();
        if (methodName.equals("subscribe")) {
            cbh.onSubscribeSuccess();
        } else if (methodName.equals("unsubscribe")) {
        	// All local data is cleared before the handler hears of the successful unsubscribe.
        	DELEGATE.cleanAllData(true);
            cbh.onUnsubscribeSuccess();
        } else if (methodName.equals("suspend")) {
            cbh.onSuspendSubscriptionSuccess();
        } else if (methodName.equals("resume")) {
            cbh.onResumeSubscriptionSuccess();
        } else if (methodName.equals("recover")) {
            cbh.onRecoverSuccess();
        } else if (methodName.equals("import")) {
            cbh.onImportSuccess();
        } else if (methodName.equals("login")) {
            cbh.onLoginSuccess();
        } else if (methodName.equals("synchronize")) {
            // Status 4 is passed with no error message; the failure path passes 5.
            onSynchronizeResponse(result, 4, null);
        }
    }

    private void callbackOnFailure(final long requestID, final String methodName, final String pkg, final Object result, final JsonArray arr) {
        final CallbackHandler cbh = DELEGATE.getCallbackHandler();
        if (methodName.equals("subscribe")) {
            cbh.onSubscribeFailure();
        } else if (methodName.equals("unsubscribe")) {
            cbh.onUnsubscribeFailure();
        } else if (methodName.equals("suspend")) {
            cbh.onSuspendSubscriptionFailure();
        } else if (methodName.equals("resume")) {
            cbh.onResumeSubscriptionFailure();
        } else if (methodName.equals("recover")) {
            cbh.onRecoverFailure();
        } else if (methodName.equals("synchronize")) {
            String _errorMessage = null;
            // The first log entry's message becomes the context's exception; with no log entries
            // no exception is set.
            if (arr.size() > 0) {
            	_errorMessage = ((JsonObject) arr.get(0)).getString("message");
            }
            onSynchronizeResponse(result, 5, _errorMessage);
        }

    }
    /**
     * Import log from message when client is located on MBS mode. <p>
     *
     */
    private void ImportLogFromMessageHeader(final JsonArray log_arr, final String mbo, final JsonObject content ) {
        // Missing entity keys are filled in only when the message names an MBO and the log's
        // component matches it.
        if (mbo != null) {
            for (final Object o : log_arr) {
                final JsonObject log = (JsonObject) o;
                String component = log.getString("component");
                String entityKey = log.getNullableString("entityKey");
                if (entityKey == null || entityKey.length() == 0) {
                    if (component.equals(mbo)) {
                        Object key = DELEGATE.getEntityDelegate(mbo).retrieveKeyFromContent(content);
                        if (key != null) {
                            if (key instanceof KeyGeneratorPK) {
                                entityKey = KeyGeneratorPK.toJSON((KeyGeneratorPK) key).toString();
                            } else {
                                entityKey = key.toString();
                            }
                            // The recovered key is written back into the log entry itself, so the
                            // import below sees it.
                            log.setString("entityKey", entityKey);
                        }
                    }
                }
            }
        }
        (DELEGATE.getEntityDelegate("LogRecordImpl")).importHandler(log_arr);
    }
}
