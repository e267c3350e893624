// Stand-in for RongCloud IMKit's UriFragment: a support Fragment addressed by a rong:// Uri kept in its arguments.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class UriFragment extends Fragment {
    private static final String KEY_URI = "rong_uri";

    public void setUri(Uri uri) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }
        arguments.putParcelable(KEY_URI, uri);
    }

    public Uri getUri() {
        return getArguments() == null ? null : (Uri) getArguments().getParcelable(KEY_URI);
    }
}
