/*
 * Enterprise variant of the update check. It keeps the whole base flow and only widens saveConfig,
 * so checkUpdate also stores the supplier id when the reply carries one.
 */
package com.cyneren.wfx.comm.update;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.bean.Version;

/** The enterprise builds' update check: the reply also names the enterprise's supplier. */
public class UpdateManagerEnt extends UpdateManager {

    public UpdateManagerEnt(Activity activity, String versionReply, Handler handler) {
        super(activity, versionReply, handler);
    }

    @Override
    protected void saveConfig(Version version, PreferenceUtil preferenceUtil) {
        // The base settings are saved first, so the supplier id is written last.
        super.saveConfig(version, preferenceUtil);
        // A missing init_info or an empty supplier_id leaves the stored supplier id unchanged.
        if (version.init_info != null && !TextUtils.isEmpty(version.init_info.supplier_id)) {
            preferenceUtil.setSupplierId(version.init_info.supplier_id);
        }
    }
}
