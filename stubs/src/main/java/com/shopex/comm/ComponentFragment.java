// Stand-in for the maker's com.shopex.comm library (not available): base fragment.
package com.shopex.comm;

import android.support.v4.app.Fragment;

public class ComponentFragment extends Fragment {
}
