// Stand-in for Google Play game services, whose sign-in service and game server are not rebuilt: a signed-in
// player's listener for invitations.
package com.google.android.gms.games.multiplayer;

public interface OnInvitationReceivedListener
{
	void onInvitationReceived(Invitation invitation);
}
