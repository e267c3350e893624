/*
 * Supplies one pager page per preview path, each showing its image in a Fresco SimpleDraweeView
 * loaded from that path as a URI. The views are inflated once in the constructor and reused, with
 * each one added to or removed from the container by position. getPageTitle returns a fixed title
 * for positions 0 to 3 and, as a side effect, stores the matching style code in currentStyle,
 * which the activity reads when saving.
 */
package com.cyneren.wfx.module.shop.setting.shopProductStyle;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;

import java.util.ArrayList;
import java.util.List;

public class ShopProductStylePagerAdapter extends PagerAdapter {

    private List<View> mViews = new ArrayList<>();
    private List<String> pathList;
    /**
     * Written only by getPageTitle and holds the code of the last position titled. It is null
     * until the first call, and positions outside 0 to 3 return an empty title and leave it
     * unchanged.
     */
    public String currentStyle;
    private Context ctx;

    public ShopProductStylePagerAdapter(Context ctx, List<String> picPathList) {
        this.pathList = picPathList;
        this.ctx = ctx;

        int size = picPathList.size();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        for (int i = 0; i < size; i++) {
            // Inflated without a parent, so instantiateItem can attach each view to the pager
            // container later.
            mViews.add(inflater.inflate(R.layout.layout_shop_product_style_page, null));
        }

    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own view, which is the object instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);

        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.imageView);
        // The image URI is set again every time the page is instantiated.
        Uri uri = Uri.parse(pathList.get(position));
        simpleDraweeView.setImageURI(uri);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViews.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        switch (position){
            case 0:
                title = "两栏样式";
                currentStyle = "2col";
                break;
            case 1:
                title = "列表样式";
                currentStyle = "list";
                break;
            case 2:
                title = "大图样式";
                currentStyle = "large_pic";
                break;
            case 3:
                title = "图文混排样式";
                currentStyle = "image_text";
                break;
        }
        return title;
    }
}
