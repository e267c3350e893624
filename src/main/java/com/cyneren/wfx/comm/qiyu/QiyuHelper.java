/*
 * Works with two customer-service SDKs: it configures the Qiyu (Unicorn) chat UI, user profile and
 * unread-count callbacks, and it opens Udesk chat sessions. Identity data comes from
 * PreferenceUtil for Udesk and from the login HttpInfo for Qiyu. A lazily created single instance
 * holds the caller's UnreadCountChange callback. The SDK listener forwards counts to that callback
 * once it is registered through addUnreadCountChangeListener(true). inMainProcess compares the
 * running process name, read from /proc, with the app's main process name.
 */
package com.cyneren.wfx.comm.qiyu;

import android.content.Context;
import android.text.TextUtils;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ShopEXConstant;
import com.cyneren.wfx.bean.login.HttpInfo;
import com.cyneren.wfx.bean.my.Passport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QiyuHelper {

	private UnreadCountChange countChange;

	public static final String ProductAppKey = "YOUR_PRODUCT_APP_KEY";

	public static final String DebugAppKey = "YOUR_DEBUG_APP_KEY";

	public static String getAppKey() {

		// PRODUCT gets ProductAppKey, and every other environment value gets DebugAppKey.
		if (ShopEXConstant.getEnvironmental() == ShopEXConstant.DEV_ENVIRONMENTAL.PRODUCT) {
			return ProductAppKey;
		} else {
			return DebugAppKey;
		}
	}

	public void setUICustomization(HttpInfo info) {
		UICustomization customization = new UICustomization();

		// rightAvatar is set only when both passport and its userinfo are present; otherwise it is
		// left unset.
		if (info.passport != null)
			if (info.passport.getUserinfo() != null) {
				customization.rightAvatar = info.passport.getUserinfo().getAvatar();
			}

		customization.leftAvatar = "res://2131231181";

		customization.titleCenter = true;

		YSFOptions options = new YSFOptions();

		options.uiCustomization = customization;

		// A new YSFOptions that carries only uiCustomization is passed to the SDK.
		Unicorn.updateOptions(options);
	}

	public void openServiceActivity(Context pContext, long sellerId, String groupId){
		// The passport id is used both as sdk_token in the user info and as the customer id passed
		// to entryChat.
		String user_id = PreferenceUtil.getInstance().getPassport_id();
		Map<String, String> info = new HashMap<String, String>();
		info.put("sdk_token", user_id);
		info.put("nick_name", PreferenceUtil.getInstance().getNickName());
		info.put("cellphone", PreferenceUtil.getInstance().getLoginPhone());
		UdeskConfig.Builder builder = new UdeskConfig.Builder();
		builder.setDefaultUserInfo(info);
		builder.setGroupId(groupId, true);
		UdeskConfig config = builder.build();
		UdeskSDKManager.getInstance().entryChat(pContext, config, user_id);
	}

	/**
	 * Returns false in any other process. It also returns false when the name could not be read,
	 * because TextUtils.equals treats a non-null string and null as different.
	 */
	public boolean inMainProcess(Context context) {
		String packageName = context.getApplicationInfo().processName;

		String processName = getProcessName();
		return TextUtils.equals(packageName, processName);
	}

	private String getProcessName() {
		BufferedReader mBufferedReader = null;
		try {
			// /proc/<pid>/cmdline holds the process name followed by NUL bytes. trim() removes
			// them because it strips characters at or below U+0020.
			File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
			mBufferedReader = new BufferedReader(new FileReader(file));
			return mBufferedReader.readLine().trim();
		} catch (IOException e) {
			return null;
		} finally {
			if (mBufferedReader != null) {
				try {
					mBufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setUnreadCountChange(UnreadCountChange countChange) {
		this.countChange = countChange;
	}

	public interface UnreadCountChange {
		void unread(int count);
	}

	/**
	 * Created on the first call to getInstance.
	 */
	private static QiyuHelper instance;

	public static QiyuHelper getInstance() {
		if (instance == null) {
			instance = new QiyuHelper();
		}

		return instance;
	}

	/**
	 * One listener object is shared, so unregistering with addUnreadCountChangeListener(false)
	 * removes the same instance that was registered. Counts are dropped while countChange is null.
	 */
	private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
		@Override
		public void onUnreadCountChange(int unreadCount) {

			if (countChange != null) {
				countChange.unread(unreadCount);
			}
		}
	};

	public void addUnreadCountChangeListener(boolean register) {
		Unicorn.addUnreadCountChangeListener(listener, register);
	}

	/**
	 * Requires info.passport and its userinfo to be non-null. data becomes a JSON array string
	 * such as [{"key":"real_name","value":"..."}, …].
	 */
	public void setUserInfo(HttpInfo info) {
		YSFUserInfo userInfo = new YSFUserInfo();

		Passport.UserinfoEntity user = info.passport.getUserinfo();

		userInfo.userId = user.getPassport_id();

		userInfo.data = userInfoData(user.getNickname(), user.getMobile(), user.getEmail(), user.getAvatar(), user.getGenderToString())
				.toJSONString();

		Unicorn.setUserInfo(userInfo);
	}

	/**
	 * Builds five entries in a fixed order. Only sex carries a label, "性别", and every entry is
	 * visible with no index.
	 */
	private JSONArray userInfoData(String real_name, String mobile_phone, String email, String avatar, String sex) {
		JSONArray data = new JSONArray();

		data.add(userInfoDataItem("real_name", real_name, false, -1, null, null));
		data.add(userInfoDataItem("mobile_phone", mobile_phone, false, -1, null, null));
		data.add(userInfoDataItem("email", email, false, -1, null, null));
		data.add(userInfoDataItem("avatar", avatar, false, -1, null, null));

		data.add(userInfoDataItem("sex", sex, false, -1, "性别", null));

		return data;
	}

	/**
	 * Optional fields are added only when they carry a value: hidden only when true, index only
	 * when 0 or more, and label and href only when non-empty. Example: ("email", v, false, -1,
	 * null, null) yields {"key":"email","value":v}.
	 */
	private JSONObject userInfoDataItem(String key, Object value, boolean hidden, int index, String label, String href) {
		JSONObject json = new JSONObject();
		json.put("key", key);
		json.put("value", value);

		if (hidden) {
			json.put("hidden", true);
		}

		if (index >= 0) {
			json.put("index", index);
		}

		if (!TextUtils.isEmpty(label)) {
			json.put("label", label);
		}

		if (!TextUtils.isEmpty(href)) {
			json.put("href", href);
		}
		return json;
	}
}
