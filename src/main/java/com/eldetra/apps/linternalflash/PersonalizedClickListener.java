/*
 * On click, cancels MainActivity's consent dialog and thanks the user. It then records
 * PERSONALIZED in the consent library and through savePrivacyChoice, and loads personalized ads.
 */
package com.eldetra.apps.linternalflash;

import android.view.View;
import android.widget.Toast;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

class PersonalizedClickListener implements View.OnClickListener {
    final MainActivity activity;

    PersonalizedClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.dialogoConsentimiento.cancel();
        //show the thanks message
        Toast.makeText(activity, activity.getString(R.string.thank_you), Toast.LENGTH_SHORT).show();
        //collect data via google admob
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
        // Setting the status on the library's shared instance lets later consent updates report
        // this choice.
        consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);

        activity.savePrivacyChoice("PERSONALIZED");
        activity.loadAds(true);
    }
}
