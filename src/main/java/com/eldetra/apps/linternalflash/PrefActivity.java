/*
 * Settings screen built from the preferencias XML. It routes taps on the rate, share, more-apps,
 * about and EU-consent entries, and runs the ad-consent and privacy dialogs. onCreate hides the
 * consent entry and, when a network is up, asks the consent library for an update; that callback
 * puts the entry back and may open the consent dialog. A choice made in the dialog goes to the
 * library's shared ConsentInformation and to the "consentStatus" key in the default shared
 * preferences. The privacy dialog lists this app's policy and every ad provider the library
 * returns as tappable links.
 */
package com.eldetra.apps.linternalflash;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

@SuppressWarnings("deprecation")
public class PrefActivity extends PreferenceActivity {
    private PreferenceScreen screen;
    /**
     * The same object is removed and later re-added to the "categoria_otros" group, so it is held
     * here across both steps.
     */
    private Preference consentPreference;
    String TAG = PrefActivity.class.getSimpleName();
    /**
     * Held in a field because the yes and no listeners cancel the dialog through it.
     */
    android.support.v7.app.AlertDialog consentDialog;
    /**
     * Held so PrivacyOkClickListener can dismiss the dialog it belongs to.
     */
    android.support.v7.app.AlertDialog privacyDialog;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        addPreferencesFromResource(R.xml.preferencias);
        screen = this.getPreferenceScreen();
        // Looked up before removeConsentPreference runs, so the reference is still held once the
        // entry leaves the screen.
        consentPreference = findPreference("eu_consent");
        //Borrar la opcion
        removeConsentPreference();
        //Consultar si se debe pedir el consentimmiento una actualizarlo
        if (isNetworkAvailable(this.getApplicationContext())){
            // Passing false skips the reset; the update brings the consent preference back.
            requestConsent(false);
        }
    }


    @SuppressWarnings("deprecation")
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Keys not listed below leave -1, so the second switch does nothing and only super handles
        // the tap.
        int opcion = -1;

        switch(preference.getKey()){
            case "calificar": opcion = 0; break;
            case "compartir": opcion = 1; break;
            case "masApps": opcion = 2; break;
            case "acerca": opcion = 3; break;
            case "eu_consent": opcion = 4; break;
        }

        switch (opcion){
            case 0: AppActions.rate(this); break;
            case 1: AppActions.share(this); break;
            case 2: AppActions.moreApps(this); break;
            case 3: AppActions.about(this); break;
            // The consent entry resets the stored consent before asking for an update, so the
            // callback sees a fresh status.
            case 4: requestConsent(true); break;
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }


    /**
     * Asks the consent library whether consent is needed. With userRequest true, reset() runs on
     * the shared instance before the update request is sent.
     */
    private void requestConsent(boolean userRequest) {
        //Obtener la instancia
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        // The reset runs only for a tap on the entry. The onCreate path keeps whatever status is
        // already stored.
        if (userRequest) {
            consentInformation.reset();
        }
        String[] publisherIds = {"pub-0000000000000000"};
        //Revisar si se debe de mostrar
        consentInformation.requestConsentInfoUpdate(publisherIds, new PrefConsentUpdateListener());
    }


    /**
     * Handles the consent update. The consent preference is restored first. When
     * isRequestLocationInEeaOrUnknown() is true, the consent dialog is shown for UNKNOWN and
     * PERSONALIZED, and NON_PERSONALIZED shows nothing.
     */
    private class PrefConsentUpdateListener implements ConsentInfoUpdateListener {
        @Override
        public void onConsentInfoUpdated(ConsentStatus consentStatus) {
            addConsentPreference();
            if (ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown()){
                switch (consentStatus){
                    case UNKNOWN:
                        // With UNKNOWN status the dialog gets no close button, so the user has to
                        // pick yes or no.
                        showConsentDialog(false);
                        break;
                    case PERSONALIZED:
                        // A PERSONALIZED user gets the dialog with a close button, so they can
                        // keep the current choice or switch it.
                        showConsentDialog(true);
                        break;
                    case NON_PERSONALIZED:
                        break;
                    default: break;
                }

            }
        }

        @Override
        public void onFailedToUpdateConsentInfo(String reason) {
            // On failure only a log line is written; addConsentPreference never runs, so the
            // consent entry stays hidden.
            Log.d(TAG, "failed to update consent info");

        }
    }



    /**
     * Builds the consent dialog from the eu_consent layout. reset adds a close button; its
     * listener is null, so a tap on it only closes the dialog.
     */
    public void showConsentDialog(boolean reset) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.EUConsentDialog);
        View consentView = getLayoutInflater().inflate(R.layout.eu_consent, null);
        builder.setView(consentView);
        // Back and outside touches do not close it, so one of the dialog's buttons must be used.
        builder.setCancelable(false);
        if (reset) {
            builder.setNegativeButton(R.string.dialog_close, null);
        }
        // Assigned before the listeners are attached, because they cancel the dialog through this
        // field.
        consentDialog = builder.create();
        consentDialog.show();
        Button btn_consent_yes = (Button) consentView.findViewById(R.id.btn_eu_consent_yes);
        Button btn_consent_no = (Button) consentView.findViewById(R.id.btn_eu_consent_no);
        TextView tv_learn_more = (TextView)consentView.findViewById(R.id.tv_eu_learn_more);
        btn_consent_yes.setOnClickListener(new ConsentYesClickListener());
        btn_consent_no.setOnClickListener(new ConsentNoClickListener());
        tv_learn_more.setOnClickListener(new LearnMoreClickListener());
    }

    private class ConsentYesClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            //Hide the dialog
            consentDialog.cancel();
            Toast.makeText(PrefActivity.this, getString(R.string.thank_you), Toast.LENGTH_SHORT).show();

            //Cambiar el valor al consentimiento
            ConsentInformation consentInformation = ConsentInformation.getInstance(PrefActivity.this);
            consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
            // The choice is also written to default shared preferences under "consentStatus".
            saveConsentStatus("PERSONALIZED");
        }
    }

    private class ConsentNoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            //Hide the dialog
            consentDialog.cancel();
            Toast.makeText(PrefActivity.this,getString(R.string.thank_you),Toast.LENGTH_SHORT).show();

            //Cambiar el valor al consentimiento
            ConsentInformation consentInformation = ConsentInformation.getInstance(PrefActivity.this);
            consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
            saveConsentStatus("NON_PERSONALIZED");
        }
    }

    /**
     * Only an exact, case-sensitive "PERSONALIZED" is stored as such. Any other value, for example
     * "personalized", is stored as "NON_PERSONALIZED". apply writes in the background.
     */
    private void saveConsentStatus(String consentStatus) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        if (consentStatus.equals("PERSONALIZED")){
            edit.putString("consentStatus", "PERSONALIZED");
        }
        else{
            edit.putString("consentStatus", "NON_PERSONALIZED");
        }
        edit.apply();
    }


    private class LearnMoreClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            showPrivacyDialog();
        }
    }

    /**
     * Fills ll_eu_privacy in code, in this order: app title, app policy link, partners title, one
     * link per ad provider, and an OK text that closes the dialog.
     */
    final void showPrivacyDialog(){
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.EUConsentDialog);
        LayoutInflater inflater = getLayoutInflater();

        //Inflar y configurar la vista del alerDialog
        View dialogView = inflater.inflate(R.layout.eu_privacy, null);
        builder.setView(dialogView);
        builder.setCancelable(true);


        LinearLayout parent = (LinearLayout) dialogView.findViewById(R.id.ll_eu_privacy);

        LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so these margins do not scale with screen density.
        linkParams.setMargins(40, 5, 40, 5);

        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        okParams.setMargins(40, 5, 16, 5);
        okParams.gravity = Gravity.RIGHT;

        URL appPrivacyURL = null;
        try {
            appPrivacyURL = new URL("http://www.privacy-host.example/politica_privacidad.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        //Mostrar el texto de la app
        TextView appPrivacyTitle = new TextView(PrefActivity.this);
        appPrivacyTitle.setText(R.string.privacy_thisApp);
        appPrivacyTitle.setPadding(40, 40, 40, 1);
        appPrivacyTitle.setTextColor(getResources().getColor(R.color.colorPrivacySubTitle));
        parent.addView(appPrivacyTitle);

        String appPrivacyUrlString = "<a href=" + appPrivacyURL + ">" + getResources().getString(R.string.app_name)
                                        +"</a>";

        TextView appPrivacyTextView = new TextView(PrefActivity.this);
        // Html.fromHtml turns the anchor into a link span whose text is the app name.
        appPrivacyTextView.setText(Html.fromHtml(appPrivacyUrlString));
        appPrivacyTextView.setLinkTextColor(getResources().getColor(R.color.colorLinkPrivacy));
        // Without LinkMovementMethod the link span would be drawn but taps would not open it.
        appPrivacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        parent.addView(appPrivacyTextView, linkParams);

        //Texto de los proveedores de anuncios
        TextView partnersTitle = new TextView(PrefActivity.this);
        partnersTitle.setText(R.string.google_partners);
        partnersTitle.setPadding(40, 20, 40, 1);
        partnersTitle.setTextColor(getResources().getColor(R.color.colorPrivacySubTitle));
        parent.addView(partnersTitle);

        //Obtener la lista de proveedores y mostrarlos

        List<AdProvider> providerList = ConsentInformation.getInstance(this).getAdProviders();

        for(AdProvider provider : providerList){
            String providerLink = "<a href=" + provider.getPrivacyPolicyUrlString() + ">" + provider.getName() + "</a>";
            TextView partnerTextView = new TextView(PrefActivity.this);
            partnerTextView.setText(Html.fromHtml(providerLink));
            partnerTextView.setLinkTextColor(getResources().getColor(R.color.colorLinkPrivacy));
            partnerTextView.setMovementMethod(LinkMovementMethod.getInstance());
            parent.addView(partnerTextView, linkParams);
        }

        //Mostrar OK y asignarlo a el listener

        TextView ok = new TextView(PrefActivity.this);
        ok.setText("OK");
        ok.setGravity(Gravity.RIGHT);
        ok.setTextColor(getResources().getColor(R.color.colorAcent));
        // The right gravity in okParams places the OK view at the right edge of the vertical
        // layout.
        parent.addView(ok, okParams);

        // The listener dismisses through privacyDialog, which is assigned below before the dialog
        // is shown, so a tap always finds it set.
        ok.setOnClickListener(new PrivacyOkClickListener());

        // The dialog is cancelable, so back or an outside touch also closes it without OK.
        privacyDialog = builder.create();
        privacyDialog.show();
    }

    final class PrivacyOkClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            privacyDialog.dismiss();

        }
    }

    /**
     * Returns true only when an active network exists and reports both connected and available.
     * With no active network the info is null, and the result is false.
     */
    public static boolean isNetworkAvailable(Context context){
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null &&
                activeNetworkInfo.isConnected() &&
                activeNetworkInfo.isAvailable();
    }

    /**
     * Requires a "categoria_otros" group in preferencias that contains the consent entry.
     */
    private void removeConsentPreference() {
        PreferenceGroup categoriaOtros = (PreferenceGroup) findPreference("categoria_otros");
        categoriaOtros.removePreference(consentPreference);
    }


    /**
     * Called from the consent update callback; it puts the held entry back into the same group it
     * was removed from.
     */
    final void addConsentPreference() {
        PreferenceGroup categoriaOtros = (PreferenceGroup) findPreference("categoria_otros");
        categoriaOtros.addPreference(consentPreference);
    }

}
