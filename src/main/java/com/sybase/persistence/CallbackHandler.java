/*
 * Declares the callbacks a client implements to hear about subscription, login, search, recovery,
 * import, replay, schema upgrade, synchronization and transaction events. Most come as success and
 * failure pairs that return nothing. onSynchronize is the only one that returns a value, an int,
 * and it also receives a SynchronizationContext alongside the groups. Several callbacks take an
 * untyped Object argument.
 */
package com.sybase.persistence;

import com.sybase.collections.GenericList;

public interface CallbackHandler {

    public void onSubscribeSuccess();

    public void onSubscribeFailure();

    public void onUnsubscribeSuccess();

    public void onUnsubscribeFailure();

    public void onSuspendSubscriptionSuccess();

    public void onSuspendSubscriptionFailure();

    public void onResumeSubscriptionSuccess();

    public void onResumeSubscriptionFailure();

    public void onLoginSuccess();

    public void onLoginFailure();

    public void onSearchSuccess(Object arg);

    public void onSearchFailure(Object arg);

    public void onMessageException(Exception arg);

    public void onSubscriptionEnd();

    @Deprecated
    public void onSynchronizeSuccess(GenericList<SynchronizationGroup> arg);

    public void onRecoverSuccess();

    public void onRecoverFailure();

    @Deprecated
    public void onResetSuccess();

    public void onImport(Object arg);

    public void onImportSuccess();

    public void beforeImport(Object arg);

    public void onReplaySuccess(Object arg);

    public void onReplayFailure(Object arg);

    /**
     * Receives the schema versions being upgraded from and to; afterSchemaUpgrade takes the same
     * pair.
     */
    public void beforeSchemaUpgrade(int from, int to);

    public void afterSchemaUpgrade(int from, int to);

    /**
     * Invoked on synchronization of the given groups.
     *
     * @see CallbackHandler#onTransactionCommit()
     * @see CallbackHandler#onTransactionRollback()
     */
    public int onSynchronize(GenericList<SynchronizationGroup> arg, SynchronizationContext ctx);

    @Deprecated
    public void onSynchronizeFailure(GenericList<SynchronizationGroup> arg);

    public void onTransactionCommit();

    public void onTransactionRollback();

}
