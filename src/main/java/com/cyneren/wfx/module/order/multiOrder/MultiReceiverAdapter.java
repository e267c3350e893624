/*
 * Backs a RecyclerView of order rows, one per receiver, where each row shows a
 * MultiReceiverOrderBean's address, shipping way, chosen SKU, buy quantity, coupon, customer
 * message and computed total. onBind wires each row's widgets to its bean. Quantity changes, SKU
 * changes and deletions write straight into the beans and into mList, drop any coupon attached to
 * the bean, and report through OnReceiverParamsChangedListener and the ShipSelector listener. One
 * SKU dialog, one SkuViewHolder and one SpecificationsView are shared by all rows, so
 * showSkuDialog must fill skuViewHolder before the label callbacks read it. Typed customer
 * messages live in editValue, keyed by bean rather than by view.
 */
package com.cyneren.wfx.module.order.multiOrder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.MultiReceiverOrderBean;
import com.cyneren.wfx.bean.address.Address_arrEntity;
import com.cyneren.wfx.bean.mycoupon.MyCoupon;
import com.cyneren.wfx.bean.order.CategoryBean;
import com.cyneren.wfx.bean.order.CategoryItem;
import com.cyneren.wfx.bean.orderShipWay.OrderShipWay;
import com.cyneren.wfx.bean.product.ProductBean;
import com.cyneren.wfx.bean.product.SkuBean;
import com.cyneren.wfx.bean.trade.TradeArr;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.logic.ProductInfoLogic;
import com.cyneren.wfx.module.mine.memeber.MemberListActivity;
import com.cyneren.wfx.module.order.ShipSelector;
import com.cyneren.wfx.module.order.address.addressedit.EditAddressActivity;
import com.cyneren.wfx.module.view.adapter.BaseRecyclerAdapter;
import com.cyneren.wfx.module.view.widget.CouponItemView;
import com.cyneren.wfx.module.view.widget.DigitalRegulator;
import com.cyneren.wfx.module.view.widget.specification.SpecificationsView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiReceiverAdapter extends BaseRecyclerAdapter<MultiReceiverOrderBean> implements ShipSelector.OnNotifyListener {

    public MultiReceiverAdapter(Context conext) {
        super(conext);
    }

    public MultiReceiverAdapter(Context conext, List<MultiReceiverOrderBean> mList) {
        super(conext, mList);
    }

    /**
     * All coupon lists on offer; configCoupon adds up each list's usable count against a row's
     * goods price, and null counts as no coupons.
     */
    private List<MyCoupon.CouponList> couponLists;
    /**
     * Maps a bean's couponListid to its coupon list, read for the shown value, for the deduction
     * in setTotalPrice and for the usedNum decrement in resetCoupon; when null, the shown value
     * falls back to "0" and nothing is deducted.
     */
    private HashMap<String, MyCoupon.CouponList> idToCouponListMap;

    public void setIdToCouponListMap(HashMap<String, MyCoupon.CouponList> idToCouponListMap) {
        this.idToCouponListMap = idToCouponListMap;
    }


    public void setCouponLists(List<MyCoupon.CouponList> couponLists) {
        this.couponLists = couponLists;
    }

    private OnCouponItemSelectedListener onCouponItemSelectedListener;

    public void setOnCouponItemSelectedListener(OnCouponItemSelectedListener onCouponItemSelectedListener) {
        this.onCouponItemSelectedListener = onCouponItemSelectedListener;
    }

    /**
     * Receives the data position of the row whose coupon entry was tapped; the click handler in
     * configCoupon fires it only while that entry is enabled.
     */
    public interface OnCouponItemSelectedListener {
        void onCouponItemSelected(int position);
    }

    public void setShouldShowDelBtn(boolean shouldShowDelBtn) {
        this.shouldShowDelBtn = shouldShowDelBtn;
    }

    public void setHasTurnToFormal(boolean hasTurnToFormal) {
        this.hasTurnToFormal = hasTurnToFormal;
    }

    /**
     * Read at bind time to show or hide each row's delete button; the delete handler resets it to
     * true only while more than one receiver remains.
     */
    private boolean shouldShowDelBtn;
    /**
     * When true, the message field is disabled and given a transparent background so it reads as
     * plain text.
     */
    private boolean hasTurnToFormal;

    //对于第一个item,因为要定制一个header,因此应该特殊处理,使得第一个位置为0
    @Override
    public long getItemId(int position) {
        //恒定值
        if (getHeaderView() != null && position == 0) {
            return 100;
        }
        // The footer, when present, takes the last adapter position and gets the fixed id 200,
        // separate from the header's 100.
        if (getFooterView() != null && position == getItemCount() - 1) {
            return 200;
        }
        // Data rows use their bean's hashCode as id, after shifting past the header: with a
        // header, adapter position 3 maps to mList.get(2); an empty list yields 0.
        if (Utils.isListNotEmpty(mList)) {
            if (getHeaderView() != null) {
                position--;
            }
            return mList.get(position).hashCode();
        }
        return 0;
    }

    /**
     * onBuyNumChanged carries a data position and the new quantity, and is also sent with 1 after
     * a SKU change; onDeleteReceiver fires after the bean has left mList.
     */
    public interface OnReceiverParamsChangedListener {
        void onBuyNumChanged(int position, long num);

        void onDeleteReceiver();
    }


    private OnReceiverParamsChangedListener onReceiverParamsChangedListener;

    public void setOnReceiverParamsChangedListener(OnReceiverParamsChangedListener onReceiverParamsChangedListener) {
        this.onReceiverParamsChangedListener = onReceiverParamsChangedListener;
    }

    private ShipSelector.OnChangeValueListener onChangeValueListener;

    public void setOnChangeValueListener(ShipSelector.OnChangeValueListener onChangeValueListener) {
        this.onChangeValueListener = onChangeValueListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multi_receiver_order_list, parent, false);
        return new MultiReceiverViewHolder(view);
    }

    /**
     * Reads quantityBuy of the selected SKU at a data position, so the bean there must already
     * have a selectedSku.
     */
    public long getBuyQuantity(int position) {
        return mList.get(position).selectedSku.quantityBuy;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, final int RealPosition, final MultiReceiverOrderBean data) {
        final MultiReceiverViewHolder holder = (MultiReceiverViewHolder) viewHolder;
        // Each tap builds a fresh ShipSelector over this row's tradeArr, with the adapter as
        // notifier and onChangeValueListener receiving the chosen way.
        holder.confirmShipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShipSelector(data.tradeArr, MultiReceiverAdapter.this, onChangeValueListener, mContext).showShipWayDialog();
            }
        });
        // Rows are numbered from 1, e.g. data position 0 shows "收件人 1".
        holder.receiverPosition.setText("收件人 " + (1 + RealPosition));
        showShip(data.tradeArr.orderShipWay, holder);
        setAddress(data.tradeArr.address, holder);
        // The total depends on the current quantityBuy and attached coupon, so the row must be
        // rebound after either changes for this text to follow.
        setTotalPrice(data.tradeArr, holder, data.selectedSku.quantityBuy, data);
        configCoupon(RealPosition, data, holder);
        // The tag is set here, before setText, so the watcher fired by setText stores the text
        // under this row's bean and not the one previously bound to the recycled holder; a bean
        // with no entry gets null, which empties the field.
        setEditTextListener(RealPosition, holder);
        holder.customerMessageET.setText(editValue.get(holder.customerMessageET.getTag()));
        setEditTextEnable(holder);
        holder.skuPriceTv.setText(data.tradeArr.total_price);
        holder.skuContentTv.setText(data.skuContent);
        holder.layoutaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in the public field so code outside the adapter can tell which row opened
                // the member picker started with request code 1002.
                currentRefreshPosition = RealPosition;
                Intent intent = new Intent(mContext, MemberListActivity.class);
                intent.putExtra(EditAddressActivity.InnerConstants.getKEY_VIEW_TYPE(), EditAddressActivity.InnerConstants.getPRESENT_TYPE_CUSTOMER());
                intent.putExtra("key_choose_address", true);
                ((Activity) mContext).startActivityForResult(intent, 1002);
            }
        });
        // Stock caps the quantity only when quantity_setting is 1; any other setting leaves the
        // maximum at Long.MAX_VALUE.
        if (data.selectedSku.getQuantity_setting() == 1) {
            holder.vdigitalRegulator.setMax_value(data.selectedSku.getQuantity());
        } else {
            holder.vdigitalRegulator.setMax_value(Long.MAX_VALUE);
        }
        holder.vdigitalRegulator.setMin_value(1);

        // Pushes the bean's quantity into the regulator only when the two differ.
        if (holder.vdigitalRegulator.getCurrent_digital_value() != data.selectedSku.quantityBuy) {
            holder.vdigitalRegulator.setNumberAndCheck(data.selectedSku.quantityBuy);
        }
        holder.vdigitalRegulator.setPosition(RealPosition);
        holder.vdigitalRegulator.setDigitalRegulatorDelegate(new DigitalRegulator.DigitalRegulatorDelegate() {
            @Override
            public void onDigitalValueChanged(int position, long digital_val) {
                // The new quantity is written into the bean first, then the coupon is dropped
                // because the goods price it was matched against has changed, then the listener is
                // told.
                data.selectedSku.quantityBuy = digital_val;
                currentRefreshPosition = position;
                resetCoupon(data);
                if (onReceiverParamsChangedListener != null) {
                    onReceiverParamsChangedListener.onBuyNumChanged(position, digital_val);
                }
            }
        });
        holder.vdigitalRegulator.getTvNumber().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Remembers the regulator whose number field was last pressed; returning false
                // lets the view still handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    currentShowingAmountET = holder.vdigitalRegulator;
                }
                return false;
            }
        });
        if (shouldShowDelBtn == false) {
            holder.delBtn.setVisibility(View.GONE);
        } else {
            holder.delBtn.setVisibility(View.VISIBLE);
        }
        holder.delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is looked up from the holder's layout position at click time, minus one
                // for the header, e.g. layout position 2 is mList index 1.
                int position = holder.getLayoutPosition() - 1;
                MultiReceiverOrderBean multiReceiverOrderBean = mList.get(position);
                // The coupon is released before the bean leaves the list so its list's usedNum is
                // given back, and the bean's message entry is dropped too.
                resetCoupon(multiReceiverOrderBean);
                if (editValue.containsKey(multiReceiverOrderBean)) {
                    editValue.remove(multiReceiverOrderBean);
                }
                mList.remove(position);
                // Delete buttons stay visible only while two or more receivers remain, so after
                // the refresh the last receiver shows no delete button.
                if (mList.size() > 1) {
                    shouldShowDelBtn = true;
                } else {
                    shouldShowDelBtn = false;
                }
                if (onReceiverParamsChangedListener != null) {
                    onReceiverParamsChangedListener.onDeleteReceiver();
                }
                if (onChangeValueListener != null) {
                    onChangeValueListener.onShipSelected();
                }

                // A full refresh renumbers the "收件人" labels and applies the new delete-button
                // visibility to every row.
                notifyDataSetChanged();

            }
        });
        holder.skuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSkuDialog(holder, RealPosition);
            }
        });

    }

    private void configCoupon(final int RealPosition, MultiReceiverOrderBean data, MultiReceiverViewHolder holder) {
        // Starts disabled with the "none available" text; the checks below enable it when a coupon
        // is attached or any coupon is usable.
        holder.couponItemView.setEnableState(false);
        String text = "无可用优惠券";
        long couponCanUseNum = 0;
        int realCount = couponLists == null ? 0 : couponLists.size();
        // Coupons are matched against unit price times quantity, e.g. total_price "12.5" with
        // quantity 2 gives 25.0; shipping is not included.
        double everyTotalPrice = Utils.str2Double(data.tradeArr.total_price) * data.selectedSku.quantityBuy;
        if (couponLists != null) {
            for (int i = 0; i < realCount; ++i) {
                couponCanUseNum += couponLists.get(i).getCouponCanUseNum(everyTotalPrice);
            }
        }
        // An attached coupon wins and shows its value with a minus sign; otherwise a positive
        // usable count shows, e.g. 3 becomes "3张可用".
        if (data.couponListid != null) {
            holder.couponItemView.setEnableState(true);
            String couponValueNum = idToCouponListMap != null ? Utils.getPriceValueNum(idToCouponListMap.get(data.couponListid).getValue()) : "0";
            text = "-" + couponValueNum;
        } else if (Utils.isListNotEmpty(couponLists) && couponCanUseNum > 0) {
            text = couponCanUseNum + "张可用";
            holder.couponItemView.setEnableState(true);
        }
        holder.couponItemView.setUsedValue(text);
        holder.couponItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponItemView couponItemView = (CouponItemView) v;
                // Taps on a disabled entry do nothing.
                if (!couponItemView.isEnable()) return;
                if (onCouponItemSelectedListener != null) {
                    onCouponItemSelectedListener.onCouponItemSelected(RealPosition);
                }
            }
        });

    }

    private void setEditTextEnable(MultiReceiverViewHolder holder) {
        if (hasTurnToFormal) {
            holder.customerMessageET.setBackgroundResource(R.color.transparent);
            holder.customerMessageET.setEnabled(false);
        } else {
            holder.customerMessageET.setBackgroundResource(R.color.color_f6);
            holder.customerMessageET.setEnabled(true);
        }
    }

    private void setEditTextListener(int position, MultiReceiverViewHolder holder) {
        // The tag is the bean itself, which is the key used in editValue.
        holder.customerMessageET.setTag(mList.get(position));
        // Each holder gets one watcher, added once; later binds only change the tag it writes
        // under.
        if (holder.textWatcher == null) {
            holder.textWatcher = new GenericTextWatcher(holder.customerMessageET);
            holder.customerMessageET.addTextChangedListener(holder.textWatcher);
        }

    }

    /**
     * After each edit, copies the field's text into editValue under whatever bean is the view's
     * tag at that moment.
     */
    class GenericTextWatcher implements TextWatcher {
        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editValue.put(view.getTag(), s.toString());
        }
    }

    /**
     * Customer message per bean; a receiver's entry is removed when that receiver is deleted.
     */
    public Map<Object, String> editValue = new HashMap<>();

    /**
     * Regulator whose number field was most recently pressed, set by the touch listener in onBind.
     */
    public DigitalRegulator currentShowingAmountET;

    private void showSkuDialog(final MultiReceiverViewHolder holder, final int position) {
        // The shared state is filled first because the label callbacks and the confirm click read
        // the row, bean and holder from skuViewHolder.
        skuViewHolder.holder = holder;
        skuViewHolder.multiReceiverOrderBean = mList.get(position);
        skuViewHolder.productBean = skuViewHolder.multiReceiverOrderBean.productBean;
        skuViewHolder.position = position;
        // The dialog's content view is inflated once and reused for every row, while a new
        // DialogPlus is built around it on each call.
        if (skuViewHolder.v == null) {
            skuViewHolder.v = LayoutInflater.from(mContext).inflate(R.layout.layout_multireceiver_order_sku_dialog, null);
            skuViewHolder.lv_specification = (LinearLayout) skuViewHolder.v.findViewById(R.id.lv_specifaction);
            skuViewHolder.ensureModifyBtn = (TextView) skuViewHolder.v.findViewById(R.id.ensureModifyBtn);
        }
        skuDialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(skuViewHolder.v))
                .setContentHeight(Utils.dp2px(mContext, 350))
                .create();
        // Categories are parsed again when the product id differs from cacheProductId; otherwise
        // the earlier parse is reused.
        if (!skuViewHolder.productBean.getProduct_id().equals(skuViewHolder.cacheProductId)) {
            skuViewHolder.categoryBeans = ProductInfoLogic.parseProductBeans(skuViewHolder.productBean);
        }
        specificationsView.setFlowView(skuViewHolder.lv_specification);
        specificationsView.setCategory(skuViewHolder.categoryBeans, cateGoryLabelConfig);
        // For a row that already has a SKU, selectedItems is rebuilt from that SKU's options and
        // each is marked; the loop pairs the i-th item with the i-th category, which relies on
        // initSelectedSku adding one item per category in order.
        if (skuViewHolder.multiReceiverOrderBean.selectedSku != null) {
            initSelectedSku(skuViewHolder.multiReceiverOrderBean, skuViewHolder.categoryBeans);
            for (int i = 0; i < skuViewHolder.multiReceiverOrderBean.selectedItems.size(); ++i) {
                SpecificationsView.DataHolder dataHolder = new SpecificationsView.DataHolder();
                dataHolder.setCategoryGroup(skuViewHolder.categoryBeans.get(i));
                dataHolder.setSelectedCategoryItem(skuViewHolder.multiReceiverOrderBean.selectedItems.get(i));
                specificationsView.markSelected(dataHolder);
                specificationsView.onCategoryItemProcess(dataHolder);
            }
            specificationsView.setLabelsPressed(skuViewHolder.multiReceiverOrderBean.selectedItems);
        }
        skuViewHolder.ensureModifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiReceiverOrderBean multiReceiverOrderBean = skuViewHolder.multiReceiverOrderBean;
                // Recomputes selectedSkus from the current labels; its return value is ignored
                // here and the view's isSelectedAll decides whether to go on.
                checkSelectedAll(multiReceiverOrderBean.selectedItems, multiReceiverOrderBean);
                if (!specificationsView.isSelectedAll()) {
                    ToastUtil.showMessage(mContext, "你尚未选择规格");
                    return;
                }
                // The row gets a clone of the first matching SKU with quantity reset to 1, then
                // the coupon is dropped and the listener is told the quantity is now 1.
                SkuBean skuBean = multiReceiverOrderBean.selectedSkus.get(0).clone();
                skuBean.quantityBuy = 1;
                multiReceiverOrderBean.selectedSku = skuBean;
                resetCoupon(multiReceiverOrderBean);
                if (onReceiverParamsChangedListener != null) {
                    onReceiverParamsChangedListener.onBuyNumChanged(position, 1);
                }
                skuDialog.dismiss();

            }
        });
        skuDialog.show();
    }

    /**
     * Gives one use back to the attached coupon list when both the map and the id exist, and
     * clears the id in every case.
     */
    private void resetCoupon(MultiReceiverOrderBean multiReceiverOrderBean) {
        if (idToCouponListMap != null && multiReceiverOrderBean.couponListid != null) {
            idToCouponListMap.get(multiReceiverOrderBean.couponListid).usedNum -= 1;
        }
        multiReceiverOrderBean.couponListid = null;
    }


    /**
     * Category i is matched against option i+1 for the first four categories; later categories and
     * empty options use "默认". Every item whose name matches is added, so a category can contribute
     * none or several items.
     */
    private void initSelectedSku(MultiReceiverOrderBean skuwrapper, List<CategoryBean> categoryBeans) {
        SkuBean skuBean = skuwrapper.selectedSku;
        if (skuwrapper.selectedItems != null) {
            skuwrapper.selectedItems.clear();
        }
        for (int i = 0; i < categoryBeans.size(); ++i) {
            String item = "默认";
            switch (i) {
                case 0:
                    item = skuBean.getOption1();
                    break;
                case 1:
                    item = skuBean.getOption2();
                    break;
                case 2:
                    item = skuBean.getOption3();
                    break;
                case 3:
                    item = skuBean.getOption4();
                    break;
            }
            if (TextUtils.isEmpty(item)) {
                item = "默认";
            }
            for (CategoryItem categoryItem : categoryBeans.get(i).getCagetoryItem()) {
                if (categoryItem.getName().equals(item)) {
                    skuwrapper.selectedItems.add(categoryItem);
                }
            }
        }
    }

    /**
     * Returns false only when the labels resolve to exactly one SKU, and true for null items, a
     * null result, no match or several matches; the resolved list is stored in selectedSkus as a
     * side effect.
     */
    private boolean checkSelectedAll(List<CategoryItem> selectedItems, MultiReceiverOrderBean multiReceiverOrderBean) {
        if (selectedItems == null) return true;
        List<SkuBean> selectedSkus = ProductInfoLogic.getSelectedCategoryItem(selectedItems);
        multiReceiverOrderBean.selectedSkus = selectedSkus;
        if (selectedSkus == null) {
            return true;
        }
        if (selectedSkus.size() == 1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Built again on each showSkuDialog call around the shared content view.
     */
    private DialogPlus skuDialog;
    private SkuViewHolder skuViewHolder = new SkuViewHolder();
    /**
     * Resource ids for the label looks in their normal, pressed and disabled states.
     */
    private final SpecificationsView.ICateGoryLabelConfig cateGoryLabelConfig = new SpecificationsView.ICateGoryLabelConfig() {
        @Override
        public int getNormalTextColor() {
            return R.color.color_333;
        }

        @Override
        public int getNormalBackGround() {
            return R.drawable.rectangle_round_black_stroke_white_bg;
        }

        @Override
        public int getPressedTextColor() {
            return R.color.white;
        }

        @Override
        public int getPressedBackGround() {
            return R.drawable.rectangle_round_default_button;
        }

        @Override
        public int getDisableTextColor() {
            return R.color.color_ccc;
        }

        @Override
        public int getDisableBackGround() {
            return R.drawable.rectangle_round_black_stroke_gray_bg;
        }
    };
    /**
     * State for the one SKU dialog: the row and bean being edited, its product, the parsed
     * categories and the reused content view.
     */
    private class SkuViewHolder {
        List<CategoryBean> categoryBeans;
        String cacheProductId;
        LinearLayout lv_specification;
        int position;
        MultiReceiverViewHolder holder;
        ProductBean productBean;
        TextView ensureModifyBtn;
        MultiReceiverOrderBean multiReceiverOrderBean;
        View v;
    }
    /**
     * Both callbacks act on the row recorded in skuViewHolder by showSkuDialog.
     */
    SpecificationsView specificationsView = new SpecificationsView(mContext, new SpecificationsView.ILabelSelectedListener() {
        @Override
        public void onLabelSelected(List<CategoryItem> selectedItems) {
            // An unresolved selection zeroes the regulator; a single match updates the bean right
            // away, before the confirm button is pressed.
            if (checkSelectedAll(selectedItems, skuViewHolder.multiReceiverOrderBean)) {
                setUnselectedSkuView(skuViewHolder.holder, skuViewHolder.position);
            } else {
                currentRefreshPosition = skuViewHolder.position;
                skuViewHolder.multiReceiverOrderBean.selectedItems = selectedItems;
                SkuBean skuBean = skuViewHolder.multiReceiverOrderBean.selectedSkus.get(0);
                String skuContent = skuBean.getSkuContent();
                // An empty SKU description is shown as "默认".
                skuViewHolder.multiReceiverOrderBean.skuContent = TextUtils.isEmpty(skuContent) ? "默认" : skuContent;
                // The row's unit price becomes the matched SKU's price, which setTotalPrice
                // multiplies by the quantity.
                skuViewHolder.multiReceiverOrderBean.tradeArr.total_price = skuBean.getVip_priceBySpliteRule();
                long quantity = skuBean.getQuantity();
                skuViewHolder.holder.vdigitalRegulator.setMax_value(quantity);
                // With stock the quantity is set to 1 and the minimum to 1; with zero stock the
                // maximum is left at 0.
                if (quantity > 0) {
                    setDefaultNum(skuViewHolder.holder, 1);
                    skuViewHolder.holder.vdigitalRegulator.setMin_value(1);
                }
            }

        }

        @Override
        public void onCancelSelectedLabel() {
            setUnselectedSkuView(skuViewHolder.holder, skuViewHolder.position);
        }
    });

    /**
     * -1 until set; then holds the data position of the row last touched by the address picker, a
     * quantity change or a resolved label selection.
     */
    public int currentRefreshPosition = -1;

    /**
     * The maximum is widened, the value set to 0, then both bounds pinned to 0 so no quantity can
     * be entered, and the row's matched SKUs are cleared.
     */
    private void setUnselectedSkuView(MultiReceiverViewHolder holder, int position) {
        MultiReceiverOrderBean multiReceiverOrderBean = mList.get(position);
        holder.vdigitalRegulator.setMax_value(Long.MAX_VALUE);
        setDefaultNum(holder, 0);
        holder.vdigitalRegulator.setMax_value(0);
        holder.vdigitalRegulator.setMin_value(0);
        multiReceiverOrderBean.selectedSkus = null;
    }

    private void setDefaultNum(MultiReceiverViewHolder holder, long num) {
        holder.vdigitalRegulator.setDefaultNumber(num);
    }

    /**
     * Holds one row's views; textWatcher is kept here so the message field never gets a second
     * watcher when the holder is rebound.
     */
    class MultiReceiverViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivrightarrow;
        private EditText customerMessageET;
        private TextView priceInAllTv;
        private RelativeLayout layoutaddress;
        private DigitalRegulator vdigitalRegulator;
        private TextView skuPriceTv;
        private TextView skuContentTv;

        private TextView txtaddress;
        private ImageView ivaddressline;
        private TextView txtdetail;
        private TextView txtadd;
        private View confirmShipLayout;
        private TextView shipPriceTv;
        private TextView receiverPosition;
        private ImageButton delBtn;
        private View skuLayout;
        private CouponItemView couponItemView;
        private GenericTextWatcher textWatcher;


        public MultiReceiverViewHolder(View itemView) {
            super(itemView);
            customerMessageET = (EditText) itemView.findViewById(R.id.customerMessageET);
            priceInAllTv = (TextView) itemView.findViewById(R.id.priceInAllTv);
            vdigitalRegulator = (DigitalRegulator) itemView.findViewById(R.id.v_digitalRegulator);
            skuPriceTv = (TextView) itemView.findViewById(R.id.skuPriceTv);
            skuContentTv = (TextView) itemView.findViewById(R.id.skuContentTv);
            layoutaddress = (RelativeLayout) itemView.findViewById(R.id.layout_address);
            ivrightarrow = (ImageView) itemView.findViewById(R.id.iv_right_arrow);
            txtdetail = (TextView) itemView.findViewById(R.id.txt_detail);
            txtaddress = (TextView) itemView.findViewById(R.id.txt_address);
            txtadd = (TextView) itemView.findViewById(R.id.txt_add);
            ivaddressline = (ImageView) itemView.findViewById(R.id.iv_address_line);
            confirmShipLayout = itemView.findViewById(R.id.confirmShipLayout);
            shipPriceTv = (TextView) itemView.findViewById(R.id.yunfei_price);
            receiverPosition = (TextView) itemView.findViewById(R.id.receiverPosition);
            // Puts a right arrow beside the shipping price.
            shipPriceTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
            delBtn = (ImageButton) itemView.findViewById(R.id.delBtn);
            skuLayout = itemView.findViewById(R.id.skuLayout);
            couponItemView = (CouponItemView) itemView.findViewById(R.id.couponItemView);
        }
    }

    /**
     * Total is shipping plus quantity times unit price, minus the attached coupon's value, floored
     * at 0.
     */
    private void setTotalPrice(TradeArr tradeArr, final MultiReceiverViewHolder holder, long buyQuantity, MultiReceiverOrderBean multiReceiverOrderBean) {
        double startTotalPrice;
        if (tradeArr.orderShipWay == null) {
            startTotalPrice = 0;
        } else {
            startTotalPrice = Utils.str2Double(tradeArr.orderShipWay.shipping_price);
        }
        double totalPrice = startTotalPrice + buyQuantity * Utils.str2Double((tradeArr.total_price));
        // E.g. shipping "10", unit "25", quantity 2 and coupon "20" give 10 + 50 - 20 = 40; a
        // coupon of "80" would drop it below zero, so it becomes 0.
        if (multiReceiverOrderBean.couponListid != null && idToCouponListMap != null) {
            totalPrice -= Utils.str2Double(idToCouponListMap.get(multiReceiverOrderBean.couponListid).getValue());
            if (totalPrice < 0) totalPrice = 0;
        }
        // The result is also stored on tradeArr so it can be read outside the view.
        tradeArr.totalPriceIncludShipping = totalPrice;
        SpannableStringBuilder builder = new SpannableStringBuilder("合计: ");
        SpannableString s = new SpannableString(Utils.getPriceValue(String.valueOf(totalPrice)));
        int color = mContext.getResources().getColor(R.color.color_333);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        s.setSpan(span, 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(s);
        holder.priceInAllTv.setText(builder);
    }

    private void setAddress(Address_arrEntity address, MultiReceiverViewHolder holder) {
        // With no address the name and detail lines are hidden and the add prompt is shown.
        if (address == null) {
            holder.txtaddress.setVisibility(View.GONE);
            holder.txtdetail.setVisibility(View.GONE);
            holder.txtadd.setVisibility(View.VISIBLE);
        } else {
            holder.txtaddress.setText(address.name + "     " + address.mobile);
            holder.txtdetail.setText(address.province + address.city + address.district + address.address1);
            holder.txtaddress.setVisibility(View.VISIBLE);
            holder.txtdetail.setVisibility(View.VISIBLE);
            holder.txtadd.setVisibility(View.GONE);
        }
    }

    private void showShip(OrderShipWay ship, MultiReceiverViewHolder holder) {
        // Without a shipping way the price text is emptied.
        String shipAmountShow = "";
        if (ship != null) {
            shipAmountShow = ship.value;
        }
        holder.shipPriceTv.setText(shipAmountShow);
    }
}
