// Stand-in for Google Play game services, whose sign-in service and game server are not rebuilt: a message from
// another participant of the room.
package com.google.android.gms.games.multiplayer.realtime;

public class RealTimeMessage
{
	private final String senderParticipantId;
	private final byte[] messageData;

	public RealTimeMessage(String senderParticipantId, byte[] messageData)
	{
		this.senderParticipantId = senderParticipantId;
		this.messageData = messageData;
	}

	public String getSenderParticipantId()
	{
		return senderParticipantId;
	}

	public byte[] getMessageData()
	{
		return messageData;
	}
}
