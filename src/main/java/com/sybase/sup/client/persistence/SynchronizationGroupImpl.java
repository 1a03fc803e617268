/*
 * Picks the synchronization group for a tag: the MBS sync type gets the Mbs implementation, every
 * other type gets the Rbs one, both built with the same delegate.
 */
package com.sybase.sup.client.persistence;

import com.sybase.persistence.SynchronizationGroup;

public abstract class SynchronizationGroupImpl implements SynchronizationGroup {
	protected DatabaseDelegate _delegate;

	public static SynchronizationGroup getInstance(String tag,
			DatabaseDelegate delegate) {
		SynchronizationGroup sync = (ContextRepository.getInstance()
				.getSyncType() == ContextRepository.SyncType.MBS ? new MbsSynchronizationGroupImpl(
				tag, delegate) : new RbsSynchronizationGroupImpl(tag,
				delegate));
		return sync;
	}

}
