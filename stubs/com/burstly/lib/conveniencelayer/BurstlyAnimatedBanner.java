// Stand-in for the Burstly ads and currency SDK, whose ad service is not rebuilt: a banner is a plain
// view put into the given parent with the given layout parameters.
package com.burstly.lib.conveniencelayer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class BurstlyAnimatedBanner extends BurstlyBaseAd
{
	private final View view;

	public BurstlyAnimatedBanner(Activity activity, ViewGroup parent, ViewGroup.LayoutParams params, String zoneId, String name)
	{
		view = new View(activity);
		view.setContentDescription(name + " " + zoneId);
		parent.addView(view, params);
	}

	@Override
	public void showAd()
	{
		view.setVisibility(View.VISIBLE);
	}

	public void hideAd()
	{
		view.setVisibility(View.GONE);
	}
}
