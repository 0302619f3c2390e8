// Stand-in for Google Play game services, whose sign-in service and game server are not rebuilt: a player is a
// Google account; the id and the image URIs are built from its name.
package com.google.android.gms.games;

import android.net.Uri;

public class Player
{
	private final String name;

	public Player(String name)
	{
		this.name = name;
	}

	public String getPlayerId()
	{
		// Built from the account name here; real player ids are opaque.
		return "player:" + name;
	}

	public String getDisplayName()
	{
		return name;
	}

	public Uri getIconImageUri()
	{
		return image("icon");
	}

	public Uri getHiResImageUri()
	{
		return image("hires");
	}

	private Uri image(String size)
	{
		return Uri.parse("content://com.google.android.gms.games/images/" + Uri.encode(name) + "/" + size);
	}
}
