/*
 * Builds an AdMob banner inside a caller-supplied LinearLayout, lays that layout over the
 * activity's content at the top or bottom, and loads a separate interstitial on request. setLayout
 * must come before setupAds, because setupAds adds the banner to that layout. showAd and hideAd
 * switch the whole layout's visibility. disableAds removes and destroys the banner, after which
 * both size getters fall back to 0.
 */
package com.privera.androidtracker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * AdMob banner and interstitial for UPlayUnityActivity. The banner sits in its own layout, laid over
 * the game at the top or the bottom of the screen.
 */
public class AdsManager
{
	private LinearLayout layout;
	private AdView adView;
	private InterstitialAd interstitial;

	public void setLayout(LinearLayout layout)
	{
		this.layout = layout;
	}

	/** pos "top" puts the banner at the top of the screen, anything else at the bottom. */
	public void setupAds(String banner, String pos, Activity activity)
	{
		adView = new AdView(activity);
		adView.setAdUnitId(banner);
		adView.setAdSize(AdSize.BANNER);
		layout.addView(adView);
		// Only the exact string "top" picks the top; "TOP", "" or any other value puts the banner
		// at the bottom, and a null pos throws here.
		int gravity = (pos.equals("top") ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
		activity.addContentView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
		adView.loadAd(new AdRequest.Builder().build());
	}

	public void showAd()
	{
		layout.setVisibility(View.VISIBLE);
	}

	public void hideAd()
	{
		layout.setVisibility(View.GONE);
	}

	public void disableAds()
	{
		// The guard makes a second call, or a call before setupAds, do nothing. Nulling adView
		// afterwards is what makes getWidthBanner and getHeightBanner return 0.
		if(adView!=null)
		{
			layout.removeView(adView);
			destroy();
			adView = null;
		}
	}

	public int getWidthBanner()
	{
		// Reports the fixed BANNER size converted to pixels for the banner's context, not the
		// laid-out view size. For example, 320 dp at density 2 gives 640.
		return adView==null ? 0 : AdSize.BANNER.getWidthInPixels(adView.getContext());
	}

	public int getHeightBanner()
	{
		return adView==null ? 0 : AdSize.BANNER.getHeightInPixels(adView.getContext());
	}

	public void createInterstitial(String unit_id, Activity activity)
	{
		interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(unit_id);
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	public boolean isInterstitialReady()
	{
		return interstitial!=null && interstitial.isLoaded();
	}

	public void showInterstitial()
	{
		if(isInterstitialReady())
			interstitial.show();
	}

	public void destroy()
	{
		if(adView!=null)
			adView.destroy();
	}
}
