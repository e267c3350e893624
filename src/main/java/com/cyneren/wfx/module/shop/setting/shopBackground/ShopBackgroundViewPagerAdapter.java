/*
 * Supplies the two banner-layout pages for the pager. Both pages are inflated once in the
 * constructor and kept in a list, so the activity can reach each page's image view by position
 * whether or not the pager is showing it. instantiateItem sets which avatar layout is visible for
 * the position and attaches the cached view; destroyItem detaches it. The adapter also holds the
 * local path of a picked image for the activity's save step.
 */
package com.cyneren.wfx.module.shop.setting.shopBackground;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;

import java.util.ArrayList;
import java.util.List;

public class ShopBackgroundViewPagerAdapter extends PagerAdapter {

    /**
     * Indexed by page position, and its size always equals getCount.
     */
    private List<View> views = new ArrayList<>();

    public ShopBackgroundViewPagerAdapter(Context context){
        // getCount is fixed at 2, so exactly two pages are inflated. They are inflated without a
        // parent and attached later in instantiateItem.
        int count = getCount();
        for (int i = 0 ; i < count;i++){
            views.add(LayoutInflater.from(context).inflate(R.layout.layout_set_shop_background_page,null));
        }
    }

    public View getViewByPosition(int position){
        return views.get(position);
    }

    public SimpleDraweeView getShopBackgroundImageView(int position){
        return (SimpleDraweeView)views.get(position).findViewById(R.id.shopBackgroundImage);
    }

    /**
     * Null until setPath is called; the activity treats an empty path as no new image.
     */
    private String imagePath;

    public void setPath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getPath(){
        return imagePath;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Any position other than 0 or 1 gets an empty title.
        String result = "";
        switch (position){
            case 0:
                result = "头像居左";
                break;
            case 1:
                result = "头像居中";
                break;
            default:
                break;
        }
        return result;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cached view is reused rather than inflated again. It must have no parent when it is
        // added, and removing it in destroyItem keeps that true.
        View v = views.get(position);
        CardView cardView = (CardView) v.findViewById(R.id.cardView);

        //设置头像类型
        LinearLayout avatarCenterLayout = (LinearLayout) v.findViewById(R.id.avatarCenterLayout);
        LinearLayout avatarLeftLayout = (LinearLayout) v.findViewById(R.id.avatarLeftLayout);

        switch (position){
            case 0:
                avatarLeftLayout.setVisibility(View.VISIBLE);
                avatarCenterLayout.setVisibility(View.GONE);
                break;
            case 1:
                avatarLeftLayout.setVisibility(View.GONE);
                avatarCenterLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
