/*
 * Shows AlertDialogs with fixed Chinese prompts. The first three methods either offer a route to
 * the Login activity or warn that the title or content is empty; getDialog1 also offers the Login
 * route. getDialog and getDialogbaojing store the shown dialog in the shared static field, which
 * their positive buttons then dismiss. The passed context must be able to show a dialog and start
 * an activity, and the intents add no new-task flag.
 */
package com.branenex.ytjw.external.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.branenex.ytjw.external.activity.Login;
import com.branenex.ytjw.external.config.ShareVar;

public class LoginDialog {
	/**
	 * Holds only the most recent dialog from getDialog or getDialogbaojing. If a second one is
	 * shown before the first is clicked, the first one's button dismisses the newer dialog.
	 */
	public static AlertDialog dialog;

	/**
	 * Shows a cancelable prompt; "去登录" opens Login and "取消" only closes the dialog.
	 */
	public static void getDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("您还没有登录，请先登录");
		builder.setTitle("提示");
		builder.setPositiveButton("去登录",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(context, Login.class);
						context.startActivity(intent);
						// Dismisses through the static field, not through arg0, so it acts on
						// whichever dialog was stored last.
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
		dialog = builder.show();
	}

	/**
	 * Behaves like getDialog, except that choosing to log in also resets the shared
	 * ShareVar.curpage to 1.
	 */
	public static void getDialogbaojing(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("您还没有登录，请先登录");
		builder.setTitle("提示");
		builder.setPositiveButton("去登录",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(context, Login.class);
						context.startActivity(intent);
						// Set after startActivity only queues the new activity, so the value is
						// already 1 by the time the Login screen is created.
						ShareVar.curpage = 1;
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
		dialog = builder.show();
	}
	
	/**
	 * Shows a non-cancelable notice that the title is empty. Both buttons only close it, and it is
	 * not stored in the static field.
	 */
	public static void gettitleDialog(final Context context) {
		new AlertDialog.Builder(context)
		.setTitle("提示")
		.setCancelable(false)
		.setMessage("标题不能为空")
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						
					}
				})
		.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0,
							int arg1) {
					}
				}).show();
	}
	
	/**
	 * The same as gettitleDialog, but the notice says the content is empty.
	 */
	public static void getcontentDialog(final Context context) {
		new AlertDialog.Builder(context)
		.setTitle("提示")
		.setCancelable(false)
		.setMessage("内容不能为空")
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						
					}
				})
		.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0,
							int arg1) {
					}
				}).show();
	}

	/**
	 * Shows a non-cancelable login prompt that is not stored in the static field. mark must not be
	 * null, because it is compared when "去登录" is clicked.
	 */
	public static void getDialog1(final Context context, final String mark) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setCancelable(false)
				.setMessage("您还未登录，请先登录")
				.setPositiveButton("去登录",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(context, Login.class);
								// Only the exact mark "收藏刷新" adds the "mark" extra to the intent;
								// any other value starts Login with no extra.
								if (mark.equals("收藏刷新")) {
									intent.putExtra("mark", "收藏刷新");
								}

								context.startActivity(intent);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0,
									int arg1) {
							}
						}).show();
	}
}
