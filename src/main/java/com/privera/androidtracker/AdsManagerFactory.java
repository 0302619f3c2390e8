/*
 * Maps an ad platform name to an AdsManager: only the exact "admob" yields one, and a null name
 * throws.
 */
package com.privera.androidtracker;

public class AdsManagerFactory
{
	/**
	 * Gives the ads manager for the manifest's ad platform, or null (no ads) when the platform is
	 * empty or unknown.
	 */
	public static AdsManager getAdsManager(String platform)
	{
		if(platform.equals("admob"))
			return new AdsManager();
		return null;
	}
}
