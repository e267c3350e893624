/*
 * Serves YLWheelView from an array fixed at construction: the wheel reads getItemsCount and
 * getItemText to draw its rows, and getItem builds a TextView per item for callers that need
 * views. The array is kept as given, so later changes to its elements show on the next draw.
 */
package com.cyneren.wfx.module.view.widget.wheelview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items from an array: item i shows String.valueOf(items[i]).
 */
public class ArrayWheelAdapter<T> {

    private final Context context;
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    /**
     * Null outside the array.
     */
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= items.length) {
            return null;
        }
        // String.valueOf turns a null element into the text "null".
        return String.valueOf(items[index]);
    }

    /**
     * The view of item index, reusing convertView when given.
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#333333"));
        // 16 is in sp, setTextSize's default unit, while the padding of 15 is in raw pixels.
        textView.setTextSize(16);
        textView.setPadding(0, 15, 0, 15);
        textView.setText(getItemText(index));
        return textView;
    }
}
