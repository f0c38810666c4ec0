package com.brasanor.lista_libros.Util.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Asks the ad service for an ad on the given screen as soon as it is created.
 */
public class AdmobAlert {

    private AdView adView;

    public AdmobAlert(Activity activity) {
        adView = new AdView(activity);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
