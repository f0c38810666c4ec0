package com.brasanor.lista_libros.Util.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Asks the ad service for an ad on the given screen as soon as it is created.
 */
public class AdmobAlert {

    public AdmobAlert(Activity activity) {
        new AdView(activity).loadAd(new AdRequest.Builder().build());
    }
}
