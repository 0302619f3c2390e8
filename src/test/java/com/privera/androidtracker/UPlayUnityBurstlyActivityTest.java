/*
 * Checks the launcher activity that uses the Burstly ad and currency library. launch resolves the
 * package's launch intent, asserts that it targets UPlayUnityBurstlyActivity, and drives the
 * activity to resumed. Messages to Unity are read from the UnityPlayer tag and Burstly calls from
 * Burstly's tag, so tests clear ShadowLog before the part they measure. NO_COINS is the message
 * sent when a balance update carries no coins entry.
 */
package com.privera.androidtracker;

import static com.privera.androidtracker.UPlayUnityActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.burstly.lib.conveniencelayer.Burstly;
import com.burstly.lib.currency.BalanceUpdateInfo;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Jobs 14-18: the launcher activity, as the manifest starts it. */
@RunWith(RobolectricTestRunner.class)
public class UPlayUnityBurstlyActivityTest
{
	private static ActivityController<UPlayUnityBurstlyActivity> launch()
	{
		Intent main = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Fails early if the manifest's launcher is some other activity.
		assertEquals(UPlayUnityBurstlyActivity.class.getName(), main.getComponent().getClassName());
		return Robolectric.buildActivity(UPlayUnityBurstlyActivity.class, main).setup();
	}

	private static final String NO_COINS = "mobileIntegration.addBurstlyCoins(0)";

	@Test
	public void burstlyIsSetUpAndHearsBalanceOnlyWhileResumed()
	{
		ActivityController<UPlayUnityBurstlyActivity> controller = launch();
		assertTrue(logs(Burstly.TAG).contains("init ExampleBurstlyAppId"));
		// The Unity player view is the content's first child, and exactly one message has already
		// gone to Unity during launch.
		assertEquals(UnityPlayer.class, ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0).getClass());
		assertEquals(1, logs(UnityPlayer.TAG).size());

		controller.pause();
		ShadowLog.clear();
		// While paused, a currency check must not reach Unity, so balance updates are only heard
		// between resume and pause.
		Burstly.getCurrencyManager().checkForUpdate();
		assertTrue(logs(UnityPlayer.TAG).isEmpty());
		controller.resume();
		// Resuming checks the balance again, and with no coins the first message is NO_COINS.
		assertEquals(NO_COINS, logs(UnityPlayer.TAG).get(0));

		// Removing burstly_app_id from the package meta-data and launching again checks that a
		// missing id does not throw through launch, pause and resume.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
				RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData.remove("burstly_app_id");
		launch().pause().resume();
	}

	@Test
	public void bannerIsInTheGameViewAndShowsAndHides()
	{
		UPlayUnityBurstlyActivity activity = launch().get();
		ViewGroup game = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The unit id is ignored. The banner goes inside the game view, as its only child, rather
		// than into the content view.
		activity.setupAds("ignored", "top");
		assertEquals(1, game.getChildCount());
		View banner = game.getChildAt(0);
		activity.hideAd();
		assertEquals(View.GONE, banner.getVisibility());
		activity.showAd();
		assertEquals(View.VISIBLE, banner.getVisibility());
		// The height is a fixed 80, not scaled from dp as the AdMob banner is.
		assertEquals(80, activity.getAdHeight());
	}

	@Test
	public void dismissedInterstitialTellsMainCameraAndChecksBalanceFiveSecondsLater() throws Exception
	{
		UPlayUnityBurstlyActivity activity = launch().get();
		ShadowLog.clear();
		// Before createInterstitial, showInterstitial sends nothing to Unity.
		activity.showInterstitial();
		assertTrue(logs(UnityPlayer.TAG).isEmpty());
		activity.createInterstitial("ignored");
		assertTrue(activity.showInterstitial());
		// The shown placement is 0002 from the manifest, not the id passed in.
		assertTrue(logs(Burstly.TAG).contains("mInterstitial shown 0002"));
		assertEquals("Main Camera.interstitialDismissed()", logs(UnityPlayer.TAG).get(0));
		// At 4 s only the dismissal message exists. The balance check is expected at about 5 s and
		// is polled for below, up to 30 x 100 ms more, 7 s in all.
		Thread.sleep(4000);
		assertEquals(1, logs(UnityPlayer.TAG).size());
		for (int i = 0; i < 30 && logs(UnityPlayer.TAG).size() < 2; i++)
			Thread.sleep(100);
		assertEquals(NO_COINS, logs(UnityPlayer.TAG).get(1));
	}

	@Test
	public void balanceUpdateSendsTheCoinsChangeOrZero()
	{
		UPlayUnityBurstlyActivity activity = launch().get();
		ShadowLog.clear();
		Map<String, BalanceUpdateInfo> update = new HashMap<String, BalanceUpdateInfo>();
		update.put("gems", new BalanceUpdateInfo(7));
		activity.didUpdateBalance(update);
		// The first update lacks "coins" and sends 0. Once "coins" is present with 25, the message
		// carries 25.
		update.put("coins", new BalanceUpdateInfo(25));
		activity.didUpdateBalance(update);
		assertEquals(java.util.List.of(NO_COINS, "mobileIntegration.addBurstlyCoins(25)"), logs(UnityPlayer.TAG));
	}

	@Test
	public void offerWallIsShown()
	{
		UPlayUnityBurstlyActivity activity = launch().get();
		activity.showOfferWall();
		// The offer wall placement 0003 also comes from the manifest.
		assertTrue(logs(Burstly.TAG).contains("OfferWall shown 0003"));
	}
}
