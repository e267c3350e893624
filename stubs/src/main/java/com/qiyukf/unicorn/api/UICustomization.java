// Stand-in for Qiyu (Unicorn) UICustomization: look of the customer-service chat.
package com.qiyukf.unicorn.api;

public class UICustomization {
    public String rightAvatar;
    public String leftAvatar;
    public boolean titleCenter;
}
