/*
 * Base adapter for the search result lists. Subclasses build the row views, and update appends one
 * of three search result lists to the adapter's data, choosing the list by tab index. Its own
 * getView returns null, so rows come from the subclass overrides.
 */
package com.cyneren.wfx.module.find.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cyneren.wfx.bean.dynamic.GlobalSearch;
import com.cyneren.wfx.comm.commomUtil.Utils;
import com.cyneren.wfx.module.view.adapter.ArrayListAdapter;

import java.util.List;

public class SearchBaseAdapter<T> extends ArrayListAdapter<T> {

    public SearchBaseAdapter(Activity activity) {
        super(activity);
    }

    public SearchBaseAdapter(Activity activity, List<T> mList) {
        super(activity, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * Only the list that matches index is added. The cast to List<T> is unchecked, so the caller
     * must pass the index that matches this adapter's element type. An empty page still goes
     * through addAll and then shows a short "no more data" toast. An index other than 0, 1 or 2
     * adds nothing.
     */
    public void update(List<GlobalSearch.SupplierEntity.SuArrEntity> suArr, List<GlobalSearch.TeamEntity.TeamArrEntity> teamArr, List<GlobalSearch.SupplierProductEntity.SpArrEntity> spArr, int index) {
        switch (index) {
            case 0:
                addAll((List<T>) suArr);
                if (suArr.size() == 0) {
                    Utils.showToastShort(mContext, "没有更多数据~");
                }
                break;
            case 1:
                addAll((List<T>) teamArr);
                if (teamArr.size() == 0) {
                    Utils.showToastShort(mContext, "没有更多数据~");
                }
                break;
            case 2:
                addAll((List<T>) spArr);
                if (spArr.size() == 0) {
                    Utils.showToastShort(mContext, "没有更多数据~");
                }
                break;
        }
    }
}
