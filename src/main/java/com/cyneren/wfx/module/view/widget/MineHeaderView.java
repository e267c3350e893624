/*
 * Builds the mine-page header in code: a user row with a round avatar and a nickname read from
 * PreferenceUtil, and below it a block of analysis figures. updateHeaderView rebuilds the figure
 * rows from the home-page data. requestCompanyAnalysis then asks the controller for those items'
 * figures by name, and updateCompanyAnalysis writes the answer into them. An optional progress bar
 * supplied by the caller is shown while a request or refresh is pending and hidden when a response
 * is applied.
 */
package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.EntHome;
import com.cyneren.wfx.bean.login.HttpInfo;
import com.cyneren.wfx.http.controller.RequestController;
import com.cyneren.wfx.module.view.widget.LinearListView.OrderInfoItemLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The head of the mine page: the user's avatar and nickname, and the company analysis figures of
 * the init info's home page. Tapping the figures asks the owner to refresh them.
 */
public class MineHeaderView extends LinearLayout {

    /**
     * Implemented by the owner to reload the figures when the analysis block is tapped.
     */
    public interface onMineHeadViewRefresh {
        void onRefresh();
    }

    private final SimpleDraweeView avatarIv;
    private final TextView nicknameTv;
    private final LinearLayout analysisLayout;
    /**
     * Every figure item currently shown, in row order. requestCompanyAnalysis sends their names
     * and updateCompanyAnalysis fills them, so this list must stay in step with analysisLayout.
     */
    private final List<OrderInfoItemLayout> analysisItems = new ArrayList<>();
    /**
     * Supplied from outside and not added to this layout. While it is null, showing and hiding it
     * do nothing.
     */
    private ProgressBar loadingProgress;
    private onMineHeadViewRefresh onMineHeadViewRefresh;

    public MineHeaderView(Context context) {
        this(context, null);
    }

    public MineHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (15 * density);

        LinearLayout userLayout = new LinearLayout(context);
        userLayout.setGravity(Gravity.CENTER_VERTICAL);
        userLayout.setPadding(padding, padding, padding, padding);
        avatarIv = new SimpleDraweeView(context);
        avatarIv.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        avatarIv.getHierarchy().setPlaceholderImage(R.drawable.default_avatar);
        int avatarSize = (int) (60 * density);
        userLayout.addView(avatarIv, new LayoutParams(avatarSize, avatarSize));
        nicknameTv = new TextView(context);
        nicknameTv.setTextColor(0xFF333333);
        nicknameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nicknameTv.setPadding(padding, 0, 0, 0);
        userLayout.addView(nicknameTv);
        addView(userLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        analysisLayout = new LinearLayout(context);
        analysisLayout.setOrientation(VERTICAL);
        analysisLayout.setPadding(0, 0, 0, padding);
        analysisLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap does nothing, not even show the progress bar.
                if (onMineHeadViewRefresh != null) {
                    showLoadingProgress();
                    onMineHeadViewRefresh.onRefresh();
                }
            }
        });
        addView(analysisLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The user row is filled from preferences right away; the figures wait for
        // updateHeaderView.
        updateAvatar();
    }

    public void setLoadingProgress(ProgressBar loadingProgress) {
        this.loadingProgress = loadingProgress;
    }

    public void setOnMineHeadViewRefresh(onMineHeadViewRefresh listener) {
        this.onMineHeadViewRefresh = listener;
    }

    /** One row of figures per group of the home page's hori_features. */
    public void updateHeaderView(HttpInfo info) {
        // Old rows and items are dropped first, so null info or a missing home page leaves an
        // empty figure block.
        analysisLayout.removeAllViews();
        analysisItems.clear();
        EntHome home = info == null ? null : info.ent_homepage;
        if (home == null || home.hori_features == null) return;
        for (List<EntHome.HoriFeatures> group : home.hori_features) {
            LinearLayout row = new LinearLayout(getContext());
            for (EntHome.HoriFeatures feature : group) {
                OrderInfoItemLayout item = new OrderInfoItemLayout(getContext());
                item.setData(feature);
                // Zero width with weight 1 splits each row equally; a group of 4 features gives
                // each item a quarter of the width.
                row.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                analysisItems.add(item);
            }
            analysisLayout.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void updateAvatar() {
        PreferenceUtil preferences = PreferenceUtil.getInstance();
        avatarIv.setImageURI(preferences.getAvatar());
        nicknameTv.setText(preferences.getNickName());
    }

    /** Asks for the figures of every shown feature; nothing is sent when there are none. */
    public void requestCompanyAnalysis(RequestController controller) {
        // Meant to run after updateHeaderView. Before that, or when there are no features, no
        // request is made and the progress bar stays as it was.
        if (analysisItems.isEmpty()) return;
        String[] names = new String[analysisItems.size()];
        for (int i = 0; i < names.length; i++) {
            // Names follow the order of analysisItems; for example, rows of 2 and 3 features give
            // 5 names.
            names[i] = analysisItems.get(i).getFeatures().name;
        }
        showLoadingProgress();
        controller.getCompanyAnalysis(PreferenceUtil.getInstance().getSupplierId(), names, "");
    }

    /** Takes the figures from a JSON object keyed by feature name; others keep their value. */
    public void updateCompanyAnalysis(String response) {
        // The progress bar is hidden before parsing, so a malformed response still clears it.
        hideLoadingProgress();
        try {
            JSONObject jsonObject = new JSONObject(response);
            for (OrderInfoItemLayout item : analysisItems) {
                String key = item.getFeatures().name;
                // Features missing from the response keep their current value, which is "0" for
                // new items. getString also turns numeric values into text.
                if (jsonObject.has(key)) {
                    item.setValue(jsonObject.getString(key));
                }
            }
        } catch (JSONException e) {
            // If the response is not a JSON object, the exception is only logged and no figure
            // changes.
            e.printStackTrace();
        }
    }

    private void showLoadingProgress() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(VISIBLE);
        }
    }

    public void hideLoadingProgress() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(GONE);
        }
    }
}
