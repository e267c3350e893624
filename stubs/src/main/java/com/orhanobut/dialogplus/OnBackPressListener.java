// Stand-in for DialogPlus's OnBackPressListener.
package com.orhanobut.dialogplus;

public interface OnBackPressListener {
    void onBackPressed(DialogPlus dialog);
}
