// Stand-in for RongCloud IMKit's picture selector screen: an empty screen that selects nothing.
package io.rong.imkit.plugin.image;

import android.app.Activity;

public class PictureSelectorActivity extends Activity {
}
