// Stand-in for Google Play game services, whose sign-in service and game server are not rebuilt: a participant's
// listener for messages.
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeMessageReceivedListener
{
	void onRealTimeMessageReceived(RealTimeMessage message);
}
