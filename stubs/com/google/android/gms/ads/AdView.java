// Stand-in for the Google Mobile Ads SDK, whose ad service is not rebuilt: a banner is a plain view of
// the banner's size, loaded as soon as it is asked for.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View
{
	private AdSize adSize;
	private String adUnitId;

	public AdView(Context context)
	{
		super(context);
	}

	public void setAdSize(AdSize adSize)
	{
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	/**
	 * Only logs; the real AdView fetches an ad and reports through its AdListener.
	 */
	public void loadAd(AdRequest request)
	{
		Log.i("Ads", "banner loaded " + adUnitId);
	}

	public void destroy()
	{
		Log.i("Ads", "banner destroyed " + adUnitId);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()));
	}
}
