// Stand-in for Google Play game services, whose sign-in service and game server are not rebuilt: the result
// codes of the services' screens.
package com.google.android.gms.games;

public final class GamesActivityResultCodes
{
	public static final int RESULT_LEFT_ROOM = 10005;
}
