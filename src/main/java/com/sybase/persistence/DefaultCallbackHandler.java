/*
 * Supplies a CallbackHandler in which nearly every method does nothing. onSynchronize answers
 * SynchronizationAction.CONTINUE, and onMessageException rethrows the exception wrapped in a
 * PersistenceException.
 */
package com.sybase.persistence;

import com.sybase.collections.GenericList;

/**
 * The default implementation of callback handler with no-op methods. An
 * application can subclass it and override only the callback methods that it
 * wants to use.
 */
public class DefaultCallbackHandler implements CallbackHandler 
{
	@Override
	public int onSynchronize(GenericList<SynchronizationGroup> incoming,
			SynchronizationContext syncCtxt) {
		// Returning CONTINUE lets synchronization proceed; a subclass overrides this to answer
		// with a different SynchronizationAction.
		return SynchronizationAction.CONTINUE;
	}

	@Override
	public void onReplaySuccess(Object oReplayContext) {
	}

	@Override
	public void onReplayFailure(Object oReplayContext) {
	}

	@Override
	public void onSearchSuccess(Object oSearchContext) {
	}

	@Override
	public void onSearchFailure(Object oSearchContext) {
	}

	@Override
	public void onLoginSuccess() {
	}

	@Override
	public void onLoginFailure() {
	}

	@Override
	public void onSynchronizeSuccess(GenericList<SynchronizationGroup> incoming) {
	}

	@Override
	public void onSynchronizeFailure(GenericList<SynchronizationGroup> incoming) {
	}

	@Override
	public void onSubscribeSuccess() {
	}

	@Override
	public void onSubscribeFailure() {
	}

	@Override
	public void onUnsubscribeSuccess() {
	}

	@Override
	public void onUnsubscribeFailure() {
	}

	@Override
	public void onResumeSubscriptionSuccess() {
	}

	@Override
	public void onResumeSubscriptionFailure() {
	}

	@Override
	public void onSuspendSubscriptionSuccess() {
	}

	@Override
	public void onSuspendSubscriptionFailure() {
	}

	@Override
	public void onImport(Object entity_client) {
	}

	@Override
	public void onMessageException(Exception x) {

		// Unlike the other callbacks, this is not a no-op: the failure propagates with the
		// original exception kept as the cause. A subclass that wants to ignore message errors
		// must override it.
		throw new PersistenceException(
				"Exception occurred during processing message.", x);
	}

	@Override
	public void onTransactionCommit() {

	}

	@Override
	public void onTransactionRollback() {

	}

	/**
	 * Receives the number of bulk-download tables finished and the current row count; both are
	 * ignored here.
	 */
	public void onBulkDownloadProgress(int iBulkDwldTablesDownloaded,
			long lCurrRowsDownloaded) {

	}

	@Override
	public void onResetSuccess() {

	}

	@Override
	public void onRecoverSuccess() {
	}

	@Override
	public void onRecoverFailure() {

	}

	@Override
	public void onSubscriptionEnd() {
	}

	@Override
	public void beforeImport(Object entity_server) {
	}

	@Override
	public void onImportSuccess() {
	}

	/**
	 * Both the old and new schema versions are passed, so an override can act on the range being
	 * upgraded; afterSchemaUpgrade receives the same pair.
	 */
	@Override
	public void beforeSchemaUpgrade(final int oldVersion, final int newVersion) {
	}

	@Override
	public void afterSchemaUpgrade(final int oldVersion, final int newVersion) {
	}

}
