// Stand-in for the Burstly ads and currency SDK, whose ad service is not rebuilt: with no currency
// server, a balance check finds no change and tells each listener so with an empty map.
package com.burstly.lib.currency;

import com.burstly.lib.feature.currency.ICurrencyListener;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CurrencyManager
{
	private final List<ICurrencyListener> listeners = new CopyOnWriteArrayList<ICurrencyListener>();

	public void addCurrencyListener(ICurrencyListener listener)
	{
		listeners.add(listener);
	}

	public void removeCurrencyListener(ICurrencyListener listener)
	{
		listeners.remove(listener);
	}

	public void checkForUpdate()
	{
		for (ICurrencyListener listener : listeners)
			listener.didUpdateBalance(new HashMap<String, BalanceUpdateInfo>());
	}
}
