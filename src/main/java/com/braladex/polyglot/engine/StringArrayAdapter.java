/*
 * Supplies an array of strings to a list-type view, with one inflated row per entry showing that
 * entry in its label. Replacing the array redraws the rows only when its contents differ from the
 * previous array.
 */
package com.braladex.polyglot.engine;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

public class StringArrayAdapter extends BaseAdapter {

    private String[] texts;

    public void setTexts(String[] texts) {
        // The comparison runs before the field is overwritten. An array with equal entries is
        // still stored, but it triggers no redraw.
        boolean differs = differs(this.texts, texts);
        this.texts = texts;
        if (differs) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null array shows as an empty list rather than failing.
        return texts == null ? 0 : texts.length;
    }

    @Override
    public Object getItem(int position) {
        return texts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A new row looks up its label once and keeps it in a holder set as the row's tag, so
        // recycled rows skip the lookup.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(LayoutIds.stringItem, parent, false);

            holder = new ViewHolder();
            holder.label = (TextView) view.findViewById(ViewIds.label);
            view.setTag(holder);
        }

        holder = (ViewHolder) view.getTag();
        holder.label.setText(texts[position]);

        return view;
    }


    static class ViewHolder {
        TextView label;
    }

    /**
     * Two null arrays count as equal, and a null array differs from any non-null one. Otherwise
     * lengths are compared, then entries with TextUtils.equals, so {"a", null} matches another
     * {"a", null}.
     */
    private static boolean differs(String[] t1, String[] t2) {
        if (t1 == null) {
            return (t2 != null);
        }
        if (t2 == null) {
            return true;
        }
        int len = t1.length;
        if (len != t2.length) {
            return true;
        }
        for (int i = 0; i < len; i++) {
            if (!TextUtils.equals(t1[i], t2[i])) {
                return true;
            }
        }
        return false;
    }

}
