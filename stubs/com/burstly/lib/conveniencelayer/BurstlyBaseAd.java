// Stand-in for the Burstly ads and currency SDK, whose ad service is not rebuilt: an ad and its listeners.
package com.burstly.lib.conveniencelayer;

import java.util.ArrayList;
import java.util.List;

public abstract class BurstlyBaseAd
{
	protected final List<IBurstlyListener> listeners = new ArrayList<IBurstlyListener>();

	public void addBurstlyListener(IBurstlyListener listener)
	{
		listeners.add(listener);
	}

	public abstract void showAd();
}
