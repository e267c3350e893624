/*
 * Describes home page content: banner and feature entries, each with a label, an image and an
 * action, plus rows of horizontal features. An Actions object passes its action type and
 * parameter, together with the given activity, to WebViewProcessHelper.processUrl.
 */
package com.cyneren.wfx.bean;

import android.app.Activity;

import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;

import java.util.List;

public class EntHome {
    public List<Features> banners;
    public List<Features> features;
    public List<List<HoriFeatures>> hori_features;

    public static class Features {
        public String label;
        public String img;
        public Actions actions;
    }

    public static class HoriFeatures {
        public String name;
        public String label;
    }

    public static class Actions {
        public String action_type;
        public String action_param;

        public void processAction(Activity activity) {
            WebViewProcessHelper.processUrl(activity, action_type, action_param);
        }

        /**
         * Behaves exactly like processAction.
         */
        public void processActionForMine(Activity activity) {
            processAction(activity);
        }
    }
}
