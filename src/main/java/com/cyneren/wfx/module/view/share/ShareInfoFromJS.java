package com.cyneren.wfx.module.view.share;

import java.util.List;

/**
 * The "multi_params" of a web page's share request.
 */
public class ShareInfoFromJS {
    public String share_title;
    public String share_content;
    public String share_infourl;
    public String share_imageurl;
    public List<String> share_imageurls;
    public int share_type;
    public int share_uitype;
}
