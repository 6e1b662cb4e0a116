/*
 * Lets a logged-in user send a consultation with a title, body text and two category choices, and
 * closes the screen once the server confirms it. Two background threads load the main and sub
 * category lists. They hand the lists to `handler` with `what` codes 3 and 2, and the handler
 * attaches them to the two spinners. Spinner selections store positions in `ps` and `po`. Either
 * submit button checks the inputs, disables itself and calls `Post.addTask` on a worker thread.
 * The result comes back through the same handler with code 1, which decides whether to finish or
 * re-enable the buttons.
 */
package com.branenex.ytjw.external.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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

public class Woyaozixun extends ActivitySupport {

	/**
	 * Copied from the logged-in user in `onCreate` and sent as a string with every submission.
	 */
	Number uid;
	String title;
	String content;
	String category;
	/**
	 * `ps` and `po` hold the selected positions of the main and sub category spinners. They stay
	 * null until a spinner reports a selection, and a submission goes ahead only when both are
	 * set.
	 */
	Integer ps;
	Integer po;
	EditText edit;
	EditText edit2;
	TextView btn_right;
	Button btn;
	Button btn2;
	Spinner spinner1;
	Spinner spinner2;
	List<String> list1 = new ArrayList<String>();
	List<String> list2 = new ArrayList<String>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);


		setContentView(R.layout.jubao);

	
		TextView titleView = (TextView) this.findViewById(R.id.title);
		titleView.setText("我要咨询");
		// The handler runs messages on the main thread only after `onCreate` returns, so the
		// spinner listeners registered further down are always in place before either adapter is
		// attached.
		new Thread(new Runnable() {// 主分类

					public void run() {
						Message message = Message.obtain();
						List<String> list = Requestjson.getjson_ywfl(1);
						message.obj = list;
						message.what = 3;
						handler.sendMessage(message);

					}

				}).start();
		new Thread(new Runnable() {//子分类

					public void run() {
						Message message = Message.obtain();
						List<String> list = Requestjson.getjson_ywfl(2);
						message.obj = list;
						message.what = 2;
						handler.sendMessage(message);

					}

				}).start();
		// 确定按钮
		btn_right = (TextView) this.findViewById(R.id.btn_right);

		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("确定");

		// This path stores the text in the `title` and `content` fields because `post()` reads
		// them later from its worker thread. The button disables itself so repeated taps cannot
		// send twice; only a failure result turns it back on.
		btn_right.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				content = edit.getText().toString();
				title = edit2.getText().toString();
				if (title.equals("")) {
					Toast.makeText(Woyaozixun.this, "标题不能为空", Toast.LENGTH_SHORT).show();
				}

				else if (content.equals("")) {
					Toast.makeText(Woyaozixun.this, "内容不能为空", Toast.LENGTH_SHORT).show();

				} 
				else if(ps==null||ps.equals("")||po==null||po.equals("")){
					Toast.makeText(Woyaozixun.this, "信息获取失败,请检查网络", Toast.LENGTH_SHORT).show();

				}
					
					else {
						btn_right.setClickable(false);
						Woyaozixun.this.post();
					

				}
			}

		});
		final TextView txt1 = (TextView) this.findViewById(R.id.text11);
		final TextView txt2 = (TextView) this.findViewById(R.id.text21);
		final TextView txt5 = (TextView) this.findViewById(R.id.text51);
		final TextView txt7 = (TextView) this.findViewById(R.id.text71);
		final TextView txt8 = (TextView) this.findViewById(R.id.text81);

		edit = (EditText) this.findViewById(R.id.ed);
		edit.setHint("咨询信息：");
		edit2 = (EditText) this.findViewById(R.id.tit);
		btn = (Button) this.findViewById(R.id.btn);
		btn2 = (Button) this.findViewById(R.id.btn2);
		spinner1 = (Spinner) this.findViewById(R.id.sp);
		spinner2 = (Spinner) this.findViewById(R.id.sp1);
		LinearLayout li1 = (LinearLayout) this.findViewById(R.id.m1);
		LinearLayout li2 = (LinearLayout) this.findViewById(R.id.m2);

		txt1.setText(ShareVar.user.getRealname());
		txt2.setText(ShareVar.user.getTelphone());
		txt5.setText(ShareVar.user.getIdcade());

		uid = ShareVar.user.getUserid();

		/* 返回按钮 */
		TextView btn_left = (TextView) this.findViewById(R.id.btn_left);
		btn_left.setBackgroundResource(R.drawable.fanhuianniu_l);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();

			}
		});
		// Tapping anywhere on the row opens the spinner's dropdown, not only the spinner itself.
		li1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				spinner1.performClick();

			}
		});
		li2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				spinner2.performClick();

			}
		});

		try {
			/* 设置Spinner点击事件监听器 */

			spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				// Only the position index is kept, not the text. For example, picking the third
				// entry sets `ps` to 2, which is sent as "2". `txt7` mirrors the visible label.
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

					txt7.setText(Woyaozixun.this.spinner1.getSelectedItem()
							.toString());
					ps = position;

				}

				public void onNothingSelected(AdapterView<?> parent) {

				}

			});

			spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

					
					txt8.setText(Woyaozixun.this.spinner2.getSelectedItem()
							.toString());
					po = position;
				}

				public void onNothingSelected(AdapterView<?> parent) {

				}

			});}
			catch(Exception e){
				
			}

		// Second submit path with the same checks. It captures the text in local finals rather
		// than the fields, and its result goes through the same code-1 handling.
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				final String content = edit.getText().toString();
				final String title = edit2.getText().toString();

				if (title.equals("")) {
					Toast.makeText(Woyaozixun.this, "标题不能为空", Toast.LENGTH_SHORT).show();
				}

				else if (content.equals("")) {
					Toast.makeText(Woyaozixun.this, "内容不能为空", Toast.LENGTH_SHORT).show();

				} else if (ps == null || po == null) {
					Toast.makeText(Woyaozixun.this, "信息获取失败,请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					btn.setClickable(false);
					new Thread(new Runnable() {

						public void run() {

							String result = Post.addTask(uid.toString(), title,
									content, ps.toString(), po.toString(), "3",
									handler);
							Message message = Message.obtain();
							message.obj = result;
							message.what = 1;
							handler.sendMessage(message);
						}

					}).start();

				}
			}
		});
		// Clears only the two text fields. Spinner selections and the values in `ps` and `po` are
		// kept.
		btn2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				edit.setText("");
				edit2.setText("");
			}
		});

	}

	/**
	 * Created as a field, so it is bound to the main thread that constructs the activity. Code 3
	 * carries the main category list, code 2 the sub category list, and code 1 a submission
	 * result.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:// 主分类

				// Attaching a non-empty adapter makes the spinner select its first entry. That
				// fires the listener, so `ps` becomes 0 without user action; the same happens for
				// `po` below.
				list1 = (List<String>) msg.obj;

				final ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(Woyaozixun.this, android.R.layout.simple_spinner_item, list1);
				adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				spinner1.setAdapter(adapter1);
				break;
			case 2:// 子分类

				list2 = (List<String>) msg.obj;

				final ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(Woyaozixun.this, android.R.layout.simple_spinner_item, list2);
				adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				spinner2.setAdapter(adapter2);
				break;

			case 1:

				// Only three exact result strings are handled. Success shows the text and closes
				// the screen. Failure shows it and re-enables both submit buttons. A session
				// timeout tells the user to log in again and closes the screen.
				String result = (String) msg.obj;
				if (result.equals("咨询成功")) {
					Toast.makeText(Woyaozixun.this, result, Toast.LENGTH_LONG).show();
					finish();
				}
				if (result.equals("咨询失败")) {
					Toast.makeText(Woyaozixun.this, result, Toast.LENGTH_LONG).show();btn_right.setClickable(true);btn.setClickable(true);

				}
				if (result.equals("session超时")) {
					Toast.makeText(Woyaozixun.this, "登录超时，重新连接", Toast.LENGTH_LONG).show();
					finish();
				}

				break;
			}
		}

	};

	/**
	 * Requires `uid`, `title`, `content`, `ps` and `po` to be set already; the `btn_right`
	 * listener sets or checks all of them before calling this.
	 */
	public void post() {

		new Thread(new Runnable() {

			public void run() {

				String result = Post.addTask(uid.toString(), title, content,
						ps.toString(), po.toString(), "3", handler);
				Message message = Message.obtain();
				message.obj = result;
				message.what = 1;
				handler.sendMessage(message);
			}

		}).start();

	}

}
