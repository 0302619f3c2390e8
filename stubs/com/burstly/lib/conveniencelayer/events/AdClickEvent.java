// Stand-in for the Burstly ads and currency SDK, whose ad service is not rebuilt: an ad event.
package com.burstly.lib.conveniencelayer.events;

public class AdClickEvent
{
}
