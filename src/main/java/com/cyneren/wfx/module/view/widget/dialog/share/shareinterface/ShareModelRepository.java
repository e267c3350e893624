package com.cyneren.wfx.module.view.widget.dialog.share.shareinterface;

import android.os.Bundle;

import com.cyneren.wfx.module.view.share.ShareInfo;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareOptionBean;

import java.util.List;

/**
 * What a share dialog shares: its options, the content, and extra ids for reporting the share.
 */
public interface ShareModelRepository {

    List<ShareOptionBean> getShareOptionBeen();

    /** Fetches content that is not known locally; getShareInfo answers it once it has arrived. */
    void requestShareInfo();

    ShareInfo getShareInfo();

    Bundle getExtra();
}
