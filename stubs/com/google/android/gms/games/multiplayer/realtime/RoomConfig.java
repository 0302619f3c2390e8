// Stand-in for Google Play game services, whose sign-in service and game server are not rebuilt: how a player
// creates or joins a room, and the listeners that the room answers.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import com.google.android.gms.games.GamesClient;

import java.util.ArrayList;

public final class RoomConfig
{
	final Builder builder;

	private RoomConfig(Builder builder)
	{
		this.builder = builder;
	}

	public static Builder builder(RoomUpdateListener listener)
	{
		return new Builder(listener);
	}

	public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask)
	{
		// The exclusiveBitMask is dropped here, while the library also stores it in the criteria
		// Bundle.
		Bundle criteria = new Bundle();
		criteria.putInt(GamesClient.EXTRA_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
		criteria.putInt(GamesClient.EXTRA_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
		return criteria;
	}

	public String getInvitationId()
	{
		return builder.invitationId;
	}

	public ArrayList<String> getInvitedPlayerIds()
	{
		return builder.invitees;
	}

	public static final class Builder
	{
		final RoomUpdateListener updateListener;
		RealTimeMessageReceivedListener messageListener;
		RoomStatusUpdateListener statusListener;
		String invitationId;
		final ArrayList<String> invitees = new ArrayList<String>();
		/** No automatic matching here: the criteria are kept and not used. */
		Bundle autoMatchCriteria;

		private Builder(RoomUpdateListener updateListener)
		{
			this.updateListener = updateListener;
		}

		public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener)
		{
			messageListener = listener;
			return this;
		}

		public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener)
		{
			statusListener = listener;
			return this;
		}

		public Builder setInvitationIdToAccept(String invitationId)
		{
			this.invitationId = invitationId;
			return this;
		}

		public Builder addPlayersToInvite(ArrayList<String> playerIds)
		{
			invitees.addAll(playerIds);
			return this;
		}

		public Builder setAutoMatchCriteria(Bundle criteria)
		{
			autoMatchCriteria = criteria;
			return this;
		}

		public RoomConfig build()
		{
			return new RoomConfig(this);
		}
	}
}
