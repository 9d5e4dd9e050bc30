/*
 * Dialog button handler that lowers the stored launch_count and then finishes the context, which
 * must be an Activity.
 */
package com.eldetra.apps.linternalflash;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class RemindLaterListener implements DialogInterface.OnClickListener{
    final Context context;
    final SharedPreferences.Editor editor;

    RemindLaterListener(SharedPreferences.Editor editor, Context context){
        this.editor = editor;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // RateDialog needs a count of 5 or more, and each launch adds one. From 2, the launches
        // count 3, 4 and 5, so the prompt can return on the third launch after this.
        editor.putLong("launch_count", 2);
        editor.commit();
        ((Activity) context).finish();
    }
}
