package com.cyneren.wfx.bean;

//刷新banner的事件
public class RefreshBannerEvent {
}
