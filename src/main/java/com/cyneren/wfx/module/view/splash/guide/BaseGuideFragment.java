/*
 * Base page for the splash guide: it inflates one shared layout, keeps the start button and
 * background image in fields, and once the view exists sets the background from the resource id
 * that a subclass returns from getBackgroundImageRes.
 */
package com.cyneren.wfx.module.view.splash.guide;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.cyneren.wfx.R;

public class BaseGuideFragment extends Fragment {
    protected Button startBtn;
    protected ImageView backgroundImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every subclass shares this layout; the views are cached in fields so onViewCreated and
        // subclass listeners can reach them.
        View view = inflater.inflate(R.layout.guid_1, container, false);
        startBtn = (Button) view.findViewById(R.id.startBtn);
        backgroundImage = (ImageView) view.findViewById(R.id.backgroundImage);
        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backgroundImage.setImageResource(getBackgroundImageRes());

    }

    protected boolean isStartBtnVisible() {
        return false;
    }

    protected int getBackgroundImageRes() {
        return 0;
    }

    protected int getContentImageRes() {
        return 0;
    }
}
