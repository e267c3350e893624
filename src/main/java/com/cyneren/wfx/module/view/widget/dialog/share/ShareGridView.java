/*
 * Measures itself with a very large AT_MOST height so the grid takes the height of all its rows
 * instead of scrolling. The nested adapter builds each cell in code from the option list, taking
 * the icon and label from a ShareOptionBean.
 */
package com.cyneren.wfx.module.view.widget.dialog.share;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;

import java.util.List;

/**
 * The grid of share options, as tall as all its rows.
 */
public class ShareGridView extends GridView {

    public ShareGridView(Context context) {
        super(context);
    }

    public ShareGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST limit makes GridView measure every row and report their total height, so
        // a scrolling parent shows all options. Shifting right by two keeps the value inside a
        // MeasureSpec's size bits, because the top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    /**
     * One cell per option: its icon (share_option, an image uri or a drawable id as text) above its
     * label.
     */
    public static class ShareGridAdapter extends BaseAdapter {
        private final Context context;
        private final List<ShareOptionBean> options;

        public ShareGridAdapter(Context context, List<ShareOptionBean> options) {
            this.context = context;
            this.options = options;
        }

        @Override
        public int getCount() {
            // A null list gives an empty grid; getItem and getView then never run, so they can
            // index options without a null check.
            return options == null ? 0 : options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored and a new cell is built on every call. Sizes scale by
            // density: at density 2 the padding is 16 px and the icon 88 px square.
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int padding = (int) (8 * density);
            cell.setPadding(0, padding, 0, padding);

            ShareOptionBean option = options.get(position);
            SimpleDraweeView icon = new SimpleDraweeView(context);
            // The placeholder stays when share_option is empty, and shows until a uri image loads.
            icon.getHierarchy().setPlaceholderImage(R.drawable.default_img);
            if (!TextUtils.isEmpty(option.share_option)) {
                // Text of digits only is treated as a drawable id and set directly; any other text
                // goes to the uri loader. parseInt accepts only digit strings within int range.
                if (TextUtils.isDigitsOnly(option.share_option)) {
                    icon.setActualImageResource(Integer.parseInt(option.share_option));
                } else {
                    icon.setImageURI(option.share_option);
                }
            }
            int size = (int) (44 * density);
            cell.addView(icon, new LinearLayout.LayoutParams(size, size));

            TextView label = new TextView(context);
            label.setText(option.share_item);
            label.setTextColor(0xFF333333);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            label.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The label sits half a padding below the icon, e.g. 4 dp.
            labelParams.topMargin = padding / 2;
            cell.addView(label, labelParams);
            return cell;
        }
    }
}
