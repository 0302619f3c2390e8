// Stand-in for Google Play game services, whose sign-in service and game server are not rebuilt: a player in a
// room, connected for as long as it is in the room.
package com.google.android.gms.games.multiplayer;

public class Participant
{
	private final String participantId;

	public Participant(String participantId)
	{
		this.participantId = participantId;
	}

	public String getParticipantId()
	{
		return participantId;
	}

	public boolean isConnectedToRoom()
	{
		// Always true here, while the library reports whether the participant is actually
		// connected.
		return true;
	}
}
