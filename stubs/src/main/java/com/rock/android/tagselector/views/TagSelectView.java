// Stand-in for the maker's com.rock.android.tagselector library (not available): a row of tabs, each opening its list below.
package com.rock.android.tagselector.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rock.android.tagselector.interfaces.ITagSelector;
import com.rock.android.tagselector.interfaces.ITagSelectorTabView;
import com.rock.android.tagselector.model.DataBean;
import com.rock.android.tagselector.model.Tags;

import java.util.ArrayList;
import java.util.List;

public class TagSelectView extends LinearLayout {

    private static final int TEXT_COLOR = Color.rgb(51, 51, 51);
    private static final int OPEN_COLOR = Color.rgb(255, 80, 0);

    public interface OnTagViewStatusChangedListener {
        void onOpened(ITagSelectorTabView tabView);

        void onClosed(ITagSelectorTabView tabView);
    }

    public interface OnTagSelectedListener {
        void onTagSelected(int itemPosition, int tabIndex);
    }

    private final LinearLayout tabRow;
    private final FrameLayout wrapper;
    private final List<TabView> tabs = new ArrayList<>();
    private TabView openedTab;
    private OnTagViewStatusChangedListener statusListener;
    private OnTagSelectedListener selectedListener;

    public TagSelectView(Context context) {
        this(context, null);
    }

    public TagSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabRow = new LinearLayout(context);
        tabRow.setBackgroundColor(Color.WHITE);
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        wrapper = new FrameLayout(context);
        wrapper.setBackgroundColor(Color.argb(128, 0, 0, 0));
        wrapper.setVisibility(GONE);
        wrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close(openedTab);
            }
        });
        addView(wrapper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** One tab per Tags, in order; tab i is getTabView(i). */
    public void attach(List<Tags> tagsList) {
        tabRow.removeAllViews();
        wrapper.removeAllViews();
        wrapper.setVisibility(GONE);
        tabs.clear();
        openedTab = null;
        for (int i = 0; i < tagsList.size(); i++) {
            Tags tags = tagsList.get(i);
            ITagSelector selector = tags.getSelector() != null ? tags.getSelector() : new ListTagSelector(getContext());
            TabView tab = new TabView(getContext(), i, tags, selector);
            tabs.add(tab);
            tabRow.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            selector.bind(tags.getTags(), tab);
        }
    }

    /** Height of the open list area (e.g. MATCH_PARENT); WRAP_CONTENT by default. */
    public void setWrapperHeight(int height) {
        ViewGroup.LayoutParams params = wrapper.getLayoutParams();
        params.height = height;
        wrapper.setLayoutParams(params);
    }

    public ITagSelectorTabView getTabView(int index) {
        return tabs.get(index);
    }

    public void setOnTagViewStatusChangedListener(OnTagViewStatusChangedListener listener) {
        statusListener = listener;
    }

    public void setOnTagSelectedListener(OnTagSelectedListener listener) {
        selectedListener = listener;
    }

    private void open(TabView tab) {
        if (openedTab != null) {
            close(openedTab);
        }
        wrapper.addView(tab.selector.getView(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        wrapper.setVisibility(VISIBLE);
        openedTab = tab;
        tab.setTextColor(OPEN_COLOR);
        if (statusListener != null) {
            statusListener.onOpened(tab);
        }
    }

    private void close(TabView tab) {
        if (tab == null || openedTab != tab) {
            return;
        }
        wrapper.removeAllViews();
        wrapper.setVisibility(GONE);
        openedTab = null;
        tab.setTextColor(TEXT_COLOR);
        if (statusListener != null) {
            statusListener.onClosed(tab);
        }
    }

    private class TabView extends TextView implements ITagSelectorTabView, ITagSelector.Host, View.OnClickListener {
        final int index;
        final Tags tags;
        final ITagSelector selector;

        TabView(Context context, int index, Tags tags, ITagSelector selector) {
            super(context);
            this.index = index;
            this.tags = tags;
            this.selector = selector;
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            setTextColor(TEXT_COLOR);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            setPadding(0, padding, 0, padding);
            setText(tags.getDefaultTag());
            setOnClickListener(this);
        }

        @Override
        public ITagSelector getTagSelectorView() {
            return selector;
        }

        @Override
        public void onClick(View v) {
            if (openedTab == this) {
                close(this);
            } else {
                open(this);
            }
        }

        @Override
        public void onItemSelected(int position) {
            if (tags.isChangeAfterClicked()) {
                setText(selector.getData().get(position).name);
            }
            close(this);
            if (selectedListener != null) {
                selectedListener.onTagSelected(position, index);
            }
        }

        @Override
        public void onHide() {
            close(this);
        }
    }

    /** The selector of a tab without its own: a list of the items' names, the picked one highlighted. */
    private static class ListTagSelector extends ListView implements ITagSelector {
        private List<DataBean> data;
        private Host host;
        private int checked = -1;
        private final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return data == null ? 0 : data.size();
            }

            @Override
            public Object getItem(int position) {
                return data.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
                item.setPadding(padding, padding, padding, padding);
                item.setText(data.get(position).name);
                item.setTextColor(position == checked ? OPEN_COLOR : TEXT_COLOR);
                return item;
            }
        };

        ListTagSelector(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            setAdapter(adapter);
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    checked = position;
                    adapter.notifyDataSetChanged();
                    host.onItemSelected(position);
                }
            });
        }

        @Override
        public void bind(List<DataBean> data, Host host) {
            this.data = data;
            this.host = host;
            adapter.notifyDataSetChanged();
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
            adapter.notifyDataSetChanged();
        }

        @Override
        public void hide() {
            host.onHide();
        }
    }
}
