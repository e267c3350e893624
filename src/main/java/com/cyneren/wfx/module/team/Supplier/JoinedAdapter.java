package com.cyneren.wfx.module.team.Supplier;

import android.app.Activity;

/**
 * Suppliers the team cooperates with. Rows look like the apply list, with no status text.
 */
public class JoinedAdapter extends SupplierAdapter {

    public JoinedAdapter(Activity activity) {
        super(activity, null, Type.APPLY);
    }

    public void remove(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }
}
