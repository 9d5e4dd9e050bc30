package com.eldetra.apps.linternalflash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * The "other" entries of the settings screen: rate, share, more apps and about.
 */
final class AppActions {

    /**
     * No instances: each entry is a static call that takes the activity it acts for.
     */
    private AppActions() {
    }

    /** Opens the app's page in the store. */
    static void rate(Activity activity) {
        openStore(activity, "market://details?id=" + activity.getPackageName());
    }

    /** Offers the app's name and store link to any app that can send text. */
    static void share(Activity activity) {
        String link = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT,
                activity.getString(R.string.msgCompartir, activity.getString(R.string.app_name), link));
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.pref_compartir)));
    }

    /** Opens the store's list of the developer's apps. */
    static void moreApps(Activity activity) {
        openStore(activity, "market://search?q=pub:Eldetra");
    }

    /** Shows the app's name and version. */
    static void about(Activity activity) {
        String version;
        try {
            // Flags 0: only versionName is read.
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty version still lets the dialog show, with the version left blank.
            version = "";
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(activity.getString(R.string.msgVersion, version))
                .setPositiveButton("OK", new NoOpClickListener())
                .create()
                .show();
    }

    /**
     * Opens uri with ACTION_VIEW; where nothing handles it, the tap does nothing.
     */
    private static void openStore(Activity activity, String uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            // No store on this device: nothing to open.
        }
    }
}
