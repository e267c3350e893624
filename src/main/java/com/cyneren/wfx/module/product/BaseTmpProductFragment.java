package com.cyneren.wfx.module.product;

import com.cyneren.wfx.module.BaseFragment;

/**
 * The middle part of the forward page that edits the product's prices; the page tells it when the
 * keyboard comes up and goes away.
 */
public abstract class BaseTmpProductFragment extends BaseFragment {

    public abstract void onShowKeyBoard();

    @Override
    public abstract void onHideKeyBoard();
}
