/*
 * Renders a list of shop products, one row per ShopProductArr, and routes the row's action button
 * to an OnOperateProductListener. getView recycles rows through a ViewHolder and calls onBind,
 * which fills the shared fields in setPublicViews and then the price and action area in
 * setInfoAboutViews. When an item lists one operation, a tap on the action button calls the
 * listener directly. When it lists several, showPopupWindow builds a popover anchored to the
 * button, using one content view that is inflated once and reused. At most one PopoverView is held
 * at a time, and tapping an entry in it calls the listener and closes it.
 */
package com.cyneren.wfx.module.shop.ShopProduct;

import android.app.Activity;
import android.graphics.Point;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.ShopProductArr;
import com.cyneren.wfx.bean.dynamic.Product_Arr;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.module.view.adapter.ArrayListAdapter;
import com.cyneren.wfx.module.view.widget.PopoverView;

import java.util.List;

public class ShopProductListAdapter extends ArrayListAdapter<ShopProductArr> {

    /**
     * Popover content view, inflated once in the constructor and shared by every row;
     * showPopupWindow detaches it from its previous parent before each reuse.
     */
    private View popWindowView;
    /**
     * Container that popovers are shown in; when it is null, showPopupWindow returns at once, so a
     * tap on a row with several options shows nothing.
     */
    private ViewGroup rootView;
    /**
     * The popover currently built, or null; it is replaced on each showPopupWindow call and closed
     * by PopwindowClickListener after an action.
     */
    private PopoverView popoverView;

    private OnOperateProductListener onOperateProductListener;

    /**
     * Both "up" and "down" operations go to onUpOrDown, so that callback gets no sign of which of
     * the two was chosen.
     */
    public interface OnOperateProductListener {
        void onDelete(ShopProductArr shopProductArr);

        void onTop(ShopProductArr shopProductArr);

        void onShare(ShopProductArr shopProductArr);

        void onEdit(ShopProductArr shopProductArr);

        void onUpOrDown(ShopProductArr shopProductArr);
    }

    public void setOnOperateProductListener(OnOperateProductListener onOperateProductListener) {
        this.onOperateProductListener = onOperateProductListener;
    }

    /**
     * Passes a null list to the superclass constructor.
     */
    public ShopProductListAdapter(Activity activity, ViewGroup rootView) {
        this(activity, null, rootView);
    }

    public ShopProductListAdapter(Activity activity, List<ShopProductArr> list, ViewGroup rootView) {
        super(activity, list);
        // Inflated with no parent because PopoverView attaches it when a popover is shown.
        this.popWindowView = mInflater.inflate(R.layout.layout_shop_product_edit_pop, null);
        this.rootView = rootView;
    }

    /**
     * First use inflates the row and stores a new holder as its tag; a recycled row reuses its
     * holder. onBind then rewrites the fields, since a recycled row still shows the previous
     * item's values.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_shop_product, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        onBind(position, holder, mList.get(position));
        return convertView;
    }

    /**
     * Shared fields are bound first, then the part that depends on op_info; subclasses can
     * override either step.
     */
    protected void onBind(int position, ViewHolder holder, ShopProductArr item) {
        setPublicViews(holder, item);
        setInfoAboutViews(position, holder, item, item.op_info);
    }

    /**
     * The edit button is reset to the placeholder with no URI first, so a recycled row never keeps
     * the last item's action icon. With opInfo and an empty alert, the purchase price and retail
     * price show. With a non-empty alert, the alert line replaces the price line and vipPrice is
     * cleared. With no opInfo, the button's click listener is removed.
     */
    protected void setInfoAboutViews(int position, ViewHolder holder, ShopProductArr item, Product_Arr.OpInfo opInfo) {
        holder.edit.getHierarchy().setPlaceholderImage(R.drawable.shop_product_more);
        holder.edit.setImageURI((Uri) null);
        if (opInfo != null) {
            if (TextUtils.isEmpty(opInfo.alert)) {
                holder.vipPrice.setText("采购 " + mContext.getString(R.string.rmb) + item.getVip_priceBySpliteRule());
                holder.bottomDynamicLayout.setVisibility(View.GONE);
                holder.bottomSalePriceLayout.setVisibility(View.VISIBLE);
                holder.salePriceTv.setText(getRetailPriceText(item));
            } else {
                holder.bottomTextView.setText(opInfo.alert);
                holder.bottomDynamicLayout.setVisibility(View.VISIBLE);
                holder.vipPrice.setText("");
                holder.bottomSalePriceLayout.setVisibility(View.GONE);
            }
            // Icon URL sized by qiniuUrlProcess to 14dp converted to pixels; bottomImage is only
            // updated when opInfo is present.
            holder.bottomImage.setImageURI(Uri.parse(Utils.qiniuUrlProcess(opInfo.icon, Utils.dp2px(mContext, 14))));
            configOptions(position, holder, item, opInfo);
        } else {
            holder.vipPrice.setText("采购  " + mContext.getString(R.string.rmb) + item.getVip_priceBySpliteRule());
            holder.edit.setOnClickListener(null);
            holder.bottomDynamicLayout.setVisibility(View.GONE);
            holder.bottomSalePriceLayout.setVisibility(View.VISIBLE);
            holder.salePriceTv.setText(getRetailPriceText(item));
        }
    }

    /**
     * Reads opInfo.op and calls size() on it, so op must be non-null here. Example: ["delete"]
     * shows the delete icon and a tap calls onDelete; ["edit","share"] shows the more icon and a
     * tap opens a two-entry popover; [] keeps the placeholder, and the click returns early.
     */
    protected void configOptions(final int position, final ViewHolder holder, final ShopProductArr productArr, Product_Arr.OpInfo opInfo) {
        final List<String> options = opInfo.op;
        if (options.size() > 0) {
            if (options.size() == 1) {
                String value = options.get(0);
                int iconResId = R.drawable.shop_product_more;
                // Only "delete" has its own icon; any other single operation keeps the more icon.
                switch (value) {
                    case "delete":
                        iconResId = R.drawable.icon_shop_product_delete;
                        break;
                    default:
                        break;
                }
                // "res:/" followed by a resource id is Fresco's URI form for a local drawable.
                holder.edit.setImageURI(Uri.parse("res:/" + iconResId));
            } else {
                holder.edit.setImageURI(Uri.parse("res:/" + R.drawable.shop_product_more));
            }
        }
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is captured when the row binds, so the click acts on the options at
                // bind time.
                if (!Utils.isListNotEmpty(options)) {
                    return;
                } else {

                    if (options.size() > 1) {
                        showPopupWindow(holder, position, options);
                    } else {
                        // One option: dispatch straight to the listener with no popover; unknown
                        // values do nothing.
                        String value = options.get(0);
                        switch (value) {
                            case "edit":
                                onOperateProductListener.onEdit(productArr);
                                break;
                            case "top":
                                onOperateProductListener.onTop(productArr);
                                break;
                            case "delete":
                                onOperateProductListener.onDelete(productArr);
                                break;
                            case "up":
                                onOperateProductListener.onUpOrDown(productArr);
                                break;
                            case "down":
                                onOperateProductListener.onUpOrDown(productArr);
                                break;
                            case "share":
                                onOperateProductListener.onShare(productArr);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds the fields that do not depend on op_info: image at 70dp, sales count, title, view
     * count, sale badge, original price and coupon badge.
     */
    protected void setPublicViews(final ViewHolder holder, ShopProductArr item) {
        holder.productImg.setImageURI(Uri.parse(Utils.qiniuUrlProcess(item.img, Utils.dp2px(mContext, 70))));
        //数量过多，超过万级的话
        String text = "销量 ";
        // Example: 99999 shows the plain number; 100000 or more shows the fixed capped label.
        if (item.sell_count >= 100000) {
            text += "10万+";
        } else {
            text += item.sell_count;
        }
        holder.productSellCount.setText(text);
        holder.productName.setText(item.title);
        holder.readNumTv.setText("浏览 " + item.visit);
        // When has_sale is 1 the sale badge shows, but the original price stays hidden while
        // isSaleNotStarted() is true; any other value hides both.
        if (item.has_sale == 1) {
            holder.isSaleTv.setVisibility(View.VISIBLE);
            if (item.isSaleNotStarted()) {
                holder.originPriceTv.setVisibility(View.GONE);
            } else {
                holder.originPriceTv.setVisibility(View.VISIBLE);
                holder.originPriceTv.setText("原价: " + item.ori_price);
            }
        } else {
            holder.isSaleTv.setVisibility(View.GONE);
            holder.originPriceTv.setVisibility(View.GONE);
        }
        if (item.has_coupon == 1) {
            holder.hasCoupon.setVisibility(View.VISIBLE);
        } else {
            holder.hasCoupon.setVisibility(View.GONE);
        }
        // Strike-through is applied on every bind, whether or not the original price is visible.
        Utils.addStrikeLineToTextView(holder.originPriceTv);
    }

    /**
     * Hook for subclasses to change the retail price text; by default it is the currency symbol
     * followed by item.price.
     */
    @NonNull
    protected String getRetailPriceText(ShopProductArr item) {
        return mContext.getString(R.string.rmb) + item.price;
    }

    /**
     * Builds and shows the popover for the row at position, showing only the entries listed in
     * options and binding them to that row's product.
     */
    private void showPopupWindow(final ViewHolder holder, final int position, List<String> options) {
        if (this.rootView == null) {
            return;
        }
        final SimpleDraweeView view = holder.edit;

        // A view can only have one parent, so the shared content view is detached from the last
        // popover; adding it again while attached would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) popWindowView.getParent();
        if (parent != null) {
            parent.removeView(popWindowView);
        }
        int itemWidth = Utils.dp2px(mContext, 50);
        // One 50dp slot per option plus one extra slot; for example, 3 options give 4 × 50dp =
        // 200dp wide by 48dp high.
        int popWidth = itemWidth * (options.size() + 1);
        int popHeight = Utils.dp2px(mContext, 48);
        FrameLayout editLayout = (FrameLayout) popWindowView.findViewById(R.id.editLayout);
        TextView editTv = (TextView) editLayout.findViewById(R.id.editTv);
        editTv.setText(getEditTextContent());
        FrameLayout toppLayout = (FrameLayout) popWindowView.findViewById(R.id.topLayout);
        FrameLayout shareLayout = (FrameLayout) popWindowView.findViewById(R.id.shareLayout);
        FrameLayout deleteLayout = (FrameLayout) popWindowView.findViewById(R.id.deleteLayout);
        FrameLayout upOrDownLayout = (FrameLayout) popWindowView.findViewById(R.id.upOrDownLayout);

        // The product is looked up again by position, so position must still be valid in mList
        // when the button is tapped.
        ShopProductArr productArr = mList.get(position);

        // New listeners replace those of the previous popup so each entry acts on this row's
        // product.
        editLayout.setOnClickListener(new PopwindowClickListener(productArr));
        toppLayout.setOnClickListener(new PopwindowClickListener(productArr));
        shareLayout.setOnClickListener(new PopwindowClickListener(productArr));
        deleteLayout.setOnClickListener(new PopwindowClickListener(productArr));
        upOrDownLayout.setOnClickListener(new PopwindowClickListener(productArr));
        // All entries are hidden first, because the content view keeps the visibility from the
        // previous popup; the loop then shows only the listed ones.
        editLayout.setVisibility(View.GONE);
        toppLayout.setVisibility(View.GONE);
        shareLayout.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);
        upOrDownLayout.setVisibility(View.GONE);

        final TextView upOrDownTv = (TextView) popWindowView.findViewById(R.id.upOrDownTv);

        for (String op : options) {
            switch (op) {
                case "edit":
                    editLayout.setVisibility(View.VISIBLE);
                    break;
                case "top":
                    toppLayout.setVisibility(View.VISIBLE);
                    break;
                case "delete":
                    deleteLayout.setVisibility(View.VISIBLE);
                    break;
                // "up" and "down" share one slot and set its icon and label; if both are listed,
                // the later one in the list decides the look.
                case "up":
                    upOrDownLayout.setVisibility(View.VISIBLE);
                    upOrDownTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_pop_selling, 0, 0);
                    upOrDownTv.setText("上架");
                    break;
                case "down":
                    upOrDownLayout.setVisibility(View.VISIBLE);
                    upOrDownTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_pop_unselling, 0, 0);
                    upOrDownTv.setText("下架");
                    break;
                case "share":
                    shareLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        // The previous popover is dismissed and dropped before a new one is made, so only one is
        // held at a time.
        if (popoverView != null) {
            popoverView.dissmissPopover(false);
            popoverView = null;
        }

        popoverView = new PopoverView(mContext, popWindowView);
        popoverView.DELTA = 10;
        popoverView.setPopoverArrowDownDrawable(R.drawable.icon_shop_popover_down_arrow);
        popoverView.setPopoverBackgroundDrawable(R.drawable.shape_shop_product_popup);
        popoverView.setPadding(0, 0, Utils.dp2px(mContext, 15), 0);
        // Content size comes from the width and height computed above.
        popoverView.setContentSizeForViewInPopover(new Point(popWidth, popHeight));
        popoverView.setDelegate(new PopoverView.PopoverViewDelegate() {

            @Override
            public void popoverViewWillShow(PopoverView view) {
                holder.edit.setImageURI(Uri.parse("res:/2131231892"));
            }

            @Override
            public void popoverViewWillDismiss(PopoverView view) {

            }

            @Override
            public void popoverViewDidShow(PopoverView view) {

            }

            // Restores the more icon on the anchor button once the popover has closed.
            @Override
            public void popoverViewDidDismiss(PopoverView view) {
                holder.edit.setImageURI(Uri.parse("res:/" + R.drawable.shop_product_more));
            }

        });

        // Anchored at the edit button's frame, measured within rootView.
        popoverView.showPopoverFromRectInViewGroup(rootView, PopoverView.getFrameForView(view),
                2, true);
    }

    /**
     * Hook for subclasses to change the label on the edit entry.
     */
    protected String getEditTextContent() {
        return "编辑";
    }

    /**
     * Caches the row's child views, looked up once when the row is inflated and reused while it is
     * recycled.
     */
    public static class ViewHolder {
        public TextView txtDsc;
        public TextView bottomTextView;
        public SimpleDraweeView bottomImage;
        public TextView txtDsc02;
        public SimpleDraweeView edit;
        public TextView vipPrice;
        public SimpleDraweeView productImg;
        public TextView productName;
        public TextView productSellCount;
        public TextView salePriceTv;
        public TextView isSaleTv;
        public TextView originPriceTv;
        public TextView hasCoupon;
        public View bottomDynamicLayout;
        public View bottomSalePriceLayout;
        public TextView readNumTv;

        public ViewHolder(View view) {
            productImg = (SimpleDraweeView) view.findViewById(R.id.product_img);
            productName = (TextView) view.findViewById(R.id.product_name);
            readNumTv = (TextView) view.findViewById(R.id.readNumTv);
            productSellCount = (TextView) view.findViewById(R.id.product_sell_count);
            txtDsc = (TextView) view.findViewById(R.id.txt_dsc);
            bottomTextView = (TextView) view.findViewById(R.id.bottomTextView);
            bottomImage = (SimpleDraweeView) view.findViewById(R.id.bottomImage);
            txtDsc02 = (TextView) view.findViewById(R.id.txt_dsc02);
            vipPrice = (TextView) view.findViewById(R.id.vip_price);
            edit = (SimpleDraweeView) view.findViewById(R.id.edit);
            bottomDynamicLayout = view.findViewById(R.id.bottomDynamicLayout);
            bottomSalePriceLayout = view.findViewById(R.id.bottomSalePriceLayout);
            salePriceTv = (TextView) view.findViewById(R.id.bottomSalePriceTextView);
            isSaleTv = (TextView) view.findViewById(R.id.isSaleTv);
            originPriceTv = (TextView) view.findViewById(R.id.originPriceTv);
            hasCoupon = (TextView) view.findViewById(R.id.hasCouponTv);

        }
    }

    /**
     * Each instance holds the product it was made for and dispatches by the id of the clicked
     * entry.
     */
    class PopwindowClickListener implements View.OnClickListener {

        private ShopProductArr productArr;

        public PopwindowClickListener(ShopProductArr productArr) {
            this.productArr = productArr;
        }

        @Override
        public void onClick(View v) {

            // With no listener set, the click does nothing and the popover stays open.
            if (onOperateProductListener == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.editLayout:
                    onOperateProductListener.onEdit(productArr);
                    break;
                case R.id.topLayout:
                    onOperateProductListener.onTop(productArr);
                    break;
                case R.id.shareLayout:
                    onOperateProductListener.onShare(productArr);
                    break;
                case R.id.deleteLayout:
                    onOperateProductListener.onDelete(productArr);
                    break;
                case R.id.upOrDownLayout:
                    onOperateProductListener.onUpOrDown(productArr);
                    break;
            }
            // Closes the popover after the action is dispatched; an id that matches no case still
            // closes it.
            popoverView.dissmissPopover(true);

        }
    }
}
