/*
 * Declares the callback interfaces that library users implement, plus the credentials holder they
 * return; the outer class only groups them.
 */
package com.sybase.mo;

import com.sybase.persistence.SSOCertManager;

import java.util.Hashtable;

/**
 * Listener interfaces through which the messaging client library reports to its users.
 */
public final class MessagingClientListeners
{
	/**
	 * Private so the grouping class is never instantiated.
	 */
	private MessagingClientListeners()
	{
	}

	public interface ConnectionStateListener
	{
		void onConnectionStateChanged(eConnectionStatus eStatus, int iType, int iErrorCode, String sErrorMessage);
	}

	public interface ConfigurationChangeListener
	{
		void onConfigurationChange(int iPropertyID, Object oValue);
	}

	public interface ClientInitializeListener
	{
		void onClientInitialize();
	}

	public interface HTTPErrorListener
	{
		/**
		 * oHttpHeaders is a raw Hashtable, so the compiler checks neither key nor value types.
		 */
		void onHTTPError(int iErrorCode, String sMessage, Hashtable oHttpHeaders);
	}

	public interface CertificateChallengeListener
	{
		boolean isServerTrusted(SSOCertManager.CertInfo[] aoCertChain);
	}

	/** Credentials answered to an HTTP authentication challenge; a null user name cancels. */
	public static class HTTPAuthChallengeCredentials
	{
		/**
		 * Public mutable fields that the receiver reads directly.
		 */
		public String sUserName;
		public String sPassword;

		public HTTPAuthChallengeCredentials(String sUserName, String sPassword)
		{
			this.sUserName = sUserName;
			this.sPassword = sPassword;
		}
	}

	public interface HTTPAuthChallengeListener
	{
		HTTPAuthChallengeCredentials getCredentials(String sHostName, String sUserName, String sRealm);
	}

	public interface WorkflowTokenErrorListener
	{
		void onWorkflowTokenError(int iErrorCode, String sMessage);
	}
}
