/*
 * ListView adapter for product search results. setData replaces the whole list and refreshes the
 * view. getView inflates search_resultp_item only when no convertView is given, caching its six
 * child views in a ViewHolder kept as the view's tag. It then fills the name, forward count, sales
 * count, two price texts and image from the Product_Arr at that position.
 */
package com.cyneren.wfx.module.view.adapter.shop;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.dynamic.Product_Arr;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.module.view.widget.TImgView;

import java.util.ArrayList;
import java.util.List;

public class OnsaleSearchResultAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private Context context;
	// 数据源
	private List<Product_Arr> data = new ArrayList<Product_Arr>();

	protected class ViewHolder {
		private TextView product_name;
		private TImgView product_img;
		private TextView product_sell_count;
		private TextView product_price;
		private TextView product_like;
		private TextView vip_price;
	}

	public OnsaleSearchResultAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
	}

	/**
	 * Keeps the caller's list by reference, so getData returns that same object. Passing null
	 * makes getCount return 0.
	 */
	public void setData(List<Product_Arr> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	public List<Product_Arr> getData() {
		return this.data;
	}

	@Override
	public int getCount() {
		if (data == null) {
			return 0;
		}
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A new row view gets its holder here; a recycled one gets its holder back from the tag
		// set below.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.search_resultp_item, null);
			holder = new ViewHolder();
			holder.product_name = (TextView) convertView.findViewById(R.id.product_name);
			holder.product_img = (TImgView) convertView.findViewById(R.id.product_img);
			holder.vip_price = (TextView) convertView.findViewById(R.id.vip_price);
			holder.product_sell_count = (TextView) convertView.findViewById(R.id.product_sell_count);
			holder.product_price = (TextView) convertView.findViewById(R.id.product_price);
			holder.product_like = (TextView) convertView.findViewById(R.id.product_like);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Product_Arr product = data.get(position);
		holder.product_name.setText(product.title);
		holder.product_like.setText("转发" + product.forward_count + "次");
		holder.product_sell_count.setText("已销售" + product.sell_count + "件");
		// vip_price shows Utils.eran_moneyWithRemark of the maximum retail price and the VIP
		// price.
		holder.vip_price.setText(Utils.eran_moneyWithRemark(product.max_retail_price, product.getVip_price()));
		// product_price is a currency sign before getVip_priceBySpliteRule, parsed by
		// Html.fromHtml so any markup in that string renders instead of showing as text.
		holder.product_price.setText(Html.fromHtml("¥ " + product.getVip_priceBySpliteRule()));
		holder.product_img.setImageURI(product.img);
		return convertView;
	}

}
