/*
 * Shows the user's shops in a RecyclerView as cards of two kinds, chosen per row by the bean's
 * type: type 2 gets an open-shop card with a button, and any other type gets a full card with a
 * tappable header and a grid of four actions. Both kinds fill their avatar, name, message and
 * bottom spacer through setHeaderView. The action grid is a ShopFeaturesAdapter built from
 * newFeaturesList, and its click handler picks an action by matching the feature name against the
 * label constants. The adapter also holds a page counter that callers advance or reset themselves.
 */
package com.cyneren.wfx.module.shop.MyShop;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.MyShopDataBean;
import com.cyneren.wfx.bean.MyShopFeature;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.ServerUrl;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.view.adapter.ArrayListAdapter;
import com.cyneren.wfx.module.view.widget.NoScrollGridView;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.presenter.ShareShopProductPresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.repositorys.ShareShopRepository;

import java.util.ArrayList;
import java.util.List;

public class MyShopsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These four labels are both the text shown in the action grid and the keys that
     * ShopFeaturesAdapter switches on, so renaming one changes the label and its dispatch
     * together.
     */
    public static final String SHOP_SETTING = "店铺设置";
    public static final String SHARE_SHOP = "分享店铺";
    public static final String PREVIEW_SHOP = "店铺预览";
    public static final String SHOP_QRCODE = "店铺二维码";

    private final Activity mContext;
    private List<MyShopDataBean> mList;
    private int mPage;

    /**
     * Set only by the shop-settings action, to the row position of the card whose settings were
     * opened with request code 100.
     */
    public int lastClickedData;

    /**
     * Keeps the given list by reference, so later addAll and clear calls change the caller's list
     * too.
     */
    public MyShopsAdapter(Activity context, List<MyShopDataBean> list) {
        this.mContext = context;
        mList = list;
    }

    /**
     * Leaves mList null until the first addAll, and getItemCount reports 0 until then.
     */
    public MyShopsAdapter(Activity context) {
        this.mContext = context;
    }

    /**
     * With no list yet, adopts the incoming list itself rather than copying it, and later batches
     * are appended to that same list.
     */
    public void addAll(List<MyShopDataBean> list) {
        if (mList == null) {
            mList = list;
        } else {
            mList.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    public List<MyShopDataBean> getList() {
        return mList;
    }

    public MyShopDataBean getItem(int position) {
        return mList.get(position);
    }

    /**
     * Does nothing when the list is null or empty as judged by Utils.isListNotEmpty, which avoids
     * a null dereference and a needless refresh.
     */
    public void clear() {
        if (!Utils.isListNotEmpty(mList)) {
            return;
        }
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        // Only type 2 gets the open-shop layout, so every other type, including the 1 returned
        // when there is no list, gets the full shop card.
        if (viewType != 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_shop, parent, false);
            holder = new MyShopsViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_shop_open_shop, parent, false);
            holder = new MyShopOpenShopViewHolder(view);
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mList == null) {
            return 1;
        }
        return mList.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int i) {
        final MyShopDataBean myShopDataBean = mList.get(i);

        if (recyclerViewHolder instanceof MyShopsViewHolder) {
            MyShopsViewHolder holder = (MyShopsViewHolder) recyclerViewHolder;

            // A new feature adapter and a new four-item feature list are built on every bind, so
            // each grid carries the bean and position of the row it now shows, even in a recycled
            // holder.
            holder.shopFeaturesGV.setAdapter(new ShopFeaturesAdapter(mContext, newFeaturesList(), myShopDataBean, i));

            setHeaderView(holder.shopAvatarImage, holder.shopNameTv, holder.shopProductNumTv, myShopDataBean, holder.bottomView, i);

            // Shop type 0 hides the arrow and shows the isVshopTv label; other types show the
            // arrow instead. Both branches set visibility because holders are reused across rows.
            if (myShopDataBean.vshop.shopType == 0) {
                holder.shopArrowImage.setVisibility(View.GONE);
                holder.isVshopTv.setVisibility(View.VISIBLE);
            } else {
                holder.cardHeaderView.setEnabled(true);
                holder.shopArrowImage.setVisibility(View.VISIBLE);
                holder.isVshopTv.setVisibility(View.GONE);
            }

            // 去店铺商品列表
            holder.cardHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes to the shop product list unless the shop is type 0 and has a supplier,
                    // in which case the enterprise product list opens with both the supplier id
                    // and the shop id.
                    if (myShopDataBean.vshop.shopType != 0 || myShopDataBean.supplier == null) {
                        UiHelper.startShopProductActivity(mContext, myShopDataBean.vshop.v_shop_id);
                    } else {
                        UiHelper.startEnterpriseProductAllActivity(mContext, myShopDataBean.supplier.supplier_id, myShopDataBean.vshop.v_shop_id);
                    }
                }
            });
        } else {
            MyShopOpenShopViewHolder holder = (MyShopOpenShopViewHolder) recyclerViewHolder;
            setHeaderView(holder.shopAvatarImage, holder.shopNameTv, holder.shopProductNumTv, myShopDataBean, holder.bottomView, i);

            holder.openShopBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the open-shop page address from the supplier id and opens it in a web
                    // view for a result under request code 101, so the caller can tell it apart
                    // from the settings screen's 100.
                    String shopUrl = ServerUrl.GetOpenShopUrl(myShopDataBean.supplier.supplier_id);
                    UiHelper.startYLBaseWebViewActivityForResult(mContext, shopUrl, false, 101);
                }
            });

        }

    }

    /**
     * Fills the header parts that both card kinds share, and shows the bottom spacer only under
     * the last row.
     */
    private void setHeaderView(SimpleDraweeView shopAvatarImage, TextView shopNameTv, TextView shopProductNumTv, final MyShopDataBean myShopDataBean, View bottomView, int i) {
        // 店头图片
        shopAvatarImage.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(Utils.dp2px(mContext, 3)));
        shopAvatarImage.setImageURI(Utils.qiniuUrlProcess(myShopDataBean.getAvatar(), Utils.dp2px(mContext, 60)));

        shopProductNumTv.setText(myShopDataBean.getMessage());
        // 店铺名称
        shopNameTv.setText(myShopDataBean.getTitle());

        // For a list of 5 rows, only position 4 shows the bottom view. Every other row hides it
        // explicitly, so a recycled holder that was last does not keep the spacer.
        if (i == mList.size() - 1) {
            bottomView.setVisibility(View.VISIBLE);
        } else {
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter never changes mPage itself; callers reset it with setPageZero and advance it
     * with pagePlusOne.
     */
    public int getPage() {
        return mPage;
    }

    public void setPageZero() {
        mPage = 0;
    }

    public void pagePlusOne() {
        mPage += 1;
    }

    /**
     * Backs the action grid for one shop card, holding that card's bean and row position so each
     * click acts on the right shop.
     */
    class ShopFeaturesAdapter extends ArrayListAdapter<MyShopFeature> {

        private final MyShopDataBean myShopDataBean;
        private final int shopDataPosition;

        public ShopFeaturesAdapter(Activity context, List<MyShopFeature> list, MyShopDataBean myShopDataBean, int i) {
            super(context, list);
            this.myShopDataBean = myShopDataBean;
            shopDataPosition = i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and caches the TextView in a tag only for a new view; a recycled view
            // reuses the holder kept in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_features, parent, false);
                holder.featureTv = (TextView) convertView.findViewById(R.id.shopFeatureTv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // This mList is the inherited list of features, not the outer shop list, since the
            // item is typed as MyShopFeature.
            final MyShopFeature myShopFeature = mList.get(position);

            holder.featureTv.setText(myShopFeature.name);
            // Puts the feature's local drawable resource on the left of the label, with no top,
            // right or bottom drawables.
            holder.featureTv.setCompoundDrawablesWithIntrinsicBounds(myShopFeature.localImage, 0, 0, 0);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A String switch compares with equals, so only names that exactly match a
                    // label constant trigger an action, and any other name falls to default and
                    // does nothing.
                    switch (myShopFeature.name) {
                        case SHOP_SETTING:
                            // Records the row before launching settings with request code 100, so
                            // the result can be tied back to this card.
                            lastClickedData = shopDataPosition;
                            UiHelper.startShopSettingActivity(mContext, myShopDataBean, 100);
                            break;
                        case SHARE_SHOP:
                            onShare(myShopDataBean);
                            break;
                        case PREVIEW_SHOP:
                            UiHelper.startYLBaseWebViewActivity(mContext, myShopDataBean.vshop.getShopUrl());
                            break;
                        case SHOP_QRCODE:
                            UiHelper.startShopQRSaveActivity(mContext, myShopDataBean.vshop);
                            break;
                        default:
                            break;
                    }
                }
            });

            return convertView;
        }

        /**
         * Wraps the bean in a share repository, hands it to a presenter bound to the dialog, and
         * then shows the dialog.
         */
        private void onShare(MyShopDataBean myShopDataBean) {
            ShareDialog dialog = new ShareDialog(mContext);

            dialog.setPresenter(new ShareShopProductPresenter(dialog, new ShareShopRepository(myShopDataBean)));
            dialog.show();
        }

        class ViewHolder {

            TextView featureTv;
        }
    }

    /**
     * Holds the views of the full shop card, looked up once when the holder is created.
     */
    class MyShopsViewHolder extends RecyclerView.ViewHolder {

        private ImageView shopArrowImage;
        private NoScrollGridView shopFeaturesGV;
        private LinearLayout cardHeaderView;

        private TextView shopProductNumTv;
        private TextView shopNameTv;
        private SimpleDraweeView shopAvatarImage;
        private TextView isVshopTv;

        private View topView;
        private View bottomView;

        public MyShopsViewHolder(View itemView) {
            super(itemView);

            shopArrowImage = (ImageView) itemView.findViewById(R.id.shopArrowImage);
            shopFeaturesGV = (NoScrollGridView) itemView.findViewById(R.id.shopFeaturesGV);

            cardHeaderView = (LinearLayout) itemView.findViewById(R.id.cardHeaderView);
            shopProductNumTv = (TextView) itemView.findViewById(R.id.shopProductNumTv);
            shopNameTv = (TextView) itemView.findViewById(R.id.shopNameTv);
            shopAvatarImage = (SimpleDraweeView) itemView.findViewById(R.id.shopAvatarImage);
            isVshopTv = (TextView) itemView.findViewById(R.id.isVshopTv);

            topView = itemView.findViewById(R.id.topView);
            bottomView = itemView.findViewById(R.id.bottomView);
        }
    }

    /**
     * Holds the views of the open-shop card, which has a button in place of the action grid and
     * the arrow.
     */
    class MyShopOpenShopViewHolder extends RecyclerView.ViewHolder {

        private Button openShopBtn;

        private LinearLayout cardHeaderView;

        private TextView shopProductNumTv;
        private TextView shopNameTv;
        private SimpleDraweeView shopAvatarImage;

        private View topView;
        private View bottomView;

        public MyShopOpenShopViewHolder(View itemView) {
            super(itemView);

            openShopBtn = (Button) itemView.findViewById(R.id.openShopBtn);

            cardHeaderView = (LinearLayout) itemView.findViewById(R.id.cardHeaderView);
            shopProductNumTv = (TextView) itemView.findViewById(R.id.shopProductNumTv);
            shopNameTv = (TextView) itemView.findViewById(R.id.shopNameTv);
            shopAvatarImage = (SimpleDraweeView) itemView.findViewById(R.id.shopAvatarImage);

            topView = itemView.findViewById(R.id.topView);
            bottomView = itemView.findViewById(R.id.bottomView);
        }
    }

    /**
     * Returns a new list on each call, in the fixed order settings, share, preview, QR code, which
     * is the order the grid shows them.
     */
    public static List<MyShopFeature> newFeaturesList() {
        List<MyShopFeature> myShopFeatures = new ArrayList<>();
        myShopFeatures.add(new MyShopFeature(SHOP_SETTING, R.drawable.icon_shop_red_edit));
        myShopFeatures.add(new MyShopFeature(SHARE_SHOP, R.drawable.icon_shop_red_share));
        myShopFeatures.add(new MyShopFeature(PREVIEW_SHOP, R.drawable.icon_shop_red_preview));
        myShopFeatures.add(new MyShopFeature(SHOP_QRCODE, R.drawable.icon_shop_red_qrcode));

        return myShopFeatures;
    }

}
