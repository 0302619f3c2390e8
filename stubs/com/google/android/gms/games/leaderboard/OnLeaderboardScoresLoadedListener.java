// Stand-in for Google Play game services, whose sign-in service and game server are not rebuilt: the answer of a
// score load.
package com.google.android.gms.games.leaderboard;

public interface OnLeaderboardScoresLoadedListener
{
	void onLeaderboardScoresLoaded(int statusCode, LeaderboardBuffer leaderboard, LeaderboardScoreBuffer scores);
}
