/*
 * Presents one stored SISSubscription record as a synchronization group. The constructor looks
 * that record up by client id, domain, package and group name, or prepares a new one in memory,
 * and every getter and setter then reads or writes it. Changes stay in memory until save() fills
 * in connection fields from the synchronization profile and persists the record.
 */
package com.sybase.sup.client.persistence;

import com.sybase.afx.util.PidUtil;
import com.sybase.mobile.Application;
import com.sybase.mobile.ConnectionPropertyType;

// internal support for push sync
public class RbsSynchronizationGroupImpl extends SynchronizationGroupImpl {
	/**
	 * Backing record for all getters and setters; the constructor always assigns it, so it is
	 * never null afterwards.
	 */
	private SISSubscription sisSubscription;

	/**
	 * Returns the first key generator entry's remote id that is not the placeholder, or null when
	 * no real id exists yet.
	 */
	private String getClientId(DatabaseDelegate database) {
		RbsKeyGenerator keyGeneratorHelper = RbsKeyGenerator.getInstance(database.fullPackageName);
		for (RbsKeyGenerator entity : keyGeneratorHelper.findAll()) {
			// "." marks a placeholder remote id; keep looking for the real one.
			if (!entity.getRemoteId().equals(".")) {
				return entity.getRemoteId();
			}
		}
		return null;
	}

	protected RbsSynchronizationGroupImpl(String syncGroupName, DatabaseDelegate delegate) {
		_delegate = delegate;
		String domain;
		String pk;

		pk = delegate.getFullPackageName();
		String clientId = getClientId(_delegate);
		SISSubscriptionKey key = new SISSubscriptionKey();
		key.setClientId(clientId);
		domain = delegate.getSynchronizationProfile().getDomainName();
		// A missing or empty profile domain falls back to the application-wide domain setting.
		if (domain == null || domain.length() == 0) {
			domain = Application.getInstance().getApplicationSettings().getStringProperty(ConnectionPropertyType.DomainName);
		}
		key.setDomain(domain);
		key.setPackage(pk);
		key.setSyncGroup(syncGroupName);

		// A null result means no stored subscription matches the key, so a new one is filled from
		// the same key values.
		sisSubscription = new SISSubscription(delegate).find(key);
		if (sisSubscription == null) {
			sisSubscription = new SISSubscription(delegate); // prepare new
																// instance.
			sisSubscription.setDomain(key.getDomain());
			sisSubscription.setPackage(key.getPackage());
			sisSubscription.setSyncGroup(key.getSyncGroup());
			sisSubscription.setClientId(key.getClientId());
			sisSubscription.setUsername( delegate.getSyncUsername());
			sisSubscription.setDeviceId(PidUtil.getId());
		} else {
			// attach the delegate to the subscription that was found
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
	public int getInterval() {
		return sisSubscription.getInterval();
	}

	@Override
	public String getName() {
		return sisSubscription.getSyncGroup();
	}

	@Override
	public void save() {
		// The client id is read again because it may have been null when the constructor ran.
		sisSubscription.setClientId(getClientId(_delegate));
		sisSubscription.setProtocol("TCN");
		sisSubscription.setAddress(_delegate.getSynchronizationProfile().getProperty("address"));
		// The appname falls back to "sup" when the profile does not set it.
		sisSubscription.setAppname(_delegate.getSynchronizationProfile().getProperty("appname",
				"sup"));

		sisSubscription.save();

	}

	@Override
	public void setEnableSIS(boolean enable) {
		sisSubscription.setEnable(enable);
	}

	@Override
	public void setInterval(int interval) {
		sisSubscription.setInterval(interval);
	}

}
