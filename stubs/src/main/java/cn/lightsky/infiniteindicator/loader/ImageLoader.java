// Stand-in for InfiniteIndicator's ImageLoader: loads a page's image into its ImageView.
package cn.lightsky.infiniteindicator.loader;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void initLoader(Context context);

    void load(Context context, ImageView imageView, Object res);
}
