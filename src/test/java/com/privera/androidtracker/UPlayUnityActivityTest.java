/*
 * Checks UPlayUnityActivity's device-facing jobs under Robolectric: lifecycle effects on
 * notifications and the wake lock, manifest meta-data, location, sharing, notifications and
 * alarms, hashed contacts, an HTTP GET against a local server, the rate prompt, analytics, ads and
 * debug logging. The static logs helper turns ShadowLog entries for one tag into their messages
 * and is reused by the other test classes. Each test builds its own activity. The fake Contacts
 * provider is registered only by the test that needs it.
 */
package com.privera.androidtracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.privera.armadilloIAB.UnityGamesActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

/** Jobs 1-13: UPlayUnityActivity as the program starts it. */
@RunWith(RobolectricTestRunner.class)
public class UPlayUnityActivityTest
{
	/**
	 * Returns messages in the order they were logged, in a new list the caller may keep or change.
	 */
	public static List<String> logs(String tag)
	{
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Test
	public void startSetsImmersiveModeClearsNotificationsAndHoldsTheWakeLockWhileInFront()
	{
		// A notification posted before launch must be gone after setup, which shows that starting
		// the activity clears all notifications.
		notifications.notify(7, new Notification());
		ActivityController<UPlayUnityActivity> controller = Robolectric.buildActivity(UPlayUnityActivity.class).setup();
		assertEquals(5894, controller.get().getWindow().getDecorView().getSystemUiVisibility());
		assertEquals(0, shadowOf(notifications).size());
		// The lock follows the activity's resume and pause: held in front, released on pause,
		// taken again on resume, and released for good by pause, stop and destroy.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		controller.pause();
		assertFalse(lock.isHeld());
		controller.resume();
		assertTrue(lock.isHeld());
		controller.pause().stop().destroy();
		assertFalse(lock.isHeld());
	}

	@Test
	public void manifestParamsStripNumPrefixAndMissingKeyIsEmpty()
	{
		UPlayUnityActivity activity = Robolectric.setupActivity(UPlayUnityActivity.class);
		// Meta-data values come back as text with leading zeros kept, as in "0001", and an absent
		// key gives "" rather than null.
		assertEquals("admob", activity.getManifestParam("admob_platform"));
		assertEquals("0001", activity.getManifestParam("burstly_banner_id"));
		assertEquals("", activity.getManifestParam("no_such_key"));
		assertTrue(activity.checkExpansionFiles());
	}

	@Test
	public void lastKnownLocationIsLatLonAndEmptyWithoutProvider()
	{
		UPlayUnityActivity activity = Robolectric.setupActivity(UPlayUnityActivity.class);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With every provider disabled there is no fix, and the answer is an empty string, not
		// null.
		for (String provider : lm.getAllProviders())
			shadowOf(lm).setProviderEnabled(provider, false);
		assertEquals("", activity.getLastKnownLocation());

		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(40.5);
		fix.setLongitude(-3.25);
		shadowOf(lm).simulateLocation(fix);
		// The answer is latitude and longitude separated by one space, each in Java's default
		// double formatting.
		assertEquals("40.5 -3.25", activity.getLastKnownLocation());
	}

	@Test
	public void shareIntentStartsSendChooser()
	{
		UPlayUnityActivity activity = Robolectric.setupActivity(UPlayUnityActivity.class);
		activity.shareIntent("subject", "body");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT, so the remaining checks read
		// that inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("body", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void notificationIsPostedAtOnceAndAlarmNotificationWhenItFires() throws Exception
	{
		UPlayUnityActivity activity = Robolectric.setupActivity(UPlayUnityActivity.class);
		long before = System.currentTimeMillis();
		// With a delay of 60, the notification is posted at once but dated at least 60000 ms
		// ahead, so the delay is in seconds.
		activity.createNotification("ticker", "title", "text", 60);
		Notification now = shadowOf(notifications).getNotification(UPlayUnityActivity.NOTIFICATION_ID);
		assertEquals("ticker", now.tickerText);
		assertTrue(now.when >= before + 60000);
		// Clearing here means the next lookup sees only the alarm's notification, which uses the
		// same id.
		notifications.cancelAll();

		// This overload schedules an alarm instead. Sending the alarm's PendingIntent directly
		// fires AlarmReceiver without waiting out the 1000 delay.
		activity.createNotification("Come back", "Your coins are waiting", 1000, "42");
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		// The broadcast is delivered through the main looper, so the looper must be idled before
		// the notification exists.
		shadowOf(Looper.getMainLooper()).idle();
		Notification fired = shadowOf(notifications).getNotification(UPlayUnityActivity.NOTIFICATION_ID);
		assertEquals("Come back", fired.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your coins are waiting", fired.extras.getString(Notification.EXTRA_TEXT));
		assertTrue((fired.flags & Notification.FLAG_AUTO_CANCEL) != 0);
	}

	/** The device's contacts: two visible contacts, one e-mail each. */
	public static class Contacts extends ContentProvider
	{
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
		{
			// Answers two kinds of query: the contacts list itself, and any other URI as the
			// e-mail of the contact chosen by selectionArgs[0].
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI))
			{
				MatrixCursor contacts = new MatrixCursor(new String[] {ContactsContract.Contacts._ID});
				contacts.addRow(new Object[] {"1"});
				contacts.addRow(new Object[] {"2"});
				return contacts;
			}
			MatrixCursor emails = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Email.DATA});
			// Contact 1's address has surrounding spaces and capitals, so the expected digest
			// matches only if the activity trims and lowercases before hashing.
			emails.addRow(new Object[] {selectionArgs[0].equals("1") ? " Ana@Example.com " : "luis@example.com"});
			return emails;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
	}

	@Test
	public void contactsAreMd5OfTrimmedLowercaseEmails()
	{
		// The provider must be registered under the contacts authority before the activity starts,
		// so that getContacts' queries reach it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		UPlayUnityActivity activity = Robolectric.setupActivity(UPlayUnityActivity.class);
		// One digest per contact, in cursor order: contact 1, then contact 2.
		assertArrayEquals(new String[] {"cdb9d6a1dddc375a09cc83e3001598dc", "c2474ae31529552ee66932f48bb02b22"}, activity.getContacts());
	}

	@Test
	public void httpGetEndsEachLineWithTheLineSeparator() throws Exception
	{
		// Port 0 lets the system choose a free port, which is read back through getAddress to
		// build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] page = "first\nsecond".getBytes();
			exchange.sendResponseHeaders(200, page.length);
			try (OutputStream out = exchange.getResponseBody()) { out.write(page); }
		});
		server.start();
		try
		{
			String nl = System.getProperty("line.separator");
			// The page ends without a newline, yet the expected result ends with one. Every line,
			// including the last, gets the separator appended: "first\nsecond" becomes first,
			// separator, second, separator.
			assertEquals("first" + nl + "second" + nl, UPlayUnityActivity.executeHttpGet("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
		}
		finally
		{
			// stop(0) closes the server at once, even when the assertion failed.
			server.stop(0);
		}
	}

	@Test
	public void ratePromptShowsOncePerResumeUntilRated()
	{
		ActivityController<UPlayUnityActivity> controller = Robolectric.buildActivity(UPlayUnityActivity.class).setup();
		UPlayUnityActivity activity = controller.get();
		// The alerts are created after setup, so their first onResume comes from the pause and
		// resume that follow.
		activity.createAlerts("com.example.game", "UA-1");
		controller.pause().resume();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());

		controller.pause();
		// Pausing dismisses the dialog, and the next resume builds a new one.
		assertFalse(prompt.isShowing());
		controller.resume();
		prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click handler's effects are only visible after the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Uri.parse("market://details?id=com.example.game"), shadowOf(activity).getNextStartedActivity().getData());

		controller.pause().resume();
		// Two dialogs in total: the first resume, then the one after the pause. The Rate click
		// kept a third from appearing on the last resume.
		assertEquals(2, ShadowAlertDialog.getShownDialogs().size());
	}

	@Test
	public void analyticsTrackStartAndStop()
	{
		ActivityController<UPlayUnityActivity> controller = Robolectric.buildActivity(UPlayUnityActivity.class).setup();
		// Analytics calls are observed as messages under the EasyTracker tag: start is logged
		// during setup, and stop only after the activity stops.
		assertTrue(logs("EasyTracker").contains("activityStart UPlayUnityActivity"));
		controller.pause().stop();
		assertTrue(logs("EasyTracker").contains("activityStop UPlayUnityActivity"));
	}

	@Test
	public void adsBeforeSetupAreZeroAndFalse()
	{
		UPlayUnityActivity activity = Robolectric.setupActivity(UPlayUnityActivity.class);
		// Before setupAds there is no banner or interstitial, so both sizes are 0 and
		// showInterstitial answers false.
		assertEquals(0, activity.getAdWidth());
		assertEquals(0, activity.getAdHeight());
		assertFalse(activity.showInterstitial());
	}

	@Test
	public void adsManagerBannerAndInterstitial()
	{
		ActivityController<UPlayUnityActivity> controller = Robolectric.buildActivity(UPlayUnityActivity.class).setup();
		UPlayUnityActivity activity = controller.get();
		activity.setupAds("banner-unit", "top");
		float density = activity.getResources().getDisplayMetrics().density;
		// Expected sizes are the BANNER 320 x 50 dp scaled by density and rounded. Density 2, for
		// example, gives 640 x 100.
		assertEquals(Math.round(320 * density), activity.getAdWidth());
		assertEquals(Math.round(50 * density), activity.getAdHeight());
		ViewGroup content = activity.findViewById(android.R.id.content);
		// setupAds adds the banner layout last to the content view, so the last child is that
		// layout.
		View layout = content.getChildAt(content.getChildCount() - 1);
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity);
		activity.hideAd();
		assertEquals(View.GONE, layout.getVisibility());
		activity.showAd();
		assertEquals(View.VISIBLE, layout.getVisibility());

		activity.createInterstitial("interstitial-unit");
		assertTrue(activity.showInterstitial());
		// Ad events are observed through messages under the Ads tag.
		assertTrue(logs("Ads").contains("interstitial shown interstitial-unit"));

		controller.pause().stop().destroy();
		// Destroying the activity must also destroy the banner.
		assertTrue(logs("Ads").contains("banner destroyed banner-unit"));
	}

	@Test
	public void disabledAdsHaveNoSize()
	{
		UPlayUnityActivity activity = Robolectric.setupActivity(UPlayUnityActivity.class);
		activity.setupAds("banner-unit", "bottom");
		// disableAds drops the banner, so the height is 0 even though setupAds ran.
		activity.disableAds();
		assertEquals(0, activity.getAdHeight());
	}

	@Test
	public void debugMessagesAreLoggedAndGamesAlertShowsNoDialogWhenDebugIsOff()
	{
		UPlayUnityActivity activity = Robolectric.setupActivity(UPlayUnityActivity.class);
		activity.sayHey();
		activity.alert("hello");
		// Both sayHey and alert write to the Unity tag, in call order.
		assertEquals(List.of("Hey!", "hello"), logs("Unity"));
		Robolectric.setupActivity(UnityGamesActivity.class).alert("hello");
		// UnityGamesActivity's alert must not open a dialog in this configuration.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
