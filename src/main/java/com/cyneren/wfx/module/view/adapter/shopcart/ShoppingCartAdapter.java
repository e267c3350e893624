/*
 * Backs an ExpandableListView of a shopping cart in which each group is a supplier
 * (ShoppingCartBean) and each child is one sku line (OrdersBean). Selection is tracked in three
 * pieces of shared state: a map from supplier id to a bean holding that supplier's selected
 * orders, a set of selected sku ids, and a count of fully checked suppliers. A tap on a supplier's
 * radio goes through changeSupplierChecked, reloadCheckState and setShopCheckedStatus. A tap on a
 * sku goes through refreshCheckedSku. Both paths step the count through checkIsCheckedAllCart,
 * which reports the all-checked state to the delegate. setAllCartCheckedStatus and the supplier
 * radio call the delegate without a null check, so it must be set before either runs.
 */
package com.cyneren.wfx.module.view.adapter.shopcart;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.shopcart.OrdersBean;
import com.cyneren.wfx.bean.shopcart.PriceBean;
import com.cyneren.wfx.bean.shopcart.ShoppingCartBean;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.logic.ShoppingCartLogic;
import com.cyneren.wfx.module.view.widget.DigitalRegulator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 购物车Adapter
 *
 */
public class ShoppingCartAdapter extends BaseExpandableListAdapter {


    private final String TAG = ShoppingCartAdapter.class.getSimpleName();
    /**
     * Held by reference, not copied, so clear() empties the caller's own list.
     */
    private List<ShoppingCartBean> shoppingCartBeanList;
    private LayoutInflater mInflater;
    /**
     * Keyed by supplier id. Each value is a separate bean carrying the supplier id, the shop id
     * and the list of selected orders. An entry is removed as soon as its order list becomes
     * empty.
     */
    private Map<String, ShoppingCartBean> selectShoppingCartBeans = new HashMap<>();
    /**
     * Number of suppliers counted as fully checked. checkIsCheckedAllCart keeps it within 0 and
     * the group count. setAllCartCheckedStatus, refreshSkuCheckedState and cleanSelectedShop
     * overwrite it.
     */
    private int checkedShopCount = 0;
    private ShoppingCartAdapterDelegate shoppingCartAdapterDelegate;
    /**
     * Selected sku ids across all suppliers. It is used to avoid adding an order twice, and
     * refreshSkuCheckedState uses it to re-apply checks to the current beans.
     */
    private Set<String> selectedSkuId = new HashSet<>();

    public ShoppingCartAdapter(Context context, List<ShoppingCartBean> shoppingCartBeans) {
        shoppingCartBeanList = shoppingCartBeans;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public ShoppingCartAdapter setCartAdapterDelegate(ShoppingCartAdapterDelegate delegate) {
        this.shoppingCartAdapterDelegate = delegate;
        return this;
    }

    /**
     * Empties only the data list; selection state stays until cleanSelectedShop is called.
     */
    public void clear() {
        if (shoppingCartBeanList == null)
            return;
        shoppingCartBeanList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return shoppingCartBeanList == null ? 0 : shoppingCartBeanList.size();
    }

    @Override
    public int getChildrenCount(int i) {
        List<OrdersBean> ordersBeans = shoppingCartBeanList.get(i).getOrders();
        return ordersBeans == null ? 0 : ordersBeans.size();
    }

    @Override
    public ShoppingCartBean getGroup(int i) {
        return shoppingCartBeanList.get(i);
    }

    @Override
    public OrdersBean getChild(int groupPosition, int childPosition) {
        // Reads the same order list whose size getChildrenCount reported for this group.
        return getGroup(groupPosition).getOrders().get(childPosition);
    }

    @Override
    public long getGroupId(int i) {
        // Ids are plain positions, so they are not stable across data changes, which matches
        // hasStableIds returning false.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * 更新供应商的状态
     *
     * @param shoppingCartBean
     * @param needToogle
     */
    private void changeSupplierChecked(ShoppingCartBean shoppingCartBean, boolean needToogle, boolean isChecked) {
        // When toggling, the isChecked argument is ignored and replaced by the inverse of the
        // supplier's current flag. setAllCartCheckedStatus passes false here and supplies the
        // target state itself.
        if (needToogle)
            isChecked = !shoppingCartBean.isChecked();

        // On uncheck, the old entry is dropped first, so setShopCheckedStatus seeds a fresh copy
        // of all orders and then removes each one, leaving no entry.
        if (!isChecked)
            selectShoppingCartBeans.remove(shoppingCartBean.getSupplier_id());

        // notify is true only when checking a supplier whose skus are all invalid. In that case,
        // and on bulk updates (no toggle), the counter step and the redraw are skipped. Example:
        // two unpublished skus tapped on gives removeOrder 2 == size, so notify is true.
        boolean notify = reloadCheckState(shoppingCartBean, isChecked);
        if (needToogle && !notify) {
            checkIsCheckedAllCart(isChecked);
            notifyDataSetChanged();
        }
    }

    public boolean reloadCheckState(ShoppingCartBean shoppingCartBean, boolean isChecked) {
        boolean setResult = setShopCheckedStatus(shoppingCartBean, isChecked);
        // 选中时若该供应商下没有任何有效sku，返回true
        boolean notify = !setResult && isChecked;
        // The supplier flag takes the requested state even when notify is true.
        shoppingCartBean.setIsChecked(isChecked);
        return notify;
    }

    /**
     * Applies one state to every supplier without toggling, then sets the counter directly to all
     * or none and informs the delegate. It does not call notifyDataSetChanged itself.
     */
    public void setAllCartCheckedStatus(boolean isChecked) {
        for (ShoppingCartBean shoppingCartBean : shoppingCartBeanList) {
            changeSupplierChecked(shoppingCartBean, false, isChecked);
        }

        // The count comes from the list size alone, independent of what reloadCheckState returned
        // for each supplier.
        checkedShopCount = isChecked ? shoppingCartBeanList.size() : 0;

        shoppingCartAdapterDelegate.onSkuCheckedChange();
    }

    // 供应商数量发生变化
    private void checkIsCheckedAllCart(boolean isSupplierChecked) {
        // Steps the counter by one, clamped to 0 and the group count. Example: with 3 suppliers
        // and a count of 3, another increment leaves 3.
        if (isSupplierChecked) {
            if (checkedShopCount < shoppingCartBeanList.size())
                checkedShopCount++;
        } else if (checkedShopCount > 0) {
            checkedShopCount--;
        }

        // All-checked requires a non-empty list, so an empty cart is never reported as all
        // checked.
        if (shoppingCartAdapterDelegate != null)
            shoppingCartAdapterDelegate.onAllShoppingCartCheckedChange(checkedShopCount >= shoppingCartBeanList.size() && shoppingCartBeanList.size() > 0);

    }

    private boolean setShopCheckedStatus(ShoppingCartBean item, boolean status) {
        List<OrdersBean> ordersBeans = item.getOrders();

        // Returns true without touching any selection state when Utils.isListNotEmpty reports no
        // orders, so reloadCheckState then yields notify false.
        if (!Utils.isListNotEmpty(ordersBeans)) {
            return true;
        }

        // Reuses an existing entry. Otherwise a new one is seeded with a copy of every order,
        // valid or not; the loop below prunes the invalid ones.
        ShoppingCartBean shoppingCartBean = selectShoppingCartBeans.get(item.getSupplier_id());
        if (shoppingCartBean == null) {
            shoppingCartBean = new ShoppingCartBean();
            shoppingCartBean.setSupplier_id(item.getSupplier_id());
            shoppingCartBean.setShop_id(item.getShop_id());
            shoppingCartBean.setOrders(new ArrayList<OrdersBean>(ordersBeans));
            selectShoppingCartBeans.put(item.getSupplier_id(), shoppingCartBean);
        }
        List<OrdersBean> selectedOrdersBeans = shoppingCartBean.getOrders();
        // Registers every order already in the entry, so the contains check below skips them. For
        // a freshly seeded entry this briefly marks all skus as selected.
        for (OrdersBean ordersBean : selectedOrdersBeans) {
            selectedSkuId.add(ordersBean.getSku_id());
        }

        // Counts invalid skus. Example: 3 orders, 1 unpublished, status true gives 1 != 3, so the
        // method returns true.
        int removeOrder = 0;
        for (Iterator<OrdersBean> ordersBeanIterator = ordersBeans.iterator(); ordersBeanIterator.hasNext(); ) {
            OrdersBean ordersBean = ordersBeanIterator.next();
            // 有效sku
            if (checkIsVaildSku(ordersBean)) {
                ordersBean.setIsChecked(status);
                if (status) {
                    // The contains check keeps the selected list free of duplicates when the entry
                    // already held this sku.
                    if (!selectedSkuId.contains(ordersBean.getSku_id())) {
                        selectedSkuId.add(ordersBean.getSku_id());
                        selectedOrdersBeans.add(ordersBean);
                    }
                } else {
                    //取消选择， 删除以前的选择
                    selectedOrdersBeans.remove(ordersBean);
                    selectedSkuId.remove(ordersBean.getSku_id());
                }
                continue;
            }

            // 非有效的sku
            removeOrder++;
            // An invalid sku is removed from the selection and unchecked whether checking or
            // unchecking.
            selectedOrdersBeans.remove(ordersBean);
            selectedSkuId.remove(ordersBean.getSku_id());
            ordersBean.setIsChecked(false);
        }

        // The map therefore holds only suppliers that have at least one selected order.
        if (!Utils.isListNotEmpty(selectedOrdersBeans)) {
            selectShoppingCartBeans.remove(item.getSupplier_id());
        }

        // 选中时所有sku都无效，返回false
        return !(removeOrder == ordersBeans.size() && status);
    }

    /**
     * Valid means published equals 1 and quantity above 0. refreshCheckedSku tests the same two
     * fields separately so it can show a specific toast.
     */
    private boolean checkIsVaildSku(OrdersBean ordersBean) {
        return ordersBean.getPublished() == 1 && ordersBean.getQuantity() > 0;
    }

    @Override
    public View getGroupView(int groupPostion, boolean b, View convertView, ViewGroup viewGroup) {
        ShoppingCartTitleViewHolder viewHolder;
        // Reuses a recycled row through the holder stored in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_shop_cart, null);
            viewHolder = new ShoppingCartTitleViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShoppingCartTitleViewHolder) convertView.getTag();
        }

        ShoppingCartBean shoppingCartBean = getGroup(groupPostion);
        // Stored so the radio's click handler looks up the supplier now shown in this recycled
        // row.
        viewHolder.groupPosition = groupPostion;
        viewHolder.cb_shop_checked.setBackgroundResource(shoppingCartBean.isChecked() ? R.drawable.radio_select : R.drawable.radio_normal);
        // The next line requires the parent to be an ExpandableListView and expands each group
        // every time it is drawn.
        viewHolder.tv_supplier_title.setText(shoppingCartBean.getSupplier_title());
        ((ExpandableListView) viewGroup).expandGroup(groupPostion);

        return convertView;
    }

    /*
    * 该供应商下所有有效sku是否都已选中
    */
    public boolean verifyCheckedOneShop(ShoppingCartBean shoppingCartBean) {
        int checkedNumber;
        List<OrdersBean> ordersBeans = shoppingCartBean.getOrders();
        // Starts from the total and subtracts each valid unchecked sku, so invalid skus count as
        // checked. Example: 3 orders, 1 unpublished and 2 checked gives 3 == 3, true; one valid
        // sku unchecked gives 2, false. An empty list gives true.
        checkedNumber = ordersBeans.size();
        for (OrdersBean ordersBean : ordersBeans) {
            if (!ordersBean.isChecked() && checkIsVaildSku(ordersBean)) {
                checkedNumber--;
            }
        }

        return checkedNumber == ordersBeans.size();
    }

    public void refreshSkuCheckedState() {
        // With nothing selected it returns early and leaves the counter and flags as they are.
        if (selectedSkuId.size() == 0)
            return;
        // Rebuilds the counter from zero. Orders whose sku id is in the set are checked (never
        // unchecked), then each supplier's flag is recomputed and counted. It does not redraw.
        checkedShopCount = 0;
        for (ShoppingCartBean shoppingCartBean : shoppingCartBeanList) {
            for (OrdersBean ordersBean : shoppingCartBean.getOrders()) {
                for (String checkedSkuId : selectedSkuId) {
                    if (checkedSkuId.equals(ordersBean.getSku_id()))
                        ordersBean.setIsChecked(true);
                }
            }

            boolean isCheckedShop = verifyCheckedOneShop(shoppingCartBean);
            shoppingCartBean.setIsChecked(isCheckedShop);
            checkIsCheckedAllCart(isCheckedShop);
        }
    }

    public void refreshCheckedSku(ShoppingCartBean shoppingCartBean, OrdersBean ordersBean) {
        // The target state is computed first, but an unpublished sku or one with zero quantity
        // only shows a toast and returns with nothing changed.
        boolean isChecked = !ordersBean.isChecked();
        if (ordersBean.getPublished() != 1) {
            ToastUtil.showMessage(ShopexApplication.getInstance(), "商品已下架");
            return;
        }

        if (ordersBean.getQuantity() == 0) {
            ToastUtil.showMessage(ShopexApplication.getInstance(), "商品库存不足");
            return;
        }

        String supplierId = shoppingCartBean.getSupplier_id();
        ShoppingCartBean selectedShoppingCart = selectShoppingCartBeans.get(supplierId);

        // Unlike setShopCheckedStatus, a new entry here starts empty and receives only this one
        // order.
        if (selectedShoppingCart == null) {

            selectedShoppingCart = new ShoppingCartBean();
            selectedShoppingCart.setSupplier_id(supplierId);
            selectedShoppingCart.setShop_id(shoppingCartBean.getShop_id());
            selectedShoppingCart.setOrders(new ArrayList<OrdersBean>());
            selectShoppingCartBeans.put(supplierId, selectedShoppingCart);
        }
        List<OrdersBean> selectedOrdersBeans = selectedShoppingCart.getOrders();
        // Adds or removes the order by object and its sku by id, keeping the map and the set in
        // step.
        if (isChecked) {
            selectedOrdersBeans.add(ordersBean);
            selectedSkuId.add(ordersBean.getSku_id());
        } else {
            selectedOrdersBeans.remove(ordersBean);
            selectedSkuId.remove(ordersBean.getSku_id());
        }

        // Drops the supplier entry once its last selected order is removed.
        if (!Utils.isListNotEmpty(selectedOrdersBeans)) {
            selectShoppingCartBeans.remove(supplierId);
        }

        ordersBean.setIsChecked(isChecked);

        // A supplier becomes fully checked only if this sku is now checked and every other valid
        // sku is checked. Unchecking any sku leaves the supplier unchecked.
        boolean isCheckedShop = ordersBean.isChecked() && verifyCheckedOneShop(shoppingCartBean);
        // Read before it is overwritten, so the counter drops only for a supplier that had been
        // counted.
        boolean wasCheckedShop = shoppingCartBean.isChecked();

        shoppingCartBean.setIsChecked(isCheckedShop);


        // The count goes up when the supplier becomes fully checked and down when a fully checked
        // supplier loses a sku, never below 0.
        if (isCheckedShop) {
            checkIsCheckedAllCart(true);
        } else if (wasCheckedShop) {
            checkIsCheckedAllCart(false);
        }

        // Redraws the rows, since both the sku flag and the supplier flag may have changed.
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
        ShoppingCartItemViewHolder skuItemHolder;
        // Reuses a recycled row through its stored holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.include_orders, null);
            skuItemHolder = new ShoppingCartItemViewHolder(convertView);

            convertView.setTag(skuItemHolder);
        } else
            skuItemHolder = (ShoppingCartItemViewHolder) convertView.getTag();

        // Rebinding also updates the holder's positions, which its handlers use to find the
        // current data.
        skuItemHolder.updateSkuUI(groupPosition, childPosition);


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Children are not selectable; taps are handled by the holder's own click listeners.
        return false;
    }

    public Map<String, ShoppingCartBean> getSelectCartBeans() {
        // Returns the live map, so changes made by a caller change the adapter's selection.
        return selectShoppingCartBeans;
    }

    public void cleanSelectedShop() {
        // Clears only the selection bookkeeping. The beans' isChecked flags stay as they are, and
        // no redraw happens.
        selectShoppingCartBeans.clear();
        selectedSkuId.clear();
        checkedShopCount = 0;
    }

    /*
     * 购物车单个供应商信息的holder
     */
    class ShoppingCartTitleViewHolder implements View.OnClickListener {

        public int groupPosition;

        ImageView cb_shop_checked;
        TextView tv_supplier_title;
        ImageView iv_shop_dec;

        public ShoppingCartTitleViewHolder(View convertView) {
            cb_shop_checked = (ImageView) convertView.findViewById(R.id.cb_shop_checked);
            tv_supplier_title = (TextView) convertView.findViewById(R.id.tv_supplier_title);
            iv_shop_dec = (ImageView) convertView.findViewById(R.id.iv_contact_service);
            // Only the radio gets a listener; the title and the other image have none here.
            cb_shop_checked.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cb_shop_checked:
                    ShoppingCartBean shoppingCartBean = getGroup(groupPosition);
                    setShopCheckStatus(shoppingCartBean);
                    break;
            }
            return;
        }

        public void setShopCheckStatus(ShoppingCartBean shoppingCartBean) {
            // The false argument is ignored because toggle is true. The delegate is then called
            // without a null check.
            changeSupplierChecked(shoppingCartBean, true, false);
            shoppingCartAdapterDelegate.onSkuCheckedChange();
        }
    }

    /*
     *  购物车供应商列表下单个sku的holder
     */

    class ShoppingCartItemViewHolder implements DigitalRegulator.DigitalRegulatorDelegate, View.OnClickListener {
        SimpleDraweeView icon_sku;
        TextView tv_sku_pushed;
        ImageView iv_sku_check;
        TextView tv_sku_dec;
        TextView tv_sku_name;
        EditText tv_digital_number;
        TextView tv_sku_price;
        DigitalRegulator digitalRegulator;
        View iv_delete_sku;
        View v_sku_choice_trigger;
        View v_sku_item_click_trigger;

        TextView isSaleTv;
        TextView hasCouponTv;

        /**
         * Both positions are rewritten by updateSkuUI on every bind.
         */
        public int groupPosition;
        public int childPosition;

        public ShoppingCartItemViewHolder(View convertView) {
            this.icon_sku = (SimpleDraweeView) convertView.findViewById(R.id.icon_sku);
            this.tv_sku_pushed = (TextView) convertView.findViewById(R.id.tv_sku_pushed);
            this.tv_sku_name = (TextView) convertView.findViewById(R.id.tv_sku_name);
            this.iv_sku_check = (ImageView) convertView.findViewById(R.id.iv_sku_check);
            this.tv_sku_dec = (TextView) convertView.findViewById(R.id.tv_sku_dec);
            this.digitalRegulator = (DigitalRegulator) convertView.findViewById(R.id.v_digitalRegulator);
            tv_sku_price = (TextView) convertView.findViewById(R.id.tv_sku_price);
            tv_digital_number = (EditText) convertView.findViewById(R.id.tv_digital_value);
            v_sku_choice_trigger = convertView.findViewById(R.id.v_sku_choice_trigger);
            v_sku_item_click_trigger = convertView.findViewById(R.id.v_sku_item_click_trigger);
            iv_delete_sku = convertView.findViewById(R.id.iv_delete_sku);
            isSaleTv = (TextView) convertView.findViewById(R.id.isSaleTv);
            hasCouponTv = (TextView) convertView.findViewById(R.id.hasCouponTv);

            // Click listeners are set on these four views only.
            tv_digital_number.setOnClickListener(this);
            v_sku_choice_trigger.setOnClickListener(this);
            v_sku_item_click_trigger.setOnClickListener(this);
            iv_delete_sku.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_delete_sku:
                    if (shoppingCartAdapterDelegate != null)
                        shoppingCartAdapterDelegate.onDeleteSku(groupPosition, childPosition);
                    break;
                case R.id.v_sku_choice_trigger:
                case R.id.iv_sku_check:
                    // The delegate is told of a change even when refreshCheckedSku returned early
                    // after a toast.
                    ShoppingCartBean shoppingCartBean = getGroup(groupPosition);
                    OrdersBean item = getChild(groupPosition, childPosition);
                    refreshCheckedSku(shoppingCartBean, item);

                    if (shoppingCartAdapterDelegate != null)
                        shoppingCartAdapterDelegate.onSkuCheckedChange();
                    break;
                case R.id.tv_digital_value:
                    if (shoppingCartAdapterDelegate != null)
                        shoppingCartAdapterDelegate.onDigitalEditTextClick(groupPosition, childPosition);
                    break;
                case R.id.v_sku_item_click_trigger:
                    if (shoppingCartAdapterDelegate != null) {
                        OrdersBean orders = getChild(groupPosition, childPosition);
                        // Passes the team id and product id of the sku at the holder's current
                        // positions.
                        shoppingCartAdapterDelegate.onSkuClicked(orders.getTeam_id(), getChild(groupPosition, childPosition).getProduct_id());
                    }
                    break;
            }
        }


        @Override
        public void onDigitalValueChanged(int id, long number) {

            // Writes the new number into the bean before telling the delegate. No redraw happens
            // here.
            OrdersBean item = getChild(groupPosition, childPosition);
            item.setQuantity(number);
            if (shoppingCartAdapterDelegate != null)
                shoppingCartAdapterDelegate.onSkuNumberChanged(groupPosition, childPosition, number);
        }

        /**
         * Positions are stored first because every handler reads them.
         */
        public void updateSkuUI(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;

            OrdersBean item = getChild(groupPosition, childPosition);

            tv_sku_name.setText(item.getProduct_title());
            icon_sku.setImageURI(Utils.parseStr2Uri(Utils.qiniuUrlProcess(item.getImg(), 120)));
            tv_sku_dec.setText(ShoppingCartLogic.getSkuDec(item.getProps_arr()));
            isSaleTv.setVisibility(item.getHas_sale() == 1 ? View.VISIBLE : View.GONE);
            hasCouponTv.setVisibility(item.getHas_coupon() == 1 ? View.VISIBLE : View.GONE);
            PriceBean price = item.getPrice();
            if (price != null) {
                // Shows the vip price. For a checked sku with a non-empty bulk price it shows the
                // lower of the two. Example: 12.5 and "10" gives "10.0" before Utils.getPriceValue
                // formats it.
                double priceDouble = Utils.str2Double(price.getVip_priceBySpliteRule());
                String priceStr = price.getVip_priceBySpliteRule();
                if (item.isChecked() && !TextUtils.isEmpty(price.getBulk_price())) {
                    Double bulkPriceDouble = Utils.str2Double(price.getBulk_price());
                    priceStr = String.valueOf(Math.min(priceDouble, bulkPriceDouble));
                }
                priceStr = Utils.getPriceValue(priceStr);
                tv_sku_price.setText(priceStr);
            } else {
                tv_sku_price.setText("");
            }

            // The regulator range is 1 to stock, and the quantity is clamped into it. Example:
            // stock 5, quantity 8 shows 5; quantity 0 shows 1. The lower bound is tested first, so
            // with stock 0 the quantity shown is 1.
            long stock = Utils.str2Long(item.getStock());
            long qunatity = item.getQuantity();
            digitalRegulator.setMax_value(stock);
            digitalRegulator.setMin_value(1);
            if (qunatity < 1)
                qunatity = 1;
            else if (qunatity > stock)
                qunatity = stock;
            digitalRegulator.setNumberAndCheck(qunatity);
            // The delegate is attached after the value has been applied.
            digitalRegulator.setDigitalRegulatorDelegate(this);

            // A published sku shows its radio state. An unpublished one shows the off-shelf label
            // and has its choice trigger disabled, so taps on the trigger do not register.
            if (item.getPublished() == 1) {
                iv_sku_check.setBackgroundResource(item.isChecked() ? R.drawable.radio_select : R.drawable.radio_normal);
                tv_sku_pushed.setVisibility(View.GONE);
                iv_sku_check.setVisibility(View.VISIBLE);
                v_sku_choice_trigger.setEnabled(true);
            } else {
                tv_sku_pushed.setVisibility(View.VISIBLE);
                iv_sku_check.setVisibility(View.VISIBLE);
                v_sku_choice_trigger.setEnabled(false);
            }
        }
    }

    /**
     * onAllShoppingCartCheckedChange comes from counter steps. onSkuCheckedChange follows supplier
     * taps, sku taps and bulk changes. The others pass regulator values, edit-text taps, sku taps
     * and delete requests with positions or ids.
     */
    public interface ShoppingCartAdapterDelegate {
        public void onAllShoppingCartCheckedChange(boolean isAllChecked);

        public void onSkuCheckedChange();

        public void onSkuNumberChanged(int groupPosition, int childPosition, long number);

        public void onDigitalEditTextClick(int groupPosition, int childPosition);

        public void onSkuClicked(String teamId, String productId);

        void onDeleteSku(int groupPosition, int childPosition);
    }
}
