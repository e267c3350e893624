/*
 * launch puts the picture array and the start index in the intent, and initView reads them back.
 * initView then builds a ViewPager whose adapter makes one full-screen image view per picture. A
 * counter shows "n/total" and follows the selected page. The adapter and the counter both read the
 * pictures field, which initView sets before the pager has an adapter.
 */
package com.cyneren.wfx.module.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.dynamic.Feed_Img;
import com.cyneren.wfx.module.BaseActivity;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Full-screen viewer of pictures, paged from the one tapped; a tap closes it.
 */
public class PicturesActivity extends BaseActivity {

    private static final String KEY_PICTURES = "key_pictures";
    private static final String KEY_SELECT_INDEX = "key_select_index";

    private Feed_Img[] pictures;
    private TextView tvIndex;

    public static void launch(Activity activity, Feed_Img[] pictures, int selectIndex) {
        Intent intent = new Intent(activity, PicturesActivity.class);
        // initView reads this back with getSerializableExtra and casts it to Feed_Img[], so the
        // way it is put and the way it is read must stay matched.
        intent.putExtra(KEY_PICTURES, pictures);
        intent.putExtra(KEY_SELECT_INDEX, selectIndex);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_pictures;
    }

    @Override
    protected void initView() {
        super.initView();
        pictures = (Feed_Img[]) getIntent().getSerializableExtra(KEY_PICTURES);
        tvIndex = (TextView) findViewById(R.id.tv_picture_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_pictures);
        viewPager.setAdapter(new PicturesAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // setCurrentItem does not fire onPageSelected when the index is already current (0 at
        // start), so the counter is set directly as well.
        int selectIndex = getIntent().getIntExtra(KEY_SELECT_INDEX, 0);
        viewPager.setCurrentItem(selectIndex);
        showIndex(selectIndex);
    }

    private void showIndex(int position) {
        // Positions start at 0, so page 0 of 5 pictures shows "1/5".
        tvIndex.setText((position + 1) + "/" + pictures.length);
    }

    private class PicturesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pictures.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView picture = new SimpleDraweeView(PicturesActivity.this);
            // FIT_CENTER scales the whole picture to fit inside the screen and leaves bars instead
            // of cropping.
            picture.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            picture.setImageURI(Uri.parse(pictures[position].url));
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The page must be added to the container here for ViewPager to show it; destroyItem
            // removes the same object when the page leaves the window.
            container.addView(picture, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return picture;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
