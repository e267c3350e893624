/*
 * Sends content to social platforms through ShareSDK. Most methods fill a ShareParams, attach the
 * caller's PlatformActionListener and call Platform.share, so the share's outcome reaches the
 * caller only through that listener. An image argument starting with "http" is sent as a remote
 * URL, and anything else is sent as a local file path. Several methods fall back to a bundled
 * launcher image that getDefaultImgPath writes to a temp folder. The two multi-picture methods
 * skip ShareSDK and start WeChat's share screens directly with explicit intents. setAsYLShare or
 * setAsMAIFOUShare chooses which WeChat credential set is registered for later WeChat and Moments
 * shares.
 */
package com.cyneren.wfx.comm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.shopex.comm.MLog;
import com.shopex.comm.ShopEXConstant;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.module.mine.GlobalUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 分享
 *
 */
public class ShareUtil {
	private static final int THUMB_SIZE = 150;


	/**
	 * Re-initializes ShareSDK, then registers dev info for Wechat (sort "4") and WechatMoments
	 * (sort "5") using the credential set built with the false flag. It differs from
	 * setAsMAIFOUShare only in which map builder it calls.
	 */
	public static void setAsYLShare() {
		ShopexApplication.instance.initShareSDK();

		HashMap<String, Object> weiXinMFConfigMap;
		HashMap<String ,Object> momentsMfConfigMap;

		weiXinMFConfigMap = getWeChatYLConfigMap("4");
		momentsMfConfigMap = getWeChatYLConfigMap("5");
		ShareSDK.setPlatformDevInfo(Wechat.NAME, weiXinMFConfigMap);
		ShareSDK.setPlatformDevInfo(WechatMoments.NAME, momentsMfConfigMap);
	}

	/**
	 * Same steps as setAsYLShare, but uses the maps from getWeChatMFConfigMap, which read the
	 * credentials with the true flag.
	 */
	public static void setAsMAIFOUShare() {
		ShopexApplication.instance.initShareSDK();

		HashMap<String, Object> weiXinMFConfigMap;
		HashMap<String ,Object> momentsMfConfigMap;

		weiXinMFConfigMap = getWeChatMFConfigMap("4");
		momentsMfConfigMap = getWeChatMFConfigMap("5");
		ShareSDK.setPlatformDevInfo(Wechat.NAME, weiXinMFConfigMap);
		ShareSDK.setPlatformDevInfo(WechatMoments.NAME, momentsMfConfigMap);
	}

	/**
	 * Uses the given sort value as both Id and SortId. Every value, including the boolean-like
	 * flags, is stored as a String. Keep the keys in step with getWeChatYLConfigMap, because the
	 * two maps must differ only in their credentials.
	 */
	public static HashMap<String, Object> getWeChatMFConfigMap(String sort){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Id", sort);
		// 微信平台的排列序号
		map.put("SortId", sort);
		// 应用程序标识
		map.put("AppId", ShopEXConstant.getWEIXIN_APPID(true));
		// 应用程序密钥
		map.put("AppSecret", ShopEXConstant.getWEIXIN_SECRET(true));
		map.put("BypassApproval","false");
		// 通过客户端进行分享
		map.put("ShareByAppClient", "true");
		map.put("Enable", "true");
		return map;
	}


	/**
	 * Same keys as getWeChatMFConfigMap, but AppId and AppSecret are read with the false flag.
	 */
	public static HashMap<String, Object> getWeChatYLConfigMap(String sort){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Id", sort);
		// 微信平台的排列序号
		map.put("SortId", sort);
		// 应用程序标识
		map.put("AppId", ShopEXConstant.getWEIXIN_APPID(false));
		// 应用程序密钥
		map.put("AppSecret", ShopEXConstant.getWEIXIN_SECRET(false));
		map.put("BypassApproval","false");
		// 通过客户端进行分享
		map.put("ShareByAppClient", "true");
		map.put("Enable", "true");
		return map;
	}

	/**
	 * Text is set only when content is non-blank. imgUrl must not be null, since startsWith is
	 * called on it. Remote URLs are first rewritten by Utils.getSinaShareUrl, and local paths are
	 * passed unchanged.
	 */
	public static void sinaShare(String content, String imgUrl, PlatformActionListener listener) {

		ShareParams sp = new ShareParams();
		if (content!=null&& !content.trim().equals("")) {
			sp.setText(content);
		}
		if(imgUrl.startsWith("http")) {
			sp.setImageUrl(Utils.getSinaShareUrl(imgUrl));
		} else {
			sp.setImagePath(imgUrl);
		}

		Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
		// 设置分享事件回调
		platform.setPlatformActionListener(listener);
		// 执行图文分享
		platform.share(sp);

	}

	/**
	 * Builds exactly the same params as the three-argument overload and sends them to Sina Weibo.
	 */
	public static void sinaShare(String title, String content, String imgUrl, PlatformActionListener listener) {

		ShareParams sp = new ShareParams();
		if (content!=null&& !content.trim().equals("")) {
			sp.setText(content);
		}
		if(imgUrl.startsWith("http")) {
			sp.setImageUrl(Utils.getSinaShareUrl(imgUrl));
		} else {
			sp.setImagePath(imgUrl);
		}

		Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
		// 设置分享事件回调
		platform.setPlatformActionListener(listener);
		// 执行图文分享
		platform.share(sp);

	}

	/**
	 * Text is set even when empty, and a remote image URL is passed through without the
	 * Utils.getSinaShareUrl rewrite. A null or blank imgUrl falls back to the default image, which
	 * writes a file on every such call.
	 */
	public static void sinaAppShare(Context context, String content, String imgUrl, PlatformActionListener listener) {

		ShareParams sp = new ShareParams();
		sp.setText(content);
		if(imgUrl!=null&& !imgUrl.trim().equals("")) {
			if(imgUrl.startsWith("http")) {
				sp.setImageUrl(imgUrl);
			}else {
				sp.setImagePath(imgUrl);
			}
		} else {
			sp.setImagePath(getDefaultImgPath(context));
		}

		Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
		// 设置分享事件回调
		platform.setPlatformActionListener(listener);
		// 执行图文分享
		platform.share(sp);

	}

	/**
	 * Title and text are set only when non-blank, and titleUrl is always set as given. The image
	 * falls back to the default launcher image when imgUrl is null or blank.
	 */
	public static void tencentShare(Context context, String title, String titleUrl, String content, String imgUrl, PlatformActionListener listener) {
		ShareParams sp = new ShareParams();
		if(title!=null&& !title.trim().equals("")) {
			sp.setTitle(title);
		}
		if(content!=null&& !content.trim().equals("")) {
			sp.setText(content);
		}
		sp.setTitleUrl(titleUrl);
		if(imgUrl!=null&& !imgUrl.trim().equals("")) {
			if(imgUrl.startsWith("http")) {
				sp.setImageUrl(imgUrl);
			}else {
				sp.setImagePath(imgUrl);
			}
		} else {
			sp.setImagePath(getDefaultImgPath(context));
		}

		Platform platform = ShareSDK.getPlatform(QQ.NAME);
		platform.setPlatformActionListener(listener);
		platform.share(sp);
	}

	/**
	 * imgUrl must be non-null, because there is no fallback image here. The params are logged
	 * after share is called.
	 */
	public static void tencentQQAppShare(String title, String titleUrl, String content, String imgUrl, PlatformActionListener listener) {
			ShareParams sp = new ShareParams();
			sp.setTitle(title);
			/**与QQ好友分享时必须要填titleUrl参数*/
			sp.setTitleUrl(titleUrl);
			// TextUtils.isEmpty treats null and "" alike, and both become a single space so the QQ
			// text is never empty.
			if (TextUtils.isEmpty(content)){
				content = " ";
			}
			sp.setText(content);
			if(imgUrl.startsWith("http")) {
				sp.setImageUrl(imgUrl);
			}else
			{
				sp.setImagePath(imgUrl);
			}

			Platform platform = ShareSDK.getPlatform(QQ.NAME);
			platform.setPlatformActionListener(listener);
			platform.share(sp);
			MLog.e("tencentQQAppShare",sp.toString());

	}

	/**
	 * Returns false if building or starting the intent throws, for example when the target WeChat
	 * component is absent. A true result only means the screen was launched. The description
	 * travels in the "Kdescription" extra, and the images are passed as file Uris in EXTRA_STREAM.
	 */
	public static boolean shareWechatFriendMultiplePictures(Activity activity,List<File> imageFileList, String logContent){
		try{
			Intent intent = new Intent();
			ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
			intent.setComponent(comp);
			intent.setAction(Intent.ACTION_SEND_MULTIPLE);
			intent.setType("image/*");

			ArrayList<Uri> uriList = new ArrayList<>();
			Iterator<File> it = imageFileList.iterator();
			while(it.hasNext()){
				File image = it.next();
				uriList.add(Uri.fromFile(image));
				// deleteOnExit only removes the file when the JVM exits normally, so WeChat can
				// still read it after this method returns.
				image.deleteOnExit();
			}
			MLog.i("shareFriends2", uriList.toString());

			intent.putExtra("Kdescription", logContent);
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
			// A negative request code means no result is delivered back to the activity's
			// onActivityResult.
			activity.startActivityForResult(intent, -1);
		}catch(Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Works like shareWechatFriendMultiplePictures, but targets the timeline share screen and does
	 * not mark the picture files for deletion.
	 */
	public static boolean shareWehcatMomentMulitplePictures(Activity activity, List<File> pictures, String description) {
		try{
			Intent intent = new Intent();
			ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
			intent.setComponent(comp);
			intent.setAction(Intent.ACTION_SEND_MULTIPLE);
			intent.setType("image/*");


			ArrayList<Uri> uriList = new ArrayList<>();
			Iterator<File> it = pictures.iterator();
			while (it.hasNext()) {
				File image = it.next();
				uriList.add(Uri.fromFile(image));
			}
			MLog.i("shareFriends2", uriList.toString());

			intent.putExtra("Kdescription", description);
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
			activity.startActivityForResult(intent, -1);
		}catch(Exception e){
			return false;
		}
		return true;
	}

	/**
	 * Title, titleUrl, text, site and siteUrl are copied as given. Only the image has a default:
	 * the launcher image is used when imgUrl is null or blank.
	 */
	public static void qqZoneShare(Context context, String title, String titleUrl, String content, String imgUrl, String site, String siteUrl, PlatformActionListener listener) {
		ShareParams sp = new ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(titleUrl);
		sp.setText(content);
		if(imgUrl!=null&& !imgUrl.trim().equals("")) {
			if(imgUrl.startsWith("http")) {
				sp.setImageUrl(imgUrl);
			}else
			{
				sp.setImagePath(imgUrl);
			}
		} else {
			sp.setImagePath(getDefaultImgPath(context));
		}

		sp.setSite(site);
		sp.setSiteUrl(siteUrl);
		Platform platform = ShareSDK.getPlatform(QZone.NAME);
		platform.setPlatformActionListener(listener);
		platform.share(sp);
	}

	/**
	 * Same params as qqZoneShare but with no default image, so imgUrl must be non-null.
	 */
	public static void qqZoneAppShare(String title, String titleUrl, String content, String imgUrl, String site, String siteUrl, PlatformActionListener listener) {
		ShareParams sp = new ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(titleUrl);
		sp.setText(content);
		if(imgUrl.startsWith("http")) {
			sp.setImageUrl(imgUrl);
		}else
		{
			sp.setImagePath(imgUrl);
		}

		sp.setSite(site);
		sp.setSiteUrl(siteUrl);
        Platform platform = ShareSDK.getPlatform(QZone.NAME);
		platform.setPlatformActionListener(listener);
        platform.share(sp);
    }

    //微信分享图文
	public static boolean wechatShare(Context context, String title, String content, String imgUrl, String SiteUrl, PlatformActionListener listener) {
		// Returns false without sending anything when the WeChat client is not valid. Otherwise it
		// shares a webpage linked to SiteUrl, using the default launcher image when imgUrl is null
		// or blank, and returns true once the share has been handed to ShareSDK.
		Platform platform = ShareSDK.getPlatform(Wechat.NAME);
		if (!platform.isClientValid()) {
			return false;
		}
		ShareParams sp = new ShareParams();
		sp.setTitle(title);
		sp.setText(content);
		if (imgUrl!=null&& !imgUrl.trim().equals("")) {
			if(imgUrl.startsWith("http")) {
				sp.setImageUrl(imgUrl);
			}else {
				sp.setImagePath(imgUrl);
			}
		} else  {
			sp.setImagePath(getDefaultImgPath(context));
        }

		/**分享网页*/
		sp.setShareType(cn.sharesdk.framework.Platform.SHARE_WEBPAGE);
		/**链接地址*/
		sp.setUrl(SiteUrl);
		/**设置分享事件回调*/
		platform.setPlatformActionListener(listener);
		/**执行图文分享*/
		platform.share(sp);
		return true;
	}

	/**微信分享单张图片*/
	public static boolean wechatPictureShare(String imgUrl, PlatformActionListener listener) {
		// An image-only WeChat share. A null or blank imgUrl leaves no image set, because there is
		// no default here.
		Platform platform= ShareSDK.getPlatform(Wechat.NAME);
		if (!platform.isClientValid()) {
			return false;
		}
		ShareParams sp= new ShareParams();
		if (imgUrl!=null&& !imgUrl.trim().equals("")) {
			if(imgUrl.startsWith("http")) {
				sp.setImageUrl(imgUrl);
			}else {
				sp.setImagePath(imgUrl);
			}
		}
		/**分享图片*/
		sp.setShareType(cn.sharesdk.framework.Platform.SHARE_IMAGE);
		/**设置分享事件回调*/
		platform.setPlatformActionListener(listener);
		/**执行图文分享*/
		platform.share(sp);
		return true;
	}

	/**微信分享应用*/
	public static boolean wechatAppShare(String title, String content, String imgPath, String SiteUrl, PlatformActionListener listener) {
		// Blank title and content become a single space. imgPath must be non-null, since it is
		// checked with startsWith and has no fallback.
		Platform platform = ShareSDK.getPlatform(Wechat.NAME);
		if (!platform.isClientValid()) {
			return false;
		}
		ShareParams sp = new ShareParams();
		if (TextUtils.isEmpty(title)) {
			title = " ";
		}
		if (TextUtils.isEmpty(content)) {
			content = " ";
		}
		sp.setTitle(title);
		sp.setText(content);
		if(imgPath.startsWith("http")) {
			sp.setImageUrl(imgPath);
		}else
		{
			sp.setImagePath(imgPath);
		}

		/**分享网页*/
		sp.setShareType(cn.sharesdk.framework.Platform.SHARE_WEBPAGE);
		/**链接地址*/
		sp.setUrl(SiteUrl);
		/**设置分享事件回调*/
		platform.setPlatformActionListener(listener);
		/**执行图文分享*/
		platform.share(sp);
		return true;
	}

	/**微信朋友圈*/
	public static boolean wechatMomentShare(String title, String content, String imgUrl, String SiteUrl, PlatformActionListener listener) {
		// Title and text are set only when non-blank. imgUrl must be non-null. The share is sent
		// as a webpage to Moments.
		Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
		if (!platform.isClientValid()) {
			return false;
		}
		ShareParams sp = new ShareParams();
		if (title != null && !title.trim().equals("")) {
			sp.setTitle(title);
		}
		if(content!=null&& !content.trim().equals("")) {
			sp.setText(content);
		}
		if(imgUrl.startsWith("http")) {
			sp.setImageUrl(imgUrl);
		}else {
			sp.setImagePath(imgUrl);
		}
		sp.setShareType(cn.sharesdk.framework.Platform.SHARE_WEBPAGE);
		/**链接地址*/
		sp.setUrl(SiteUrl);
		/**设置分享事件回调*/
		platform.setPlatformActionListener(listener);
		/**执行图文分享*/
		platform.share(sp);
		return true;
	}

	public static boolean pictureShare(String paltformName,String imgUrl, PlatformActionListener listener) {
		// A generic image share for any platform name that ShareSDK.getPlatform accepts. It
		// returns false when that platform's client is not valid.
		Platform platform= ShareSDK.getPlatform(paltformName);
		if(!platform.isClientValid()){
			return false;

		}
		ShareParams sp= new ShareParams();
		if (imgUrl!=null&& !imgUrl.trim().equals("")) {
			if(imgUrl.startsWith("http")) {
				sp.setImageUrl(imgUrl);
			}else {
				sp.setImagePath(imgUrl);
			}
		}
		sp.setShareType(cn.sharesdk.framework.Platform.SHARE_IMAGE);

		platform.setPlatformActionListener(listener);
		platform.share(sp);
		return true;
	}

	/**
	 * Decodes R.drawable.yl_launcher1 and copies it through FileUtils.copy into PIC_TEMP_SAVE_PATH
	 * under a fixed name on every call. It returns the absolute path built from the same folder
	 * and name, so every call targets one and the same file.
	 */
	public static String getDefaultImgPath(Context context){
		String mFileTemp = "yl_launcher1.png";
		File fi = new File(GlobalUtils.PIC_TEMP_SAVE_PATH, mFileTemp);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.yl_launcher1);
		com.shopex.comm.FileUtils.copy(context,bitmap,GlobalUtils.PIC_TEMP_SAVE_PATH,mFileTemp);
		return fi.getAbsolutePath();
	}

	// 分享到朋友圈图片
	public static boolean wechatMomentPictureShare(String imgUrl, PlatformActionListener listener) {
		// An image-only Moments share. The client check comes first, and a blank imgUrl leaves no
		// image set.
		Platform platform= ShareSDK.getPlatform(WechatMoments.NAME);
		if (!platform.isClientValid()) {
			return false;
		}
		ShareParams sp= new ShareParams();
		if (imgUrl!=null&& !imgUrl.trim().equals("")) {
			if(imgUrl.startsWith("http")) {
				sp.setImageUrl(imgUrl);
			}else {
				sp.setImagePath(imgUrl);
			}
		}
		sp.setShareType(cn.sharesdk.framework.Platform.SHARE_IMAGE);
		/**设置分享事件回调*/
		platform.setPlatformActionListener(listener);
		/**执行图文分享*/
		platform.share(sp);

		return true;
	}

	// sina图片
	public static boolean sinaPictureShare(String imgUrl, String content, PlatformActionListener listener) {
		// Has no client check, so it always returns true once share is called. The text is set
		// even when null or empty.
		ShareParams sp = new ShareParams();

		sp.setText(content);

		if(imgUrl!=null&& !imgUrl.trim().equals("")) {
			if(imgUrl.startsWith("http")) {
				sp.setImageUrl(imgUrl);
			} else {
				sp.setImagePath(imgUrl);
			}
		}
		sp.setShareType(cn.sharesdk.framework.Platform.SHARE_IMAGE);
		Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);

		platform.setPlatformActionListener(listener);
		// 执行图文分享
		platform.share(sp);
		return true;
	}

	public static boolean qqPictureShare(String imgUrl, PlatformActionListener listener) {
		// An image-only QQ share. It returns false when the QQ client is not valid.
		Platform platform= ShareSDK.getPlatform(QQ.NAME);
		if (!platform.isClientValid()) {
			return false;
		}
		ShareParams sp= new ShareParams();
		if (imgUrl!=null&& !imgUrl.trim().equals("")) {
			if(imgUrl.startsWith("http")) {
				sp.setImageUrl(imgUrl);
			}else {
				sp.setImagePath(imgUrl);
			}
		}
		sp.setShareType(cn.sharesdk.framework.Platform.SHARE_IMAGE);
		/**设置分享事件回调*/
		platform.setPlatformActionListener(listener);
		/**执行图文分享*/
		platform.share(sp);
		return true;
	}

	public static boolean qqZonePictureShare(String imgUrl, String content, PlatformActionListener listener) {
		// Has no client check and always returns true. The text is set as given, and a blank
		// imgUrl leaves no image set.
		ShareParams sp= new ShareParams();
		sp.setText(content);
		if (imgUrl!=null&& !imgUrl.trim().equals("")) {
			if(imgUrl.startsWith("http")) {
				sp.setImageUrl(imgUrl);
			}else {
				sp.setImagePath(imgUrl);
			}
		}
		sp.setShareType(cn.sharesdk.framework.Platform.SHARE_IMAGE);
		Platform platform = ShareSDK.getPlatform(QZone.NAME);
		platform.setPlatformActionListener(listener);
		platform.share(sp);
		return true;
	}
}
