package com.cyneren.wfx.module.view.widget.defauletagselector;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rock.android.tagselector.interfaces.ITagSelector;
import com.rock.android.tagselector.model.DataBean;
import com.rock.android.tagselector.model.Tags;

import java.util.List;

/**
 * The app's default tab of a TagSelectView: a plain list of the items' names, the one picked last
 * in red.
 */
public class DefaultTagsHelper {

    public static Tags getDefaultTags(Context context) {
        return new Tags().setSelector(new DefaultTagSelector(context));
    }

    private static class DefaultTagSelector extends ListView implements ITagSelector {
        private List<DataBean> data;
        private Host host;
        private int checkedPosition = -1;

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
                TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
                item.setPadding(padding * 2, padding, padding, padding);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                item.setText(data.get(position).name);
                item.setTextColor(position == checkedPosition ? 0xFFFF5236 : 0xFF333333);
                return item;
            }
        };

        DefaultTagSelector(Context context) {
            super(context);
            setBackgroundColor(0xFFFFFFFF);
            setAdapter(adapter);
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    checkedPosition = position;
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
            if (host != null) {
                host.onHide();
            }
        }
    }
}
