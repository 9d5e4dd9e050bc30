package com.eldetra.apps.linternalflash;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Positive button. It marks the prompt as done, then opens the store page.
 */
final class RateClickListener implements DialogInterface.OnClickListener{
    final SharedPreferences.Editor editor;
    final Context context;

    RateClickListener(SharedPreferences.Editor editor, Context context){
        this.editor = editor;
        this.context = context;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is written before the launch attempt so it is saved even if this Activity
        // finishes right away.
        editor.putBoolean("dontshowagain", true);
        editor.commit();

        try {
            //Se intenta abrir la ficha de la app en Google Play
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.apps.linternalflash"));
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e){ //Si no puede es por no tener la GooglePlay
            editor.putBoolean("dontshowagain", false);
            editor.commit();
        }

        //Se cierra el activity
        ((Activity) context).finish();
    }
}
