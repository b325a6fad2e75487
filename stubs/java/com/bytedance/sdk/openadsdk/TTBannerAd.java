/*
 * Stand-in for the TT ad SDK's banner ad: a placeholder view that reports its clicks and shows.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class TTBannerAd extends StandInAd {

    public interface AdInteractionListener extends Interactions {
    }

    TTBannerAd(View view) {
        super(view);
    }

    public View getBannerView() {
        return view;
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        interactions = listener;
    }
}
