// Stand-in for the Burstly ads and currency SDK, whose ad service is not rebuilt: the answers of a
// balance check.
package com.burstly.lib.feature.currency;

import com.burstly.lib.currency.BalanceUpdateInfo;

import java.util.Map;

public interface ICurrencyListener
{
	void didUpdateBalance(Map<String, BalanceUpdateInfo> balanceUpdateMap);

	void didFailToUpdateBalance(Map<String, BalanceUpdateInfo> balanceUpdateMap);
}
