/*
 * Tests the ad consent flow on both screens. On MainActivity the consent dialog, the privacy
 * dialog and the banner are checked; on PrefActivity the dialogs and the "eu_consent" entry. The
 * choice is stored as "consentStatus" in the default preferences. The banner's AdMob request
 * carries "npa" only for non-personalized ads. Each launch is a fresh phone with a flash, so a
 * later launch shows what a stored choice does. Settings tests build PrefActivity on their own, so
 * controller may stay null.
 */
package com.eldetra.apps.linternalflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The consent dialog, the privacy dialog and the banner, on both screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CopyingCameraShadow.class)
public class ConsentTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        Phone.prepare(true);
    }

    @After
    public void tearDown() {
        // Settings-only tests never launch MainActivity, so controller can still be null here.
        if (controller != null) controller.pause().stop().destroy();
    }

    private void launch() {
        // A second launch in one test first takes the earlier activity down.
        if (controller != null) controller.pause().stop().destroy();
        controller = Phone.launch();
        activity = controller.get();
    }

    /** The extras of the banner's request, or null when no ad was asked for. */
    private Bundle bannerExtras() {
        AdView banner = activity.findViewById(R.id.adView);
        // getLoadedRequest is null while the banner has asked for no ad; otherwise this gives the
        // AdMob extras bundle.
        return banner.getLoadedRequest() == null ? null : banner.getLoadedRequest().getNetworkExtrasBundle(AdMobAdapter.class);
    }

    private String savedChoice() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("consentStatus", null);
    }

    @Test
    public void yesStoresPersonalizedAndLoadsPersonalizedAds() {
        launch();
        AlertDialog dialog = activity.dialogoConsentimiento;
        assertTrue(dialog.isShowing());
        // The dialog cannot be cancelled, so the user must pick. Until then no ad is asked for.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(bannerExtras());
        dialog.findViewById(R.id.btn_eu_consent_yes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast());
        assertEquals("PERSONALIZED", savedChoice());
        // A personalized request sends no "npa" key at all.
        assertFalse(bannerExtras().containsKey("npa"));

        // On the next launch the stored choice is read: no dialog, and personalized ads load at
        // once.
        launch();
        assertNull(activity.dialogoConsentimiento);
        assertFalse(bannerExtras().containsKey("npa"));
    }

    @Test
    public void noStoresNonPersonalizedAndAsksForNonPersonalizedAds() {
        launch();
        activity.dialogoConsentimiento.findViewById(R.id.btn_eu_consent_no).performClick();
        assertFalse(activity.dialogoConsentimiento.isShowing());
        assertEquals("NON_PERSONALIZED", savedChoice());
        // "npa" set to "1" asks AdMob for non-personalized ads, and the next launch keeps asking
        // for them.
        assertEquals("1", bannerExtras().getString("npa"));

        launch();
        assertNull(activity.dialogoConsentimiento);
        assertEquals("1", bannerExtras().getString("npa"));
    }

    @Test
    public void whereConsentIsNotNeededAdsLoadPersonalizedWithoutDialog() {
        // Outside the region that needs consent, ads load at once, with no dialog and no "npa".
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentNeeded(false);
        launch();
        assertNull(activity.dialogoConsentimiento);
        assertFalse(bannerExtras().containsKey("npa"));
    }

    /** Checks the privacy dialog's rows: the app's link, one link for the provider, then OK. */
    private static void checkPrivacyRows(LinearLayout rows, String appName) {
        // Five children: row 1 holds the app's name, row 3 the provider's name, row 4 the OK
        // button; rows 0 and 2 are not checked.
        assertEquals(5, rows.getChildCount());
        assertEquals(appName, ((TextView) rows.getChildAt(1)).getText().toString());
        assertEquals("Red de ejemplo", ((TextView) rows.getChildAt(3)).getText().toString());
        assertEquals("OK", ((TextView) rows.getChildAt(4)).getText().toString());
    }

    @Test
    public void learnMoreShowsThePrivacyDialogWithEachProvider() {
        // The privacy dialog builds one row per provider in this list, so one is added before
        // launch.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).getAdProviders()
                .add(new AdProvider("Red de ejemplo", "https://red.example/privacidad"));
        launch();
        activity.dialogoConsentimiento.findViewById(R.id.tv_eu_learn_more).performClick();
        AlertDialog privacy = activity.dialogoPrivacidad;
        assertTrue(privacy.isShowing());
        LinearLayout rows = privacy.findViewById(R.id.ll_eu_privacy);
        checkPrivacyRows(rows, activity.getString(R.string.app_name));
        rows.getChildAt(4).performClick();
        assertFalse(privacy.isShowing());
        // Closing the privacy dialog goes back to the consent dialog, which is still showing.
        assertTrue(activity.dialogoConsentimiento.isShowing());
    }

    private PrefActivity openSettings() {
        // setup runs create, start and resume, so dialogs opened there are already showing.
        return Robolectric.buildActivity(PrefActivity.class).setup().get();
    }

    @Test
    public void settingsAskAgainWhileUnknownOrPersonalizedAndNotWhenNonPersonalized() {
        PrefActivity settings = openSettings();
        AlertDialog dialog = settings.consentDialog;
        assertTrue(dialog.isShowing());
        // While the status is unknown the negative button is hidden, so the first choice cannot be
        // skipped.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.findViewById(R.id.btn_eu_consent_yes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("PERSONALIZED", savedChoice());

        settings = openSettings();
        dialog = settings.consentDialog;
        assertTrue(dialog.isShowing());
        // With a personalized status the dialog comes back on each visit, and its negative button
        // now shows.
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.findViewById(R.id.btn_eu_consent_no).performClick();
        assertEquals("NON_PERSONALIZED", savedChoice());

        settings = openSettings();
        // A non-personalized choice shows no dialog by itself; only the "eu_consent" entry reopens
        // it.
        assertNull(settings.consentDialog);
        Preference entry = settings.findPreference("eu_consent");
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), entry);
        assertTrue(settings.consentDialog.isShowing());

        // Where consent is not needed there is no dialog, but the entry is still listed.
        ConsentInformation.getInstance(settings).setConsentNeeded(false);
        settings = openSettings();
        assertNull(settings.consentDialog);
        assertNotNull(settings.findPreference("eu_consent"));
    }

    @Test
    public void settingsLearnMoreShowsThePrivacyDialog() {
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).getAdProviders()
                .add(new AdProvider("Red de ejemplo", "https://red.example/privacidad"));
        PrefActivity settings = openSettings();
        settings.consentDialog.findViewById(R.id.tv_eu_learn_more).performClick();
        assertTrue(settings.privacyDialog.isShowing());
        LinearLayout rows = settings.privacyDialog.findViewById(R.id.ll_eu_privacy);
        checkPrivacyRows(rows, settings.getString(R.string.app_name));
        rows.getChildAt(4).performClick();
        assertFalse(settings.privacyDialog.isShowing());
    }
}
