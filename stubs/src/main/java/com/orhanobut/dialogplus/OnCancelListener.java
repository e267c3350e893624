// Stand-in for DialogPlus's OnCancelListener.
package com.orhanobut.dialogplus;

public interface OnCancelListener {
    void onCancel(DialogPlus dialog);
}
