package com.sybase.sup.client.persistence;

import com.sybase.reflection.EntityMetaDataEx;

/**
 * Synchronization-parameter delegate used when the sync type is MBS. Saving the parameters
 * subscribes through the persistent-query delegate (an MbsEntityDelegate), which submits the
 * query to the server; the rest is as for RBS.
 */
public class MBSSyncParamEntityDelegate extends SyncParamEntityDelegate {

	public MBSSyncParamEntityDelegate(String entity, Class dslClass, EntityMetaDataEx oem, DatabaseDelegate dd) {
		super(entity, dslClass, oem, dd);
	}

}
