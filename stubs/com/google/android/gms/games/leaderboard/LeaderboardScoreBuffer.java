// Stand-in for Google Play game services, whose sign-in service and game server are not rebuilt: a loaded list.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;

public class LeaderboardScoreBuffer extends ArrayList<LeaderboardScore>
{
	/** Lets go of the loaded entries. */
	public void close()
	{
		clear();
	}
}
