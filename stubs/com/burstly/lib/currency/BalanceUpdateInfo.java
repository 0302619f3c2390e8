// Stand-in for the Burstly ads and currency SDK, whose ad service is not rebuilt: the change of one
// currency's balance.
package com.burstly.lib.currency;

public class BalanceUpdateInfo
{
	private final int change;

	public BalanceUpdateInfo(int change)
	{
		this.change = change;
	}

	public int getChange()
	{
		return change;
	}
}
