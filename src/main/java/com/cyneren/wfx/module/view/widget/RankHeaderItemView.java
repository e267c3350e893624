/*
 * Builds, in code, a centred vertical column for one ranked entry: a place icon, a circular avatar
 * loaded through Fresco, and three single-line texts for nickname, level and figure. The
 * constructor creates the child views in display order, and setup fills all of them from one
 * decorated rank item.
 */
package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.rank.BaseRankList;

/**
 * One of the three places on top of a ranking: place icon, avatar, nickname, level and figure.
 */
public class RankHeaderItemView extends LinearLayout {

    private final ImageView placeIv;
    private final SimpleDraweeView avatarIv;
    private final TextView nicknameTv;
    private final TextView levelTv;
    private final TextView dataTv;

    public RankHeaderItemView(Context context) {
        this(context, null);
    }

    public RankHeaderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Sizes given in dp are multiplied by this to get pixels.
        float density = getResources().getDisplayMetrics().density;

        placeIv = new ImageView(context);
        addView(placeIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        avatarIv = new SimpleDraweeView(context);
        avatarIv.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        // Shown until the avatar image has loaded.
        avatarIv.getHierarchy().setPlaceholderImage(R.drawable.default_avatar);
        // A 56dp square; at density 3 that is 168px.
        int avatarSize = (int) (56 * density);
        addView(avatarIv, new LayoutParams(avatarSize, avatarSize));

        // Each helper call appends to the column, so these lines fix the order: nickname, then
        // level, then figure.
        nicknameTv = newText(context, 0xFF333333, 14);
        levelTv = newText(context, 0xFF999999, 12);
        dataTv = newText(context, 0xFFFF5236, 14);
    }

    private TextView newText(Context context, int color, int sizeSp) {
        TextView textView = new TextView(context);
        textView.setTextColor(color);
        // Sizes are in sp, so they follow the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setSingleLine();
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return textView;
    }

    public void setup(BaseRankList.ResourceRankDecorator item) {
        // lvRes is used as a drawable resource id.
        placeIv.setImageResource(item.lvRes);
        avatarIv.setImageURI(item.getAvatar());
        nicknameTv.setText(item.getNickname());
        // Level text gets a prefix: level 5 shows as L.5.
        levelTv.setText("L." + item.getLevel());
        dataTv.setText(item.getNinetyDataStr());
    }
}
