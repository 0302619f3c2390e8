// Stand-in for the Burstly ads and currency SDK, whose ad service is not rebuilt: set-up (init is
// logged), activity hooks that do nothing, and the currency manager that init makes.
package com.burstly.lib.conveniencelayer;

import android.app.Activity;
import android.util.Log;

import com.burstly.lib.currency.CurrencyManager;

public final class Burstly
{
	public static final String TAG = "Burstly";
	private static CurrencyManager currencyManager;

	public static void init(Activity activity, String appId)
	{
		Log.i(TAG, "init " + appId);
		currencyManager = new CurrencyManager();
	}

	public static void enableIntegrationMode(String[] testDeviceIds)
	{
	}

	public static void setIntegrationNetwork(BurstlyIntegrationModeAdNetworks network)
	{
	}

	public static void setLoggingEnabled(boolean enabled)
	{
	}

	public static CurrencyManager getCurrencyManager()
	{
		return currencyManager;
	}

	public static void onResumeActivity(Activity activity)
	{
	}

	public static void onPauseActivity(Activity activity)
	{
	}

	public static void onDestroyActivity(Activity activity)
	{
	}
}
