package com.cyneren.wfx.module.mine.login.interfaces;

import com.cyneren.wfx.bean.login.HttpInfo;
import com.cyneren.wfx.bean.my.Passport;

/** One way of logging in: start it, then finish with the login reply and the passport. */
public interface LoginProcessPresenter {

    void startLogin();

    void onLoginFinished(HttpInfo httpInfo, Passport passport);

    void onDestroy();
}
