// Stand-in for the Unity engine's player, which is not rebuilt here: the game's view, and the channel
// through which the activities answer the game's C# scripts. Each message is written to the log.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
	public static final String TAG = "UnitySendMessage";

	public UnityPlayer(Context context)
	{
		super(context);
	}

	/** Logged as "object.method(message)". */
	public static void UnitySendMessage(String object, String method, String message)
	{
		// Only logged here, while Unity calls the named method on the named GameObject.
		Log.i(TAG, object + "." + method + "(" + message + ")");
	}
}
