package com.sybase.sup.client.persistence;

import com.sybase.afx.util.PidUtil;
import com.sybase.mobile.Application;
import com.sybase.mobile.ConnectionPropertyType;

/**
 * MBS synchronization group: its push settings live in a sup_sis_subscription row, as for RBS,
 * keyed by the MBS key generator's remote id. Notifications come over the messaging channel, so
 * save() leaves protocol, address and application name as they are.
 */
public class MbsSynchronizationGroupImpl extends SynchronizationGroupImpl {
	private SISSubscription sisSubscription;

	/**
	 * Returns the first remote id that is not the "." placeholder, or null if there is none.
	 */
	private String getClientId(DatabaseDelegate database) {
		MbsKeyGenerator keyGeneratorHelper = MbsKeyGenerator.getInstance(database.fullPackageName);
		if (keyGeneratorHelper == null) {
			return null;
		}
		for (MbsKeyGenerator entity : keyGeneratorHelper.findAll()) {
			if (entity.getRemoteId() != null && !entity.getRemoteId().equals(".")) {
				return entity.getRemoteId();
			}
		}
		return null;
	}

	protected MbsSynchronizationGroupImpl(String syncGroupName, DatabaseDelegate delegate) {
		_delegate = delegate;
		SISSubscriptionKey key = new SISSubscriptionKey();
		key.setClientId(getClientId(_delegate));
		String domain = delegate.getSynchronizationProfile().getDomainName();
		if (domain == null || domain.length() == 0) {
			domain = Application.getInstance().getApplicationSettings().getStringProperty(ConnectionPropertyType.DomainName);
		}
		key.setDomain(domain);
		key.setPackage(delegate.getFullPackageName());
		key.setSyncGroup(syncGroupName);

		sisSubscription = new SISSubscription(delegate).find(key);
		if (sisSubscription == null) {
			sisSubscription = new SISSubscription(delegate);
			sisSubscription.setDomain(key.getDomain());
			sisSubscription.setPackage(key.getPackage());
			sisSubscription.setSyncGroup(key.getSyncGroup());
			sisSubscription.setClientId(key.getClientId());
			sisSubscription.setUsername(delegate.getSyncUsername());
			sisSubscription.setDeviceId(PidUtil.getId());
		} else {
			sisSubscription.DB_DELEGATE = delegate;
		}
	}

	@Override
	public boolean getAdminLock() {
		return sisSubscription.getAdminLock();
	}

	@Override
	public boolean getEnableSIS() {
		return sisSubscription.getEnable();
	}

	@Override
	public void setEnableSIS(boolean enable) {
		sisSubscription.setEnable(enable);
	}

	@Override
	public int getInterval() {
		return sisSubscription.getInterval();
	}

	@Override
	public void setInterval(int interval) {
		sisSubscription.setInterval(interval);
	}

	@Override
	public String getName() {
		return sisSubscription.getSyncGroup();
	}

	@Override
	public void save() {
		// The client id may only be known after the first synchronize.
		sisSubscription.setClientId(getClientId(_delegate));
		sisSubscription.save();
	}

}
