/*
 * Binds product search results into list rows, choosing one of two row layouts by the item's
 * promotion flag. Promotion rows show the supply price with a unit label parsed from a JSON unit
 * string, plus the delivery period, origin, supplier name and a tap-to-call area. Binding such a
 * row also sends an asynchronous exposure report through GetByHttpClient, which carries the stored
 * passport id. Ordinary rows show the VIP and retail prices and toggle a fee-VIP badge.
 */
package com.cyneren.wfx.module.find.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.dynamic.GlobalSearch;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.view.widget.TImgView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SearchProductAdapter extends SearchBaseAdapter<GlobalSearch.SupplierProductEntity.SpArrEntity> {


    public SearchProductAdapter(Activity activity) {
        super(activity);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored. A recycled view of the
        // other layout is therefore never bound with the wrong child ids.
        final GlobalSearch.SupplierProductEntity.SpArrEntity spArrEntity = mList.get(position);
        View view = null;

        if (spArrEntity.getIs_promotion() == 1) {

            view = LayoutInflater.from(mContext).inflate(R.layout.layout_find_main_supplier_product_item1, null);
        } else {

            view = LayoutInflater.from(mContext).inflate(R.layout.layout_find_main_supplier_product_item, null);

        }

        if (spArrEntity.getIs_promotion() == 1) {
            TImgView logoIv = (TImgView) view.findViewById(R.id.iv_logo);
            TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
            TextView delivery_period = (TextView) view.findViewById(R.id.delivery_period_tv);
            TextView priceTv = (TextView) view.findViewById(R.id.price_tv);
            TextView tv_origin_place = (TextView) view.findViewById(R.id.origin_place_tv);
            TextView tv_from = (TextView) view.findViewById(R.id.from_tv);
            LinearLayout ll_mobile = (LinearLayout) view.findViewById(R.id.ll_mobile);


            titleTv.setText(spArrEntity.getTitle());

            String title = "";

            // A non-empty unit string is parsed as JSON, and its diy_garams key maps to a display
            // unit. An unrecognised key leaves title empty, so the price ends with a bare slash.
            // For example, diy_garams "gongjin" with retail price 12 gives "供货价 ￥12/公斤".
            if (!"".equals(spArrEntity.getUnit())) {

                JSONObject unit_ex = JSONObject.parseObject(spArrEntity.getUnit());
                String diy_garams = unit_ex.getString("diy_garams");

                if ("jin".equals(diy_garams)) {
                    title = "斤";
                } else if ("jian".equals(diy_garams)) {
                    title = "件";
                } else if ("gongjin".equals(diy_garams)) {
                    title = "公斤";
                } else if ("dun".equals(diy_garams)) {
                    title = "吨";
                }

            }
            priceTv.setText("供货价 ￥" + spArrEntity.getRetail_price() + "/" + title);
            tv_origin_place.setText("￥" + spArrEntity.getRetail_price());
            tv_origin_place.setText(spArrEntity.getOrigin_place());
            delivery_period.setText(spArrEntity.getDelivery_period());

            // The period row is visible only when the text is both non-null and non-empty.
            if (!"".equals(spArrEntity.getDelivery_period()) && spArrEntity.getDelivery_period() != null) {
                delivery_period.setVisibility(View.VISIBLE);
            } else {
                delivery_period.setVisibility(View.GONE);
            }

            tv_from.setText(spArrEntity.getSupplier_title());


            logoIv.setImageURI_HasActualSize(spArrEntity.getImg(), mContext.getResources().getDimension(R.dimen.size64), mContext.getResources().getDimension(R.dimen.size64));
            // The number is copied into a final local so that the click listener can capture it.
            final String supplier_mobile = spArrEntity.getSupplier_mobile();
            ll_mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiHelper.callPhone(mContext, supplier_mobile);
                }
            });


            // This runs on every bind of a promotion row, so scrolling a row back into view
            // reports it again.
            GetByHttpClient(spArrEntity.getProduct_id());
        } else {


            TImgView logoIv = (TImgView) view.findViewById(R.id.iv_logo);
            ImageView flagView = (ImageView) (view.findViewById(R.id.iv_flag));
            TextView titleTv = (TextView) (view.findViewById(R.id.tv_title));
            TextView contentTv = (TextView) (view.findViewById(R.id.tv_content));
            TextView third_price = (TextView) view.findViewById(R.id.tv_third_price);
            TextView sell_price = (TextView) view.findViewById(R.id.tv_sell_price);
            TextView tv_supplier_name = (TextView) view.findViewById(R.id.tv_supplier_name);


            titleTv.setText(spArrEntity.getTitle());
            third_price.setText("￥" + spArrEntity.getVip_priceBySpliteRule());
            sell_price.setText("￥" + spArrEntity.getRetail_price());
            tv_supplier_name.setText(spArrEntity.getSupplier_title());
            ImageView iVFeeVip = (ImageView) (view.findViewById(R.id.iv_fee_vip));
            TextView promotionTv = (TextView) (view.findViewById(R.id.promotion_tv));
            // The fee-VIP badge and the promotion label are shown together only when yl_fee_vip is
            // 1. Any other value hides both.
            if (spArrEntity.yl_fee_vip == 1) {
                iVFeeVip.setVisibility(View.VISIBLE);
                promotionTv.setVisibility(View.VISIBLE);
            } else {
                iVFeeVip.setVisibility(View.GONE);
                promotionTv.setVisibility(View.GONE);
            }
            // The image is requested at the size64 dimension for both width and height, in pixels
            // as returned by getDimension.
            logoIv.setImageURI_HasActualSize(spArrEntity.getImg(), mContext.getResources().getDimension(R.dimen.size64), mContext.getResources().getDimension(R.dimen.size64));
        }

        return view;
    }


    /**
     * 向服务器上报商品曝光。
     */
    private void GetByHttpClient(String sp_id) {

        // The query carries the passport id stored in preferences and the product id of the bound
        // row.
        String url = "https://api.example/webapi/wqn/exposure";
        url += "?passport_id=" + PreferenceUtil.getInstance().getPassport_id() + "&product_id=" + sp_id;
        // A new OkHttpClient is built for each report and the call is enqueued. It runs off the UI
        // thread, so the row bind never waits for it.
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        final Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            // Failures are ignored. A success only logs the response body, which string() reads in
            // full and consumes, on OkHttp's worker thread.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                MLog.e("rrrrrrrrr", response.body().string());
            }
        });
    }
}
