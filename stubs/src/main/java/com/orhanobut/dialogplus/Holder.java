// Stand-in for DialogPlus's Holder: supplies the dialog's content view.
package com.orhanobut.dialogplus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface Holder {
    View getInflatedView(LayoutInflater inflater, ViewGroup parent);
}
