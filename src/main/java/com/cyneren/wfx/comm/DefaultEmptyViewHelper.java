package com.cyneren.wfx.comm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyneren.wfx.R;

/** The view a list shows while it is empty: a picture (none for 0) over a line of text. */
public class DefaultEmptyViewHelper {

    public static View getEmptyView(Context context, String text, int imageRes) {
        View emptyView = LayoutInflater.from(context).inflate(R.layout.activity_empty_with_text, null);
        ImageView image = (ImageView) emptyView.findViewById(R.id.img_empty);
        if (imageRes == 0) {
            image.setVisibility(View.GONE);
        } else {
            image.setBackgroundResource(imageRes);
        }
        ((TextView) emptyView.findViewById(R.id.tv_empty_notice)).setText(text);
        emptyView.findViewById(R.id.tv_action_item).setVisibility(View.GONE);
        return emptyView;
    }
}
