// Stand-in for DialogPlus's DialogPlusBuilder: the settings a DialogPlus is built from.
package com.orhanobut.dialogplus;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

public class DialogPlusBuilder {
    final Context context;
    Holder holder;
    int gravity = Gravity.BOTTOM;
    boolean cancelable = true;
    int contentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    int contentBackgroundResource = android.R.color.white;
    OnDismissListener onDismissListener;
    OnCancelListener onCancelListener;
    OnBackPressListener onBackPressListener;

    DialogPlusBuilder(Context context) {
        this.context = context;
    }

    public DialogPlusBuilder setContentHolder(Holder holder) {
        this.holder = holder;
        return this;
    }

    public DialogPlusBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public DialogPlusBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogPlusBuilder setContentHeight(int height) {
        this.contentHeight = height;
        return this;
    }

    public DialogPlusBuilder setContentBackgroundResource(int resource) {
        this.contentBackgroundResource = resource;
        return this;
    }

    public DialogPlusBuilder setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }

    public DialogPlusBuilder setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
        return this;
    }

    /** Also applies to a dialog already created from this builder. */
    public DialogPlusBuilder setOnBackPressListener(OnBackPressListener listener) {
        this.onBackPressListener = listener;
        return this;
    }

    public DialogPlus create() {
        return new DialogPlus(this);
    }
}
