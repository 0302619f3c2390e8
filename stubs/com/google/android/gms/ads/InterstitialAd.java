// Stand-in for the Google Mobile Ads SDK, whose ad service is not rebuilt: an interstitial is ready once
// loaded, and showing it is logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd
{
	private String adUnitId;
	private boolean loaded = false;

	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request)
	{
		// Loaded at once here, unlike the real asynchronous load.
		loaded = true;
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void show()
	{
		Log.i("Ads", "interstitial shown " + adUnitId);
	}
}
