/*
 * bind stores the data and host, then fills the left list. A left tap records parentPosition and
 * highlights that row. A parent without children is reported to the host at once; otherwise its
 * children fill the right list with any earlier choice restored. A right tap clears
 * childCheckedPosition on every category, sets it on the current parent and reports that parent,
 * so at most one child across all categories stays checked. Both lists use one adapter class that
 * colours its checked row.
 */
package com.cyneren.wfx.module.view.widget.productallCategoryMenu;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rock.android.tagselector.interfaces.ITagSelector;
import com.rock.android.tagselector.model.DataBean;
import com.cyneren.wfx.bean.ProductAllTag;

import java.util.List;

/**
 * The category tab of a product list: first-level categories (ProductAllTag) on the left, the
 * children of the one tapped on the right. A category without children is picked at once; with
 * children, picking a child records it in childCheckedPosition and reports the parent.
 */
public class ProductAllCategoryMenu extends LinearLayout implements ITagSelector {

    private List<DataBean> data;
    private Host host;
    /**
     * -1 until the first left tap. The right list is empty until then, so onChildClick only ever
     * uses an index that was set.
     */
    private int parentPosition = -1;
    private final CategoryAdapter parentAdapter = new CategoryAdapter();
    private final CategoryAdapter childAdapter = new CategoryAdapter();
    private final ListView childListView;

    public ProductAllCategoryMenu(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xFFFFFFFF);

        ListView parentListView = new ListView(context);
        parentListView.setBackgroundColor(0xFFF6F6F6);
        parentListView.setAdapter(parentAdapter);
        parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onParentClick(position);
            }
        });
        addView(parentListView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        childListView = new ListView(context);
        childListView.setAdapter(childAdapter);
        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onChildClick(position);
            }
        });
        addView(childListView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private void onParentClick(int position) {
        parentPosition = position;
        parentAdapter.checked = position;
        // Every item of data must be a ProductAllTag, or this cast fails.
        ProductAllTag tag = (ProductAllTag) data.get(position);
        if (tag.tags == null || tag.tags.isEmpty()) {
            // A parent without children drops its own child choice and empties the right list
            // before it is reported.
            tag.childCheckedPosition = -1;
            childAdapter.setNames(null, -1);
            parentAdapter.notifyDataSetChanged();
            host.onItemSelected(position);
            return;
        }
        String[] names = new String[tag.tags.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = tag.tags.get(i).name;
        }
        // This restores the parent's earlier child choice; e.g. childCheckedPosition 2 highlights
        // the third name.
        childAdapter.setNames(names, tag.childCheckedPosition);
        // setNames already refreshed the child list; this redraws the left list so the new
        // highlight shows.
        parentAdapter.notifyDataSetChanged();
    }

    private void onChildClick(int position) {
        // Clearing every category first keeps at most one child checked in the whole menu.
        for (DataBean bean : data) {
            ((ProductAllTag) bean).childCheckedPosition = -1;
        }
        ((ProductAllTag) data.get(parentPosition)).childCheckedPosition = position;
        childAdapter.checked = position;
        childAdapter.notifyDataSetChanged();
        // The host gets the parent's position, not the child's; the child is found through
        // childCheckedPosition.
        host.onItemSelected(parentPosition);
    }

    @Override
    public void bind(List<DataBean> data, Host host) {
        this.data = data;
        this.host = host;
        refresh();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public List<DataBean> getData() {
        return data;
    }

    @Override
    public void refresh() {
        // Null data gives an empty left list.
        String[] names = new String[data == null ? 0 : data.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = data.get(i).name;
        }
        // The current highlight index is kept, so after the data changes the same row number stays
        // coloured.
        parentAdapter.setNames(names, parentAdapter.checked);
    }

    @Override
    public void hide() {
        // hide only tells the host, and does nothing before bind.
        if (host != null) {
            host.onHide();
        }
    }

    private static class CategoryAdapter extends BaseAdapter {
        private String[] names = new String[0];
        /**
         * -1 means no row is coloured.
         */
        int checked = -1;

        void setNames(String[] names, int checked) {
            // A null array becomes empty, so getCount and getView never see null.
            this.names = names == null ? new String[0] : names;
            this.checked = checked;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            return names[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is reused when it is a TextView. Every property is set on each call, so
            // a reused row never keeps the previous row's colour.
            TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            item.setPadding(padding, padding, padding, padding);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setText(names[position]);
            item.setTextColor(position == checked ? 0xFFFF5236 : 0xFF333333);
            return item;
        }
    }
}
