// Stand-in for DialogPlus's OnDismissListener.
package com.orhanobut.dialogplus;

public interface OnDismissListener {
    void onDismiss(DialogPlus dialog);
}
