/*
 * Binds supplier search results into list rows, reusing convertView when one is given. Each row
 * shows a rounded logo with a default avatar placeholder, the supplier title and a fee-VIP badge.
 * It also shows a strip of credit-level icons built by addViewToLevelLayout, and an authentication
 * badge filled through UiHelper when auth info is present.
 */
package com.cyneren.wfx.module.find.search;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.dynamic.GlobalSearch;
import com.cyneren.wfx.bean.supplier.AuthInfo;
import com.cyneren.wfx.comm.commomUtil.Utils;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.view.widget.TImgView;

public class SearchSupplierAdapter extends SearchBaseAdapter<GlobalSearch.SupplierEntity.SuArrEntity> {

    public SearchSupplierAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GlobalSearch.SupplierEntity.SuArrEntity item = mList.get(position);
        View view;
        // Recycling works here because every row uses the same layout. Every varying part is also
        // reset below, including the level strip and the visibility of the auth row.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_find_main_supplier_item, null);
        } else {
            view = convertView;
        }
        TImgView logoIv = (TImgView) view.findViewById(R.id.iv_logo);
        ImageView flagView = (ImageView) (view.findViewById(R.id.iv_flag));
        TextView titleTv = (TextView) (view.findViewById(R.id.tv_title));
        TextView contentTv = (TextView) (view.findViewById(R.id.tv_content));
        LinearLayout ratingFlag1 = (LinearLayout) (view.findViewById(R.id.layout_rating_flag_auth));
        LinearLayout ratingFlag = (LinearLayout) (view.findViewById(R.id.layout_rating_flag));
        SimpleDraweeView imageView = (SimpleDraweeView) (view.findViewById(R.id.supplierMarkTv));
        TextView textView2 = (TextView) (view.findViewById(R.id.txt_supplierauth));
        ImageView iVFeeVip = (ImageView) view.findViewById(R.id.iv_fee_vip);
        // The badge is shown only when yl_fee_vip is exactly 1.
        if (item.yl_fee_vip == 1) {
            iVFeeVip.setVisibility(View.VISIBLE);
        } else {
            iVFeeVip.setVisibility(View.GONE);
        }

        logoIv.setAsRound(2);
        logoIv.setImageURI_HasActualSize(item.getPic_path(), mContext.getResources().getDimension(R.dimen.size40), mContext.getResources().getDimension(R.dimen.size40))
                .setPlaceholderImage(R.drawable.default_avatar);
        titleTv.setText(item.getSupplier_title());

        int level = item.getCredit_level();
        LinearLayout linearLayout1 = ratingFlag;
        addViewToLevelLayout(linearLayout1, level);


        AuthInfo auth_info = item.auth_info;
        // With no auth info the whole auth row is hidden, so a recycled row does not keep another
        // supplier's badge.
        if (auth_info == null)

        {
            ratingFlag1.setVisibility(View.GONE);
        } else

        {
            ratingFlag1.setVisibility(View.VISIBLE);
            UiHelper.setAuthInfo(mContext,auth_info.getName(), auth_info.getColor(),
                auth_info.getIcon(), ratingFlag1, imageView, textView2);
        }

        return

        view;
    }

    /**
     * The layout is cleared first, because a recycled row still holds the previous supplier's
     * icons. Levels 1–5 draw that many stars, 6–10 draw level minus 5 diamonds, and 11–15 draw
     * level minus 10 crowns. For example, level 8 gives 3 diamonds and level 12 gives 2 crowns.
     * Zero, negative values and values above 15 leave the layout empty.
     */
    public void addViewToLevelLayout(LinearLayout levelLayout, int level) {
        levelLayout.removeAllViews();

        if (level == 0) {
            return;
        }
        int levelCount = 0;
        int imageResId = 0;
        // 1-5 星级，6-10 钻石，11-15 皇冠
        if (level > 0 && level <= 5) {
            levelCount = level;
            imageResId = R.drawable.star_level;
        } else if (level > 5 && level <= 10) {
            levelCount = level - 5;
            imageResId = R.drawable.diamond_level;

        } else if (level > 10 && level <= 15) {
            levelCount = level - 10;
            imageResId = R.drawable.crown;
        }
        for (int i = 0; i < levelCount; i++) {
            ImageView imageView = new ImageView(mContext);
            // Each icon is a 20dp square converted to pixels and centred in the strip.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(mContext, 20),
                    Utils.dip2px(mContext, 20));
            params.gravity = Gravity.CENTER;
            imageView.setLayoutParams(params);
            imageView.setImageResource(imageResId);
            levelLayout.addView(imageView);
        }
    }
}
