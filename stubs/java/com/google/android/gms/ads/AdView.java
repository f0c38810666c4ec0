// Stand-in for the ad service's banner view (com.google.android.gms.ads.AdView): the ad service
// is not rebuilt here, so the view stays empty and a request is taken and dropped.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
