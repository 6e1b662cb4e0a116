/*
 * Screen for submitting a report, built the same way as the suggestion form. The logged-in user's
 * details come from ShareVar.user. Two category lists load on background threads and reach the
 * main-thread handler as messages 3 and 2, and the spinner listeners keep the chosen positions in
 * ps and po. Submitting always ends in the title-bar button, which validates the fields and calls
 * post; post sends type "1" through Post.addTask, and the reply returns as message 1.
 */
package com.branenex.ytjw.external.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.config.Post;
import com.branenex.ytjw.external.config.ShareVar;
import com.branenex.ytjw.external.util.Requestjson;

import java.util.ArrayList;
import java.util.List;

public class Woyaojubao extends ActivitySupport {
	String category;
	EditText edit;
	EditText edit2;
	Button btn;
	Button btn2;
	Spinner spinner1;
	Spinner spinner2;
	String content;
	Number uid;
	String title;
	/**
	 * Selected positions in spinner1 and spinner2; each stays null until its spinner reports a
	 * selection once its list has arrived.
	 */
	Integer ps;
	Integer po;
	TextView btn_right;
	List<String> list1 = new ArrayList<String>();
	List<String> list2 = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消程序标题
		this.setContentView(R.layout.jubao);
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setBackgroundResource(R.drawable.fanhuianniu_l);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btn_right = (TextView) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("确定");
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				content = edit.getText().toString();
				title = edit2.getText().toString();
				if (title.equals("")) {
					Toast.makeText(Woyaojubao.this, "标题不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if (content.equals("")) {
					Toast.makeText(Woyaojubao.this, "内容不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if (ps == null || ps.equals("") || po == null
						|| po.equals("")) {
					Toast.makeText(Woyaojubao.this, "信息获取失败,请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					// Disabled while the request runs; only the 举报失败 (report failed) reply turns
					// it back on.
					btn_right.setClickable(false);
					post();
				}

			}
		});
		final TextView title1 = (TextView) findViewById(R.id.title);
		title1.setText("我要举报");

		// These threads start before the spinners are looked up. Their messages are handled only
		// after onCreate returns, when spinner1 and spinner2 are already assigned.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg3 = Message.obtain();
				// List 1 is delivered as what 3 for spinner1; list 2 below is delivered as what 2
				// for spinner2.
				List<String> json_ywfl = Requestjson.getjson_ywfl(1);
				msg3.obj = json_ywfl;
				msg3.what = 3;
				handler.sendMessage(msg3);
			}
		}).start();

		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = Message.obtain();
				List<String> json_ywfl = Requestjson.getjson_ywfl(2);
				msg.obj = json_ywfl;
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}).start();

		final TextView txt1 = (TextView) findViewById(R.id.text11);
		final TextView txt2 = (TextView) findViewById(R.id.text21);
		final TextView txt5 = (TextView) findViewById(R.id.text51);
		final TextView txt7 = (TextView) findViewById(R.id.text71);
		final TextView txt8 = (TextView) findViewById(R.id.text81);
		edit = (EditText) findViewById(R.id.ed);
		edit.setHint("举报信息：");
		edit2 = (EditText) findViewById(R.id.tit);
		btn = (Button) findViewById(R.id.btn);
		btn2 = (Button) findViewById(R.id.btn2);
		LinearLayout li1 = (LinearLayout) findViewById(R.id.m1);
		LinearLayout li2 = (LinearLayout) findViewById(R.id.m2);
		spinner1 = (Spinner) findViewById(R.id.sp);
		spinner2 = (Spinner) findViewById(R.id.sp1);
		// Requires a logged-in user in ShareVar.user, which is read without a check.
		txt1.setText(ShareVar.user.getRealname());
		txt2.setText(ShareVar.user.getTelphone());
		txt5.setText(ShareVar.user.getIdcade());
		uid = ShareVar.user.getUserid();
		// A tap anywhere on either row opens that spinner's drop-down.
		li1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				spinner1.performClick();
			}
		});
		li2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				spinner2.performClick();
			}
		});
		try {
			spinner1.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
										   int position, long id) {
					txt7.setText(spinner1.getSelectedItem().toString());
					// The position is stored rather than the item text, and post sends it as a
					// number string.
					ps = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});

			spinner2.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
										   int position, long id) {
					txt8.setText(spinner2.getSelectedItem().toString());
					po = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});

		} catch (Exception e) {
		}
		// Once the fields are filled, the form's own button submits through the title bar's.
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// These write the shared fields that post later reads; the title-bar handler reads
				// them again before it validates.
				content = edit.getText().toString();
				title = edit2.getText().toString();
				if (title.equals("")) {
					Toast.makeText(Woyaojubao.this, "标题不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (content.equals("")) {
					Toast.makeText(Woyaojubao.this, "内容不能为空",
							Toast.LENGTH_SHORT).show();

				} else {
					// The title-bar handler repeats these checks, adds the ps and po check,
					// disables itself and calls post.
					btn_right.performClick();
				}

			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the text fields are cleared; the spinner choices stay.
				edit.setText("");
				edit2.setText("");
			}
		});
	}

	/**
	 * Initialised as a field on the main thread with the activity, so every message, including
	 * those from worker threads, is handled on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String str = (String) msg.obj;
					// 举报成功 (report accepted) closes the screen. 举报失败 re-enables the title-bar
					// button. session超时 (session timeout) closes the screen with a reconnect
					// notice. Any other reply changes nothing and leaves the button disabled.
					if (str.equals("举报成功")) {
						Toast.makeText(Woyaojubao.this, str, Toast.LENGTH_LONG)
								.show();
						finish();
					}
					if (str.equals("举报失败")) {
						Toast.makeText(Woyaojubao.this, str, Toast.LENGTH_LONG)
								.show();
						btn_right.setClickable(true);
					}
					if (str.equals("session超时")) {
						Toast.makeText(Woyaojubao.this, "登录超时，重新连接",
								Toast.LENGTH_LONG).show();
						finish();
					}
					break;
				case 2:
					// The loaded list replaces the empty placeholder. With the new adapter the
					// spinner selects its first entry, and the listener stores that position.
					list2 = (List<String>) msg.obj;

					ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
							Woyaojubao.this,
							android.R.layout.simple_spinner_item, list2);
					adapter2.setDropDownViewResource(
							android.R.layout.simple_spinner_dropdown_item);
					spinner2.setAdapter(adapter2);
					break;
				case 3:
					list1 = (List<String>) msg.obj;

					ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
							Woyaojubao.this,
							android.R.layout.simple_spinner_item, list1);
					adapter1.setDropDownViewResource(
							android.R.layout.simple_spinner_dropdown_item);
					spinner1.setAdapter(adapter1);
					break;
				// Message 4 and unknown codes do nothing.
				case 4:
					break;
				default:
					;
			}
		}
	};

	public void post() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String str = null;
				// Type "1" marks a report; title, content, ps and po are read from the fields when
				// this thread runs.
				str = Post.addTask(uid.toString(), title, content, ps
						.toString(), po.toString(), "1", handler);
				Message msg = Message.obtain();
				msg.obj = str;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();
	}

}
