// Stand-in for Google Play game services, whose sign-in service and game server are not rebuilt: a room of this
// process, with its participants and the listeners each gave in its RoomConfig. The creator is the
// first participant; once two participants are in, each is told the room is connected.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Room
{
	private final String roomId;
	/** Player id to participant, in the order they joined. */
	private final Map<String, Participant> participants = new LinkedHashMap<String, Participant>();
	/** Participant id to its RoomConfig. */
	private final Map<String, RoomConfig> configs = new LinkedHashMap<String, RoomConfig>();
	private int joined = 0;

	public Room(String roomId)
	{
		this.roomId = roomId;
	}

	public String getRoomId()
	{
		return roomId;
	}

	public String getCreatorId()
	{
		// Fixed at p1 here, even after that participant leaves, while the library gives the actual
		// creator's participant id.
		return "p1";
	}

	public ArrayList<Participant> getParticipants()
	{
		return new ArrayList<Participant>(participants.values());
	}

	public String getParticipantId(String playerId)
	{
		Participant participant = participants.get(playerId);
		return participant == null ? null : participant.getParticipantId();
	}

	/** The first to join has created the room; a player already in it is not added again. */
	public void join(String playerId, RoomConfig config)
	{
		if (participants.containsKey(playerId))
			return;
		List<String> others = new ArrayList<String>(configs.keySet());
		String id = "p" + (++joined);
		participants.put(playerId, new Participant(id));
		configs.put(id, config);
		if (others.isEmpty())
		{
			config.builder.updateListener.onRoomCreated(GamesClient.STATUS_OK, this);
			return;
		}
		config.builder.updateListener.onJoinedRoom(GamesClient.STATUS_OK, this);
		for (RoomConfig c : new ArrayList<RoomConfig>(configs.values()))
		{
			// The joiner is told at once and the others only at the second join, while the library
			// calls onRoomConnected once all participants are connected.
			if (c == config || configs.size() == 2)
				c.builder.updateListener.onRoomConnected(GamesClient.STATUS_OK, this);
			c.builder.statusListener.onPeersConnected(this, c == config ? others : Collections.singletonList(id));
		}
	}

	public void leave(String playerId)
	{
		Participant participant = participants.remove(playerId);
		if (participant == null)
			return;
		configs.remove(participant.getParticipantId());
		for (RoomConfig c : configs.values())
			c.builder.statusListener.onPeerLeft(this, Collections.singletonList(participant.getParticipantId()));
	}

	/** Hands the message to the recipient's listener; -1 when the recipient is not in the room. */
	public int send(String senderPlayerId, String recipientParticipantId, byte[] messageData)
	{
		RoomConfig recipient = configs.get(recipientParticipantId);
		if (recipient == null)
			return -1;
		recipient.builder.messageListener.onRealTimeMessageReceived(new RealTimeMessage(getParticipantId(senderPlayerId), messageData));
		return GamesClient.STATUS_OK;
	}
}
