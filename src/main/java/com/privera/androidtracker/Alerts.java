/*
 * Shows a rate dialog on each resume until the "rated" preference is set, and dismisses it on
 * pause so it never stays over a paused activity. Only the Rate button writes that preference and
 * opens the store page for pname.
 */
package com.privera.androidtracker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The game's rate prompt, shown on resume until the player chooses "Rate". "Later" only closes it
 * until the next resume.
 */
public class Alerts
{
	private static final String RATED = "rated";
	private final UPlayUnityActivity activity;
	private final String pname;
	private AlertDialog dialog = null;

	public Alerts(UPlayUnityActivity activity, String pname, String analytics_key)
	{
		this.activity = activity;
		this.pname = pname;
	}

	/** Called more than once per resume, so it shows at most one dialog. */
	public void onResume()
	{
		final SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
		// The isShowing check stops repeated onResume calls from stacking dialogs. The preference
		// is read fresh each time, so once Rate has been chosen no later resume shows the prompt.
		if((dialog!=null && dialog.isShowing()) || prefs.getBoolean(RATED, false))
			return;
		dialog = new AlertDialog.Builder(activity)
			.setTitle("Rate this game")
			.setMessage("If you enjoy playing, please take a moment to rate it.")
			.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int which)
				{
					// commit writes synchronously, so the flag is stored before the store activity
					// starts and this activity pauses.
					prefs.edit().putBoolean(RATED, true).commit();
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pname)));
				}
			})
			.setNegativeButton("Later", null)
			.show();
	}

	public void onPause()
	{
		if(dialog!=null && dialog.isShowing())
			dialog.dismiss();
	}
}
