package com.eldetra.apps.linternalflash;

import android.util.Log;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * Drives ad loading for MainActivity. When isRequestLocationInEeaOrUnknown() is false, ads load
 * personalized with no dialog. When it is true, UNKNOWN shows the dialog and a known status loads
 * ads to match it.
 */
class ConsentUpdateListener implements ConsentInfoUpdateListener {
    final MainActivity activity;

    ConsentUpdateListener(MainActivity mainActivity){
        this.activity = mainActivity;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        if (ConsentInformation.getInstance(activity.getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
            switch (consentStatus) {
                case UNKNOWN:
                    activity.showConsentDialog(false);
                    break;
                case PERSONALIZED:
                    activity.loadAds(true);
                    break;
                case NON_PERSONALIZED:
                    activity.loadAds(false);
                    break;
                default:
                    break;
            }
        } else {
            activity.loadAds(true);
        }
    }

    @Override
    public void onFailedToUpdateConsentInfo(String reason) {
        // On failure no ads are loaded.
        Log.d(activity.TAG, "failed to update consent info");
    }
}
