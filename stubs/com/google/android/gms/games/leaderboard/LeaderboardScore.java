// Stand-in for Google Play game services, whose sign-in service and game server are not rebuilt: a player's best
// score on a leaderboard and its rank.
package com.google.android.gms.games.leaderboard;

import android.net.Uri;

import com.google.android.gms.games.Player;

public class LeaderboardScore
{
	private final long rank;
	private final Player holder;
	private final long score;

	public LeaderboardScore(long rank, Player holder, long score)
	{
		this.rank = rank;
		this.holder = holder;
		this.score = score;
	}

	/**
	 * Rank and score are plain digits here, while the library formats both for display.
	 */
	public String getDisplayRank()
	{
		return String.valueOf(rank);
	}

	public String getScoreHolderDisplayName()
	{
		return holder.getDisplayName();
	}

	public Uri getScoreHolderIconImageUri()
	{
		return holder.getIconImageUri();
	}

	public String getDisplayScore()
	{
		return String.valueOf(score);
	}
}
