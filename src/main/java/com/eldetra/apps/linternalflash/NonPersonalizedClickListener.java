/*
 * On click, cancels MainActivity's consent dialog and thanks the user. It then records
 * NON_PERSONALIZED both in the consent library and through savePrivacyChoice, and loads ads
 * without personalization.
 */
package com.eldetra.apps.linternalflash;

import android.view.View;
import android.widget.Toast;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

class NonPersonalizedClickListener implements View.OnClickListener {
    final MainActivity activity;

    NonPersonalizedClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.dialogoConsentimiento.cancel();
        //show the thanks message
        Toast.makeText(activity, activity.getString(R.string.thank_you), Toast.LENGTH_SHORT).show();
        // Do not collect data via google admob
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
        // Setting the status on the library's shared instance lets later consent updates report
        // this choice.
        consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);

        activity.savePrivacyChoice("NON_PERSONALIZED");
        activity.loadAds(false);
    }
}
