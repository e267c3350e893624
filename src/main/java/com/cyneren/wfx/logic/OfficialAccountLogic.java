/*
 * Keeps the official account list in preferences and in ChatInfoCacheWarp in step with the server.
 * A request carries the stored server timestamp. The reply is parsed on a new thread: when a list
 * is already stored, entries are merged, dropping disabled or unfollowed accounts; otherwise the
 * incoming list is filtered and saved as a whole. RequestOfficialAccountSuccessEvent is posted
 * after every processed reply and after every failure, so listeners always hear back.
 */
package com.cyneren.wfx.logic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.shopex.http.IDataResponse;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.official.OfficialAccountBean;
import com.cyneren.wfx.cache.ChatInfoCacheWarp;
import com.cyneren.wfx.comm.event.RequestOfficialAccountSuccessEvent;
import com.cyneren.wfx.http.controller.OfficialAccountController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class OfficialAccountLogic implements IDataResponse {
    public void requestOfficialAccounts() {
        OfficialAccountController controller = new OfficialAccountController(this, ShopexApplication.getInstance());
        PreferenceUtil sp = PreferenceUtil.getInstance();
        Long updated_at = sp.getOfficialAccountUpdatedTime();
        // The stored Long is unboxed for the comparison; 0 or below means no successful pull yet,
        // so the full list is requested.
        boolean is_first_us_offive = updated_at <= 0 ? true : false;

        //记下本地请求的时间
        sp.setOfficialAccountLocalUpdatedTime(System.currentTimeMillis());
        // The reply arrives through onResponseSuccess or onResponseFail of this instance.
        controller.requestOfficialAccountList(is_first_us_offive, updated_at);
    }

    @Override
    public void onResponseSuccess(int i, final String response) {
        if (TextUtils.isEmpty(response))
            return;

        //解析数据，存储到本地和内存缓存
        Observable<Boolean> o = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray array = object.optJSONArray("official_accounts");
                    // Saved before the array check, so even a reply without a list moves the
                    // timestamp forward. A missing field gives 0, which makes the next request a
                    // first request.
                    PreferenceUtil.getInstance().setOfficialAccountUpdatedTime(object.optLong("updated_at"));
                    if (array == null) {
                        return;
                    }
                    List<OfficialAccountBean> official_accounts = new ArrayList<>();
                    String account_json = PreferenceUtil.getInstance().getOfficialAccountsJson();
                    if (!TextUtils.isEmpty(account_json)) {
                        official_accounts = JSON.parseArray(account_json, OfficialAccountBean.class);
                    }
                    // A non-empty stored list takes the merge path; an empty or unreadable one
                    // takes the full-replace path.
                    if (official_accounts == null) {
                        official_accounts = new ArrayList<>();
                    }
                    /**
                     * 不是第一次请求就走增量拉取策略
                     */
                    if (official_accounts.size() > 0) {
                        /**
                         * 每次增量更新，都有可能会添加和删除订阅号
                         */

                        List<OfficialAccountBean> now_official_accounts = JSON.parseArray(array.toString(), OfficialAccountBean.class);
                        if (now_official_accounts == null) {
                            // This return still runs finally, so the event is posted while the
                            // stored list stays unchanged.
                            return;
                        }


                        // First pass: a stored entry is removed when the same id arrives disabled
                        // (disable == 1) or unfollowed. break stops at the first match for that
                        // entry.
                        for (Iterator<OfficialAccountBean> before_iterator = official_accounts.iterator(); before_iterator.hasNext(); ) {
                            //1:先找出需要从本地删除的
                            OfficialAccountBean before_bean = before_iterator.next();
                            for (OfficialAccountBean bean : now_official_accounts) {
                                if (before_bean.getUserId().equals(bean.getUserId())) {
                                    if (bean.getDisable() == 1 || "unfollowed".equals(bean.getFollow_status())) {
                                        //拿不到关注状态 或者是账号被禁止了，从列表本地移除
                                        before_iterator.remove();
                                        //同样从内存移除
                                        ChatInfoCacheWarp.deleteChatUser(bean.getUserId());
                                        break;
                                    }
                                }
                            }
                        }

                        //2:如果订阅号里面有，但是cache中没有，则缓存一遍
                        for (OfficialAccountBean now_bean : now_official_accounts) {
                            //disable:1 表示无法查看该订阅号消息,把他去掉
                            if (now_bean.getDisable() == 1 || "unfollowed".equals(now_bean.getFollow_status())) {
                                // Dropped accounts are never re-added, even when absent locally.
                                continue;
                            }
                            // Example: stored [A, B] with incoming B' and C gives [A, B', C].
                            int index = findById(official_accounts, now_bean.getUserId());
                            if (index != -1) {
                                /**
                                 * 存在，则替换本地的
                                 */
                                official_accounts.set(index, now_bean);
                            } else {
                                official_accounts.add(now_bean);
                            }
                            // Each kept account is refreshed in the chat cache with the current
                            // time.
                            ChatInfoCacheWarp.addUserInfo(ShopexApplication.getInstance(),
                                    now_bean.getUserId(),
                                    now_bean.getAccount_avatar(), now_bean.getAccount_name(),
                                    System.currentTimeMillis(), false);

                        }
                    } else {
                        // First run: the incoming list is taken as is, then filtered by the same
                        // disable and unfollowed rule.
                        official_accounts = JSON.parseArray(array.toString(), OfficialAccountBean.class);
                        if (official_accounts == null) {
                            return;
                        }
                        for (Iterator iterator = official_accounts.iterator(); iterator.hasNext(); ) {
                            //1:先找出需要从本地删除的
                            OfficialAccountBean bean = (OfficialAccountBean) iterator.next();

                            if (bean.getDisable() == 1 || "unfollowed".equals(bean.getFollow_status())) {
                                //拿不到关注状态 或者是账号被禁止了，从列表本地移除
                                iterator.remove();
                                //同样从内存移除
                                ChatInfoCacheWarp.deleteChatUser(bean.getUserId());
                                continue;
                            }

                            ChatInfoCacheWarp.addUserInfo(ShopexApplication.getInstance(),
                                    bean.getUserId(),
                                    bean.getAccount_avatar(), bean.getAccount_name(),
                                    System.currentTimeMillis(), false);

                        }
                    }
                    //更新到本地
                    PreferenceUtil.getInstance().setOfficialAccountsJson(JSON.toJSONString(official_accounts));
                } catch (Exception e) {
                    // On an exception the list is not saved, but finally still posts the event.
                    MLog.printStackTrace(e);
                } finally {
                    EventBus.getDefault().post(new RequestOfficialAccountSuccessEvent());
                }
            }
        });
        // onResponseSuccess returns at once; parsing and saving run on a fresh thread, with no
        // subscriber waiting for the result.
        o.subscribeOn(Schedulers.newThread()).subscribe();
    }

    /**
     * Linear search by user id; returns the position, or -1 for a null list or no match; for [A,
     * B] and "B" it returns 1.
     */
    private int findById(List<OfficialAccountBean> official_accounts, String official_id) {
        if (official_accounts == null)
            return -1;
        int index = 0;
        for (OfficialAccountBean bean : official_accounts) {
            if (official_id.equals(bean.getUserId())) {
                return index;
            }
            index++;
        }
        return -1;
    }

    @Override
    public void onResponseFail(String errorMsg, int statusCode, String errorData) {
        // A failure posts the same event, so listeners stop waiting while the stored list stays as
        // it was.
        EventBus.getDefault().post(new RequestOfficialAccountSuccessEvent());
    }
}
