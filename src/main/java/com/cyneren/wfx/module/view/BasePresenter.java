/*
 * Presenter base type whose one required method is onDestroy.
 */
package com.cyneren.wfx.module.view;

public interface BasePresenter {

    void onDestroy();
}
