/*
 * Callbacks for one request code: background work, then success or failure.
 */
package com.cyneren.wfx.module.message.im;

public interface OnDataListener {

    Object doInBackground(int requestCode, String action);

    void onSuccess(int requestCode, Object result);

    void onFailure(int requestCode, int state, Object result);
}
