// Stand-in for Google Play game services, whose sign-in service and game server are not rebuilt: the answers of
// cloud save.
package com.google.android.gms.appstate;

public interface OnStateLoadedListener
{
	void onStateLoaded(int statusCode, int stateKey, byte[] localData);

	void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData);
}
