/*
 * Turns requests from pages shown in a WebView into native actions. Each IWebViewProcess callback
 * gets the hosting Activity and either a colon-separated scheme string or a JSON text. It reads
 * its values with the static helpers getParamByKey, getSingleParam and getProductId. It then opens
 * a screen through UiHelper or an Intent, shows a share or pay dialog, posts an EventBus event, or
 * writes back into the WebView. The class keeps no fields of its own; shared state such as the
 * cached agent token, its expiry and the shop and enterprise info lives in PreferenceUtil.
 */
package com.cyneren.wfx.module.view.widget.WebViewProcess;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.rock.android.okhttpnetworkmanager.builder.OkHttpRequestBuilder;
import com.shopex.comm.ComponentActivity;
import com.shopex.comm.ComponentLifeStateListener;
import com.shopex.comm.LoadingDialogController;
import com.shopex.comm.MD5Util;
import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ShopEXConstant;
import com.shopex.comm.ToastUtil;
import com.shopex.http.IDataResponse;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.AchievementBean;
import com.cyneren.wfx.bean.EntInfo;
import com.cyneren.wfx.bean.JS_ShareBean;
import com.cyneren.wfx.bean.PostBean;
import com.cyneren.wfx.bean.ProductSelectJsData;
import com.cyneren.wfx.bean.ShareIndex;
import com.cyneren.wfx.bean.dynamic.Feed_Img;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.ShareUtil;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.comm.WebViewUtil;
import com.cyneren.wfx.comm.commomUtil.Utils_Dialog;
import com.cyneren.wfx.comm.event.ProductSelectEvent;
import com.cyneren.wfx.comm.event.ShopProductStateEvent;
import com.cyneren.wfx.comm.qiyu.QiyuHelper;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.achievement.AchievementFragment;
import com.cyneren.wfx.module.dynamic.PicturesActivity;
import com.cyneren.wfx.module.find.FindMainSearchActivity;
import com.cyneren.wfx.module.message.im.chat.MessageActivity;
import com.cyneren.wfx.module.mine.MyCustomerActivity2;
import com.cyneren.wfx.module.mine.MyIncomeOrWithdrawActivity;
import com.cyneren.wfx.module.mine.MyOrder.MyOrdersListActivity;
import com.cyneren.wfx.module.mine.mycoupon.MyCouponActivity;
import com.cyneren.wfx.module.order.address.MemberAddressActivity;
import com.cyneren.wfx.module.order.address.addressedit.EditAddressActivity;
import com.cyneren.wfx.module.product.ProductDetailActivity;
import com.cyneren.wfx.module.team.teamlist.TeamListActivity;
import com.cyneren.wfx.module.view.share.ShareInfo;
import com.cyneren.wfx.module.view.share.ShareInfoFromJS;
import com.cyneren.wfx.module.view.share.WebViewSharePresenter;
import com.cyneren.wfx.module.view.widget.dialog.OrderPayWayWindow;
import com.cyneren.wfx.module.view.widget.dialog.share.SavePictureAndContentHelper;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.presenter.SharePostPresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.repositorys.BaseShareModelRepository;
import com.cyneren.wfx.module.view.widget.dialog.share.repositorys.PostShareRepository;
import com.cyneren.wfx.module.view.widget.dialog.share.shareinterface.IBaseShareView;
import com.cyneren.wfx.module.view.widget.pay.BasePayWayPresenter;
import com.cyneren.wfx.module.view.widget.pay.PayWayContract;
import com.cyneren.wfx.module.ylbaseWebView.RequestApiParam;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * Has no instance fields, so one object can serve any number of pages, and because it is neither
 * final nor has final methods a subclass can replace single handlers while keeping the parsing
 * helpers.
 */
public class BaseWebViewProcess implements IWebViewProcess {

    /**
     * 查看其他人产品转发
     *
     * @param context
     * @param url
     */
    @Override
    public void onTransmit(Activity context, String url) {
        // Both ids come from query-style pairs; a missing key yields an empty string rather than
        // null, so the forward screen always receives non-null values.
        String good_id = getParamByKey("good_id", url);
        String team_id = getParamByKey("team_id", url);
        UiHelper.startCreateForwardActivity(context, good_id, team_id);
    }

    /**
     * 产品下单
     *
     * @param context
     * @param url
     */
    @Override
    public void onTakeOrder(Activity context, String url) {
        String good_id = getParamByKey("good_id", url);
        String team_id = getParamByKey("team_id", url);
        // takeordertype picks the flow: "3" goes straight to order confirmation with order type
        // "3", "2" opens the order page flagged as a member order, and any other value, including
        // absent, opens it unflagged.
        String order_type = getParamByKey("takeordertype", url);
        MLog.e("======takeordertype", "999:" + order_type);
        if ("3".equals(order_type)) {//直接跳转下单页面
            UiHelper.startOrderConfirmActivity1(context, "3", good_id, team_id, false);
        } else {
            boolean from_member_order = "2".equals(order_type);
            UiHelper.startOrderMainActivity(context, from_member_order, good_id, team_id);
        }
    }

    /**
     * 产品详情
     *
     * @param context
     * @param url
     */
    @Override
    public void onGoods(Activity context, String url) {
        String product_id = getParamByKey("good_id", url);
        // When no good_id pair is present the id is taken from the third colon-separated segment
        // instead, e.g. "a:goods:42" gives "42"; with fewer segments it is empty.
        if (TextUtils.isEmpty(product_id))
            product_id = BaseWebViewProcess.getSingleParam(url, 2);
        String team_id = getParamByKey("team_id", url);
        String support_type_str = getParamByKey("support_type", url);
        int support_type = 0;
        if (!TextUtils.isEmpty(support_type_str))
            support_type = Integer.valueOf(support_type_str);
        UiHelper.startProductDetail(context, team_id, support_type == 1, product_id);

    }

    /**
     * 进入店铺
     *
     * @param context
     * @param url
     */
    @Override
    public void onSupplier(Activity context, String url) {
        // Same fallback as onGoods: a supplier_id pair wins, otherwise segment index 2 of the
        // colon-split string is used; both branches open the same screen with the same fixed extra
        // argument.
        String supplier_id = getParamByKey("supplier_id", url);
        if (!TextUtils.isEmpty(supplier_id)) {
            UiHelper.startSupplierTeamHostActivityBySupplierId(context, supplier_id, 0x65);
        } else {
            supplier_id = BaseWebViewProcess.getSingleParam(url, 2);
            UiHelper.startSupplierTeamHostActivityBySupplierId(context, supplier_id, 0x65);
        }
    }

    /**
     * 找货帖子详情
     *
     * @param context
     * @param url
     */
    @Override
    public void onPosts(Activity context, String url) {
        String posts_id = getParamByKey("posts_id", url);
        // isComment is read independently of how the post id is found, so "1" opens the detail in
        // comment mode in either branch.
        String isComment = BaseWebViewProcess.getParamByKey("isComment", url);
        if (!TextUtils.isEmpty(posts_id)) {
            UiHelper.startIndexDetailActivityComment(context, posts_id, "1".equals(isComment));
        } else {
            posts_id = BaseWebViewProcess.getSingleParam(url, 2);
            UiHelper.startIndexDetailActivityComment(context, posts_id, "1".equals(isComment));
        }
    }

    /**
     * 找货帖子分享
     *
     * @param context
     * @param url
     */
    @Override
    public void onPostsShare(Activity context, String url) {
        // isJson is true so the value runs to the end of the string and any '&' inside the JSON
        // stays part of it; the handler does nothing when the key is absent.
        String multi_params = BaseWebViewProcess.getParamByKey("multi_params", url, true);
        if (!TextUtils.isEmpty(multi_params)) {
            JSONObject jsonObject = JSON.parseObject(multi_params);
            String title = jsonObject.getString("share_title");
            String jumpUrl = jsonObject.getString("share_infourls");//origin_url
            String shortUrl = jsonObject.getString("short_url");
            String desc = jsonObject.getString("share_content");
            JSONArray jsonArray = jsonObject.getJSONArray("share_imageurls");
            String img_url = "";
            // Only the first share image is kept; with a missing or empty array the single
            // PostImage gets an empty url rather than the list being left empty.
            if (jsonArray != null && jsonArray.size() > 0) {
                img_url = jsonArray.get(0).toString();
            }
            String group_id = jsonObject.getString("group_id");
            String team_id = jsonObject.getString("team_id");
            String posts_id = jsonObject.getString("posts_id");

            //转发 需要的bean
            PostBean postResult = new PostBean();
            //person_info
            PostBean.PersonInfo person = new PostBean.PersonInfo();
            // group_id is stored as the person id of the group field, and posts_id, team_id and
            // the texts go into the Posts part, mirroring the shape a team post share expects.
            person.id = group_id;
            //posts
            PostBean.Posts postsBean = new PostBean.Posts();
            postsBean.id = posts_id;
            postsBean.team_id = team_id;
            postsBean.title = title;
            List<PostBean.PostImage> images = new ArrayList<>();
            PostBean.PostImage postImage = new PostBean.PostImage();
            postImage.url = img_url;
            images.add(postImage);
            postsBean.images = images;
            postsBean.orign_url = jumpUrl;
            postsBean.short_url = shortUrl;
            postsBean.content = desc;

            postResult.group = person;
            postResult.posts = postsBean;

            //分享
            final ShareDialog shareDialog = new ShareDialog(context);
            // The share index is derived from the assembled bean before the presenter is built,
            // and the presenter gets both the dialog and a repository over the same Posts object,
            // so all three describe one post.
            ShareIndex shareIndex = ShareIndex.obatinTeamPostIndex(postResult);
            shareDialog.setPresenter(new SharePostPresenter(shareDialog, new PostShareRepository(postResult.posts)).setShareIndex(shareIndex));
            shareDialog.show();
        }
    }

    /**
     * 进入商帮
     *
     * @param context
     * @param url
     */
    @Override
    public void onTeam(Activity context, String url) {
        String id = getParamByKey("team_id", url);
        if (TextUtils.isEmpty(id))
            id = BaseWebViewProcess.getSingleParam(url, 2);
        UiHelper.startTeamBusinessPage(context, "", "", id);
    }

    /**
     * 举报
     *
     * @param context
     * @param url
     */
    @Override
    public void onReport(Activity context, String url) {
        String id = getParamByKey("report_id", url);
        String type = getParamByKey("report_type", url);

        // A report from a post detail page carries no report_id; the id then comes from segment
        // index 2 and the type is forced to "1" so the mapping below turns it into "posts".
        if (TextUtils.isEmpty(id)) {//帖子详情进入举报
            type = "1";//为了兼容下面的代码
            id = BaseWebViewProcess.getSingleParam(url, 2);
        }

        // Numeric report types become names: "1" posts, "2" group_chat, "3" single_chat; empty
        // stays empty and any other value is passed through unchanged.
        if (TextUtils.isEmpty(type)) {
            type = "";
        } else if (type.equals("1")) {//帖子
            type = "posts";
        } else if (type.equals("2")) {//群聊
            type = "group_chat";
        } else if (type.equals("3")) {//单聊
            type = "single_chat";
        }
        UiHelper.goReport(context, type, id);
    }

    /**
     * 个人信息页面
     *
     * @param context
     * @param url
     */
    @Override
    public void onPersonInfo(Activity context, String url) {
        String shop_id = getParamByKey("shop_id", url);
        UiHelper.startProfileWebView(context, shop_id);
    }

    /**
     * 成员主页
     *
     * @param context
     * @param url
     */
    @Override
    public void onMember(Activity context, String url) {
        // The scheme prefix is removed and the rest split on commas; the first value is the
        // passport id and the second the shop id, so fewer than two values throws
        // ArrayIndexOutOfBoundsException.
        String param_str = url.replace("ylwfx:member:", "");
        String[] param_arr = param_str.split(",");
        String passport_id = param_arr[0];
        String shop_id = param_arr[1];
        PreferenceUtil pref = PreferenceUtil.getInstance();
        // A match on either the stored shop id or the stored passport id means the member is the
        // current user, who is sent to their own basic info screen instead of the profile page.
        if (pref.getShopId().equals(shop_id) || pref.getPassport_id().equals(passport_id)) {
            UiHelper.startMyBasicInfo(context, pref.getPassport_id(), pref.getShopId());
        } else {
            UiHelper.startProfileWebView(context, shop_id);
        }
    }

    @Override
    public void onSendtopic(Activity context, String url) {
        String team_id = getParamByKey("team_id", url);
        UiHelper.startPostIndex(context, team_id, "");
    }

    @Override
    public void onOrderInfo(Activity context, String url) {
        String order_id = getParamByKey("order_id", url);
        UiHelper.startOrderDetail(context, order_id);
    }

    /**
     * 客户详情
     *
     * @param context
     * @param url
     */
    @Override
    public void onCustomerInfo(Activity context, String url) {
        String customerInfoId = getParamByKey("custominfo_id", url);
        UiHelper.startCustomerDetail(context, customerInfoId);
    }

    /**
     * 发起聊天
     *
     * @param context
     * @param url
     */
    @Override
    public void onChat(Activity context, String url) {
        String type = getParamByKey("conversationType", url);
        String targetId = getParamByKey("sourceTargetID", url);
        String title = getParamByKey("chatName", url);
        String source = "";
        // Group is the default; only conversationType "1" switches to a private chat. The call is
        // safe on a missing key because getParamByKey returns "" rather than null.
        Conversation.ConversationType conversationType = Conversation.ConversationType.GROUP;
        if (type.equals("1")) {//私聊
            conversationType = Conversation.ConversationType.PRIVATE;
        }


        UiHelper.goChat(context, "", targetId, title, source, conversationType);
    }

    /**
     * 进入购物车
     *
     * @param context
     * @param url
     */
    @Override
    public void onShopCart(Activity context, String url) {
        UiHelper.startShopCart(context);
    }

    @Override
    public void onDiscover(Activity context, String url) {
        UiHelper.startFoundPage(context);
    }

    /**
     * 显示图片列表
     *
     * @param context
     * @param data
     */
    @Override
    public void onImageShow(Activity context, JSDataBean data) {

        // The array is sized from the url list and filled in iteration order; each entry gets the
        // url and width and height strings of "-1", and selectIndex is handed on unchanged.
        Feed_Img[] picture = new Feed_Img[data.imageUrls.size()];
        int i = 0;
        for (String s : data.imageUrls) {
            picture[i] = new Feed_Img();
            picture[i].url = s;
            picture[i].h = "-1";
            picture[i].w = "-1";
            i++;
        }
        PicturesActivity.launch(context, picture, data.selectIndex);
    }

    /**
     * webview 可能因为点击事件自动跳转 其他链接
     *
     * @param webView
     * @param context
     * @param url
     * @return
     */
    @Override
    public boolean onOtherUrl(WebView webView, Activity context, String url) {

        // Returning true tells the caller the navigation was handled here. A WebView that reports
        // no hit test result, and a logout address on the configured domain, are both loaded
        // through WebViewUtil; everything else returns false and is left to the caller.
        if (webView != null && webView.getHitTestResult() == null) {
            WebViewUtil.loadDefaultUrl(url, webView, context);
            return true;
        }

        if (url.contains(PreferenceUtil.getInstance().getYLDomainUrl() + "/apps/logout?")) {
            WebViewUtil.loadDefaultUrl(url, webView, context);
            return true;
        }

        return false;
    }

    @Override
    public void onTel(Activity context, String url) {
        String tel = getParamByKey("telphone", url);
        UiHelper.callPhone(context, tel);
    }

    @Override
    public void onQQ(Activity context, String url) {
        String qq = getParamByKey("qq", url);
        UiHelper.startQQ(context, qq);
    }

    @Override
    public void onAllGoods(Activity context, String url) {
        String supplier_id = getParamByKey("supplier_id", url);

        String team_id = getParamByKey("team_id", url);

        String type = getParamByKey("support_type", url);

        if ("2".equals(type)) {
            //选品
            UiHelper.startSupplierSelectProduct(context, supplier_id, team_id);
        } else {
            UiHelper.startProductAll(context, supplier_id);
        }
    }

    @Override
    public void onMyCoupon(Activity context, String url) {
        //我的优惠劵
        context.startActivity(new Intent(context, MyCouponActivity.class));
    }

    @Override
    public void onMyProduct(Activity context, String url) {
        //我的商品
    }

    @Override
    public void onTeamList(Activity context) {
        context.startActivity(new Intent(context, TeamListActivity.class));
    }

    @Override
    public void onCustomerList(Activity context) {
        context.startActivity(new Intent(context, MyCustomerActivity2.class));
    }


    @Override
    public void onFindShopHomeUrl(Activity context, String url) {
        // The supplier id is the text between "sindex/" and "/source", e.g. "x/sindex/88/source/1"
        // gives "88"; without "/source" nothing happens, and on success the current activity is
        // closed.
        int start = url.indexOf("sindex/") + "sindex/".length();
        int end = url.indexOf("/source");
        if (end > -1) {
            String supplier_id = url.substring(start, end);
            UiHelper.startSupplierTeamHostActivityBySupplierId(context, supplier_id);
            context.finish();
        }
    }

    @Override
    public void onFindProductDetailUrl(Activity context, String url) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        // The product id is the text after the last '/' up to the first '&', as computed by
        // getProductId, while team_id is read as a normal pair.
        intent.putExtra("key_product_id", getProductId(url));
        String team_id = getParamByKey("team_id", url);
        intent.putExtra("key_team_id", team_id);
        context.startActivity(intent);
    }

    public void onInvite(Activity context, String url) {
        String team_id_flag = "/team/";
        String from_flag = "/source/";
        // The team id sits between "/team/" and "/source/", and the source is everything after
        // "/source/" with slashes stripped, e.g. "/team/12/source/3/" gives team "12" and source
        // "3". Both markers must be present or substring throws.
        int team_id_start = url.indexOf(team_id_flag);
        int from_start = url.indexOf(from_flag);
        String team_id = url.substring(team_id_start + team_id_flag.length(), from_start);
        String from = url.substring(from_start + from_flag.length(), url.length());
        from = from.replace("/", "");
        UiHelper.startTeamBusinessActivityForResult(context, team_id, true, 1, "", from, 200);
    }

    @Override
    public void onConfig(WebView webView, Activity context, String url) {
    }

    @Override
    public void onMyForward(Activity context, String url) {
        //我的转发
    }

    @Override
    public void onChooseImage(Activity context, String url) {
        //选择图片
    }

    /**
     * web页面发出认证链接 使用缓存或重新获取的agent_token加载页面
     *
     * @param webView
     * @param context
     * @param url
     */
    @Override
    public void onOauth(final WebView webView, final Activity context, final String url) {
        // Two paths: a cached, unexpired, non-empty agent token is used at once; otherwise a new
        // token is requested and the page loads only when the response arrives. Either way the
        // page gets an X-OAuth-Agent header.
        String client_id = getParamByKey("client_id", url);

        long sixtyMinutesLater = PreferenceUtil.getInstance().getAgentTokenExpire();
        String lastAgentToken = PreferenceUtil.getInstance().getLastAgentToken(context, client_id);
        Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
        if (sixtyMinutesLater > System.currentTimeMillis() && !TextUtils.isEmpty(lastAgentToken)) {

            long currentTimestamp = System.currentTimeMillis() / 1000;
            // The header value is token, a seconds timestamp and the signature joined by '-'; the
            // same timestamp feeds getSign, so header and signature are built from one moment.
            additionalHttpHeaders.put("X-OAuth-Agent", lastAgentToken + "-" + currentTimestamp + "-" + getSign(lastAgentToken, client_id, currentTimestamp));

            webView.loadUrl(url, additionalHttpHeaders);
            return;
        }

        OAuthNetWorkController controller = new OAuthNetWorkController(new IDataResponse() {

            @Override
            public void onResponseSuccess(final int what, final String data) {
                // Only responses tagged 3210 are processed; others are ignored and the page stays
                // as it was. The headers map is captured from the outer method, so the signed
                // header is added to that same map.
                if (what == 3210) {
                    if (webView != null) {
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(data);
                            String error = jsonObject.getString("error");
                            // An error field that is non-empty and not the literal text "null"
                            // blanks the page; the check on "null" covers a JSON null that
                            // getString turns into that text.
                            if (!TextUtils.isEmpty(error) && !error.equals("null")) {
                                webView.loadUrl("about:blank");
                            } else {
                                org.json.JSONObject result = jsonObject.getJSONObject("result");
                                String agent_token = result.getString("agent_token");
                                long expires_in = result.getLong("expires_in");
                                long currentTimestamp = System.currentTimeMillis() / 1000;
                                additionalHttpHeaders.put("X-OAuth-Agent", agent_token + "-" + currentTimestamp + "-" + getSign(agent_token, client_id, currentTimestamp));
                                // The token is cached per client_id, and the stored expiry is
                                // expires_in minus 300 seconds, so the cached path stops being
                                // used five minutes before the reported expiry.
                                PreferenceUtil.getInstance().setLastAgentToken(context, client_id, agent_token);
                                //过期时间提前5分钟
                                PreferenceUtil.getInstance().setAgentTokenExpire(expires_in - (5 * 60));
                                webView.loadUrl(url, additionalHttpHeaders);
                            }
                        } catch (Exception e) {
                            webView.loadUrl("about:blank");
                        }
                    }
                }
            }

            @Override
            public void onResponseFail(String message, int wha, String data) {
                if (webView != null) {
                    webView.loadUrl("about:blank");
                }
            }
        });
        // The context must be set before requestOauth, which starts the call; the result arrives
        // through the IDataResponse above.
        controller.setContext(context);
        controller.requestOauth();
    }

    //计算SIGN:
    // SIGN = MD5(A-OAuth-Agent正文段+client_id+client_secret+unix时间戳)
    private String getSign(String agent_token, String client_id, long currentTimestamp) {
        // The signature is the MD5 of token, client_id, the client secret of the current mode and
        // the timestamp concatenated with no separators, as the comment above describes.
        String sign = agent_token + client_id + ShopEXConstant.getMode().getClient_secret() + currentTimestamp;
        return MD5Util.string2MD5(sign);
    }

    @Override
    public void onEnterApp(final Activity context) {
        UiHelper.startMainPage(context);
    }

    @Override
    public void onStartTeamGoodsManage(Activity context, String url) {
        UiHelper.startTeamProductManageActivity(context, getParamByKey("team_id", url));
    }

    @Override
    public void onPreStoreGoods(Activity context, String url) {
        UiHelper.startPreStoreProductAllActivity(context, getParamByKey("supplier_id", url), getParamByKey("prestore_id", url));
    }

    @Override
    public void onTeamMemberInfo(Activity context, String url) {
        String team_id = getParamByKey("team_id", url);
        String shop_id = getParamByKey("shop_id", url);
        String from = getParamByKey("source", url);
        UiHelper.startMemberInfoWebViewActivity(context, team_id, shop_id, from);
    }

    @Override
    public void onNativeSelector(WebView webView, Activity context, String data, NativeSelectorMethod selectorMethod) {

        try {
            MLog.e("onNativeSelector", "data======>" + data);
            // data is JSON whose "type" picks the action; a missing type or a null selectorMethod
            // returns quietly, unknown types fall through the switch, and malformed JSON is only
            // logged.
            org.json.JSONObject jo = new org.json.JSONObject(data);
            String type = jo.optString("type");
            if (TextUtils.isEmpty(type) || null == selectorMethod) {
                return;
            }

            switch (type) {

                case "teamCreateFinish"://创建商帮完成

                    selectorMethod.teamCreateFinish(context, data);

                    break;
                case "removeTeamMember"://移除商帮成员

                    selectorMethod.removeTeamMember(context, data);

                    break;
                case "setTeamManager"://设置管理员

                    selectorMethod.setTeamManager(context, data);

                    break;

                // This case needs no selectorMethod call: the page asks to leave, so the hosting
                // activity is finished directly.
                case "popViewController"://返回原生页面


                    context.finish();

                    break;


                case "nativeMethod_vShopOpen":

                    //开通虚拟店成功后
                    selectorMethod.vShopOpen(context, data);

                    break;

                case "native_PopViewController":

                    selectorMethod.reloadWebView(context, data);

                    break;

                case "native_UploadPayTokenFinish":

                    selectorMethod.uploadPayTokenFinished(context, data);
                    break;

                case "orderRefundApplySuccess"://申请售后成功

                    selectorMethod.orderRefundApplySuccess(context);

                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOrderList(Activity context, String url) {
        // seletedtab becomes the starting tab index; unusual_order is only read when a tab is
        // given and is non-empty. Both must be digits, since Integer.valueOf throws
        // NumberFormatException otherwise.
        String index = getParamByKey("seletedtab", url);
        String abnormal = getParamByKey("unusual_order", url);
        Intent inte = new Intent(context, MyOrdersListActivity.class);
        if (!TextUtils.isEmpty(index)) {
            inte.putExtra("key_myorder_index", Integer.valueOf(index));
            if (!"".equals(abnormal)) {
                inte.putExtra("key_myorder_abnormal", Integer.valueOf(abnormal));
            }
        }
        context.startActivity(inte);
    }

    @Override
    public void onMyCapital(Activity context) {
        context.startActivity(new Intent(context, MyIncomeOrWithdrawActivity.class));
    }

    @Override
    public void onRecentSale(Activity context, String url) {
        // Only the value "1" enables the search bar; an absent key leaves it off, and non-numeric
        // text throws NumberFormatException.
        String supportSearchBar = getParamByKey("supportSearchBar", url);
        int supportSearch = 0;
        if (!TextUtils.isEmpty(supportSearchBar)) {
            supportSearch = Integer.valueOf(supportSearchBar);
        }

        UiHelper.startRecentSaleActivity(context, supportSearch == 1);
    }

    @Override
    public void onPageShare(Activity context, String url) {
        // The argument here is JSON, not a scheme string. The share SDK is initialised before any
        // share call, and share_type picks the target: 1 QQ, 2 QZone, 3 WeChat chat, 4 WeChat
        // moments, 5 Weibo; other values do nothing.
        JS_ShareBean shareBean = JSON.parseObject(url, JS_ShareBean.class);
        ShopexApplication.instance.initShareSDK();
        switch (shareBean.share_type) {
            case 1: // QQ
                // share_content_type 1 shares a link card and 2 shares only the image; any other
                // value makes the QQ and WeChat cases share nothing.
                if (shareBean.share_content_type == 1) { //content_type  1 link  2  image
                    ShareUtil.tencentQQAppShare(shareBean.share_title,
                            shareBean.share_url, shareBean.share_content, shareBean.share_image, null);
                } else if (shareBean.share_content_type == 2) {
                    ShareUtil.qqPictureShare(shareBean.share_image, null);
                }
                break;
            case 2: // QZone
                ShareUtil.qqZoneShare(context, shareBean.share_title,
                        shareBean.share_url, shareBean.share_content, shareBean.share_image, "", "", null);
                break;
            case 3: // 微信
                // For both WeChat targets, share_source 1 or 2 selects which configured account is
                // used, and this must run before the share call; other values leave the current
                // setting.
                if (shareBean.share_source == 1) {
                    ShareUtil.setAsYLShare();
                } else if (shareBean.share_source == 2) {
                    ShareUtil.setAsMAIFOUShare();
                }
                if (shareBean.share_content_type == 1) {
                    ShareUtil.wechatAppShare(shareBean.share_title, shareBean.share_content, shareBean.share_image,
                            shareBean.share_url, null);
                } else if (shareBean.share_content_type == 2) {
                    ShareUtil.wechatPictureShare(shareBean.share_image, null);
                }
                break;
            case 4: // 微信朋友圈
                if (shareBean.share_source == 1) {
                    ShareUtil.setAsYLShare();
                } else if (shareBean.share_source == 2) {
                    ShareUtil.setAsMAIFOUShare();
                }
                if (shareBean.share_content_type == 1) {
                    ShareUtil.wechatMomentShare(shareBean.share_title, shareBean.share_content, shareBean.share_image,
                            shareBean.share_url, null);
                } else if (shareBean.share_content_type == 2) {
                    ShareUtil.wechatMomentPictureShare(shareBean.share_image, null);
                }
                break;
            case 5: // 微博
                // The Weibo share takes a single text, so the link is appended directly to the
                // content with no separator before it is sent.
                shareBean.share_content += shareBean.share_url;
                ShareUtil.sinaAppShare(context, shareBean.share_content, shareBean.share_image, null);

                break;
        }
    }

    @Override
    public void onTeamIndex(Activity context, String url) {
        String is_create = getParamByKey("is_create", url);

        // is_create "1" shows the top-right action on the team page; any other value, including
        // absent, hides it.
        boolean isShowRightTop = "1".equals(is_create);
        UiHelper.startTeamBusinessPage(context, "", "", getParamByKey("team_id", url), isShowRightTop);
    }

    @Override
    public void onAgentSupply(Activity context, String url) {
        String team_id = getParamByKey("team_id", url);
        UiHelper.startSupplierListActivity(context, team_id);
    }

    @Override
    public void onGlobalSearch(Activity context) {
        context.startActivity(new Intent(context, FindMainSearchActivity.class));
    }

    @Override
    public void onPaste(Activity context, String url) {
        String paste = getParamByKey("string", url);
        Utils.copyContent(context, paste);
    }

    @Override
    public void onSavePictures(Activity context, String url) {
        // imgs must be a JSON array in the query string; each element is turned into a string. If
        // it is not valid JSON the JSONException is caught and nothing is saved.
        List<String> images = new ArrayList<>();
        String content = BaseWebViewProcess.getParamByKey("content", url);
        String imgs = BaseWebViewProcess.getParamByKey("imgs", url);
        org.json.JSONArray jsonArray = null;
        try {
            jsonArray = new org.json.JSONArray(imgs);
            for (int i = 0; i < jsonArray.length(); i++) {
                images.add(jsonArray.get(i).toString());
            }
            // The anonymous view adapts the helper's callbacks to this activity: loading shows and
            // hides the shared progress dialog, toasts go through ToastUtil, and any simple dialog
            // becomes the copy-complete dialog whatever title or message is passed.
            new SavePictureAndContentHelper(new IBaseShareView() {
                @Override
                public void showSimpleDialog(String title, String message) {
                    Utils_Dialog.ShowCopyCompleteDialog(context);
                }

                @Override
                public void showLoadingDialog() {
                    LoadingDialogController.getInstance().showProgressDialog("", context);
                }

                @Override
                public void showLoadingDialog(String message) {

                }

                @Override
                public void dismissLoadingDialog() {
                    LoadingDialogController.getInstance().dismissProgressDialog();
                }

                @Override
                public void postShow() {

                }

                @Override
                public void showToast(int resId) {
                    ToastUtil.showMessage(context, resId);
                }

                @Override
                public void showToast(String msg) {
                    ToastUtil.showMessage(context, msg);
                }

                @Override
                public void setPresenter(Object o) {

                }

                @Override
                public void onDestroy() {

                }

                @Override
                public Context getContext() {
                    return context;
                }
            }, images, content).save();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTeamInfo(Activity context, String url) {
        UiHelper.startTeamBusinessPage(context, "", "", getParamByKey("team_id", url));
    }

    @Override
    public void onProductSelect(Activity context, String url) {
        // The argument is JSON mapped onto ProductSelectJsData and broadcast on the default
        // EventBus, so only subscribers registered at that moment receive the selection.
        ProductSelectJsData product = JSON.parseObject(url, ProductSelectJsData.class);
        EventBus.getDefault().post(new ProductSelectEvent(product));
    }

    @Override
    public void onAddPeople(Activity context, String url) {
        String teamId = getParamByKey("team_id", url);
        UiHelper.goAddMembersActivity(context, "", "", false, teamId);
    }

    @Override
    public void onShop(Activity context, String url) {
        UiHelper.startShopProductActivity(context);
    }

    @Override
    public void onPublishProduct(Activity context, String url) {
        String teamId = getParamByKey("team_id", url);

        //判断是否通过from_yjkm添加商品
        String yjkm = getParamByKey("from_yjkm", url);
        // Only the exact value "y" in from_yjkm selects the alternate publish screen; both routes
        // open in create mode with result code 202, whereas onEditProduct uses edit mode and 200.
        final String param = "y";

        String product_id = getParamByKey("product_id", url);

        if (param.equals(yjkm)) {
            UiHelper.startPublishProductYjkm(context, product_id, teamId, false, 202);
        } else {
            UiHelper.startPublishProduct(context, product_id, teamId, false, 202);
        }


    }

    @Override
    public void onEditProduct(Activity context, String url) {
        String teamId = getParamByKey("team_id", url);
        String product_id = getParamByKey("product_id", url);
        UiHelper.startPublishProduct(context, product_id, teamId, true, 200);
    }

    @Override
    public void onShopProductSelect(Activity context, String url) {
        String state = "";
        try {
            // The argument is JSON; on a parse failure the state stays empty, and an event is
            // posted either way so listeners always hear back.
            org.json.JSONObject jsonObject = new org.json.JSONObject(url);
            state = jsonObject.optString("state");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new ShopProductStateEvent(state));
    }

    @Override
    public void onOpenSharePage(final Activity context, String url) {

        ShareInfo shareInfo;
        // A multi_params JSON takes priority and is converted through ShareInfoFromJS; otherwise
        // the fields are read one by one from the query pairs.
        String multiParams = getParamByKey("multi_params", url, true);
        if (!TextUtils.isEmpty(multiParams)) {
            shareInfo = ShareInfo.obatin(JSON.parseObject(multiParams, ShareInfoFromJS.class));
        } else {
            String shareTitle = BaseWebViewProcess.getParamByKey("share_title", url);
            String shareInfoUrl = BaseWebViewProcess.getParamByKey("share_infourl", url);
            String shareImageUrl = BaseWebViewProcess.getParamByKey("share_imageurl", url);
            String shareContent = BaseWebViewProcess.getParamByKey("share_content", url);
            String shareType = BaseWebViewProcess.getParamByKey("share_type", url);
            String shareUIType = BaseWebViewProcess.getParamByKey("share_uitype", url);
            shareInfo = new ShareInfo();

            // share_type is set only when it is all digits; without that the ShareInfo default
            // stays. The short url is given the same value as the info url.
            if (!TextUtils.isEmpty(shareType) && TextUtils.isDigitsOnly(shareType))
                shareInfo.share_type = Integer.valueOf(shareType);

            shareInfo.setTitle(shareTitle);
            shareInfo.setShare_infourls(shareInfoUrl);
            shareInfo.setShort_url(shareInfoUrl);
            shareInfo.setImgPath(shareImageUrl);
            shareInfo.setMessage(shareContent);
            // Unlike share_type, share_uitype is not checked for digits, so a non-numeric value
            // throws NumberFormatException.
            if (!TextUtils.isEmpty(shareUIType))
                shareInfo.setShare_uiType(Integer.valueOf(shareUIType));
        }

        final ShareDialog shareDialog = new ShareDialog(context);

        shareDialog.setPresenter(new WebViewSharePresenter(shareDialog, new BaseShareModelRepository(shareInfo.getShare_uiType(), shareInfo)));

        shareDialog.show();

        // Only a ComponentActivity gets the hook, which destroys the dialog when the activity is
        // destroyed. The assignment replaces any listener already on that activity.
        if (context instanceof ComponentActivity) {
            ((ComponentActivity) context).componentLifeStateListener = new ComponentLifeStateListener() {
                @Override
                public void onStart(String url) {

                }

                @Override
                public void onDestroy(String url) {
                    if (shareDialog != null) {
                        shareDialog.onDestroy();
                    }
                }
            };
        }


    }

    @Override
    public void onMyShop(Activity context, String url) {

        // needOpenShop starts true and only myshop_nonopen equal to "1" turns it off; any other
        // non-empty value keeps it true.
        String nonOpen = getParamByKey("myshop_nonopen", url);
        boolean needOpenShop = true;
        if (!TextUtils.isEmpty(nonOpen)) {
            needOpenShop = !"1".equals(nonOpen);
        }
        UiHelper.startMyShop(context, needOpenShop);
    }

    @Override
    public void onMainIndex(Activity context, String url) {
        UiHelper.startMainPage1(context);
    }

    @Override
    public void onAppStore(Activity context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=com.cyneren.wfx");
        intent.setData(content_url);
        context.startActivity(intent);
    }

    @Override
    public void onOpenAchievement(Activity context, String url) {
        String type = getParamByKey("type", url);
        String multiParams = getParamByKey("content", url, true);
        // content is read with isJson so it runs to the end of the string; the parsed bean goes to
        // a fragment shown on the activity's fragment manager with an empty tag.
        AchievementBean bean = JSON.parseObject(multiParams, AchievementBean.class);
        AchievementFragment.getInstance(bean).show(context.getFragmentManager(), "");
    }

    /**
     * 进入拼团页面
     *
     * @param context
     * @param url
     */
    @Override
    public void onGroupCombination(Activity context, String url) {

        UiHelper.startGroupCombinationActivity(context);

    }

    /**
     * 发起拼团
     *
     * @param context
     * @param url
     */
    @Override
    public void onCreateGroupCombination(final Activity context, String url) {

        String productId = getParamByKey("bproduct_id", url);
        String team_id = getParamByKey("team_id", url);
        // Defaults are 2 and 3. pintuan_type "0" keeps them, "1" swaps them to 3 and 2, and any
        // other value, including absent, falls through with the defaults.
        int pintuan_num = 2, pintuan_time = 3;


        String pintuan_type = getParamByKey("pintuan_type", url);

        switch (pintuan_type) {

            case "0":

                pintuan_num = 2;
                pintuan_time = 3;


                break;

            case "1":

                pintuan_num = 3;
                pintuan_time = 2;

                break;

        }

        UiHelper.startEditGroupProductByActivity(context, productId, team_id, pintuan_num, pintuan_time, 10);
    }

    @Override
    public void onCreateOrder(Activity context, String url) {
        String tempOrderID = getParamByKey("tempOrderID", url);
        UiHelper.startOrderConfirmActivity(context, tempOrderID, false);
    }


    /**
     * Takes the text after the last '/' up to the first '&', or to the end when there is no '&';
     * e.g. "p/123&team_id=4" gives "123".
     */
    public static String getProductId(String url) {
        int start = url.lastIndexOf("/") + 1;
        int end = url.indexOf("&");
        if (end == -1) {
            end = url.length();
        }
        return url.substring(start, end);
    }

    public static String getParamByKey(String key, String url) {
        return getParamByKey(key, url, false);
    }

    /**
     * Finds the first occurrence of key, skips it and the '=' and reads up to the next '&', or to
     * the end when isJson is true. E.g. key "good_id" in "x?good_id=5&team_id=7": b lands on '=',
     * the scan from b+2 finds '&', and the result is "5". Empty url or missing key gives "", never
     * null.
     */
    public static String getParamByKey(String key, String url, boolean isJson) {
        if (TextUtils.isEmpty(url))
            return "";
        int b = url.indexOf(key);
        if (b == -1)
            return "";
        b += key.length();
        // 未找到'&'或isJson时取到结尾
        int start = -1;
        if (!isJson) {
            // The scan starts one character past the '=', so the first value character is never
            // taken as the end marker.
            for (int i = b + 2; i < url.length(); i++) {
                if (url.charAt(i) == '&') {
                    start = i;
                    break;
                }
            }
        }
        int end = start == -1 ? url.length() : start;
        // Any leftover "key=" text inside the slice is removed as well.
        String result = url.substring(b + 1, end).replace(key + "=", "");
        return result;
    }


    /**
     * Splits on every ':' and returns the piece at index, or "" when there are too few; e.g.
     * "a:goods:42" with index 2 gives "42".
     */
    public static String getSingleParam(String url, int index) {
        String[] split = url.split(":");
        if (index < split.length)
            return split[index];
        return "";
    }

    @Override
    public void onEnterpriseShopSetting(Activity context, String url) {
        EntInfo entInfo = EntInfo.obtain(PreferenceUtil.getInstance().getEnt_Info());
        // Stored enterprise info that is missing or has no shop type stops here, which also keeps
        // the string switch in goToShopSetting from receiving null.
        if (entInfo == null || entInfo.shop_type == null)
            return;
        String shop_id = entInfo.vshop_id;
        String shop_type = entInfo.shop_type;
        goToShopSetting(context, shop_type, shop_id, PreferenceUtil.getInstance().getSupplierId());
    }

    private void goToShopSetting(Activity context, String shop_type, String shop_id, String supplier_id) {
        // "vshop" opens the settings screen with the flag true and "self" with it false; any other
        // type does nothing.
        switch (shop_type) {
            case "vshop":
                UiHelper.startEnterpriseShopSettingActivity(context, shop_id, supplier_id, true);
                break;
            case "self":
                UiHelper.startEnterpriseShopSettingActivity(context, shop_id, supplier_id, false);
                break;
        }
    }

    @Override
    public void onEnterpriseShopManage(Activity context, String url) {
        EntInfo entInfo = EntInfo.obtain(PreferenceUtil.getInstance().getEnt_Info());
        if (entInfo == null)
            return;

        // A virtual shop lists enterprise products by supplier and vshop id; any other shop type,
        // including null, opens the plain shop product screen.
        if ("vshop".equals(entInfo.shop_type)) {
            UiHelper.startEnterpriseProductAllActivity(context, entInfo.supplier_id, entInfo.vshop_id);
        } else {
            UiHelper.startShopProductActivity(context);
        }
    }

    @Override
    public void onShopSetting(Activity context, String url) {
        String type = getParamByKey("setting_type", url);
        String shop_id = getParamByKey("shop_id", url);
        String supplier_id = getParamByKey("supplier_id", url);
        goToShopSetting(context, type, shop_id, supplier_id);
    }

    @Override
    public void onPayView(Activity context, String url) {

        String orderTypeStr = getParamByKey("order_type", url);
        Integer orderType = TextUtils.isEmpty(orderTypeStr) ? null : Integer.valueOf(orderTypeStr);
        String orderIds = getParamByKey("order_id", url);
        String totalPrice = getParamByKey("total_price", url);
        // The pay window is built for a single, non-batch payment with offline pay disabled and
        // hidden, and shows the total price text from the query.
        OrderPayWayWindow mPayWayWindow = new OrderPayWayWindow(context, orderIds)
                .setOfflinePayCanBeUsed(false).setBatch(false).setShouldShowOfflinePay(false)
                .setTotalPrice(totalPrice);

        BasePayWayPresenter presenter = new BasePayWayPresenter(orderIds, mPayWayWindow);

        // The hosting activity, if it implements the resume listener, is attached so it is told
        // about pay results. The presenter is set before show so the window has it from the start.
        if (context instanceof PayWayContract.PayWayPresenter.OnPayResumeListener) {
            PayWayContract.PayWayPresenter.OnPayResumeListener listener = (PayWayContract.PayWayPresenter.OnPayResumeListener) context;
            presenter.setOnPayResumeListener(listener);
        }

        mPayWayWindow.setPresenter(presenter);
        mPayWayWindow.show();
    }

    @Override
    public void onAddressSelect(Activity context, String url) {
        Intent intent = new Intent(context, MemberAddressActivity.class);
        intent.putExtra(EditAddressActivity.InnerConstants.getKEY_VIEW_TYPE(), EditAddressActivity.InnerConstants.getPRESENT_TYPE_PASSPORT());
        intent.putExtra("key_choose_address", true);
        context.startActivityForResult(intent, 1001);
    }

    @Override
    public void onQiyuChat(Activity context, String url) {
        String consultingGroupId;
        // An empty stored customer-service info selects the built-in default group id; otherwise
        // the stored text must be JSON carrying consulting_group_id.
        if ("".equals(PreferenceUtil.getInstance().getCustomerServiceInfo()))
            consultingGroupId = "17092"; //默认客服组
        else
            consultingGroupId = JSON.parseObject(PreferenceUtil.getInstance().getCustomerServiceInfo()).getString("consulting_group_id");
        QiyuHelper.getInstance().openServiceActivity(context, 0L, consultingGroupId);
    }

    @Override
    public void onRecentSaleSearch(Activity context, String url) {
        UiHelper.startRecentSaleSearchActivity(context, "", "");
    }

    @Override
    public void onMarketSearch(Activity context, String url) {
        UiHelper.startMarketSearch(context, url);
    }

    @Override
    public void onNewWebViewPage(Activity context, String url) {
        // multi_params is read to the end of the string; invalid JSON is logged and ignored.
        // pageType "FULLSCREEN" hides the title bar, and any other value shows it.
        String multi_params = BaseWebViewProcess.getParamByKey("multi_params", url, true);
        if (!TextUtils.isEmpty(multi_params)) {
            JSONObject jsonObject;
            try {
                jsonObject = JSON.parseObject(multi_params);
            } catch (Exception e) {
                MLog.e("h5打开App", "multi_params=====>" + multi_params);
                return;
            }
            String page_url = jsonObject.getString("url");
            String page_activity_id = jsonObject.getString("activity");
            String pageType = jsonObject.getString("pageType");
            boolean isShowTitleBar = !"FULLSCREEN".equals(pageType);
            Intent intent = UiHelper.getWebViewActIntent(context, page_url, false);
            intent.putExtra("MARKETING_ACTIVITY", page_activity_id);
            intent.putExtra("isShowTitleBar", isShowTitleBar);//是否显示标题栏

            UiHelper.startYLBaseWebViewActivity(context, intent);
        }
    }

    @Override
    public void requestApi(final WebView webView, Activity context, String url) {
        // The argument is JSON describing the call. Method "GET" or "POST" picks the builder, and
        // any other method name falls back to GET.
        final RequestApiParam requestApiParam = JSON.parseObject(url, RequestApiParam.class);
        OkHttpRequestBuilder builder = null;
        switch (requestApiParam.getMethod()) {
            case "GET":
                builder = NetWorkManager.get();
                break;
            case "POST":
                builder = NetWorkManager.post();
                break;
            default:
                builder = NetWorkManager.get();
                break;
        }
        MLog.e("js requestApi", "开始替js请求");
        builder
                .url(requestApiParam.getUrl())
                .params(requestApiParam.getParams())
                .headers(requestApiParam.getHeader())
                .tag("h5_api_request")
                .buildRequest()
                .build()
                .execute(new BaseHttpCallBack<String>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                    }

                    @RequiresApi(api = 19)
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        MLog.e("js requestApi", "请求完成====>" + response);
                        // The body is placed unquoted as the argument of the page's callback
                        // function, so it is inserted as a JavaScript expression, for example a
                        // JSON object. Nothing is sent back when the WebView or callback is null.
                        if (null != webView && null != requestApiParam.getCallback()) {
                            webView.evaluateJavascript(String.format(requestApiParam.getCallback().func + "(%s)", response), null);
                        }
                    }
                });
    }

    @Override
    public void onLaunchMiniProgram(Activity context, String url) {
        String user_name = BaseWebViewProcess.getParamByKey("user_name", url);
        String path = BaseWebViewProcess.getParamByKey("path", url);
        String miniprogram_type = BaseWebViewProcess.getParamByKey("miniprogram_type", url);
        UiHelper.LaunchMiniProgram(context, user_name, path, miniprogram_type);
    }

    @Override
    public void onStartMsgList(Activity context, String url) {
        context.startActivity(new Intent(context, MessageActivity.class));
    }

    @Override
    public void onDeletepaste(Activity context, String url) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            try {
                // The current clip is set again and then replaced by an empty plain-text clip,
                // which clears what the user had copied; any exception is only printed.
                cmb.setPrimaryClip(cmb.getPrimaryClip());
                cmb.setPrimaryClip(ClipData.newPlainText("", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBacknearpage(Activity context, String url) {
        context.finish();
    }

    @Override
    public void onCalltelephone(Activity context, String url) {
        String mobile = getParamByKey("mobile", url);
        UiHelper.callPhone(context, mobile);
    }

    @Override
    public void onAddressManager(Activity context, String url) {
        UiHelper.startAddressManager(context);
    }

    @Override
    public void onPreloadRequest(WebView webView, Activity context, String url) {
    }

    @Override
    public boolean onJSOtherUrl(WebView webView, Activity context, String url) {
        return false;
    }

}
