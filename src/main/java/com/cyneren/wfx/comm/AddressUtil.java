package com.cyneren.wfx.comm;

import android.content.Context;

import com.cyneren.wfx.bean.address.Address_arrEntity;

public class AddressUtil {

    /** The receiver's name of the address, never null. */
    public static String getName(Context context, Address_arrEntity address) {
        return address == null || address.getName() == null ? "" : address.getName();
    }
}
