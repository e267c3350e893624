/*
 * A shop's contact, its cover and show flag, QR code and styles; Serializable, so it fits in an
 * Intent.
 */
package com.cyneren.wfx.module.shop.setting;

import java.io.Serializable;

public class ShopInfoBean implements Serializable {
    public String qq;
    public String cover;
    public int show_cover;
    public String wexin_qrcode;
    public String shop_banner_style;
    public String product_list_style;
}
