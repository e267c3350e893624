/*
 * Default ShareModelRepository that holds a ShareInfo and a UI type. It returns the share options
 * that a ShareOptionAddingHelper builds for that type. Constructors that are not given a type use
 * 2, and every constructor passes the given info to the configShareInfo hook.
 */
package com.cyneren.wfx.module.view.widget.dialog.share.repositorys;

import android.os.Bundle;

import com.cyneren.wfx.module.view.share.ShareInfo;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareOptionBean;
import com.cyneren.wfx.module.view.widget.dialog.share.shareinterface.ShareModelRepository;

import java.util.List;

/**
 * 每次分享前调用getShareInfo()方法就可以得到分享的内容
 */
public class BaseShareModelRepository implements ShareModelRepository {
    public static final String DOWNLOAD_SUFFIX = "_big.jpg";
    protected ShareOptionAddingHelper helper;
    protected int uiType;
    protected ShareInfo shareinfo;

    public BaseShareModelRepository() {
        this(2, null);
    }

    public BaseShareModelRepository(ShareInfo info) {
        this(2, info);
    }

    public BaseShareModelRepository(int uiType) {
        this(uiType, null);
    }

    public BaseShareModelRepository(int uiType, ShareInfo info) {
        this.uiType = uiType;
        helper = new ShareOptionAddingHelper();
        this.shareinfo = info;
        // configShareInfo runs inside this constructor, before any subclass constructor body, so
        // subclass fields are still unset when an override runs.
        configShareInfo(info);
    }

    /**
     * 子类可在此写入分享信息
     *
     * @param shareInfo
     */
    protected void configShareInfo(ShareInfo shareInfo) {

    }

    @Override
    public List<ShareOptionBean> getShareOptionBeen() {
        return helper.getListByUiType(uiType);
    }

    @Override
    public void requestShareInfo() {

    }

    @Override
    public ShareInfo getShareInfo() {
        return shareinfo;
    }

    @Override
    public Bundle getExtra() {
        return null;
    }
}
