/*
 * A serializable holder for one photo URL.
 */
package com.cyneren.wfx.bean.product;

import java.io.Serializable;

public class PhotoBean implements Serializable {
    public String url;

    public String getUrl() {
        return url;
    }
}
