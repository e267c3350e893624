/*
 * A vertical widget with an icon and two labels. It inflates its child layout into itself, then
 * fills the image and both texts from XML attributes when it is built from a layout. The getters
 * hand out the inner views so callers can change them afterwards.
 */
package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyneren.wfx.R;

public class TeamContentButtonsView extends LinearLayout {
    private ImageView imageView;
    private TextView buttonNameTv;
    private TextView buttonValueTv;

    private int imageSrc;
    private String buttonName;
    private String buttonValue;

    public TeamContentButtonsView(Context context) {
        super(context);
        init(null);
    }

    public TeamContentButtonsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TeamContentButtonsView(Context context, @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_team_content_buttons, this, true);
        imageView = (ImageView) findViewById(R.id.buttonImage);
        buttonNameTv = (TextView) findViewById(R.id.buttonNameTv);
        buttonValueTv = (TextView) findViewById(R.id.buttonValueTv);
        // When the view is built in code there are no attributes, so the views keep whatever the
        // inflated layout gives them.
        if (attrs!=null){
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    R.styleable.TeamContentButtonsView);
            // These are positional indices into the TeamContentButtonsView styleable array: 0 is
            // the name, 1 the value and 2 the image. The image falls back to resource id 0 when
            // unset.
            imageSrc=typedArray.getResourceId(2, 0);
            buttonName = typedArray.getString(0);
            buttonValue = typedArray.getString(1);
            // Recycling before the setters is fine because the values have already been copied
            // into fields.
            typedArray.recycle();

            imageView.setImageResource(imageSrc);
            buttonNameTv.setText(buttonName);
            buttonValueTv.setText(buttonValue);
        }


    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getButtonNameTv() {
        return buttonNameTv;
    }

    public TextView getButtonValueTv() {
        return buttonValueTv;
    }
}
