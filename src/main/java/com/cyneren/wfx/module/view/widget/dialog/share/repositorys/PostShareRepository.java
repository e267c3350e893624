/*
 * Turns a post into share content. Its ui type is 2 by default and 1 for posts of type 3, and ui
 * type 1 removes the link fields. The ShareInfo is built on the first call to getShareInfo and
 * cached in shareinfo.
 */
package com.cyneren.wfx.module.view.widget.dialog.share.repositorys;

import android.text.TextUtils;

import com.cyneren.wfx.bean.PostBean;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.module.view.share.ShareInfo;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareOptionBean;

import java.util.ArrayList;
import java.util.List;

public class PostShareRepository extends BaseShareModelRepository  {
    private PostBean.Posts post;
    public PostShareRepository(PostBean.Posts post) {
        super();
        this.post = post;
        // super() has already set uiType to 2; it is set again here because it depends on
        // post.type, which is only known now.
        uiType = 2;
        if(post.type == 3) {
            uiType = 1;
        }
    }

    public PostShareRepository(int uiType,PostBean.Posts post) {
        super(uiType);
        this.post = post;
    }

    @Override
    public List<ShareOptionBean> getShareOptionBeen() {
        return helper.getListByUiType(uiType);
    }

    @Override
    public ShareInfo getShareInfo() {
        // The cached info is reused, so changes to the post after the first call are not
        // reflected.
        if (shareinfo != null) return shareinfo;
        shareinfo = new ShareInfo();
        String title = "这个话题有点儿意思";
        if(!TextUtils.isEmpty(post.title)){
            title = post.title;
        }
        String imgPath ="";
        List<String> urls = null;
        // The first image becomes the cover and every image URL is collected in order. A post with
        // no images gives an empty imgPath and a null URL list.
        if (Utils.isListNotEmpty(post.images)){
            imgPath = post.images.get(0).url;
            urls = new ArrayList<>(post.images.size());
            for(int i = 0;i<post.images.size();i++){
                urls.add(post.images.get(i).url);
            }
        }
        shareinfo.setTitle(title);
        shareinfo.setMessage(post.content);
        shareinfo.setImgPath(imgPath);
        shareinfo.setShare_infourls(post.orign_url);
        shareinfo.setShort_url(post.short_url);
        shareinfo.setShare_imageurls(urls);
        // Ui type 1 shares only text and images, so both link fields are blanked after being
        // filled.
        if(uiType == 1){
            shareinfo.setShare_infourls("");
            shareinfo.setShort_url("");
        }
        shareinfo.setShare_uiType(uiType);
        shareinfo.share_type =2;
        return shareinfo;
    }
}
