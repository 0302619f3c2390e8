// Stand-in for Google Analytics' EasyTracker: it keeps the context and logs each activity's start and
// stop instead of reporting them.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker
{
	public static final String TAG = "EasyTracker";
	private static final EasyTracker instance = new EasyTracker();
	private Context context;

	public static EasyTracker getInstance()
	{
		return instance;
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	public void activityStart(Activity activity)
	{
		// Only logs; the real tracker sends a screen view for the activity.
		Log.i(TAG, "activityStart " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity)
	{
		Log.i(TAG, "activityStop " + activity.getClass().getSimpleName());
	}
}
