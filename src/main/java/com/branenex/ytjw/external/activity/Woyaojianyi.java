/*
 * Screen for submitting a suggestion. It shows the logged-in user's getRealname, getTelphone and
 * getIdcade values from ShareVar.user, and loads two category lists from Requestjson on background
 * threads. The user picks one entry from each list before sending a title and text. Each worker
 * thread hands its result to the main-thread handler as a Message: what 3 fills spinner1, what 2
 * fills spinner2, and what 1 carries the server's reply to a submission. The spinner listeners
 * record the chosen positions in ps and po, and both submit buttons send them with type "2"
 * through Post.addTask.
 */
package com.branenex.ytjw.external.activity;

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

public class Woyaojianyi extends ActivitySupport {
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
	 * Positions chosen in spinner1 and spinner2; each stays null until its spinner reports a
	 * selection after its list has loaded.
	 */
	Integer ps;
	Integer po;
	TextView btn_right;
	TextView txt10;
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
					Toast.makeText(Woyaojianyi.this, "标题不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if (content.equals("")) {
					Toast.makeText(Woyaojianyi.this, "内容不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if (ps == null || ps.equals("") || po == null
						|| po.equals("")) {

					Toast.makeText(Woyaojianyi.this, "信息获取失败,请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					// Disabling the button blocks repeated submits while the request runs; the
					// handler turns it back on only for the failure reply.
					btn_right.setClickable(false);
					post();
				}

			}
		});
		final TextView title1 = (TextView) findViewById(R.id.title);
		title1.setText("我要建议");

		// Both lists are fetched before the spinners are looked up below. The handler only runs
		// after onCreate returns on the main thread, so spinner1 and spinner2 are assigned by the
		// time the replies arrive.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg3 = Message.obtain();
				// Category list 1 goes to spinner1 as what 3; list 2 below goes to spinner2 as
				// what 2.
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
		edit = (EditText) findViewById(R.id.ed);
		edit.setHint("建议信息：");
		edit2 = (EditText) findViewById(R.id.tit);
		btn = (Button) findViewById(R.id.btn);
		btn2 = (Button) findViewById(R.id.btn2);
		final TextView txt7 = (TextView) findViewById(R.id.text71);
		final TextView txt8 = (TextView) findViewById(R.id.text81);
		spinner1 = (Spinner) findViewById(R.id.sp);
		spinner2 = (Spinner) findViewById(R.id.sp1);
		LinearLayout li1 = (LinearLayout) findViewById(R.id.m1);
		LinearLayout li2 = (LinearLayout) findViewById(R.id.m2);
		// ShareVar.user must already be set, as after a successful login; these lines read it
		// without a check.
		txt1.setText(ShareVar.user.getRealname());
		txt2.setText(ShareVar.user.getTelphone());
		txt5.setText(ShareVar.user.getIdcade());
		uid = ShareVar.user.getUserid();
		// Tapping either row opens that spinner's drop-down.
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
					// The spinner position, not the item text, is what gets submitted.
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
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// These locals shadow the fields, so this path sends what is typed now and leaves
				// the title and content fields unchanged.
				final String content = edit.getText().toString();
				final String title = edit2.getText().toString();
				if (title.equals("")) {
					Toast.makeText(Woyaojianyi.this, "标题不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if (content.equals("")) {
					Toast.makeText(Woyaojianyi.this, "内容不能为空", Toast.LENGTH_SHORT)
							.show();

				} else if (ps == null || po == null) {
					Toast.makeText(Woyaojianyi.this, "信息获取失败,请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					// Only this button is disabled here; the title-bar button stays clickable
					// while the request runs.
					btn.setClickable(false);
					new Thread(new Runnable() {
						@Override
						public void run() {

							String str = null;
							// Type "2" marks a suggestion. The handler is also passed to
							// Post.addTask, and the returned reply string comes back as what 1.
							str = Post.addTask(uid.toString(), title, content,
									ps.toString(), po.toString(), "2", handler);
							Message msg = Message.obtain();
							msg.obj = str;
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}).start();
				}

			}
		});

		// Clears only the two text fields; the spinner choices are kept.
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				edit.setText("");
				edit2.setText("");
			}
		});
	}

	/**
	 * Created with the activity on the main thread, so every message is handled there and views
	 * can be updated directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Replies are matched exactly. Any other string leaves the screen open with
					// the buttons still disabled.
					String str = (String) msg.obj;
					// 建议成功 (suggestion accepted) closes the screen. 建议失败 (rejected) re-enables
					// both submit buttons for another try. session超时 (session timeout) closes the
					// screen with a reconnect notice.
					if (str.equals("建议成功")) {
						Toast.makeText(Woyaojianyi.this, str, Toast.LENGTH_LONG)
								.show();
						finish();
					}
					if (str.equals("建议失败")) {
						Toast.makeText(Woyaojianyi.this, str, Toast.LENGTH_LONG)
								.show();
						btn_right.setClickable(true);
						btn.setClickable(true);
					}
					if (str.equals("session超时")) {
						Toast.makeText(Woyaojianyi.this, "登录超时，重新连接",
								Toast.LENGTH_LONG).show();
						finish();
					}
					break;
				case 2:
					// The loaded list replaces the empty placeholder in a new adapter. Once it is
					// set, the spinner's first entry becomes selected and the listener records its
					// position.
					list2 = (List<String>) msg.obj;
					ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
							Woyaojianyi.this,
							android.R.layout.simple_spinner_item, list2);
					adapter2.setDropDownViewResource(
							android.R.layout.simple_spinner_dropdown_item);
					spinner2.setAdapter(adapter2);
					break;
				case 3:
					list1 = (List<String>) msg.obj;

					ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
							Woyaojianyi.this,
							android.R.layout.simple_spinner_item, list1);
					adapter1.setDropDownViewResource(
							android.R.layout.simple_spinner_dropdown_item);
					spinner1.setAdapter(adapter1);
					break;
				// Message 4 and any other code are ignored.
				case 4:
					break;
				default:
					;
			}
		}
	};

	/**
	 * Reads title, content, ps and po from the fields when the thread runs, as set by the
	 * title-bar button's click.
	 */
	public void post() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				String str = null;
				str = Post.addTask(uid.toString(), title, content, ps
						.toString(), po.toString(), "2", handler);
				Message msg = Message.obtain();
				msg.obj = str;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();
	}

}
