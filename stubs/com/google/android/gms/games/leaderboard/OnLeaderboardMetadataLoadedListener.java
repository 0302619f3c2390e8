// Stand-in for Google Play game services, whose sign-in service and game server are not rebuilt: the answer of a
// leaderboard list load.
package com.google.android.gms.games.leaderboard;

public interface OnLeaderboardMetadataLoadedListener
{
	void onLeaderboardMetadataLoaded(int statusCode, LeaderboardBuffer leaderboards);
}
