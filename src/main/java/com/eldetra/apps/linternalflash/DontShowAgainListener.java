/*
 * Dialog button handler that stores "dontshowagain" as true through the given editor, when there
 * is one, and then finishes the context. The context must be an Activity for the cast to succeed.
 */
package com.eldetra.apps.linternalflash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class DontShowAgainListener implements DialogInterface.OnClickListener{

    final Context context;
    final SharedPreferences.Editor editor;

    DontShowAgainListener(SharedPreferences.Editor editor, Context context){
        this.editor = editor;
        this.context = context;
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            // commit writes synchronously, so the flag is on disk before the activity finishes.
            editor.commit();
        }

        ((Activity) context).finish();
    }
}
