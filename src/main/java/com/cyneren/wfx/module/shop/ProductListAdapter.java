/*
 * Binds a list of Product_Arr items into product rows, keeping each row's ViewHolder in the row's
 * tag so recycled rows skip the view lookups. getView first lets setRightBottomBtns show or hide
 * the two action buttons using hasQuantity, then setPublicViews fills in the text, image and
 * promotion labels. Clicks on the row, the image and both buttons go through protected hooks that
 * open product detail, supplier pages, the order screen or the forward screen, and subclasses can
 * override each of them. Utils.checkSpliteRule() picks the row layout, swaps which views show the
 * two prices, and hides the share button.
 */
package com.cyneren.wfx.module.shop;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.dynamic.Product_Arr;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.view.adapter.ArrayListAdapter;

import java.util.List;

/**
 * Product_Arr
 *商品列表
 */
public class ProductListAdapter extends ArrayListAdapter<Product_Arr> {

    public ProductListAdapter(Activity c, List<Product_Arr> list) {
        super(c, list);
    }

    public ProductListAdapter(Activity activity) {
        this(activity,null);
    }
    public String b_status="";
    @Override
    public View getView(int position,View convertView, ViewGroup parent)
    {
        ViewHolder holder=null;
        if(convertView==null)
        {
            // The row layout comes from getConvertViewRes(). The holder goes into the tag so that
            // the branch below can reuse it when the row is recycled.
            convertView=mInflater.inflate(getConvertViewRes(), null);
            holder=getViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            // The cast depends on every convertView having been inflated here, with a ViewHolder
            // set as its tag.
            holder=(ViewHolder)convertView.getTag();
        }

        // pr is final so the listeners can capture it. Listeners are set again on every bind, so a
        // recycled row never keeps the previous item's handlers.
        final Product_Arr pr= mList.get(position);

        setRightBottomBtns(holder, pr);
        setPublicViews(holder, pr);

        // 商品点击
        holder.product_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onProductImgClick(pr);
            }
        });

        // This has to run after setRightBottomBtns, which may have just made edit visible. Under
        // the split rule the share button is always hidden.
        if(Utils.checkSpliteRule()){
            holder.edit.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConvertViewClick(pr);
            }
        });

        return convertView;
    }

    protected void setRightBottomBtns(ViewHolder h, final Product_Arr pr) {
        if(hasQuantity(pr)){
            h.edit.setVisibility(View.VISIBLE);
            h.edit01.setVisibility(View.VISIBLE);
            h.edit.setEnabled(true);
            h.edit01.setEnabled(true);
        }else{
            // INVISIBLE rather than GONE keeps the buttons' space, so the row layout does not
            // shift for items without stock.
            h.edit.setVisibility(View.INVISIBLE);
            h.edit01.setVisibility(View.INVISIBLE);
            h.edit.setEnabled(false);
            h.edit01.setEnabled(false);
        }

        // The listeners are attached even when the buttons are disabled. onShopCartClick and
        // onShareClick check hasQuantity again.
        h.edit01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShopCartClick(pr);
            }
        });

        h.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareClick(pr);
            }
        });
    }

    protected void setPublicViews(ViewHolder h, Product_Arr pr) {

        h.product_name.setText(pr.title);
        // Under the split rule the holder has swapped its fields, so this text ends up in the view
        // whose id is vip_price.
        h.product_price.setText("¥ "+pr.getVip_priceBySpliteRule());
        h.vip_price.setText(Utils.eran_moneyWithRemark(pr.retail_price, pr.getVip_price()));
        String sellCount = "";
        // A count of 99999 is shown exactly. A count of 100000 or more is replaced by the fixed
        // "10万+" label.
        if(pr.sell_count>=100000){
            sellCount = "已销售 10万+ 件";
        }else{
            sellCount = "已销售 "+pr.sell_count+" 件";
        }

        h.product_sell_count.setText(sellCount);
        h.product_like.setText("转发"+pr.forward_count+"次");
        // The width passed to Utils.qiniuUrlProcess is 75dp converted to pixels for the current
        // display.
        h.product_img.setImageURI(Utils.parseStr2Uri(Utils.qiniuUrlProcess(pr.img,Utils.dp2px(ShopexApplication.getInstance(), 75))));
        //促销活动
        if (pr.has_sale == 1) {
            h.isSaleTv.setVisibility(View.VISIBLE);
            //活动未开始，隐藏原价
            if (pr.isSaleNotStarted()) {
                h.originPriceTv.setVisibility(View.GONE);
            } else {
                h.originPriceTv.setVisibility(View.VISIBLE);
                h.originPriceTv.setText("原价: "+pr.ori_price);
            }
        } else {
            h.isSaleTv.setVisibility(View.GONE);
            h.originPriceTv.setVisibility(View.GONE);
        }
        h.hasCouponTv.setVisibility(pr.has_coupon == 1 ? View.VISIBLE : View.GONE);
        // The strike line is applied on every bind, even when originPriceTv is hidden.
        Utils.addStrikeLineToTextView(h.originPriceTv);
    }

    protected void onConvertViewClick(Product_Arr pr) {
        startProductDetail(pr);
    }

    protected void onProductImgClick(Product_Arr pr) {
        String clickurl = pr.clickurl;
        // An empty clickurl opens product detail. A non-empty clickurl that matches neither marker
        // does nothing.
        if(TextUtils.isEmpty(clickurl)){
            startProductDetail(pr);
        }else{
            if(clickurl.contains("ylwfx:allgoods:supplier_id")){
                toProAll(pr.supplier_id);
            }else if(clickurl.contains("ylwfx:supplier:supplier_id")){
                toBigBHome(pr.supplier_id);
            }
        }
    }

    protected void startProductDetail(Product_Arr pr) {
        UiHelper.startProductDetail(mContext,pr.team_id, false, pr.product_id);
    }

    protected void onShareClick(Product_Arr pr) {
        if(hasQuantity(pr)){
            UiHelper.startCreateForwardActivity(mContext,pr.product_id,pr.team_id);
        }
    }

    protected void onShopCartClick(Product_Arr pr) {
        if(hasQuantity(pr)){
            UiHelper.startOrderMainActivity(mContext,pr.product_id,pr.team_id);
        }
    }

    /**
     * Returns false only when quantity_setting is 1 and quantity is zero or less. For example,
     * setting 1 with quantity 0 gives false, while setting 0 with quantity 0 gives true.
     */
    protected boolean hasQuantity(Product_Arr pr) {
        return pr.quantity_setting!=1||pr.quantity>0;
    }

    private void toBigBHome(String supplier_id) {
        UiHelper.startSupplierTeamHostActivityBySupplierId(mContext, supplier_id);
    }

    private void toProAll(String supplier_id) {
        UiHelper.startProductAll(mContext, supplier_id);
    }

    /**
     * Override point that lets a subclass supply a holder for its own layout.
     */
    protected ViewHolder getViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    /**
     * Whichever layout is returned must contain every id that ViewHolder looks up.
     */
    protected int getConvertViewRes() {
        if(Utils.checkSpliteRule()){
            return R.layout.onsale_item_change_mengmeng;
        }else{
            return R.layout.onsale_item_change;
        }
    }

    public static class ViewHolder {
        public TextView product_sell_count, product_name, product_price, vip_price, product_like, edit,edit01;
        public SimpleDraweeView product_img;
        public TextView isSaleTv,originPriceTv,hasCouponTv;

        public ViewHolder(View v) {
            product_sell_count = (TextView) v.findViewById(R.id.product_sell_count);
            product_name = (TextView) v.findViewById(R.id.product_name);
            product_img = (SimpleDraweeView) v.findViewById(R.id.product_img);
            product_like = (TextView) v.findViewById(R.id.product_like);
            edit = (TextView) v.findViewById(R.id.edit);
            edit01 = (TextView) v.findViewById(R.id.edit01);
            isSaleTv = (TextView) v.findViewById(R.id.isSaleTv);
            originPriceTv = (TextView) v.findViewById(R.id.originPriceTv);
            hasCouponTv = (TextView) v.findViewById(R.id.hasCouponTv);
            // Under the split rule the vip_price field holds the R.id.product_price view and
            // product_price holds R.id.vip_price, so the two prices trade places on screen.
            if(Utils.checkSpliteRule()){
                vip_price = (TextView) v.findViewById(R.id.product_price);
                product_price = (TextView) v.findViewById(R.id.vip_price);
            }else{
                vip_price = (TextView) v.findViewById(R.id.vip_price);
                product_price = (TextView) v.findViewById(R.id.product_price);
            }
        }
    }



}
