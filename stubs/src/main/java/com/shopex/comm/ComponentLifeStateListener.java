// Stand-in for the maker's com.shopex.comm library (not available): told when a screen starts or is destroyed.
package com.shopex.comm;

public interface ComponentLifeStateListener {

    void onStart(String tag);

    void onDestroy(String tag);
}
