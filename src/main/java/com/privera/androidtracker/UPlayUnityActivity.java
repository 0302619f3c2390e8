/*
 * Hosts the game in a fullscreen activity and offers public helpers for location, sharing,
 * notifications, manifest settings, ads, hashed contact emails and HTTP fetches. Lifecycle
 * callbacks keep a screen wake lock and immersive mode in step with the activity being in front,
 * pair analytics start and stop, and pass resume and pause on to an Alerts object once
 * createAlerts has made one. Ad calls go through the AdsManager that setupAds picks from the
 * admob_platform meta-data, and they do nothing before that. Calls that change views are posted to
 * the UI thread.
 */
package com.privera.androidtracker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.unity.FBUnityPlayerActivity;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UPlayUnityActivity extends FBUnityPlayerActivity
{
	protected static final boolean debug_mode = true;
	private Alerts alerts = null;
	private PowerManager.WakeLock wakeLock;
	public static final int NOTIFICATION_ID = 2681;
	private AdsManager ads;
	public int adheight = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setInmersiveMode();
		NotificationManager mNotificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen on while the activity is in front; it is released in
		// onPause and taken again in onResume.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Power manager");
		// With reference counting off, the acquire here and the one in each onResume do not stack,
		// so the single release in onPause or onDestroy fully frees the lock.
		wakeLock.setReferenceCounted(false);
		wakeLock.acquire();
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility)
			{
				// The fullscreen bit is cleared when the system bars come back, for example after
				// a swipe from the edge, so immersive mode is applied again.
				if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
				{
					setInmersiveMode();
				}
			}
		});
	}
	public String getLastKnownLocation()
	{
		// Returns "lat lon" separated by a space, or "" when there is no location service, no
		// enabled provider, or no cached fix.
		String s="";
		LocationManager lm;

		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		if(lm==null)
			return s;
		Criteria crit = new Criteria();
		crit.setAccuracy(Criteria.ACCURACY_COARSE);

		// Get the most appropriate provider, but could give poor accuracy.
		String provider = lm.getBestProvider(crit, true);
		// getBestProvider was asked for enabled providers only, so null means none of them is on.
		if(provider==null)
			return s;

		Location loc = lm.getLastKnownLocation(provider);
		if(loc != null)
		{
			s = loc.getLatitude() + " " + loc.getLongitude();
		}
		return s;
	}
    public void sayHey()
	{
		Log.e("Unity", "Hey!");  //not an error
	}

	public boolean checkExpansionFiles()
	{
		// getManifestParam gives "" rather than null for a missing key, so equals is never called
		// on null and a missing flag reads as false.
		return this.getManifestParam("has_expansion_files").equals("true");
	}

	public Alerts createAlerts(String pname,String analytics_key)
	{
		// The instance is kept so onResume, onPause and setInmersiveMode can forward lifecycle
		// events to it.
		alerts = new Alerts(this,pname,analytics_key);
		return alerts;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		EasyTracker.getInstance().setContext(this);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		wakeLock.acquire();
		
		setInmersiveMode();
		if(alerts!=null) alerts.onResume();
	}
	
	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setInmersiveMode() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			// sticky immersive fullscreen with hidden navigation and stable layout
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
		if(alerts!=null) alerts.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();		
		wakeLock.release();
		if(alerts!=null) alerts.onPause();
	}
	
	public void shareIntent(String subject, String shareBody)
	{
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		this.startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}
	
	public void createNotification(String tickerText, String contentTitle, String contentText, long offset)
	{
		// offset is in seconds: 60 gives now + 60000 ms. The notification is posted at once, and
		// when only sets the time it shows.
		long when = System.currentTimeMillis() + offset*1000;

		int icon = android.R.drawable.ic_notification_overlay;
		Context context = getBaseContext();
		NotificationManager mNotificationManager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification =new Notification(icon, tickerText, when);
		notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		// Tapping it opens this activity and removes it. The fixed NOTIFICATION_ID makes each new
		// one replace the last, and onCreate clears them all.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent notificationIntent = new Intent(context, UPlayUnityActivity.class);
		notificationIntent.setClass(context, UPlayUnityActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}

	public String getManifestParam(String name)
	{
		String res="";
		try
		{
			ApplicationInfo ai = getPackageManager().
					getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest has no meta-data, and that NullPointerException
			// is caught below, so res stays "".
			res = ai.metaData.getString(name);
			if(res==null)
				res="";
		}
		catch(PackageManager.NameNotFoundException e)
		{
			if(debug_mode)
			{
				Log.e("AndroidTracker", "Name not found" + e.getMessage());
			}
		}
		catch(NullPointerException e)
		{
			if(debug_mode)
			{
				Log.e("AndroidTracker", "Failed to load meta-data, NullPointer: " + e.getMessage());
			}
		}

		// A value written as "num:12345" comes back as "12345". The prefix keeps digit-only values
		// in the manifest as strings that getString can read.
		if(res.startsWith("num:"))
		{
			res = res.substring("num:".length());
		}
		return res;
	}
	@Override
	protected void onDestroy()
	{
		wakeLock.release();
		if(ads!=null)
			ads.destroy();
		try
		{
			super.onDestroy();
		}
		catch(Exception e)
		{

		}
	}

	public int getAdWidth()
	{
		// Both size getters return 0 until setupAds has obtained a manager.
		if(ads!=null)
			adheight = ads.getWidthBanner();
		else
			adheight=0;
		return adheight;
	}
	public int getAdHeight()
	{
		if(ads!=null)
			adheight = ads.getHeightBanner();
		else
			adheight=0;
		return adheight;
	}
	public void showAd()
	{
		// Banner views may only be changed on the UI thread, so the call is posted there.
		runOnUiThread(new Runnable() {
			public void run()
			{
				if(ads!=null)
					ads.showAd();
			}
		});
	}

	public void hideAd()
	{
		runOnUiThread(new Runnable() {
			public void run(){
				if(ads!=null)
					ads.hideAd();
			}
		});
	}
	public void disableAds()
	{
		if(ads!=null)
			ads.disableAds();
	}

	public void setupAds(final String banner,final String pos)
	{
		// The manager is chosen right away on the calling thread, so getAdHeight and similar calls
		// see it before the posted layout work has run.
		ads = AdsManagerFactory.getAdsManager(this.getManifestParam("admob_platform"));
		runOnUiThread(new Runnable() {
			public void run()
			{
				final LinearLayout layout = new LinearLayout(UPlayUnityActivity.this);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				if(ads!=null)
				{
					ads.setLayout(layout);
					ads.setupAds(banner,pos,UPlayUnityActivity.this);
				}
			}
		});

	}
	public void createInterstitial(final String unit_id)
	{
		// The null check happens before posting, so nothing is queued when setupAds has not run.
		if(ads!=null)
		runOnUiThread(new Runnable() {
			public void run()
			{
				ads.createInterstitial(unit_id, UPlayUnityActivity.this);
			}
		});
	}

	public boolean showInterstitial()
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(ads!=null)
					ads.showInterstitial();
			}
		});
		// The ready state is read now, before the posted show has run, so it reflects the
		// interstitial as it was at call time.
		if(ads==null)
			return false;
		return ads.isInterstitialReady();
	}

	public String[] getContacts()
	{
		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		// Only contacts in visible groups are read. Each one needs its own query on the email
		// table, keyed by its _ID.
		String selection = ContactsContract.Contacts.IN_VISIBLE_GROUP + " = '" + ("1") + "'";
		ContentResolver cr = getContentResolver();
		String str;
		Cursor cur = managedQuery(uri, null, selection, null, null);
		ArrayList<String> list = new ArrayList<String>();

		// With no contacts, the result is an empty array.
		if (cur.getCount() > 0)
		{
			while (cur.moveToNext())
			{
				String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
				Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
				while (pCur.moveToNext())
				{
					str = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
					if(str!=null)
					 list.add(str);
				}
				pCur.close();
			}
		}
		String[] salida = new String[list.size()];
		try
		{
			MessageDigest mdEnc = MessageDigest.getInstance("MD5");
			int cont=0;
			for (String s : list)
			{
				mdEnc.update(s.trim().toLowerCase().getBytes());
				byte[] messageDigest = mdEnc.digest();
				StringBuffer hexString = new StringBuffer();
				for (int i = 0; i < messageDigest.length; i++)
					hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
				salida[cont++] = hexString.toString();
			}
			return salida;
		}
		catch (NoSuchAlgorithmException e1)
		{
		}
		return salida;
	}

	public static String executeHttpGet(String url) throws Exception
	{
		BufferedReader in = null;
		try
		{
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(url));
			HttpResponse response = client.execute(request);
			in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			// Each line is stored with the platform line separator after it, so a body "a\r\nb"
			// comes back as "a\nb\n". Failures are thrown to the caller, and the finally block
			// closes the reader.
			while ((line = in.readLine()) != null)
			{
				sb.append(line + NL);
			}
			in.close();
			return sb.toString();
		} finally
		{
			if (in != null) {
				try
				{
					in.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	public void createNotification(String title, String text, int time_from_now,String hashcode)
	{
		//set notification
		Intent in = new Intent(this, AlarmReceiver.class);
		in.putExtra("title",title);
		in.putExtra("text",text);
		// The "timer:" data URI makes each hashcode a distinct PendingIntent. Calling again with
		// the same hashcode updates its extras (FLAG_UPDATE_CURRENT) and replaces its alarm, while
		// different hashcodes keep separate alarms.
		in.setData(Uri.parse("timer:"+hashcode));
		PendingIntent pi =PendingIntent.getBroadcast(this, 0, in, PendingIntent.FLAG_UPDATE_CURRENT); //intent is my broadcast receiver
		AlarmManager mgr = (AlarmManager)  getSystemService(Context.ALARM_SERVICE);
		// time_from_now is in milliseconds on the elapsed-realtime clock. This alarm type does not
		// wake the device; it fires at the next wake once due.
		mgr.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()+time_from_now,pi);
	}

	public void alert(String txt)
	{
		// debug_mode is a constant set to true, so every message is logged at verbose level.
		if(UPlayUnityActivity.debug_mode==true)
			Log.v("Unity",txt);
	}
}
