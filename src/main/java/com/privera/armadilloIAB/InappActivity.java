package com.privera.armadilloIAB;

/**
 * The games activity under the activities that add in-app ads and currency.
 */
public class InappActivity extends UnityGamesActivity
{
}
