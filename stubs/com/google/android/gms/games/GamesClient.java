// Stand-in for Google Play game services, whose sign-in service and game server are not rebuilt: the
// game server's part is kept in memory and shared by the clients of this process, so two activities
// in one run play each other. The services' screens are plain Intents; their results come back
// through onActivityResult.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardMetadataLoadedListener;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GamesClient extends GooglePlayServicesClient
{
	public static final String TAG = "GamesClient";
	public static final int STATUS_OK = 0;
	public static final String EXTRA_INVITATION = "invitation";
	public static final String EXTRA_PLAYERS = "players";
	public static final String EXTRA_MIN_AUTOMATCH_PLAYERS = "min_automatch_players";
	public static final String EXTRA_MAX_AUTOMATCH_PLAYERS = "max_automatch_players";

	/** Leaderboard id, then player name, to the player's best score; larger is better. */
	private static final Map<String, Map<String, Long>> scores = new LinkedHashMap<String, Map<String, Long>>();
	private static final Set<String> unlockedAchievements = new HashSet<String>();
	private static final Map<String, Integer> achievementSteps = new HashMap<String, Integer>();
	private static final Map<String, OnInvitationReceivedListener> invitationListeners = new HashMap<String, OnInvitationReceivedListener>();
	/** Invitations to a player with no listener; the next connection hands one on. */
	private static final Map<String, Invitation> pendingInvitations = new HashMap<String, Invitation>();
	private static final Map<String, Room> rooms = new HashMap<String, Room>();

	public GamesClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
	{
		super(context, callbacks, failedListener);
	}

	@Override
	protected Bundle connectionHint()
	{
		Invitation invitation = pendingInvitations.remove(getCurrentPlayerId());
		if (invitation == null)
			return null;
		Bundle hint = new Bundle();
		hint.putParcelable(EXTRA_INVITATION, invitation);
		return hint;
	}

	@Override
	public void disconnect()
	{
		invitationListeners.remove(getCurrentPlayerId());
		super.disconnect();
	}

	public Player getCurrentPlayer()
	{
		return new Player(accountName);
	}

	public String getCurrentPlayerId()
	{
		return getCurrentPlayer().getPlayerId();
	}

	public void submitScore(String leaderboardId, long score)
	{
		Map<String, Long> board = scores.get(leaderboardId);
		if (board == null)
			scores.put(leaderboardId, board = new LinkedHashMap<String, Long>());
		Long best = board.get(accountName);
		if (best == null || score > best)
			board.put(accountName, score);
	}

	public void unlockAchievement(String id)
	{
		unlockedAchievements.add(accountName + "/" + id);
		Log.i(TAG, accountName + " unlocked " + id);
	}

	/**
	 * The count grows without bound and never unlocks the achievement here; the real service caps
	 * it at the achievement's total steps and unlocks it then.
	 */
	public void incrementAchievement(String id, int numSteps)
	{
		String key = accountName + "/" + id;
		Integer steps = achievementSteps.get(key);
		achievementSteps.put(key, steps = (steps == null ? 0 : steps) + numSteps);
		Log.i(TAG, accountName + " " + id + ": " + steps + " steps");
	}

	private static Intent screen(String name)
	{
		return new Intent("com.google.android.gms.games." + name);
	}

	public Intent getLeaderboardIntent(String leaderboardId)
	{
		return screen("SHOW_LEADERBOARD").putExtra("leaderboard_id", leaderboardId);
	}

	public Intent getAchievementsIntent()
	{
		return screen("SHOW_ACHIEVEMENTS");
	}

	public Intent getInvitationInboxIntent()
	{
		return screen("SHOW_INVITATIONS");
	}

	public Intent getSelectPlayersIntent(int minPlayers, int maxPlayers)
	{
		return screen("SELECT_PLAYERS").putExtra("min_players", minPlayers).putExtra("max_players", maxPlayers);
	}

	public Intent getRealTimeWaitingRoomIntent(Room room, int minParticipantsToStart)
	{
		return screen("SHOW_WAITING_ROOM").putExtra("room_id", room.getRoomId()).putExtra("min_participants", minParticipantsToStart);
	}

	/**
	 * Answers at once on the calling thread, as the other loads here do; the real client delivers
	 * results asynchronously.
	 */
	public void loadLeaderboardMetadata(OnLeaderboardMetadataLoadedListener listener)
	{
		LeaderboardBuffer boards = new LeaderboardBuffer();
		for (String id : scores.keySet())
			boards.add(new Leaderboard(id));
		listener.onLeaderboardMetadataLoaded(STATUS_OK, boards);
	}

	/** The best score of each player, best first; the social collection is the public one here. */
	public void loadTopScores(OnLeaderboardScoresLoadedListener listener, String leaderboardId, int span, int leaderboardCollection, int maxResults)
	{
		// The span argument is ignored here, so every call ranks all-time scores; the real client
		// ranks within the daily, weekly or all-time span asked for.
		Map<String, Long> board = scores.get(leaderboardId);
		List<Map.Entry<String, Long>> best = new ArrayList<Map.Entry<String, Long>>(board == null ? Collections.<String, Long>emptyMap().entrySet() : board.entrySet());
		best.sort(Collections.reverseOrder(Map.Entry.<String, Long>comparingByValue()));
		LeaderboardScoreBuffer buffer = new LeaderboardScoreBuffer();
		for (int i = 0; i < best.size() && i < maxResults; i++)
			buffer.add(new LeaderboardScore(i + 1, new Player(best.get(i).getKey()), best.get(i).getValue()));
		LeaderboardBuffer boards = new LeaderboardBuffer();
		boards.add(new Leaderboard(leaderboardId));
		listener.onLeaderboardScoresLoaded(STATUS_OK, boards, buffer);
	}

	/** The whole list here, as loadTopScores gives it. */
	public void loadPlayerCenteredScores(OnLeaderboardScoresLoadedListener listener, String leaderboardId, int span, int leaderboardCollection, int maxResults)
	{
		loadTopScores(listener, leaderboardId, span, leaderboardCollection, maxResults);
	}

	public void registerInvitationListener(OnInvitationReceivedListener listener)
	{
		invitationListeners.put(getCurrentPlayerId(), listener);
	}

	/** The room's id is the id of its invitations. */
	public void createRoom(RoomConfig config)
	{
		Room room = new Room("room" + (rooms.size() + 1));
		rooms.put(room.getRoomId(), room);
		room.join(getCurrentPlayerId(), config);
		for (String invitee : config.getInvitedPlayerIds())
		{
			Invitation invitation = new Invitation(room.getRoomId());
			OnInvitationReceivedListener listener = invitationListeners.get(invitee);
			if (listener != null)
				listener.onInvitationReceived(invitation);
			else
				pendingInvitations.put(invitee, invitation);
		}
	}

	public void joinRoom(RoomConfig config)
	{
		Room room = rooms.get(config.getInvitationId());
		if (room != null)
			room.join(getCurrentPlayerId(), config);
	}

	public void leaveRoom(RoomUpdateListener listener, String roomId)
	{
		Room room = rooms.get(roomId);
		if (room != null)
			room.leave(getCurrentPlayerId());
		listener.onLeftRoom(STATUS_OK, roomId);
	}

	public int sendUnreliableRealTimeMessage(byte[] messageData, String roomId, String recipientParticipantId)
	{
		return rooms.get(roomId).send(getCurrentPlayerId(), recipientParticipantId, messageData);
	}
}
