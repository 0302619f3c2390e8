// Stand-in for Google Play game services, whose sign-in service and game server are not rebuilt: a leaderboard
// exists once a score is submitted to it; its id is its name, and larger scores are better.
package com.google.android.gms.games.leaderboard;

import android.net.Uri;

public class Leaderboard
{
	public static final int SCORE_ORDER_LARGER_IS_BETTER = 1;
	private final String leaderboardId;

	public Leaderboard(String leaderboardId)
	{
		this.leaderboardId = leaderboardId;
	}

	public String getLeaderboardId()
	{
		return leaderboardId;
	}

	public String getDisplayName()
	{
		return leaderboardId;
	}

	/**
	 * Fixed here; the real value follows the leaderboard's configured order.
	 */
	public int getScoreOrder()
	{
		return SCORE_ORDER_LARGER_IS_BETTER;
	}

	/** No leaderboard has an icon here. */
	public Uri getIconImageUri()
	{
		return null;
	}
}
