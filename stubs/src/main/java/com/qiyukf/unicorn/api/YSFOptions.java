// Stand-in for Qiyu (Unicorn) YSFOptions: the SDK options.
package com.qiyukf.unicorn.api;

public class YSFOptions {
    public UICustomization uiCustomization;
}
