/*
 * Loads a banner ad into an AdView found in a given activity, and keeps that view hidden until an
 * ad arrives. Each constructor stores the activity and view id. Loading starts only when the
 * activity is non-null and the id is positive; otherwise nothing loads until initializeAds is
 * called. The request marks the built-in device ids plus any extra ones as test devices, and the
 * load listener switches the view's visibility.
 */
package com.ixnovio.relib;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdsHandler {

    /**
     * Every request registers these ids as test devices. The testRealAds constructor replaces this
     * array with an empty one, so none of these ids is added.
     */
    String[] myDevices = new String[] { "B2360C9B880C1F34A3984E3719DFDB7C", "6E0D5DAC53827C68A503558D009B540C",
            "4BC9A0BE5C5DFA585738746DCECA771C", AdRequest.DEVICE_ID_EMULATOR };

    Activity _activity = null;
    int _adViewResourceId = 0;

    public AdsHandler(Activity activity, int adViewResourceId) {
        _activity = activity;
        _adViewResourceId = adViewResourceId;
        if (activity != null && _adViewResourceId > 0) // do nothing on default, if intialized only then continue
            initializeAds(null);
    }

    public AdsHandler(Activity activity, int adViewResourceId, boolean testRealAds) {
        _activity = activity;
        _adViewResourceId = adViewResourceId;
        if (testRealAds) {
            // Only this array is emptied; extra test devices passed to initializeAds would still
            // be registered.
            myDevices = new String[] {};
        }
        if (activity != null && _adViewResourceId > 0) // do nothing on default, if intialized only then continue
            initializeAds(null);
    }

    public AdsHandler(Activity activity, int adViewResourceId, String[] additionalTestDevices) {
        _activity = activity;
        _adViewResourceId = adViewResourceId;
        if (activity != null && _adViewResourceId > 0) // do nothing on default, if intialized only then continue
            initializeAds(additionalTestDevices);
    }

    public void initializeAds(String[] additionalTestDevices) {
        if (additionalTestDevices == null) {
            additionalTestDevices = new String[] {};
        }

        // Assumes _activity is non-null and the id names an AdView in its layout, or the cast and
        // the calls below fail.
        AdView mAdView = (AdView) _activity.findViewById(_adViewResourceId);
        mAdView.setVisibility(View.GONE); // hide the view, show if only found an ad

        // Each callback looks the view up again by id and swallows any exception, so a callback
        // that arrives after the view is gone does nothing.
        AdListener googleAdListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    _activity.findViewById(_adViewResourceId).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                try {
                    _activity.findViewById(_adViewResourceId).setVisibility(View.GONE);
                } catch (Exception e) {
                }
                super.onAdFailedToLoad(errorCode);
            }
        };
        mAdView.setAdListener(googleAdListener);

        AdRequest.Builder adBuilder = new AdRequest.Builder();
        // The built-in ids are added before the extra ones.
        for (int i = 0; i < myDevices.length; i++) {
            adBuilder.addTestDevice(myDevices[i]);
        }
        for (int i = 0; i < additionalTestDevices.length; i++) {
            adBuilder.addTestDevice(additionalTestDevices[i]);
        }
        AdRequest adRequest = adBuilder.build();
        mAdView.loadAd(adRequest);
    }
}
