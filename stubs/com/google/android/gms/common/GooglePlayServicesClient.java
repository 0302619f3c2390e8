// Stand-in for Google Play game services, whose sign-in service and game server are not rebuilt: a client
// connects by signing in as the device's first Google account, and fails to connect without one.
package com.google.android.gms.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

public abstract class GooglePlayServicesClient
{
	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	protected final Context context;
	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	/** The signed-in account's name, null while not connected. */
	protected String accountName = null;

	protected GooglePlayServicesClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
	{
		this.context = context;
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	/**
	 * Connects at once as the first Google account on the device; the real client connects
	 * asynchronously and may ask the user to sign in.
	 */
	public void connect()
	{
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		if (accounts.length == 0)
		{
			failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
			return;
		}
		accountName = accounts[0].name;
		callbacks.onConnected(connectionHint());
	}

	/** What comes with the connection; nothing by default. */
	protected Bundle connectionHint()
	{
		return null;
	}

	public boolean isConnected()
	{
		return accountName != null;
	}

	public void disconnect()
	{
		accountName = null;
	}
}
