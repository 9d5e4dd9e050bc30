/*
 * Stand-in for the ads SDK's banner view, which no registry serves. It fetches no ad: it keeps
 * the last request it was asked to load and shows a plain banner with the word "Anuncio".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdRequest loadedRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void loadAd(AdRequest request) {
        loadedRequest = request;
        setText("Anuncio");
    }

    public AdRequest getLoadedRequest() {
        return loadedRequest;
    }
}
