/*
 * ListView adapter for product search results grouped by supplier. setData and AddData flatten a
 * ShopSearchGoodsResult into one product list in supplier order, writing each supplier's title
 * onto its products. setData replaces the list and AddData appends to it, and both refresh the
 * view. getView caches the row views in a ViewHolder tag and also shows the supplier title on
 * every row.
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
import com.cyneren.wfx.bean.shop.Product_Arr;
import com.cyneren.wfx.bean.shop.ShopSearchGoodsResult;
import com.cyneren.wfx.bean.shop.Supplier_Arr;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.module.view.widget.TImgView;

import java.util.ArrayList;
import java.util.List;

public class OnsaleSearchSuResultAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private Context context;
	// 数据源
	private List<Product_Arr> data = new ArrayList<Product_Arr>();

	protected class ViewHolder {
		private TextView product_name;
		private TImgView product_img;
		private TextView product_sell_count;
		private TextView product_like;
		private TextView product_price;
		private TextView vip_price;
		private TextView supplier_title;
	}

	public OnsaleSearchSuResultAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
	}

	/**
	 * Walks suppliers in order, then each supplier's products in order. For example, supplier A
	 * with products a1 and a2 and supplier B with b1 give [a1, a2, b1], and a1 and a2 get A's
	 * title. The product objects themselves are changed, not copied.
	 */
	public void setData(ShopSearchGoodsResult result) {
		List<Product_Arr> totalPa = new ArrayList<>();

		for (Supplier_Arr sa : result.supplier_arr) {
			for (Product_Arr d : sa.product_arr) {
				d.supplier_title = sa.supplier_title;
				totalPa.add(d);
			}
		}
		data = totalPa;
		this.notifyDataSetChanged();

	}
	
	/**
	 * Flattens the same way as setData but adds to the current list, e.g. 3 rows plus a result
	 * with 2 products gives 5 rows. Products already in the list are not checked, so a repeated
	 * result shows twice.
	 */
	public void AddData(ShopSearchGoodsResult result) {
		List<Product_Arr> totalPa = new ArrayList<>();

		for (Supplier_Arr sa : result.supplier_arr) {
			for (Product_Arr d : sa.product_arr) {
				d.supplier_title = sa.supplier_title;
				totalPa.add(d);
			}
		}
		data.addAll(totalPa);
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

		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.search_resultp_supplier_item, null);
			holder = new ViewHolder();
			holder.product_name = (TextView) convertView
					.findViewById(R.id.product_name);
			holder.product_img = (TImgView) convertView
					.findViewById(R.id.product_img);
			holder.vip_price = (TextView) convertView
					.findViewById(R.id.vip_price);
			holder.product_like = (TextView) convertView
					.findViewById(R.id.product_like);
			holder.product_price = (TextView) convertView
					.findViewById(R.id.product_price);
			holder.product_sell_count = (TextView) convertView
					.findViewById(R.id.product_sell_count);
			holder.supplier_title = (TextView) convertView
					.findViewById(R.id.supplier_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Product_Arr product = data.get(position);
		holder.product_name.setText(product.title);
		// Shows the title written onto the product during setData or AddData.
		holder.supplier_title.setText(product.supplier_title);
		holder.product_like.setText("转发" + product.forward_count + "次");
		holder.product_sell_count.setText("已销售" + product.sell_count + "件");
		holder.vip_price.setText(Utils.eran_moneyWithRemark(
				product.max_retail_price, product.getVip_price()));
		holder.product_price.setText(Html.fromHtml("¥ " + product.getVip_priceBySpliteRule()));
		// Loads the image through setImageURI_HasActualSize with a 65 by 65 size, unlike the plain
		// setImageURI call in the ungrouped results adapter.
		holder.product_img.setImageURI_HasActualSize(product.img, 65.0F, 65.0F);
		return convertView;
	}

}
