/*
 * Runs a one-to-one chat screen: it reads the chat partner and conversation type from the fragment
 * arguments, embeds a RongIM conversation fragment for that target, and sends images or videos
 * that the user picks or captures. The setup chain is initView, then buildTitleView, then
 * receiveParameters, then enterFragment, with the title views found before the arguments are read.
 * Plugin button taps arrive as PluginClickEvent over EventBus and are filtered by mTargetId.
 * Picker results come back through onActivityResult, and camera captures reach onSuccess by way of
 * cameraCore. Real-time location status changes are re-posted on EventBus.
 */
package com.cyneren.wfx.module.message.im;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shopex.comm.MLog;
import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.MyUserInfoBean;
import com.cyneren.wfx.bean.chat.ChatUserInfo;
import com.cyneren.wfx.bean.my.HttpUserInfoBean;
import com.cyneren.wfx.cache.ChatInfoCacheWarp;
import com.cyneren.wfx.comm.AlbumUtil.CameraCore;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.Constants;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.Gallery.GalleryHelper;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.comm.event.PluginClickEvent;
import com.cyneren.wfx.logic.SkinResourceUtil;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseFragment;
import com.cyneren.wfx.module.message.im.chat.ChatDetailActivity;
import com.cyneren.wfx.module.view.adapter.chat.ChatActionModel;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.manager.SendMediaManager;
import io.rong.imkit.plugin.image.PictureSelectorActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.RealTimeLocationConstant;
import io.rong.imlib.location.RealTimeLocationType;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 单人聊天
 */
public class SingleChatFragment extends BaseFragment implements RongIMClient.RealTimeLocationListener, View.OnClickListener, CameraCore.CameraResult {
    /**
     * Found in buildTitleView; receiveParameters makes it visible only for private chats.
     */
    private View title_bar;
    private String TAG = SingleChatFragment.class.getSimpleName();
    private CameraCore cameraCore;
    /**
     * Set from the sender argument; used by every send path and by the event filter.
     * enterSettingActivity overwrites it with the id read back from the embedded fragment's URI.
     */
    protected String mTargetId;
    /**
     * Falls back to GROUP when the arguments carry no encoded type.
     */
    protected Conversation.ConversationType mConversationType;

    protected String currentAvatar;
    private ConversationFragment fragment;
    private ImageView iv_share;
    private TextView tv_bar_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any camera tap can reach handlerPluginClick. This fragment is
        // passed in as the CameraResult receiver, so captures come back to onSuccess.
        cameraCore = new CameraCore(this, getActivity());
    }

    @Override
    public void onSuccess(String url) {
        List<Uri> images = new ArrayList<>();
        Uri uri = Utils.parseStr2Uri(path2uri(url));
        images.add(uri);
        SendImageManager.getInstance().sendImages(mConversationType, mTargetId, images, false);
    }

    /**
     * Adds the scheme only when it is missing, so an already prefixed path is not doubled. A null
     * path throws at startsWith.
     */
    private String path2uri(String path) {
        if (!path.startsWith("file://")) {
            return "file://" + path;
        } else {
            return path;
        }
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        // The order matters: receiveParameters touches title_bar, iv_share and tv_bar_title, so
        // they must be looked up first.
        buildTitleView(contentView);
        enterConversationFragment(contentView);
    }

    private void buildTitleView(View contentView) {
        title_bar = contentView.findViewById(R.id.title_bar);
        View backView = title_bar.findViewById(R.id.tv_back_title);
        iv_share = (ImageView) title_bar.findViewById(R.id.iv_share);
        tv_bar_title = (TextView) title_bar.findViewById(R.id.tv_bar_title);
        iv_share.setBackground(SkinResourceUtil.getDrawable(R.drawable.contacts));

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow hands off to the activity's own back handling.
                getActivity().onBackPressed();
            }
        };
        backView.setOnClickListener(onClickListener);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Reads mTargetId at click time, so it opens the detail page for whatever target
                // is current then.
                UiHelper.startPrivateChatDetail(getContext(), mTargetId);
            }
        });
    }

    private void enterConversationFragment(View contentView) {
        //初始化消息FrageMent
        Bundle bundle = getArguments();
        // A null bundle makes receiveParameters throw on its first line.
        receiveParameters(bundle);//获取传入的参数
    }

    protected void receiveParameters(Bundle intent) {
        // The "key_sender" ChatUserInfo is required; if it is missing, getPortraitUri throws.
        ChatUserInfo senderInfo = (ChatUserInfo) intent.getSerializable("key_sender");
        currentAvatar = senderInfo.getPortraitUri();
        mTargetId = senderInfo.getId();
        // Publishes the target id through DataSource before the conversation fragment is created.
        DataSource.setCurrentTarget_id(mTargetId);
        // The type arrives as a fastjson-encoded enum string; an empty or absent value selects
        // GROUP.
        String jsonConversationType = intent.getString("key_conversation_type");
        if (!TextUtils.isEmpty(jsonConversationType))
            mConversationType = JSON.parseObject(jsonConversationType, Conversation.ConversationType.class);
        else
            mConversationType = Conversation.ConversationType.GROUP;
        // Only private chats show the bar and the share icon, register extension buttons and load
        // the partner's name. Other types keep the visibility the layout gives them.
        if (mConversationType == Conversation.ConversationType.PRIVATE) {
            title_bar.setVisibility(View.VISIBLE);
            iv_share.setVisibility(View.VISIBLE);
            initPrivateExtendButtons();
            setChatUserInfo();
        }
        // Runs for every conversation type, whether or not the private branch ran.
        enterFragment(mConversationType, mTargetId);
    }

    /**
     * Looks in the local chat cache first. On a miss it fetches the user over the network, shows
     * the nickname, and caches the user keyed by b_id with updated_at, so later opens hit the
     * cache. On error the title stays unset.
     */
    private void setChatUserInfo() {
        ChatUserInfo cinfo = ChatInfoCacheWarp.findUserInfoByUserId(ShopexApplication.getInstance(), mTargetId);
        if (cinfo != null) {
            tv_bar_title.setText(cinfo.getName());
        } else {
            NetworkRepository.requestUserInfoById(mTargetId, 0, new BaseHttpCallBack<MyUserInfoBean>() {
                @Override
                public void onResponse(MyUserInfoBean result) {
                    super.onResponse(result);
                    HttpUserInfoBean userinfo = result.getUserinfo();
                    if (userinfo == null)
                        return;
                    tv_bar_title.setText(userinfo.getNickname());
                    ChatInfoCacheWarp.addUserInfo(ShopexApplication.getInstance(), userinfo.getB_id(), userinfo, false, userinfo.getUpdated_at());
                }

                @Override
                public void onError(Call call, Exception e) {
                    super.onError(call, e);
                }
            });
        }
    }

    /**
     * Registers three extension actions for this target with SealAppContext. The ids must match
     * the cases in handlerPluginClick; "luckmoney" has no case there, so tapping it does nothing
     * in this class.
     */
    private void initPrivateExtendButtons() {
        List<ChatActionModel> buttons = new ArrayList<ChatActionModel>();

        ChatActionModel imageButton = new ChatActionModel();
        imageButton.setId("photo");
        imageButton.setName("图片");
        buttons.add(imageButton);

        ChatActionModel lbsButton = new ChatActionModel();
        lbsButton.setId("camera");
        lbsButton.setName("拍摄");
        buttons.add(lbsButton);

        ChatActionModel personButton = new ChatActionModel();
        personButton.setId("luckmoney");
        personButton.setName("红包");
        buttons.add(personButton);

        SealAppContext.setInputProvider(mTargetId, buttons);
    }

    /**
     * EventBus delivers this on the main thread. Events whose target_id differs from mTargetId are
     * ignored, and any exception, such as a null target_id, is only logged.
     */
    public final void onEventMainThread(final PluginClickEvent pluginClickEvent) {
        try {
            if (pluginClickEvent.target_id.equals(mTargetId))
                handlerPluginClick(pluginClickEvent.chatActionModel);
        } catch (Exception e) {
            MLog.printStackTrace(e);
        }
    }

    private void handlerPluginClick(ChatActionModel chatActionModel) {
        // Ids with no case, including "luckmoney", fall through with no action.
        switch (chatActionModel.getId()) {
            case "photo": {
                Intent picInt = new Intent();
                picInt.setClass(getActivity(), PictureSelectorActivity.class);
                // Request code 23 is matched in onActivityResult to read the picker's selection.
                startActivityForResult(picInt, 23);
            }
            break;
            case "camera":
                // The capture target URI comes from GalleryHelper. onActivityResult forwards
                // request code 1001 to cameraCore, which reports back through onSuccess.
                cameraCore.getPhotoFromCamera(this, GalleryHelper.getImageURI(activity));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Paired with the unregister call in onDestroyView, so each created view holds exactly one
        // registration.
        EventBus.getDefault().register(this);
        return contentView;
    }

    @Override
    protected int getChildFragmentLayout() {
        return R.layout.conversation;
    }

    protected void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {
        fragment = new ChatFragmentEx();
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();
        fragment.setUri(uri);
        FragmentTransaction t1 = getFragmentManager().beginTransaction();
        t1.add(R.id.rong_content, fragment);
        // Allowing state loss lets the add proceed even after the activity's state has been saved;
        // the transaction may then be lost on restore.
        t1.commitAllowingStateLoss();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the null-data test, so camera results reach cameraCore even when no data
        // intent comes back.
        if (requestCode == 1001) {
            cameraCore.onResult(requestCode, resultCode, data);
            return;
        }
        if (data == null)
            return;
        if (requestCode == 23) //选择图片综合
        {
            boolean sendOrigin = data.getBooleanExtra("sendOrigin", false);
            // The picker returns a JSON object that maps each path to a media code. Parsing it
            // into a LinkedHashMap keeps the selection order, so {"/a.jpg":1,"/b.mp4":3} sends the
            // image and then the video. Codes other than 1 and 3 are skipped.
            String json = data.getStringExtra(Intent.EXTRA_RETURN_RESULT);
            Map<String, Integer> result = new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, Integer>>() {
            }.getType());
            Iterator<Map.Entry<String, Integer>> it = result.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Integer> item = it.next();
                int code = item.getValue();
                String path = item.getKey();
                switch (code) {
                    case 1: // 图片
                        // Each image is sent as its own message, with the picker's sendOrigin
                        // flag. In private chats a typing status tagged with the image message
                        // type is also sent.
                        SendImageManager.getInstance().sendImages(mConversationType, mTargetId, Collections.singletonList(Uri.parse(path)), sendOrigin, false, 30);
                        if (mConversationType.equals(Conversation.ConversationType.PRIVATE))
                            RongIMClient.getInstance().sendTypingStatus(mConversationType, mTargetId, "RC:ImgMsg");
                        break;
                    case 3: // 视频
                        // Videos follow the same pattern through SendMediaManager, tagged with the
                        // sight message type.
                        SendMediaManager.getInstance().sendMedia(mConversationType, mTargetId, Collections.singletonList(Uri.parse(path)), sendOrigin, false, 10);
                        if (mConversationType.equals(Conversation.ConversationType.PRIVATE))
                            RongIMClient.getInstance().sendTypingStatus(mConversationType, mTargetId, "RC:SightMsg");
                        break;
                }
            }
        }
    }

    /**
     * Public-service types open their profile and return before the target id is touched. For
     * other types the id is read back from the embedded fragment's URI. An empty id shows a toast
     * but does not stop the method. Only DISCUSSION starts ChatDetailActivity, with request code
     * 166; other types only fill the intent.
     */
    private void enterSettingActivity() {
        Intent intent = new Intent(getActivity(), ChatDetailActivity.class);
        intent.putExtra(Constants.KEY_CONVERSATION_TYPE, JSON.toJSONString(mConversationType));

        if (mConversationType == Conversation.ConversationType.PUBLIC_SERVICE ||
                mConversationType == Conversation.ConversationType.APP_PUBLIC_SERVICE) {
            RongIM.getInstance().startPublicServiceProfile(getActivity(), mConversationType,
                    mTargetId);
            return;
        }

        //获取targetId
        mTargetId = fragment.getUri().getQueryParameter("targetId");
        DataSource.setCurrentTarget_id(mTargetId);
        if (TextUtils.isEmpty(mTargetId)) {
            ToastUtil.showMessage(ShopexApplication.getInstance(), "讨论组尚未创建成功");
        }

        if (mConversationType == Conversation.ConversationType.DISCUSSION) {
            intent.putExtra(Constants.KEY_SENDER_USER_ID, mTargetId);
            startActivityForResult(intent, 166);
        } else {
            intent.putExtra(Constants.KEY_SENDER_USER_ID, mTargetId);
        }
    }

    /**
     * Clears the global RongIM providers and listeners and unregisters from EventBus before the
     * view is torn down.
     */
    @Override
    public void onDestroyView() {
        // 当离开该页面时，需要将设置的一些参数清零
        io.rong.imkit.RongIM.getInstance().setGroupMembersProvider(null);
        RongIM.getInstance().setRequestPermissionListener(null);
        io.rong.imlib.RongIMClient.setTypingStatusListener(null);
        //注销EventBus
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onStatusChange(RealTimeLocationConstant.RealTimeLocationStatus realTimeLocationStatus) {
        // Re-posted on EventBus before any local handling, so other subscribers see every status.
        EventBus.getDefault().post(realTimeLocationStatus);
        if (realTimeLocationStatus == RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE) {
            hideRealTimeBar();
            // When sharing goes idle and the location query reports success, a local notice that
            // sharing has ended is inserted as an incoming message from the current user, with a
            // zero received status.
            if (RongIMClient.getInstance().getRealTimeLocation(mConversationType, mTargetId) == RealTimeLocationConstant.RealTimeLocationErrorCode.RC_REAL_TIME_LOCATION_SUCCESS) {

                Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(0);
                InformationNotificationMessage informationNotificationMessage = InformationNotificationMessage.obtain("位置共享已结束");
                RongIM.getInstance().insertIncomingMessage(mConversationType, mTargetId, RongIM.getInstance().getCurrentUserId(), receivedStatus, informationNotificationMessage, null);
            }
        } else if (realTimeLocationStatus == RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_OUTGOING) {
            // Outgoing, incoming and connected all route to showRealTimeLocationBar, whose body is
            // empty; hideRealTimeBar is empty too.
            showRealTimeLocationBar(realTimeLocationStatus);
        } else if (realTimeLocationStatus == RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_INCOMING) {
            showRealTimeLocationBar(realTimeLocationStatus);
        } else if (realTimeLocationStatus == RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_CONNECTED) {
            showRealTimeLocationBar(realTimeLocationStatus);
        }
    }

    @Override
    public void onReceiveLocation(double v, double v1, String s) {

    }

    @Override
    public void onParticipantsJoin(String s) {

    }

    @Override
    public void onParticipantsQuit(String s) {

    }

    @Override
    public void onError(RealTimeLocationConstant.RealTimeLocationErrorCode realTimeLocationErrorCode) {
        // Location errors are only logged under the class tag.
        Log.e(TAG, "onError:---" + realTimeLocationErrorCode);
    }

    @Override
    public void onReceiveLocationWithType(double v, double v1, RealTimeLocationType realTimeLocationType, String s) {

    }

    @Override
    public void onGetListSuccess(List<String> list) {

    }

    @Override
    public void onFail(String s) {

    }

    @Override
    public void onClick(View view) {
        // Any click routed to this listener opens the settings flow.
        enterSettingActivity();
    }

    private void hideRealTimeBar() {
    }

    private void showRealTimeLocationBar(RealTimeLocationConstant.RealTimeLocationStatus realTimeLocationStatus) {

    }

    /**
     * Always reports not banned; subclasses may override it.
     */
    protected boolean isBanned() {
        return false;
    }


}
