// Stand-in for Google Play game services, whose sign-in service and game server are not rebuilt: the answers to
// creating, joining and leaving a room.
package com.google.android.gms.games.multiplayer.realtime;

public interface RoomUpdateListener
{
	void onRoomCreated(int statusCode, Room room);

	void onJoinedRoom(int statusCode, Room room);

	void onLeftRoom(int statusCode, String roomId);

	void onRoomConnected(int statusCode, Room room);
}
