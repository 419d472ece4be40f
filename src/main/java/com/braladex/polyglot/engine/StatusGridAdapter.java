/*
 * Feeds a grid of plain coloured cells from a byte array: data[0] holds the number of the current
 * cell and each later byte the status of one cell. setData swaps the array, getCount and getItem
 * skip the first byte, and getView picks one of four shared drawables for each cell.
 */
package com.braladex.polyglot.engine;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.res.ids.ColorIds;

public class StatusGridAdapter extends BaseAdapter {
    private byte[] data;

    private Drawable knownDrawable;
    private Drawable unknownDrawable;
    private Drawable currentDrawable;
    private Drawable defaultDrawable;
    private int cellHeight;

    StatusGridAdapter(Context context, int cellHeight) {
        super();

        knownDrawable = new ColorDrawable(context.getResources().getColor(ColorIds.statGood));
        unknownDrawable = new ColorDrawable(context.getResources().getColor(ColorIds.statBad));
        currentDrawable = new ColorDrawable(context.getResources().getColor(ColorIds.statCurrent));
        defaultDrawable = new ColorDrawable(0xff999999);

        // On the default theme every colour is drawn at 60% opacity: 255 * 60 / 100 = 153 in
        // integer arithmetic.
        if (ThemeUtils.isDefaultTheme(context)) {
            int alpha = 255 * 60 / 100;
            knownDrawable.setAlpha(alpha);
            unknownDrawable.setAlpha(alpha);
            currentDrawable.setAlpha(alpha);
            defaultDrawable.setAlpha(alpha);
        }

        this.cellHeight = cellHeight;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        if (data == null) return 0;
        // The first byte is not a cell, so a four-byte array gives three cells.
        return data.length - 1;
    }

    @Override
    public Object getItem(int position) {
        if (data == null) return null;
        if (data.length <= position + 1) return null;
        return data[position + 1];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imgView;
        if (convertView == null) {  // if it's not recycled, initialize some attributes
            imgView = new ImageView(parent.getContext());
            imgView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellHeight));
            imgView.setAdjustViewBounds(false);
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imgView = (ImageView) convertView;
        }

        Drawable drawable = defaultDrawable;
        // Status 0 is unknown, 1 known, any other value grey; a cell whose 1-based number equals
        // data[0] is shown as current whatever its status. Example: for {2, 1, 0, 5} the cells are
        // known, current, grey.
        if (data[position + 1] == 0) drawable = unknownDrawable;
        else if (data[position + 1] == 1) drawable = knownDrawable;
        if (position + 1 == data[0]) drawable = currentDrawable;

        imgView.setImageDrawable(drawable);

        return imgView;
    }
}
