/*
 * Builds and shows Android AlertDialogs through static helpers that all follow one pattern. Each
 * sets a title and message on a Builder, adds a positive or negative button only when that
 * listener is non-null, then creates and shows the dialog. The variants differ in whether the
 * title and button captions are passed in or fixed, whether cancelling can be blocked, and whether
 * the dialog closes itself after a delay. No state is kept between calls, and each call needs a
 * Context that can host a dialog window.
 */
package com.cyneren.wfx.comm.commomUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import java.util.Timer;
import java.util.TimerTask;

public class Utils_Dialog {
	/**
	 * A null listener leaves out its button, and the matching caption is then ignored. With both
	 * listeners null, the dialog shows only its title and message.
	 */
	public static void ShowTips(Context pContext,String pTitle,String pMsg,String pPT,String pNE,OnClickListener pListener_Positive,OnClickListener pListener_Negative ){
		AlertDialog.Builder tempBuilder = new AlertDialog.Builder(pContext).setTitle(pTitle).setMessage(pMsg);
		if (null != pListener_Positive) {
			tempBuilder = tempBuilder.setPositiveButton(pPT, pListener_Positive);
		}
		if (null != pListener_Negative) {
			tempBuilder = tempBuilder.setNegativeButton(pNE, pListener_Negative);
		}
		tempBuilder.create().show();
	}

	/**
	 * Same as the String overload, but the message is a CharSequence, so styled text such as a
	 * Spanned keeps its formatting.
	 */
	public static void ShowTips1(Context pContext, String pTitle, CharSequence pMsg, String pPT, String pNE, OnClickListener pListener_Positive, OnClickListener pListener_Negative ){
		AlertDialog.Builder tempBuilder = new AlertDialog.Builder(pContext).setTitle(pTitle).setMessage(pMsg);
		if (null != pListener_Positive) {
			tempBuilder = tempBuilder.setPositiveButton(pPT, pListener_Positive);
		}
		if (null != pListener_Negative) {
			tempBuilder = tempBuilder.setNegativeButton(pNE, pListener_Negative);
		}
		tempBuilder.create().show();
	}
	
	/**
	 * The title "温馨提示" and the captions "确认" and "取消" are fixed. Only the presence of each
	 * listener decides which buttons appear.
	 */
	public static void ShowTips(Context pContext,String pMsg,OnClickListener pListener_Positive,OnClickListener pListener_Negative){
		AlertDialog.Builder tempBuilder = new AlertDialog.Builder(pContext).setTitle("温馨提示").setMessage(pMsg);
		if (null != pListener_Positive) {
			tempBuilder = tempBuilder.setPositiveButton("确认", pListener_Positive);
		}
		if (null != pListener_Negative) {
			tempBuilder = tempBuilder.setNegativeButton("取消", pListener_Negative);
		}
		tempBuilder.create().show();
	}
	public static void ShowTips(Context pContext,String pMsg,String pPT,String pNE,OnClickListener pListener_Positive,OnClickListener pListener_Negative){
		AlertDialog.Builder tempBuilder = new AlertDialog.Builder(pContext).setTitle("温馨提示").setMessage(pMsg);
		if (null != pListener_Positive) {
			tempBuilder = tempBuilder.setPositiveButton(pPT, pListener_Positive);
		}
		if (null != pListener_Negative) {
			tempBuilder = tempBuilder.setNegativeButton(pNE, pListener_Negative);
		}
		tempBuilder.create().show();
	}

	public static void ShowCopyCompleteDialog(Context pContext){
		AlertDialog.Builder tempBuilder = new AlertDialog.Builder(pContext).setTitle("保存图文").setMessage("图片已保存至相册,文字已复制");
		// The empty listener exists only so the button is shown. AlertDialog dismisses itself
		// after a button click, so onClick has nothing to do.
		tempBuilder = tempBuilder.setPositiveButton("确认", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		tempBuilder.create().show();
	}

	/**
	 * When cancel is false, both the back key and touches outside the dialog are blocked. The
	 * caller must then pass at least one listener, or the user has no way to close the dialog.
	 */
	public static void ShowTips(Context pContext, String pMsg, OnClickListener pListener_Positive, OnClickListener pListener_Negative, boolean cancel){
		AlertDialog.Builder tempBuilder = new AlertDialog.Builder(pContext).setTitle("温馨提示").setMessage(pMsg);
		if (null != pListener_Positive) {
			tempBuilder = tempBuilder.setPositiveButton("确认", pListener_Positive);
		}
		if (null != pListener_Negative) {
			tempBuilder = tempBuilder.setNegativeButton("取消", pListener_Negative);
		}
		AlertDialog alertDialog = tempBuilder.create();
		// These flags are set on the created dialog rather than the Builder because
		// setCanceledOnTouchOutside exists only on Dialog.
		alertDialog.setCancelable(cancel);
		alertDialog.setCanceledOnTouchOutside(cancel);
		alertDialog.show();
	}
	
	public static void ShowTips(Context pContext,String pMsg) {
		AlertDialog.Builder tempBuilder = new AlertDialog.Builder(pContext).setTitle("温馨提示").setMessage(pMsg);
		// A null listener still adds the "确认" button; clicking it just dismisses the dialog.
		tempBuilder = tempBuilder.setPositiveButton("确认", null);
		tempBuilder.create().show();
	}

	/**
	 * Shows a message with no title and no buttons. After 2000 ms it dismisses the dialog and,
	 * when bFinishActivity is true, finishes the activity.
	 */
	public static void ShowTipsAutoDismiss(final Activity activity,String pMsg, final boolean bFinishActivity) {
		AlertDialog.Builder tempBuilder = new AlertDialog.Builder(activity).setMessage(pMsg);
		final AlertDialog dialog = tempBuilder.create();
		dialog.show();
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Cancelling the Timer from inside its only task lets the Timer's background
				// thread end instead of waiting for more tasks.
				timer.cancel();
				dialog.dismiss();
				if (bFinishActivity) {
					activity.finish();
				}
			}
		}, 2000);
	}
	
}
