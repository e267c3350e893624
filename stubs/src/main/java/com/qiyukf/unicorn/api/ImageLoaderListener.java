// Stand-in for Qiyu (Unicorn) ImageLoaderListener: result of an asynchronous image load.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {
    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable throwable);
}
