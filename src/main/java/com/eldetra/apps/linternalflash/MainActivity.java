/*
 * Runs a full-screen flashlight screen that drives the static Torch helper and a gallery of flash
 * modes, and also handles ad consent and ad loading. onStart opens Torch, asking for the camera
 * permission first on Android M and later. onResume reads the preferences, lays out either the
 * "simple" or the advanced screen, and may switch the light on. startFlash and stopFlash toggle
 * the light through a BlinkTask, using selectedItem from the gallery, and give sound and vibration
 * feedback. onStop saves the toggled flags and releases Torch. requestConsent leads through
 * ConsentUpdateListener to the consent and privacy dialogs, loadAds and savePrivacyChoice.
 */
package com.eldetra.apps.linternalflash;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class MainActivity extends Activity {

	/**
	 * Simple class name. Nothing in this class reads it.
	 */
	String TAG = MainActivity.class.getSimpleName();
	private boolean screenLightOn = false;
	boolean sound = true;
	boolean turnOffOnExit = false;
	boolean vibration = true;
    boolean initOn = false;
    boolean zeroZone = true;
	/**
	 * True until the first onResume finishes. That limits auto-start and the permission request in
	 * onStart to the first launch, because onStart runs before onResume.
	 */
	private boolean startUp = true;
	/**
	 * Cleared when the camera permission is granted. While it stays true, startFlash shows the
	 * permission toast whenever Torch is released.
	 */
	private boolean toastPermission = true;
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
	 */
	final int MY_PERMISSIONS_REQUEST_CAMERA = 123;
	private PowerManager.WakeLock wakeLock;

	String mode = ""; // flashlight style, e.g. "simple" or "avanzada"
	String appName = "";

	int selectedItem=0;
	int onTimeTemp=0, offTimeTemp=0;
	boolean noReset = false;
	
	private MediaPlayer mp;
	private MediaPlayer mp_selec;

	// Button references
	ImageButton powerButton;
	ImageButton menuButton;
	ImageButton soundButton;
	ImageButton vibrationButton;
	ImageButton lightButton;
	ImageButton menuButton2;
	RelativeLayout switchLayout;
	RelativeLayout selectorLayout;
	RelativeLayout panelLayout;
	
	RelativeLayout.LayoutParams switchParams;
	RelativeLayout.LayoutParams powerParams;
	RelativeLayout.LayoutParams menuButtonParams;

	/**
	 * Static, so the reference is shared by every instance of this activity.
	 */
	static ImageView ledView;
	ImageView switchBackground;
	ImageView centralPanel;
	ImageView screenPanel;
	ImageView battery_icon;
	ImageView sound_icon;
	ImageView vibration_icon;
	ImageView shadowLeft;
	ImageView shadowRight;
	TextView batteryText;
	Gallery selectorGallery;
	
	boolean flashLedOn;
	private boolean hasFlash;

	Vibrator vibrator;
    /**
     * Registered in onCreate and unregistered in onStop.
     */
    private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);
    BlinkTask blinkTask;
    /**
     * Vibrator pattern: wait 0 ms, vibrate 70 ms, pause 300 ms. It is played once because every
     * call passes -1 as the repeat index.
     */
    long[] pattern = {0, 70, 300};

    // Consent
    android.support.v7.app.AlertDialog dialogoConsentimiento;
    android.support.v7.app.AlertDialog dialogoPrivacidad;

    // Layouts
    RelativeLayout backgroundLayout;
    RelativeLayout switchContainer;

    String errorMessage;


	/**
	 * super.onBackPressed is not called, so the default finish does not happen in this method.
	 */
	@Override
	public void onBackPressed() {
		RateDialog.showRateDialogIfNeeded(this);
	} //end onBackPressed

	// lifecycle callbacks
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, or Android throws.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_main);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// get layout references for the UI, gallery and bitmaps
		powerButton = (ImageButton) findViewById(R.id.btInterruptor);
		menuButton = (ImageButton) findViewById(R.id.btMenu);
		soundButton = (ImageButton) findViewById(R.id.btSonido);
		vibrationButton = (ImageButton) findViewById(R.id.btVibracion);
		lightButton = (ImageButton) findViewById(R.id.btluz);
		menuButton2 = (ImageButton) findViewById(R.id.btMenu2);
		ledView = (ImageView) findViewById(R.id.ivLed);
		switchBackground = (ImageView) findViewById(R.id.ivInterruptorFondo);
		screenPanel = (ImageView) findViewById(R.id.ivPantalla);
		battery_icon=(ImageView) findViewById(R.id.ivIconoBateria);
		sound_icon=(ImageView) findViewById(R.id.ivIconoSonido);
		vibration_icon=(ImageView) findViewById(R.id.ivIconoVibracion);
		shadowLeft = (ImageView) findViewById(R.id.ivSombraLatIzq);
		shadowRight = (ImageView) findViewById(R.id.ivSombraLatDer);
		centralPanel = (ImageView) findViewById(R.id.ivBrillo);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		errorMessage = getResources().getString(R.string.msgError);
		appName = getResources().getString(R.string.app_name);

        backgroundLayout=(RelativeLayout) findViewById(R.id.rlFondo);
        switchContainer=(RelativeLayout) findViewById(R.id.rlInterruptor);
        // The same view as switchContainer. Changes made through either field affect one layout.
        switchLayout=(RelativeLayout) findViewById(R.id.rlInterruptor);
        selectorLayout=(RelativeLayout) findViewById(R.id.rlSelector);
        panelLayout=(RelativeLayout) findViewById(R.id.rlPanel);

        // These are the views' own params objects. onResume edits their rules in place instead of
        // assigning new params.
        switchParams = (RelativeLayout.LayoutParams) switchLayout.getLayoutParams();
        powerParams =(RelativeLayout.LayoutParams) powerButton.getLayoutParams();
        menuButtonParams =(RelativeLayout.LayoutParams) menuButton.getLayoutParams();


        batteryText=(TextView) findViewById(R.id.tvBateria);
        selectorGallery = (Gallery) findViewById(R.id.gvSelector);

        //add adapter to gallery
       selectorGallery.setSpacing(0);
        selectorGallery.setAdapter(new GalleryAdapter(this));


        //--WAKE LOCK---
        PowerManager powerManager =(PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, while held. onResume acquires it and
        // onStop releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"linternalflash: Linterna LFLash");

        //Register battery receiver
        this.registerReceiver(this.batteryReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        hasFlash=getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        // Starts the consent lookup early. ConsentUpdateListener receives the result
        // asynchronously.
        requestConsent();

         //callback for item clicks
		selectorGallery.setOnItemClickListener(new NoOpItemClickListener(this));

        //callback to detect selected item
        selectorGallery.setOnItemSelectedListener(new ItemSelectedListener(this));
		//select center item so the selection is loop
        selectorGallery.setSelection(selectorGallery.getCount() / 2);

		//callback for toggle switch on click
        powerButton.setOnClickListener(new PowerClickListener(this));
        //call to method to check if the app has flash support
		checkFlashSupport();
	}

	/**
	 * The view argument is unused, so onOptionsItemSelected can pass null.
	 */
	public void preferencias(View view){
		// start the ConfigActivity with the preferences
		startActivity(new Intent(this, PrefActivity.class));
	}
	
	/**
	 * Toggles only the in-memory flag and its icon. onStop persists the value under "cbSonido".
	 */
	public void sonido(View view){
        if (sound){
            sound_icon.setVisibility(View.INVISIBLE);
        sound = false;
        }else{
            sound_icon.setVisibility(View.VISIBLE);
            sound = true;
        }
    }

	/**
	 * Same toggle as sonido for vibration, persisted under "cbVibracion".
	 */
	public void vibracion(View view){
        if (vibration) {
            vibration_icon.setVisibility(View.INVISIBLE);
            vibration = false;
        } else {
            vibration_icon.setVisibility(View.VISIBLE);
            vibration = true;
        }
    }


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			preferencias(null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
        // Turns the light off whenever the activity leaves the foreground. The preview is then
        // stopped only if Torch still holds the camera.
        stopFlash();
		if(!Torch.isReleased()) Torch.stopPreview();
	}


    //Apagar linterna al salir
    final void stopFlash(){
	    // Does nothing when the light is already off, so repeated calls from onPause are harmless.
	    if (flashLedOn) {
            if (Torch.isReleased()) {
                return;
            }
            // Cancelling the task stops a running blink loop. The explicit off parameters are
            // applied only for item 0, the steady-light mode.
            blinkTask.cancel(true);
            if (selectedItem == 0)
                Torch.applyOffParams();
            if (sound)
                playOffSound();
            if (vibration)
                vibrator.vibrate(pattern, -1);
            flashLedOn = false;
            updateButtonImage();
        }
    }

    /**
     * Turns the light on only. A second call while flashLedOn is true does nothing.
     */
    final void startFlash(){
        if(Torch.isReleased()){
            // With Torch released, the toast appears only on Android M or later, on a device with
            // a flash, while the permission has not been granted.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hasFlash && toastPermission)
                Toast.makeText(this, R.string.toastMsgPermiso, Toast.LENGTH_SHORT).show();
            return;
        }
        // toggle flash
        if (!flashLedOn) {
            // A new task is made every time because an AsyncTask-style execute can run only once
            // per instance.
            blinkTask=new BlinkTask();
            // if selectedItem == zero, do not blink -> turn on light
            if(selectedItem!=0){
                // Item 0 keeps the task's default mode and delays. Any other item copies the mode
                // and the on and off times into the task.
                noReset=true;
                blinkTask.mode=selectedItem;
                blinkTask.onDelay=onTimeTemp;
                blinkTask.offDelay=offTimeTemp;
            }
            blinkTask.execute();
            flashLedOn = true;
            updateButtonImage();
            // Switching on plays the same apagador sound as switching off.
            if (sound) playOffSound();
            if (vibration)vibrator.vibrate(pattern, -1);
        }
    }

    private void requestConsent(){
        ConsentInformation.getInstance(this).requestConsentInfoUpdate(new String[]{"pub-0000000000000000"}, new ConsentUpdateListener(this));
    }

    /**
     * In simple mode only the switch image changes, because the LED view is hidden there.
     */
    private void updateButtonImage(){
        if(flashLedOn){
            if(mode.equals("simple")) powerButton.setImageResource(R.drawable.apagador_on);
            else {
                powerButton.setImageResource(R.drawable.custom_button_int_on);
                ledView.setImageResource(R.drawable.led_on);
            }
        }
        else {
            if(mode.equals("simple")) powerButton.setImageResource(R.drawable.apagador_off);
            else {
                powerButton.setImageResource(R.drawable.custom_button_int);
                ledView.setImageResource(R.drawable.led_off);
            }
        }
    }

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Only the camera request code is handled here. Other codes go to the superclass.
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CAMERA: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED ) {
                    // A cancelled request arrives with empty arrays and is treated the same as a
                    // denial.
                    toastPermission=true;
                } else{ // granted
                        // On a grant, Torch is opened right away, so the light can be used without
                        // restarting the screen.
                        toastPermission=false;
                        Torch.open();
				}
				return;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// get the selected from of flashing - from stored preferences
		SharedPreferences mySharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Every preference has a default, so a fresh install starts in "avanzada" mode with sound,
		// vibration, auto-start and the wake lock on.
		mode = mySharedPrefs.getString("lpTipo", "avanzada");
		sound = mySharedPrefs.getBoolean("cbSonido", true);
		turnOffOnExit = mySharedPrefs.getBoolean("cbEApagado", true);
		vibration = mySharedPrefs.getBoolean("cbVibracion", true);
		initOn = mySharedPrefs.getBoolean("cbEInicio", true);
		screenLightOn = mySharedPrefs.getBoolean("bIndicadorEnc", false);
	    // Auto-start happens only on the first resume. Later resumes leave the light off, because
	    // onPause turned it off.
	    if(initOn && startUp) startFlash();
	    // startUp is cleared only after this check. onStart runs before onResume, so it still sees
	    // true on the first launch.
	    startUp = false;
		if(mode.equals("simple")){
			backgroundLayout.setBackgroundResource(R.drawable.fondo1);
			switchContainer.setBackgroundColor(Color.TRANSPARENT);
			panelLayout.setVisibility(View.INVISIBLE);
			// With RelativeLayout, an anchor or verb of 0 removes a rule. Each branch clears the
			// rules set by the other branch, so switching modes does not stack them.
			switchParams.addRule(RelativeLayout.BELOW, 0);
			switchParams.addRule(RelativeLayout.ALIGN_TOP, selectorLayout.getId());
			powerParams.addRule(RelativeLayout.CENTER_VERTICAL);
			menuButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			selectorLayout.setVisibility(View.INVISIBLE);
			switchBackground.setVisibility(View.INVISIBLE);
			ledView.setVisibility(View.INVISIBLE);
			shadowLeft.setVisibility(View.INVISIBLE);
			shadowRight.setVisibility(View.INVISIBLE);
			menuButton.setVisibility(View.INVISIBLE);
			centralPanel.setVisibility(View.INVISIBLE);
			menuButton2.setVisibility(View.VISIBLE);
			// Simple mode always uses item 0, the steady light.
			selectedItem = 0;
		}else{
			backgroundLayout.setBackgroundColor(Color.BLACK);
			switchContainer.setBackgroundResource(R.drawable.fondo);
			panelLayout.setVisibility(View.VISIBLE);
			switchParams.addRule(RelativeLayout.BELOW, panelLayout.getId());
			switchParams.addRule(RelativeLayout.ALIGN_TOP, 0);
			powerParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			menuButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			
			selectorLayout.setVisibility(View.VISIBLE);
			switchBackground.setVisibility(View.VISIBLE);
			ledView.setVisibility(View.VISIBLE);
			shadowLeft.setVisibility(View.VISIBLE);
			shadowRight.setVisibility(View.VISIBLE);
			centralPanel.setVisibility(View.VISIBLE);
			menuButton.setVisibility(View.VISIBLE);
			menuButton2.setVisibility(View.INVISIBLE);
            // Wraps the gallery position into 0..10. For example, position 25 gives 25 % 11 = 3,
            // and position 22 gives 0, the steady light.
            selectedItem = selectorGallery.getSelectedItemPosition() % 11;
            if(screenLightOn) screenPanel.setImageResource(R.drawable.panel_pantalla_on);
            if(sound) sound_icon.setVisibility(View.VISIBLE);
            if(vibration) vibration_icon.setVisibility(View.VISIBLE);
		}
        // Must run after mode is read, so the switch gets the right set of images.
        updateButtonImage();
		// Wake locks are reference-counted by default. The isHeld checks keep repeated resumes
		// from stacking acquires that a single release would not undo.
		if (turnOffOnExit){
			if(!wakeLock.isHeld())
				wakeLock.acquire();
		}else{
			if(wakeLock.isHeld()) 
				wakeLock.release();
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The permission is requested only on the first start. Later starts call Torch.open
		// directly, which leaves Torch released if the permission is still missing.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hasFlash && startUp)
			requestCameraPermission();
		else
        Torch.open();
	}

	@Override
	protected void onStop() {
		super.onStop();

		//wake lock logic - keep the screen on?
		if (wakeLock.isHeld())
			wakeLock.release();
				
		//save preferences
		SharedPreferences mySharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Saves only the three flags this screen can toggle. commit writes them synchronously
		// before the receiver and Torch are released.
		SharedPreferences.Editor prefEditor = mySharedPrefs.edit();

		prefEditor.putBoolean("bIndicadorEnc", screenLightOn);
		prefEditor.putBoolean("cbSonido", sound);
		prefEditor.putBoolean("cbVibracion", vibration);
		prefEditor.commit();
		
		// Unregister receiver if battery receiver registered
		if (batteryReceiver != null) {
			// The receiver is registered only in onCreate. After onRestart it is no longer
			// registered, so a second onStop throws here and the catch absorbs it.
			try {
				unregisterReceiver(batteryReceiver);
			} catch (IllegalArgumentException e) {
				// receiver was not registered
			}
		}
		
		// Releases the camera, so the next onStart has to open Torch again.
		if(!Torch.isReleased()) Torch.release();
	}
	
	/**
	 * Recomputes hasFlash. When the device has no flash, it shows a modal error whose OK is
	 * handled by DialogOkListener.
	 */
	private void checkFlashSupport() {
		final PackageManager pm = getApplicationContext().getPackageManager();

		// Show an error dialog when the device has no camera flash
		hasFlash = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		// hasFlash is worked out again here, which overwrites the value set in onCreate.
		if (!hasFlash) {

			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	        alertDialog.setTitle("Error");
	        alertDialog.setMessage(errorMessage);
	        alertDialog.setButton("OK", new DialogOkListener(this));
	        alertDialog.show();
		}
	}

    private void showPermissionRationale() {
        // Not cancelable, so the user has to choose OK or Cancel. Each button has its own
        // listener.
        new AlertDialog.Builder(this)
                .setMessage(R.string.msgDialogoPermiso)
                .setPositiveButton("OK", new PermissionPositiveListener(this))
                .setNegativeButton("Cancel", new PermissionNegativeListener(this))
                .setCancelable(false)
                .create()
                .show();
    }

	private void playOffSound(){
		// get location of sound, turn it on and start it playing
		mp = MediaPlayer.create(this, R.raw.apagador);
		// A new MediaPlayer is created on every call and replaces the previous mp reference.
		mp.setOnCompletionListener(new OffSoundCompletionListener(this));
		mp.start(); // start playing and return
	}

    /**
     * Same pattern as playOffSound for the selector sound, using its own player field.
     */
    final void playSelectSound() {
        mp_selec = MediaPlayer.create(this, R.raw.selector);
        mp_selec.setOnCompletionListener(new SelectSoundCompletionListener(this));
        mp_selec.start(); // start playing and return
    }


    /**
     * The state is saved in onStop. onResume restores the lit image only in advanced mode.
     */
    public void luzPantalla(View view){
		if (screenLightOn) {
			screenPanel.setImageResource(R.drawable.panel_pantalla);
			screenLightOn = false;

		} else {
			screenPanel.setImageResource(R.drawable.panel_pantalla_on);
			screenLightOn = true;
		}
	}

    /**
     * reset adds a close button. Without it the dialog can't be dismissed except through its own
     * buttons, because it is not cancelable.
     */
    public void showConsentDialog(boolean reset){
        //Create AlertDialog
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this,
                R.style.EUConsentDialog);


        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.eu_consent, null);
        builder.setView(dialogView);
        // Keeps the first consent prompt modal until the user chooses personalized or
        // non-personalized ads.
        builder.setCancelable(false);

        if(reset){
            builder.setNegativeButton(R.string.dialog_close, null);
        }

        //create the dialog
        dialogoConsentimiento = builder.create();
        dialogoConsentimiento.show();

        //get references to the buttons in the dialog.
        Button btnPersonal =(Button) dialogView.findViewById(R.id.btn_eu_consent_yes);
        Button btnNoPersonal =(Button) dialogView.findViewById(R.id.btn_eu_consent_no);

        // The listeners are attached after show. They reach the dialog through the activity's
        // dialogoConsentimiento field.
        btnPersonal.setOnClickListener(new PersonalizedClickListener(this));
        btnNoPersonal.setOnClickListener(new NonPersonalizedClickListener(this));

        //get references to the learn more textview
        TextView learnMore =(TextView) dialogView.findViewById(R.id.tv_eu_learn_more);
        learnMore.setOnClickListener(new LearnMoreClickListener(this));

    }

    /**
     * Builds the privacy list at run time: a link for this app, then one link for each ad provider
     * in the consent SDK's list, then an OK text that dismisses the dialog.
     */
    final void showPrivacyDialog(){
        //URL de la Política de Privacidad
        URL urlPrivPol=null;

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.EUConsentDialog);

        LayoutInflater inflater =getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.eu_privacy, null);
        builder.setView(dialogView);
        builder.setCancelable(true);

        //Parent layout
        LinearLayout layoutEUPrivacy = (LinearLayout) dialogView.findViewById(R.id.ll_eu_privacy);
        //dialog will pad it dynamicaly
        LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels. Provider links are inset 40 px on both sides, and OK is inset 16
        // px on the right.
        params.setMargins(40, 5, 40, 5);
        LinearLayout.LayoutParams paramsOK = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsOK.setMargins(40, 5, 16, 5);
        paramsOK.gravity= Gravity.RIGHT;

        // On a malformed URL, the exception is printed and urlPrivPol stays null.
        try {
            urlPrivPol = new URL("http://www.flashlight-privacy.example/politica_privacidad.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        //Initialize list of partners
        final List<AdProvider> proveedores =ConsentInformation.getInstance(this).getAdProviders();
        final StringBuilder sb = new StringBuilder();
        String link;

        //Title for this app
        TextView miAplicacion =new TextView(this);
        miAplicacion.setText(R.string.privacy_thisApp);
        miAplicacion.setPadding(40,40,40,1);
        miAplicacion.setTextColor(getResources().getColor(R.color.colorPrivacySubTitle));
        layoutEUPrivacy.addView(miAplicacion);

        //Create application link <a href "url"> myApp <a>
        //Create link
        sb.append("<a href=");
        // Produces markup of the form <a href=URL>AppName</a>, which Html.fromHtml turns into a
        // clickable span.
        sb.append(urlPrivPol);
        sb.append(">");
        sb.append(getResources().getString(R.string.app_name));
        sb.append("</a>");

        link=sb.toString();
        // The builder is reset so it can be reused for each provider link.
        sb.setLength(0);
        TextView linkApp = new TextView(this);
        linkApp.setText(Html.fromHtml(link));
        linkApp.setLinkTextColor(getResources().getColor(R.color.colorLinkPrivacy));
        // LinkMovementMethod is what makes the span open its URL when tapped.
        linkApp.setMovementMethod(LinkMovementMethod.getInstance());

        layoutEUPrivacy.addView(linkApp, params);

        //get providers and make them into links
        TextView pubSocios = new TextView(this);
        pubSocios.setText(R.string.google_partners);
        pubSocios.setPadding(40,20,40,1);
        pubSocios.setTextColor(getResources().getColor(R.color.colorPrivacySubTitle));
        layoutEUPrivacy.addView(pubSocios);


        //Get all the authorized ad providers.

        for(AdProvider p: proveedores){
            //GetText
            sb.append("<a href=");
            // For example, provider name N with URL U gives <a href=U>N</a>.
            sb.append(p.getPrivacyPolicyUrlString());
            sb.append(">");
            sb.append(p.getName());
            sb.append("</a>");

            //Create link
            link= sb.toString();

            //set resultant links as text of TextView
            TextView textView = new TextView(this);
            textView.setText(Html.fromHtml(link));
            textView.setLinkTextColor(getResources().getColor(R.color.colorLinkPrivacy));
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            //add text view to the layout
            layoutEUPrivacy.addView(textView, params);

            //clear stringBuilder to get new data
            sb.setLength(0);
        }

        TextView ok=new TextView(this);
        ok.setText("OK");
        ok.setGravity(Gravity.RIGHT);
        ok.setTextColor(getResources().getColor(R.color.colorAcent));
        layoutEUPrivacy.addView(ok, paramsOK);
        // OK is a plain TextView. DismissClickListener provides the closing.
        ok.setOnClickListener(new DismissClickListener(this));

        // Kept in a field so the OK listener and other code can dismiss this dialog.
        dialogoPrivacidad = builder.create();
        dialogoPrivacidad.show();
    }

    /**
     * Called only on Android M or later, where checkSelfPermission and requestPermissions exist.
     */
    private void requestCameraPermission(){
        if (this.checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // True after an earlier denial. The rationale dialog then decides whether to ask
            // again.
            if (this.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {

                showPermissionRationale();
            } else {
                // The result comes back in onRequestPermissionsResult with
                // MY_PERMISSIONS_REQUEST_CAMERA.
                this.requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
            }
        } else {
            Torch.open();
        }
    }



    /**
     * Needs an AdView with id adView in the layout. Every request is capped at content rating "G".
     */
    public void loadAds(boolean userPrefersAdFree){
        AdView mAdView = (AdView) findViewById(R.id.adView);

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        // npa=1 asks AdMob for non-personalized ads. It is added when userPrefersAdFree is false.
        if (!userPrefersAdFree) extras.putString("npa", "1");

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        mAdView.loadAd(adRequest);
    }

    /**
     * Any value other than exactly "PERSONALIZED", including other casing, is stored as
     * "NON_PERSONALIZED". A null argument throws at equals.
     */
    void savePrivacyChoice(String consentStatus){
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor =preferences.edit();
        if(consentStatus.equals("PERSONALIZED"))
            editor.putString("consentStatus", "PERSONALIZED");
        else editor.putString("consentStatus", "NON_PERSONALIZED");
        // apply writes asynchronously, unlike the commit in onStop.
        editor.apply();
    }

}
