/*
 * Reworks the banner, interstitial and offer-wall calls on top of the Burstly SDK, taking unit ids
 * from manifest meta-data and ignoring the ids passed in. onCreate starts Burstly, the currency
 * manager and an optional offer wall only when burstly_app_id is set. While the activity is in
 * front it listens for currency changes. Balance checks run on resume and five seconds after a
 * full-screen ad closes, and the change in coins is sent to the Unity side.
 */
package com.privera.androidtracker;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.burstly.lib.conveniencelayer.Burstly;
import com.burstly.lib.conveniencelayer.BurstlyAnimatedBanner;
import com.burstly.lib.conveniencelayer.BurstlyBaseAd;
import com.burstly.lib.conveniencelayer.BurstlyIntegrationModeAdNetworks;
import com.burstly.lib.conveniencelayer.BurstlyInterstitial;
import com.burstly.lib.conveniencelayer.IBurstlyListener;
import com.burstly.lib.conveniencelayer.events.AdCacheEvent;
import com.burstly.lib.conveniencelayer.events.AdClickEvent;
import com.burstly.lib.conveniencelayer.events.AdDismissFullscreenEvent;
import com.burstly.lib.conveniencelayer.events.AdFailEvent;
import com.burstly.lib.conveniencelayer.events.AdHideEvent;
import com.burstly.lib.conveniencelayer.events.AdPresentFullscreenEvent;
import com.burstly.lib.conveniencelayer.events.AdShowEvent;
import com.burstly.lib.currency.BalanceUpdateInfo;
import com.burstly.lib.currency.CurrencyManager;
import com.burstly.lib.feature.currency.ICurrencyListener;
import com.unity3d.player.UnityPlayer;
import com.privera.armadilloIAB.InappActivity;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UPlayUnityBurstlyActivity extends InappActivity implements IBurstlyListener,ICurrencyListener
{
    //burstly
    BurstlyAnimatedBanner bannerBurstly;
    LinearLayout.LayoutParams layoutParams;

    BurstlyInterstitial mInterstitial;
    BurstlyInterstitial mBurstlyOfferWall;
    CurrencyManager mCurrencyManager;
    boolean has_burstly_offerwall=false;
    String CURRENCY_TYPE = "coins";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //read from manifest meta-data
        String bAppID = getManifestParam("burstly_app_id");
        alert("burstly appid=" + bAppID);
        // Without an app id no SDK objects are made: mCurrencyManager stays null and the offer
        // wall stays disabled.
        if (bAppID != null && !bAppID.equals(""))
        {
            has_burstly_offerwall=false;
            alert("burstly init");
            Burstly.init(this, bAppID);
            /*
            * Enable integration mode with a test device
            * */
            Burstly.enableIntegrationMode(new String[] {"3390BAB767D78057"});
	        /*
	        *  Integration mode for secondary SDK
            * */
            Burstly.setIntegrationNetwork(BurstlyIntegrationModeAdNetworks.ADMOB);
            /*
            * Enable automatic logging
            * */
            Burstly.setLoggingEnabled(true);

            alert("burstly init");
            mCurrencyManager = Burstly.getCurrencyManager();

            String bOfferWallID = getManifestParam("burstly_offerwall_id");
            // The flag turns true only when both the app id and the offer-wall id are set.
            // showOfferWall relies on it before touching mBurstlyOfferWall.
            if (bOfferWallID != null && !bOfferWallID.equals(""))
            {
                mBurstlyOfferWall = new BurstlyInterstitial(this, bOfferWallID, "OfferWall",true);
                has_burstly_offerwall=true;
            }
        }
    }
    @Override
    protected void onResume()
    {
        // The listener is added here and removed in onPause, so balance callbacks arrive only
        // while the activity is in front.
        if (mCurrencyManager != null)
            mCurrencyManager.addCurrencyListener(this);
        // checkForUpdatedBalance catches every exception, including the NullPointerException
        // raised when no currency manager was created.
        checkForUpdatedBalance();
        // Burstly is told about resume and pause before the superclass runs its own handling.
        Burstly.onResumeActivity(this);
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        if (mCurrencyManager != null)
            mCurrencyManager.removeCurrencyListener(this);
        Burstly.onPauseActivity(this);
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        Burstly.onDestroyActivity(this);
        super.onDestroy();
    }
    public void showOfferWall() {
        if(has_burstly_offerwall)
        {
            runOnUiThread(new Runnable() {
            @Override
                public void run() {
                    mBurstlyOfferWall.showAd();
                }
            });
        }
    }
    @Override
    public int getAdHeight()
    {
        // A fixed 80 is returned whatever banner is shown, or even when none is.
        return 80;
    }
    @Override
    public void showAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(bannerBurstly!=null)
                    bannerBurstly.showAd();
            }
        });
    }
    @Override
    public void hideAd()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run(){
                if(bannerBurstly!=null)
                    bannerBurstly.hideAd();
            }
        });
    }

    @Override
    public void disableAds()
    {}

    @Override
    public void setupAds(String banner, String pos)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run(){
                alert("burstly banner");
                String bBannerID = getManifestParam("burstly_banner_id");
                if(bBannerID!=null && !bBannerID.equals(""))
                {
                    alert("burstly banner id "+bBannerID);
                    ViewGroup contentView = (ViewGroup)findViewById(android.R.id.content);
                    ViewGroup view = (ViewGroup) contentView.getChildAt(0);
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    bannerBurstly = new BurstlyAnimatedBanner(UPlayUnityBurstlyActivity.this, view, layoutParams, bBannerID, "banner");
                }
            }
        });
    }
    @Override
    public void createInterstitial(final String unit_id)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                alert("burstly interstitial cache");
                String bInterstitialID = getManifestParam("burstly_interstitial_id");
                if(bInterstitialID!=null && !bInterstitialID.equals(""))
                {
                    alert("burstly interstitial id = "+bInterstitialID);
                    mInterstitial = new BurstlyInterstitial(UPlayUnityBurstlyActivity.this, bInterstitialID, "mInterstitial",true);
                    mInterstitial.addBurstlyListener(UPlayUnityBurstlyActivity.this);
                }
            }
        });
    }

    @Override
    public boolean showInterstitial()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                alert("burstly interstitial show");
                if (mInterstitial != null)
                    mInterstitial.showAd();
            }
        });
        // Always true, because the show is only posted and its outcome is not known here.
        return true;
    }

    @Override
    public void onHide(BurstlyBaseAd ad, AdHideEvent event)
    {

    }
    @Override
    public void onShow(BurstlyBaseAd ad, AdShowEvent event)
    {

    }

    @Override
    public void onFail(BurstlyBaseAd ad, AdFailEvent event)
    {

    }

    @Override
    public void onCache(BurstlyBaseAd ad, AdCacheEvent event)
    {
    }

    @Override
    public void onClick(BurstlyBaseAd ad, AdClickEvent event)
    {
    }

    @Override
    public void onPresentFullscreen(BurstlyBaseAd ad, AdPresentFullscreenEvent event)
    {
    }

    @Override
    public void onDismissFullscreen(BurstlyBaseAd ad, AdDismissFullscreenEvent event)
    {
        // Tells the Unity object "Main Camera" to run interstitialDismissed, with no argument.
        UnityPlayer.UnitySendMessage("Main Camera", "interstitialDismissed", "");

        // A one-shot delay of 5000 ms. Cancelling inside run ends the timer's thread once the
        // balance check has been made on it.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {
            public void run()
            {
                checkForUpdatedBalance();
                timer.cancel();
            }
        }, 5000);
    }

    private void checkForUpdatedBalance()
    {
        try
        {
            mCurrencyManager.checkForUpdate();
        }
        catch (Exception e)
        {}
    }

    @Override
    public void didUpdateBalance(Map<String, BalanceUpdateInfo> balanceUpdateMap)
    {
        // Only the "coins" entry counts. Its change is sent as text, for example 25 becomes "25",
        // and "0" is sent when that entry is missing.
        UnityPlayer.UnitySendMessage("mobileIntegration", "addBurstlyCoins", ""+(balanceUpdateMap.containsKey(CURRENCY_TYPE) ? balanceUpdateMap.get(CURRENCY_TYPE).getChange() : 0));
    }

    @Override
    public void didFailToUpdateBalance(Map<String, BalanceUpdateInfo> balanceUpdateMap) {}
}
