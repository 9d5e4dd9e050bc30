package com.eldetra.apps.linternalflash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Static fields hold the dialog texts loaded in showRateDialogIfNeeded. showRateDialog relies on
 * that method having run first.
 */
public class RateDialog {

    private static String appName;
    private static String message;
    private static String title = "";
    private static String positiveText;
    private static String neutralText;
    private static String negativeText;


    /**
     * Counts launches in the private "rate_app" prefs and shows the dialog once online, after at
     * least 5 launches and 24 hours since the first one. In every other case the Activity is
     * finished.
     */
    public static void showRateDialogIfNeeded(Context context) {

        SharedPreferences sPreferences = context.getSharedPreferences(
                "rate_app",
                Context.MODE_PRIVATE);

        if( !sPreferences.getBoolean("dontshowagain", false) ) {

            appName = context.getResources().getString(R.string.app_name);
            message = context.getResources().getString(R.string.msgRateDialogo);
            title = context.getResources().getString(R.string.AppRTitulo);
            positiveText = context.getResources().getString(R.string.AppRPositiveB);
            neutralText = context.getResources().getString(R.string.AppRNeutralB);
            negativeText = context.getResources().getString(R.string.AppRNegativeB);

            SharedPreferences.Editor editor = sPreferences.edit();

            // INCREMENT LAUNCH COUNT
            long launchCount = sPreferences.getLong("launch_count", 0) + 1;
            editor.putLong("launch_count", launchCount);

            // GET FIRST DATE
            Long dateFirstLaunch = sPreferences.getLong("date_first_launch", 0);
            //Si la fecha es 0 significa que nunca se ha creado
            if ( dateFirstLaunch == 0 ) {
                //Entonces se pone la fecha actual y se guarda como la fecha de la primera ejecucion
                dateFirstLaunch = System.currentTimeMillis();
                editor.putLong("date_first_launch", dateFirstLaunch);
            }
            // WAIT AT LEAST 5 TIMES, 24 HOURS
            //si es mayor a 5 entonces se compara la primera fecha con la proxima a mostrar
            //si la actual es mayor o igual a la futura entonces si se muestra el dialogo

            editor.commit();

            // 24*60*60*1000 = 86,400,000 ms, one day. It fits in an int, and the addition is done
            // as a long.
            if (isOnline(context) && launchCount >= 5 && System.currentTimeMillis() >= dateFirstLaunch + (24*60*60*1000) ) {
                showRateDialog( context, editor);
                return;
            }

        }

        //SI no se cumple la condicion se cierra el activity
        ((Activity) context).finish();

    }

    //Este metodo crea y muestra el AlertDialog de GoogleRate
    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setTitle(title)
                .setIcon(context.getApplicationInfo().icon)
                .setCancelable(false)
                .setPositiveButton(positiveText, new RateClickListener(editor,context))
                .setNeutralButton(neutralText,new RemindLaterListener(editor,context))
                .setNegativeButton(negativeText, new DontShowAgainListener(editor,context));

        //Muestra el dialogo en la pantalla
        builder.create().show();
    }

    //Comprobar si hay conexion a internet
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable());
    }
}
