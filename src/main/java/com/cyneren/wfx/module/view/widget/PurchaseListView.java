/*
 * Shows one row per SKU inside a ScrollView, each with a quantity regulator, price, stock and
 * sold-out state. The host calls setData and setBulk_ruleEntity, then updateViews, which rebuilds
 * every row when the row count differs from the list size and otherwise rebinds rows in place. A
 * quantity change, from the regulator or from the number dialog opened by tapping the number,
 * writes the SKU's num and reprices the whole list through TradeLogic.setRealPrice. It then
 * redraws all rows and notifies OnSkuNumberChanger. onDestroy closes any number dialog still open.
 */
package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.product.Bulk_ruleEntity;
import com.cyneren.wfx.bean.product.SkuBean;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.logic.SkuUtils;
import com.cyneren.wfx.logic.TradeLogic;
import com.cyneren.wfx.module.order.OnActivityStateChange;
import com.cyneren.wfx.module.view.widget.dialog.DigitalRegulatorDialog;

import java.util.ArrayList;
import java.util.List;

public class PurchaseListView extends ScrollView implements OnActivityStateChange {
	private OnSkuNumberChanger skuNumberChanger;
	/**
	 * Shared with the caller by reference; rows read and write num on these beans, and itemViews
	 * is index-aligned with it.
	 */
	private List<SkuBean> skuBeanList = new ArrayList<SkuBean>();
	private List<ItemView> itemViews = new ArrayList<ItemView>();
	private LayoutInflater inflater;
	private Bulk_ruleEntity bulk_ruleEntity;
	public PurchaseListView(Context context,AttributeSet attrs) {
		super(context,attrs);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setNumberChangeListener(OnSkuNumberChanger skuNumberChanger) {
		this.skuNumberChanger = skuNumberChanger;
	}

	public void setData(List<SkuBean> skuBeanList) {
		this.skuBeanList = skuBeanList;
	}

	public void setBulk_ruleEntity(Bulk_ruleEntity bulk_ruleEntity) {
		this.bulk_ruleEntity=bulk_ruleEntity;
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	/**
	 * Each row keeps only the dialog from its latest tap, so that is the one dismissed.
	 */
	@Override
	public void onDestroy() {
		if(itemViews == null){
			return;
		}
		for(ItemView itemView : itemViews){
			if(itemView.digitalRegulatorDialog != null){
				itemView.digitalRegulatorDialog.dismiss();
			}
		}
	}

	/**
	 * Builds a fresh vertical container with a row per SKU, then swaps it in; ScrollView holds a
	 * single child, so any old container is removed before the new one is added. The row list is
	 * cleared first so it stays aligned with the new rows.
	 */
	private synchronized void refreshView() {
		itemViews.clear();
		if (skuBeanList == null)
			return;
		ViewGroup rootView = getRotView();
		for(int i = 0;i < skuBeanList.size();i++){
			ItemView itemView = new ItemView();
			itemView.bindViewById();
			itemView.setItemValue(i);
			itemViews.add(itemView);
			rootView.addView(itemView.convertView);
		}
		int count = this.getChildCount();
		if (count > 0) {
			this.removeAllViews();
		}

		this.addView(rootView);
	}

	/**
	 * Example: after setData with three SKUs and no rows yet, 3 != 0 so the rows are built; a
	 * later change of one SKU's num keeps both at 3, so each row is rebound from its bean by
	 * index.
	 */
	public void updateViews(){
		if(skuBeanList.size() != itemViews.size()) {
			refreshView();
			return;
		}
		int index = 0;
		for(ItemView itemView : itemViews){
			itemView.updateView(index);
			index++;
		}
	}

	private ViewGroup getRotView(){
		LinearLayout rootView = new LinearLayout(getContext());
		rootView.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rootView.setLayoutParams(params);
		return  rootView;
	}

	class ItemView implements DigitalRegulator.DigitalRegulatorDelegate, View.OnClickListener, DigitalRegulatorDialog.IChangeDigitalRegulator {
		DigitalRegulator numController;
		TextView tv_sku_price;
		TextView tv_option_item;
		TextView tv_sku_vip_price, tv_sku_title_vip_price,tv_title_sell_out,tv_amount;
		private int position;
		private View convertView;
		private DigitalRegulatorDialog digitalRegulatorDialog;

		/**
		 * Called by the regulator with the index given through setPosition; every row is redrawn
		 * because repricing with the bulk rule can alter the price shown on every SKU.
		 */
		@Override
		public void onDigitalValueChanged(int index, long new_value) {
			position = index;
			skuBeanList.get(index).setNum(new_value);
			TradeLogic.setRealPrice(skuBeanList,bulk_ruleEntity);
			updateViews();
			if (skuNumberChanger != null) {
				skuNumberChanger.onNumberChange();
			}
		}

		public void bindViewById(){
			convertView = inflater.inflate(R.layout.item_purchase, null);
			numController = (DigitalRegulator) convertView.findViewById(R.id.view_number_controller);
			tv_sku_price = (TextView) convertView.findViewById(R.id.tv_sku_price);
			tv_option_item = (TextView) convertView.findViewById(R.id.tv_option_item);
			tv_sku_vip_price = (TextView) convertView.findViewById(R.id.tv_sku_vip_price);
			tv_sku_title_vip_price = (TextView) convertView.findViewById(R.id.tv_sku_title_vip_price);
			tv_title_sell_out = (TextView) convertView.findViewById(R.id.tv_title_sell_out);
			tv_amount = (TextView) convertView.findViewById(R.id.amountTv);

			numController.setDigitalRegulatorDelegate(this);
			numController.getTvNumber().setOnClickListener(this);
			// With no input type and no focus the number cannot be typed into directly; a tap goes
			// to onClick, which opens the number dialog instead.
			numController.getTvNumber().setInputType(InputType.TYPE_NULL);
			numController.getTvNumber().setFocusable(false);
		}

		@Override
		public void onClick(View v) {
			// A new dialog is made on each tap, seeded with the regulator's current value and this
			// row's position; its result comes back through onNumberChanged.
			digitalRegulatorDialog = new DigitalRegulatorDialog(tv_option_item.getContext());
			digitalRegulatorDialog.setItemIndex(position);
			digitalRegulatorDialog.setDefaultNumber(numController.getCurrent_digital_value());
			digitalRegulatorDialog.setmChangeDigitalRegulator(this);
			digitalRegulatorDialog.show();
		}

		/** implements IChangeDigitalRegulator */
		@Override
		public void onNumberChanged(int position, int unitIndex, long number) {
			// The row is found through this.position rather than the dialog's position argument,
			// and the SKU gets the regulator's value read after checkValueCorrectness rather than
			// the raw number.
			numController.getTvNumber().setText(String.valueOf(number));
			numController.checkValueCorrectness(true);
			skuBeanList.get(this.position).setNum(numController.getCurrent_digital_value());
			TradeLogic.setRealPrice(skuBeanList,bulk_ruleEntity);
			updateViews();
			if (skuNumberChanger != null) {
				skuNumberChanger.onNumberChange();
			}
		}

		public void setItemValue(int position) {
			this.position = position;
			updateView(position);
		}

		/**
		 * Stock becomes the regulator's maximum and the bean's num its shown value. The price
		 * shown is the lower of the split-rule VIP price and the real price, e.g. "88" and 90 give
		 * 88. Stock of 0 or less shows the sold-out label, hides the regulator and stock text and
		 * fades the option text.
		 */
		public void updateView(int position) {
			SkuBean item = skuBeanList.get(position);
			numController.setMax_value(item.getQuantity());
			numController.setDefaultNumber(item.getNum());
			double real_price = Math.min(Utils.str2Double(item.getVip_priceBySpliteRule()), item.getReal_price());
			tv_sku_price.setText(Utils.getPriceValue(String.valueOf(real_price)));
			tv_amount.setText("(库存 "+item.getQuantityAsStr()+")");
			tv_sku_vip_price.setVisibility(View.GONE);
			tv_sku_title_vip_price.setVisibility(View.GONE);
			if (item.getQuantity() <= 0) {
				tv_title_sell_out.setVisibility(View.VISIBLE);
				numController.setVisibility(View.GONE);
				tv_sku_vip_price.setAlpha(0.6f);
				tv_sku_title_vip_price.setAlpha(0.6f);
				tv_option_item.setAlpha(0.6f);
				tv_amount.setVisibility(View.GONE);
			} else {
				tv_title_sell_out.setVisibility(View.GONE);
				numController.setVisibility(View.VISIBLE);
				tv_amount.setVisibility(View.VISIBLE);
				tv_sku_vip_price.setAlpha(1f);
				tv_sku_title_vip_price.setAlpha(1f);
				tv_option_item.setAlpha(1f);
			}
			numController.setPosition(position);
			tv_option_item.setText(SkuUtils.setOptionToItemValue(item, ";"));
		}

	}

	public interface OnSkuNumberChanger {
		void onNumberChange();
	}

}
