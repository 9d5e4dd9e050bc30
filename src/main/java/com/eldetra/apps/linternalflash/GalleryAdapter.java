package com.eldetra.apps.linternalflash;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

/**
 * Items of the mode selector. The count is so large that the gallery, which starts at its middle,
 * seems endless; item p shows mode p % 11: 0 steady, 1 to 9 blinking, SOS.
 */
class GalleryAdapter extends BaseAdapter {
    final MainActivity activity;

    GalleryAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE / 2 is a multiple of 11, so the middle item is mode 0.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // The same mode number getView shows, 0 to 10.
        return position % 11;
    }

    @Override
    public long getItemId(int position) {
        // The position itself, so each of the endless items has its own id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView item = (TextView) convertView;
        // A recycled view keeps the size, gravity and colour set here; only its text changes
        // below.
        if (item == null) {
            item = new TextView(activity);
            // 120 pixels wide, full height of the gallery.
            item.setLayoutParams(new Gallery.LayoutParams(120, ViewGroup.LayoutParams.MATCH_PARENT));
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.WHITE);
            item.setTextSize(24);
        }
        int mode = position % 11;
        // Mode 10 is shown as SOS and the others as their digit.
        item.setText(mode == 10 ? "SOS" : Integer.toString(mode));
        return item;
    }
}
