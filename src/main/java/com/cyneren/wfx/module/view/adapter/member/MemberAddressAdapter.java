/*
 * Shows addresses one row each: receiver and phone, the joined address, and a default mark.
 * Tapping edit passes that row's address to the delegate set by the host. The delegate is read
 * only when the tap happens, so it can be set at any time before then.
 */
package com.cyneren.wfx.module.view.adapter.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.address.Address_arrEntity;

import java.util.List;

/**
 * Addresses of a customer or of the user: receiver, phone, full address and the default mark. The
 * edit button hands the address to the delegate.
 */
public class MemberAddressAdapter extends BaseAdapter {

    public interface MemberAddressAdapterDelegate {
        void goDetail(Address_arrEntity address);
    }

    private final List<Address_arrEntity> addresses;
    private final Context context;
    /**
     * Optional; while it is null, taps on edit do nothing.
     */
    private MemberAddressAdapterDelegate delegate;

    public MemberAddressAdapter(List<Address_arrEntity> addresses, Context context) {
        this.addresses = addresses;
        this.context = context;
    }

    public void setMemberAddressAdapterDelegate(MemberAddressAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Address_arrEntity getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_member_address, parent, false);
        }
        // Declared final so the click listener keeps this row's address. Rebinding a recycled row
        // installs a new listener with the new address.
        final Address_arrEntity address = addresses.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name_mobile)).setText(address.name + "  " + address.mobile);
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(
                nonNull(address.province) + nonNull(address.city) + nonNull(address.district) + nonNull(address.address1));
        // Only a default_tag of 1 shows the default mark; any other value hides it.
        convertView.findViewById(R.id.tv_default).setVisibility(address.default_tag == 1 ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the field is read at tap time, a delegate set after binding still
                // receives the tap.
                if (delegate != null) {
                    delegate.goDetail(address);
                }
            }
        });
        return convertView;
    }

    /**
     * Turns null parts into empty strings so the joined address never shows "null". For example, a
     * null district yields province, city and address1 run together.
     */
    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
