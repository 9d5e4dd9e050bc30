package com.eldetra.apps.linternalflash;

import android.view.View;
import android.widget.AdapterView;

/*
 * Listener de lista que no hace nada al pulsar un elemento
 */
class NoOpItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Kept only for the constructor signature; item clicks are ignored.
     */
    final MainActivity activity;

    NoOpItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
