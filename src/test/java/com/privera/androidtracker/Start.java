/*
 * Drives the app in Robolectric as a script. It adds a Google account, starts the launcher
 * activity from the package's launch intent, and calls the Unity-facing methods in the order the
 * game would, printing each result. A plain UPlayUnityActivity then repeats the ad calls. Finally,
 * every message logged under UnityPlayer.TAG is printed as the game's received messages.
 */
package com.privera.androidtracker;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, not a test: Robolectric is the device, and this class does the Unity game's part. It
 * launches the manifest's launcher activity, calls public methods as the game's C# scripts do, and
 * prints each answer and each UnitySendMessage. README.md gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	private static void print(String call, Object answer)
	{
		System.out.println(call + " -> " + answer);
	}

	@Test
	public void run()
	{
		Context device = RuntimeEnvironment.getApplication();
		// Without an account, sign-in fails, as the games tests show, and the name and leaderboard
		// calls below would have no player.
		shadowOf(AccountManager.get(device)).addAccount(new Account("player@example.com", "com.google"));
		Intent main = device.getPackageManager().getLaunchIntentForPackage(device.getPackageName());
		UPlayUnityBurstlyActivity game = Robolectric.buildActivity(UPlayUnityBurstlyActivity.class, main).setup().get();
		print("launched", game.getClass().getSimpleName());
		print("getManifestParam(\"burstly_app_id\")", game.getManifestParam("burstly_app_id"));
		// The int-delay overload posts the notification at once rather than through an alarm, so
		// the count can be read immediately afterwards.
		game.createNotification("New level", "Level 5 is open", "Come back and play", 0);
		NotificationManager notifications = (NotificationManager) device.getSystemService(Context.NOTIFICATION_SERVICE);
		print("createNotification(...); notifications posted", shadowOf(notifications).size());
		// This activity takes its ad ids from the manifest, as its own tests show, so the empty
		// ids here still produce a banner and an interstitial.
		game.setupAds("", "bottom");
		game.showAd();
		print("setupAds; showAd; getAdHeight()", game.getAdHeight());
		game.signInGames();
		print("signInGames; getShowNameGame()", game.getShowNameGame());
		game.sendScoreGame("highscores", 1200);
		// The leaderboard refresh is requested before reading, as the leaderboard tests do, so the
		// printed list is read after the new score is loaded.
		game.loadLeaderboardDataGame(true, false);
		print("sendScoreGame(\"highscores\", 1200); getLeaderboardsDataTopGame()", game.getLeaderboardsDataTopGame());
		game.createInterstitial("");
		print("createInterstitial; showInterstitial()", game.showInterstitial());

		// setupActivity runs create, start and resume, so the activity is in the foreground before
		// its ads are set up.
		UPlayUnityActivity plain = Robolectric.setupActivity(UPlayUnityActivity.class);
		plain.setupAds("example-banner-unit", "top");
		plain.showAd();
		print("UPlayUnityActivity: setupAds; getAdWidth() x getAdHeight()", plain.getAdWidth() + " x " + plain.getAdHeight());
		plain.createInterstitial("example-interstitial-unit");
		print("createInterstitial; showInterstitial()", plain.showInterstitial());

		// The log is read last, so it holds every message sent during the whole script, in order.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG))
			System.out.println("UnitySendMessage: " + item.msg);
	}
}
