/*
 * Build it with the raw reply text and the splash Handler, then call checkUpdate once. checkUpdate
 * parses the reply with fastjson into a Version, passes it to saveConfig (which subclasses extend)
 * and records the running version name. It then either shows the update dialog or sends message 1
 * straight away. The dialog cannot be cancelled, so the splash moves on only through a button, and
 * each button sends exactly one message. Call checkUpdate on the main thread, because it builds
 * and shows an AlertDialog.
 */
package com.cyneren.wfx.comm.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.Utils;
import com.cyneren.wfx.bean.Version;

/**
 * Reads the version reply at start: stores the domains, the start picture and the share switches
 * it carries, then offers the update when a newer version exists (a forced one cannot be declined)
 * or tells the splash to go on (handler message 1). Message 2 closes the splash after the user
 * went to a forced update.
 */
public class UpdateManager {
    protected final Activity activity;
    /**
     * Raw JSON text of the version reply; it may be null or empty.
     */
    protected final String versionReply;
    protected final Handler handler;
    /**
     * Set by checkUpdate. It stays null when the reply is empty or cannot be parsed.
     */
    protected Version version;

    public UpdateManager(Activity activity, String versionReply, Handler handler) {
        this.activity = activity;
        this.versionReply = versionReply;
        this.handler = handler;
    }

    public void checkUpdate() {
        try {
            // An empty reply skips parsing. A parse error is logged and leaves version null, so
            // the splash simply continues with message 1.
            version = TextUtils.isEmpty(versionReply) ? null : JSON.parseObject(versionReply, Version.class);
        } catch (Exception e) {
            MLog.printStackTrace(e);
        }
        if (version != null) {
            // Only a parsed reply changes the stored settings.
            saveConfig(version, PreferenceUtil.getInstance());
        }
        // Runs whatever the reply contained, storing the installed version name.
        PreferenceUtil.getInstance().setUpdateFlag(Utils.getVersionName(activity));
        // All conditions must hold: exist_new exactly 1, version_info present and update_url
        // non-empty. For example, exist_new 0, or 1 with an empty url, sends message 1.
        if (version != null && version.exist_new == 1 && version.version_info != null
                && !TextUtils.isEmpty(version.version_info.update_url)) {
            showUpdateDialog(version.version_info);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Empty domain values leave the stored ones unchanged. The start picture and the four switches
     * are passed on without an emptiness check whenever their section exists.
     */
    protected void saveConfig(Version version, PreferenceUtil preferenceUtil) {
        if (version.urls != null) {
            if (!TextUtils.isEmpty(version.urls.yl_domain)) {
                preferenceUtil.setYLDomainUrl(version.urls.yl_domain);
            }
            if (!TextUtils.isEmpty(version.urls.maifou_domain)) {
                preferenceUtil.setMaiFouDomain(version.urls.maifou_domain);
            }
            if (!TextUtils.isEmpty(version.urls.find_url)) {
                preferenceUtil.setFindURL(version.urls.find_url);
            }
        }
        if (version.init_info != null) {
            preferenceUtil.setStartImgUrl(version.init_info.start_img);
        }
        if (version.conf_info != null) {
            preferenceUtil.setRealTimeSearch(version.conf_info.realTimeSearch);
            preferenceUtil.setQQShareHide(version.conf_info.qqShareHide);
            preferenceUtil.setWechatShareHide(version.conf_info.wechatShareHide);
            preferenceUtil.setWeiboShareHide(version.conf_info.weiboShareHide);
        }
    }

    private void showUpdateDialog(final Version.VersionInfo info) {
        // Only update_force of exactly 1 forces the update; any other value lets the user decline.
        final boolean force = info.update_force == 1;
        // setCancelable(false) keeps the back key and outside taps from closing the dialog, so one
        // of its buttons must be pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + (info.version == null ? "" : info.version))
                .setMessage(TextUtils.isEmpty(info.update_info) ? "有新的版本可以更新" : info.update_info)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            // Opens update_url with whatever app handles ACTION_VIEW. If none
                            // exists, the error is logged and the flow still continues below.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.update_url)));
                        } catch (ActivityNotFoundException e) {
                            MLog.printStackTrace(e);
                        }
                        // A forced update sends 2 so the splash closes. Otherwise it sends 1, the
                        // same message as declining.
                        handler.sendEmptyMessage(force ? 2 : 1);
                    }
                });
        // A forced update gets no negative button, leaving "立即更新" as the only way out.
        if (!force) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    handler.sendEmptyMessage(1);
                }
            });
        }
        builder.create().show();
    }
}
