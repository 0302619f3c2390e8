/*
 * Adds game-services sign-in on top of UPlayUnityActivity. onCreate builds a games client and an
 * app-state client that report to this activity, and beginUserInitiatedSignIn connects both.
 * onConnected and onConnectionFailed then turn the outcome into a single onSignInSucceeded or
 * onSignInFailed for the subclass. mConnecting marks an attempt the user started. onStop signs
 * out, so sign-in must be requested again after the activity comes back.
 */
package com.privera.armadilloIAB;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.privera.androidtracker.UPlayUnityActivity;

/**
 * Signs the player in to the game services: a games client and an app-state client, connected
 * together when the player asks. The subclass hears whether sign-in succeeded or failed.
 */
public abstract class BaseGameActivity extends UPlayUnityActivity
		implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener
{
	private GamesClient mGamesClient;
	private AppStateClient mAppStateClient;
	private String mInvitationId = null;
	private boolean mConnecting = false;

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Both clients use this activity for their connection and failure callbacks, so
		// onConnected can run once per client.
		mGamesClient = new GamesClient(this, this, this);
		mAppStateClient = new AppStateClient(this, this, this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		signOut();
	}

	public void beginUserInitiatedSignIn()
	{
		// Set before connecting so that a failure reported during connect is still passed on.
		mConnecting = true;
		mGamesClient.connect();
		mAppStateClient.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint)
	{
		// The games client's hint carries the invitation the game was started from, if any.
		if (connectionHint != null)
		{
			Invitation invitation = connectionHint.getParcelable(GamesClient.EXTRA_INVITATION);
			if (invitation != null)
				mInvitationId = invitation.getInvitationId();
		}
		// Success waits until both clients are connected. The first client's onConnected only
		// records any invitation and falls through.
		if (isSignedIn())
		{
			mConnecting = false;
			onSignInSucceeded();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		// Both clients fail together; the subclass hears it once.
		if (!mConnecting)
			return;
		// signOut then disconnects whichever client did connect, so isSignedIn stays false after
		// any failure.
		mConnecting = false;
		Log.e("BaseGameActivity", "Sign-in failed, error " + result.getErrorCode());
		signOut();
		onSignInFailed();
	}

	public boolean isSignedIn()
	{
		return mGamesClient.isConnected() && mAppStateClient.isConnected();
	}

	public void signOut()
	{
		mGamesClient.disconnect();
		mAppStateClient.disconnect();
	}

	public GamesClient getGamesClient()
	{
		return mGamesClient;
	}

	public AppStateClient getAppStateClient()
	{
		return mAppStateClient;
	}

	/** The invitation id that came with the connection, null when none. */
	public String getInvitationId()
	{
		return mInvitationId;
	}
}
