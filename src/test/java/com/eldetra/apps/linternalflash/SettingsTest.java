/*
 * Drives the settings screen on a phone with a flash. Each test starts from Phone.prepare and a
 * PrefActivity taken through setup. Entries are clicked through onPreferenceTreeClick, so the
 * screen's own click handling runs. The intents it starts are read back from its shadow one at a
 * time. MainActivity is launched beside it to check that settings changed there reach the main
 * screen, and that each of its buttons and its menu item open PrefActivity.
 */
package com.eldetra.apps.linternalflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen and its entries. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CopyingCameraShadow.class)
public class SettingsTest {
    private PrefActivity settings;

    @Before
    public void setUp() {
        Phone.prepare(true);
        settings = Robolectric.buildActivity(PrefActivity.class).setup().get();
    }

    /**
     * Hands the entry to the screen as a tap would and returns the next intent the shadow
     * recorded, or null when the click started nothing. Each call consumes that intent, so later
     * calls see only newer starts.
     */
    private Intent click(String key) {
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference(key));
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void eachEntryPointOpensSettings() {
        ActivityController<MainActivity> controller = Phone.launch();
        MainActivity activity = controller.get();
        activity.menuButton.performClick();
        assertEquals(PrefActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        assertEquals(PrefActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The pause and resume let the activity take up the simple style before menuButton2 is
        // clicked, and the test expects that button to reach settings in that style.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("lpTipo", "simple").commit();
        controller.pause().resume();
        activity.menuButton2.performClick();
        assertEquals(PrefActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void settingsChangedThereAreAppliedOnReturn() {
        ListPreference style = (ListPreference) settings.findPreference("lpTipo");
        // Checks the defaults of a fresh phone: style avanzada, the four check boxes ticked and
        // five entries under categoria_otros.
        assertEquals("avanzada", style.getValue());
        for (String key : new String[]{"cbSonido", "cbVibracion", "cbEInicio", "cbEApagado"}) {
            assertTrue(((CheckBoxPreference) settings.findPreference(key)).isChecked());
        }
        PreferenceGroup others = (PreferenceGroup) settings.findPreference("categoria_otros");
        assertEquals(5, others.getPreferenceCount());
        assertNotNull(settings.findPreference("eu_consent"));

        ActivityController<MainActivity> controller = Phone.launch();
        MainActivity activity = controller.get();
        controller.pause().stop();
        // Values change while MainActivity is stopped, as when the user is on this screen. The
        // setters persist to the shared preferences, so restart and resume must show the simple
        // style, no sound and the panel hidden.
        style.setValue("simple");
        ((CheckBoxPreference) settings.findPreference("cbSonido")).setChecked(false);
        controller.restart().resume();
        assertEquals("simple", activity.mode);
        assertFalse(activity.sound);
        assertEquals(View.INVISIBLE, activity.panelLayout.getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void rateAndMoreAppsOpenTheStoreAndNeverThrowWithoutOne() {
        Intent rate = click("calificar");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.eldetra.apps.linternalflash", rate.getDataString());
        Intent more = click("masApps");
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("market://search?q=pub:"));

        // With checkActivities on, Robolectric throws when no activity resolves an intent. A null
        // here means the click started nothing and no exception escaped it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(click("calificar"));
        assertNull(click("masApps"));
    }

    @Test
    public void shareOffersTheAppAndItsLink() {
        Intent chooser = click("compartir");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent as its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(settings.getString(R.string.app_name)));
        assertTrue(text.contains("details?id=com.eldetra.apps.linternalflash"));
    }

    @Test
    public void aboutShowsNameAndVersion() {
        click("acerca");
        // The about entry shows a dialog, read back as the latest AlertDialog built.
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(about);
        assertEquals(settings.getString(R.string.app_name), shadowOf(about).getTitle().toString());
        assertTrue(shadowOf(about).getMessage().toString().contains("1.0"));
    }
}
