// Stand-in for the Burstly ads and currency SDK, whose ad service is not rebuilt: nothing is shown, so
// showing an interstitial is logged and its listeners are told it was shown and dismissed at once.
package com.burstly.lib.conveniencelayer;

import android.app.Activity;
import android.util.Log;

import com.burstly.lib.conveniencelayer.events.AdDismissFullscreenEvent;
import com.burstly.lib.conveniencelayer.events.AdPresentFullscreenEvent;
import com.burstly.lib.conveniencelayer.events.AdShowEvent;

public class BurstlyInterstitial extends BurstlyBaseAd
{
	private final String zoneId, name;

	public BurstlyInterstitial(Activity activity, String zoneId, String name, boolean cache)
	{
		this.zoneId = zoneId;
		this.name = name;
	}

	@Override
	public void showAd()
	{
		Log.i(Burstly.TAG, name + " shown " + zoneId);
		for (IBurstlyListener listener : listeners)
		{
			listener.onShow(this, new AdShowEvent());
			listener.onPresentFullscreen(this, new AdPresentFullscreenEvent());
			listener.onDismissFullscreen(this, new AdDismissFullscreenEvent());
		}
	}
}
