// Stand-in for the Burstly ads and currency SDK, whose ad service is not rebuilt: the ad networks of integration mode.
package com.burstly.lib.conveniencelayer;

public enum BurstlyIntegrationModeAdNetworks
{
	ADMOB
}
