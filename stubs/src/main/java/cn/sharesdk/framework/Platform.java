// Stand-in for ShareSDK's Platform: a share target whose client app is not installed on this host, so every share ends in onError.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** No client app of any platform is installed on this host. */
    public boolean isClientValid() {
        return false;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * ShareSDK passes the params to the platform's client or web API, and the share can end in
     * onComplete or onCancel. This stub ignores the params and only ever posts onError to the main
     * thread.
     */
    public void share(ShareParams params) {
        final PlatformActionListener target = listener;
        if (target == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onError(Platform.this, ACTION_SHARE, new IllegalStateException(name + " client is not installed"));
            }
        });
    }

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setText(String text) {
            params.put("text", text);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }

        public HashMap<String, Object> toMap() {
            return new HashMap<>(params);
        }

        @Override
        public String toString() {
            return params.toString();
        }
    }
}
