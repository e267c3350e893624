package com.cyneren.wfx.comm;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.application.ShopexApplication;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/**
 * The app's common helpers: number parsing and price texts, screen units, Qiniu image urls,
 * clipboard, bitmaps and the media store.
 */
public class Utils {

    public static int dp2px(Context context, int dp) {
        return (int) (dp2pxFloat(context, dp) + 0.5f);
    }

    public static float dp2pxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static boolean isListNotEmpty(Collection<?> list) {
        return list != null && !list.isEmpty();
    }

    public static double str2Double(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long str2Long(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return (long) str2Double(str);
        }
    }

    public static int str2Int(String str) {
        return (int) str2Long(str);
    }

    /** "12.5" -> "12.50" */
    public static String formatPrice(Double price) {
        return String.format(Locale.US, "%.2f", price == null ? 0d : price);
    }

    public static String formatPrice(String price) {
        return formatPrice(str2Double(price));
    }

    /** "12.5" -> "¥12.50" */
    public static String getPriceValue(String price) {
        return "¥" + formatPrice(price);
    }

    /** "5" -> "5.00", the amount without the currency sign. */
    public static String getPriceValueNum(String value) {
        return formatPrice(value);
    }

    /** The positive part of value, at most two decimals and no trailing zeros: 20.000001 -> "20". */
    public static String getPositiveDecimal(double value) {
        if (value <= 0) {
            return "0";
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** What the seller earns on one item: retail minus the settlement price. */
    public static String eran_moneyWithRemark(String retailPrice, String vipPrice) {
        return "赚¥" + getPositiveDecimal(str2Double(retailPrice) - str2Double(vipPrice));
    }

    /** The part of money that can be taken off total: never more than total, never below 0. */
    public static double getUsedMoney(double total, double money) {
        return Math.max(0, Math.min(total, money));
    }

    /** 12345 -> "1.2万" */
    public static String get10ThousandsStr(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        return new BigDecimal(num / 10000.0).setScale(1, BigDecimal.ROUND_DOWN).stripTrailingZeros().toPlainString() + "万";
    }

    /** Digits of str in order: "138-0013 8000" -> "13800138000". */
    public static String getNumbers(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** A post time (ms) as a text relative to now. */
    public static String getRelayTime(long timeMillis) {
        long diff = System.currentTimeMillis() - timeMillis;
        long minute = 60 * 1000L;
        if (diff < minute) {
            return "刚刚";
        } else if (diff < 60 * minute) {
            return diff / minute + "分钟前";
        } else if (diff < 24 * 60 * minute) {
            return diff / (60 * minute) + "小时前";
        } else if (diff < 7 * 24 * 60 * minute) {
            return diff / (24 * 60 * minute) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(timeMillis));
    }

    /** True when the split rule of the passport's enterprise is "sq". */
    public static boolean checkSpliteRule() {
        return "sq".equals(PreferenceUtil.getInstance().getPassportSpliteRule());
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void copyContent(Context context, String content) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("content", content));
        }
    }

    public static void addStrikeLineToTextView(TextView textView) {
        textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    public static Uri parseStr2Uri(String str) {
        return Uri.parse(str == null ? "" : str);
    }

    public static String getVersionName(Context context) {
        return com.shopex.comm.Utils.getVersionName(context);
    }

    public static String qiniuUrlProcess(String url) {
        return url == null ? "" : url;
    }

    /** A Qiniu thumbnail of the remote image at most width px wide. */
    public static String qiniuUrlProcess(String url, int width) {
        return qiniuUrlProcess(url, width, 0);
    }

    /** A Qiniu thumbnail within width x height px; a 0 side is left free. Local paths are kept. */
    public static String qiniuUrlProcess(String url, int width, int height) {
        if (!isQiniuProcessable(url) || (width <= 0 && height <= 0)) {
            return qiniuUrlProcess(url);
        }
        StringBuilder sb = new StringBuilder(url).append("?imageView2/2");
        if (width > 0) {
            sb.append("/w/").append(width);
        }
        if (height > 0) {
            sb.append("/h/").append(height);
        }
        return sb.toString();
    }

    public static String qiniuBlurUrl(String url, int width, int height) {
        String processed = qiniuUrlProcess(url, width, height);
        if (!isQiniuProcessable(url)) {
            return processed;
        }
        return processed + (processed.contains("?") ? "|" : "?") + "imageMogr2/blur/50x20";
    }

    private static boolean isQiniuProcessable(String url) {
        return url != null && url.startsWith("http") && !url.contains("?");
    }

    /** The picture Weibo gets: the remote image reduced to a thumbnail. */
    public static String getSinaShareUrl(String url) {
        return qiniuUrlProcess(url, 440);
    }

    /**
     * The size a w x h picture takes on the screen when it fills the width less horizontalDp on
     * each side, shrunk to keep verticalDp above and below. left/top are extra pixels taken off.
     */
    public static Point getScreenPictureSize(int w, int h, int left, int top, int horizontalDp, int verticalDp) {
        DisplayMetrics dm = ShopexApplication.getInstance().getResources().getDisplayMetrics();
        int maxW = dm.widthPixels - left - 2 * dp2px(ShopexApplication.getInstance(), horizontalDp);
        int maxH = dm.heightPixels - top - 2 * dp2px(ShopexApplication.getInstance(), verticalDp);
        if (w <= 0 || h <= 0) {
            return new Point(maxW, maxW);
        }
        int width = maxW;
        int height = (int) ((long) maxW * h / w);
        if (height > maxH) {
            height = maxH;
            width = (int) ((long) maxH * w / h);
        }
        return new Point(width, height);
    }

    public static Bitmap getBitmapFromView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Puts the picture file into the system gallery. */
    public static void saveImageToMedia(Context context, File file) {
        FileUtils.insertImageToMediaStore(context, file, file.getName());
    }
}
