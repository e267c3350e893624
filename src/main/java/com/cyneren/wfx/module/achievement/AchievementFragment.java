/*
 * Shows one AchievementBean in a dialog with no title bar. getInstance stores the bean as a JSON
 * string in the fragment arguments, and onCreateView parses it back from there. Because it lives
 * in the arguments, the bean is still available when the system recreates the fragment. The close
 * button dismisses the dialog.
 */
package com.cyneren.wfx.module.achievement;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.AchievementBean;

/**
 * The achievement note a web page asks to show (route achieveinfo): its title and content.
 */
public class AchievementFragment extends DialogFragment {

    private static final String KEY_ACHIEVEMENT = "key_achievement";

    public static AchievementFragment getInstance(AchievementBean bean) {
        AchievementFragment fragment = new AchievementFragment();
        Bundle arguments = new Bundle();
        // Carried as JSON text, so AchievementBean needs no Parcelable or Serializable support to
        // pass through the Bundle.
        arguments.putString(KEY_ACHIEVEMENT, JSON.toJSONString(bean));
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Has to run before the dialog window shows its content; it removes the system title bar,
        // leaving the layout's own title view as the only heading.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_achievement_info, container, false);
        AchievementBean bean = JSON.parseObject(getArguments().getString(KEY_ACHIEVEMENT), AchievementBean.class);
        // If parsing gives null, both text views keep the layout's defaults, and the close button
        // is still wired below.
        if (bean != null) {
            ((TextView) view.findViewById(R.id.tv_achievement_title)).setText(bean.title);
            ((TextView) view.findViewById(R.id.tv_achievement_content)).setText(bean.content);
        }
        view.findViewById(R.id.tv_achievement_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
