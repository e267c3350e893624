/*
 * Binds each service account's avatar URL and name into a reused item_avatar_name row.
 */
package com.cyneren.wfx.module.view.adapter.Contacts;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.official.OfficialAccountBean;
import com.cyneren.wfx.module.view.adapter.ArrayListAdapter;

import java.util.List;

/**
 * Service account rows: avatar and account name.
 */
public class OfficialListAdapter extends ArrayListAdapter<OfficialAccountBean> {

    public OfficialListAdapter(Activity context, List<OfficialAccountBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view comes in; a recycled row keeps its layout,
        // and its views are looked up again on each bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_avatar_name, parent, false);
        }
        // getCount reports 0 while the list is null, so this lookup only runs when a list is
        // present.
        OfficialAccountBean account = mList.get(position);
        ((SimpleDraweeView) convertView.findViewById(R.id.iv_avatar)).setImageURI(account.getAccount_avatar());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(account.getAccount_name());
        return convertView;
    }
}
