// Stand-in for Google Play game services, whose sign-in service and game server are not rebuilt: cloud save
// keeps each key's bytes in memory, shared by the clients of this process.
package com.google.android.gms.appstate;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class AppStateClient extends GooglePlayServicesClient
{
	public static final int STATUS_OK = 0;
	public static final int STATUS_STATE_KEY_NOT_FOUND = 2002;
	private static final Map<Integer, byte[]> states = new HashMap<Integer, byte[]>();

	public AppStateClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
	{
		super(context, callbacks, failedListener);
	}

	public void updateState(int stateKey, byte[] data)
	{
		states.put(stateKey, data);
	}

	/**
	 * Calls back at once on this thread; the real client loads from the server and calls back
	 * later.
	 */
	public void loadState(OnStateLoadedListener listener, int stateKey)
	{
		byte[] data = states.get(stateKey);
		listener.onStateLoaded(data == null ? STATUS_STATE_KEY_NOT_FOUND : STATUS_OK, stateKey, data);
	}

	public void resolveState(OnStateLoadedListener listener, int stateKey, String resolvedVersion, byte[] data)
	{
		updateState(stateKey, data);
		listener.onStateLoaded(STATUS_OK, stateKey, data);
	}
}
