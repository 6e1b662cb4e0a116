/*
 * Runs the registration screen, which collects an ID number, a phone number, a password, a
 * verification code, a nickname and a real name. Each field is checked on the device before
 * anything is sent. The Authentic task asks the server for a code, and the Register task sends the
 * full form. When a code request succeeds, the TimeClock thread counts the static time field down
 * once a second and sends each value to the static TimeHandler. The handler updates the getyzm
 * label on the main thread and resets the button when the count ends. Because the countdown state
 * is static and shared, onCreate must create timeHandler and bind getyzm before either task or the
 * thread uses them.
 */
package com.branenex.ytjw.external.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.config.Constants;
import com.branenex.ytjw.external.config.Post;
import com.branenex.ytjw.external.config.ShareVar;

public class Reg extends ActivitySupport {
	private EditText shenfen;// 身份证号
	private EditText shoji;// 手机号

	private ImageView sfincon;
	private ImageView sjicon;
	private TextView back;

	private EditText mima;// 密码
	private ImageView mmicon;

	private EditText yzma;// 验证码
	private static TextView yzicon;
	private EditText nick;// 昵称
	private EditText name;// 真实姓名
	private Button zhuce;// 注册
	private static Button getyzm;// 获取验证码

	/**
	 * Seconds left in the code countdown. TimeClock decrements it on its own thread, and
	 * TimeHandler resets it to Constants.time when the countdown ends.
	 */
	public static int time;
	public static Handler timeHandler;
	public static Thread t;
	
	/**
	 * True while a countdown is active, and also when the screen opens offline. While it is true,
	 * taps on the get-code button are ignored unless the device is online and the label is back to
	 * its default text.
	 */
	public static boolean running;
	
	/**
	 * Returns true when the password length is outside 6 to 12 characters. For example, 5
	 * characters gives true, 6 or 12 give false, and 13 gives true.
	 */
	public boolean isShort() {
		return (mima.getText().toString().length() < 6 || mima.getText()
				.toString().length() > 12);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * getActiveNetworkInfo returns null when there is no default network. Any non-null result
	 * counts as online, even if that network is not yet connected.
	 */
	public boolean isOnline(){
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		
		return !(networkInfo == null);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		System.out.println("344343");
		time = 0;
		
	    if(isOnline()){
	    	running = false;
	    }else{
	    	running = true;
	    }
		
		// The handler is created here, on the main thread, so its handleMessage runs on the UI
		// thread. It must exist before TimeClock sends any message to it.
		timeHandler = new TimeHandler();
		TextView textview_show = (TextView) findViewById(R.id.title);
		textview_show.setText("用户注册");
		getyzm = (Button) findViewById(R.id.getyzm);
		shenfen = (EditText) findViewById(R.id.sfedit);
		shoji = (EditText) findViewById(R.id.sjedit);
		shoji.setInputType(InputType.TYPE_CLASS_NUMBER);
		shenfen.setFocusable(true);
		shenfen.setFocusableInTouchMode(true);
		shenfen.requestFocus();
		shenfen.requestFocusFromTouch();
		 //隐藏键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		  // This relies on shenfen having just requested focus, so that getCurrentFocus returns a
		  // view whose window token can be used to hide the keyboard.
		  imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		// editext
		mima = (EditText) findViewById(R.id.mmedit);
		yzma = (EditText) findViewById(R.id.yzedit);
		yzma.setInputType(InputType.TYPE_CLASS_NUMBER);
		yzicon = (TextView) findViewById(R.id.yzicon);
		nick = (EditText) findViewById(R.id.nick);
		name = (EditText) findViewById(R.id.name);
		// button
		zhuce = (Button) findViewById(R.id.zhuce);

		back = (TextView) findViewById(R.id.btn_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 注册点击按钮，上传
		zhuce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 异步提交信息
				if (!isNull() && ShareVar.isMobileNO(shoji.getText().toString()) && ShareVar.isCardNO(shenfen.getText().toString()) && !isShort()) {
					Editable sf = shenfen.getText();
					Editable sj = shoji.getText();
					Editable mm = mima.getText();
					Editable ym = yzma.getText();
					Editable nic = nick.getText();
					Editable nam = name.getText();
					// The arguments go in the order ID, phone, password, code, nickname, real
					// name, and Register.doInBackground reads them by those positions.
					new Register().execute(sf.toString(), sj.toString(),
							mm.toString(), ym.toString(), nic.toString(),
							nam.toString());

				} else {

					// 有未输入项
					if (isNull()) {
						// 身份证号
						if (shenfen.getText().toString().equals("")) {
							// Empty fields are reported one at a time, in the order ID, real name,
							// phone, password, code. Only the first empty field gets a toast and
							// focus.
							Toast.makeText(Reg.this, "请输入身份证号",
									Toast.LENGTH_SHORT).show();
							shenfen.setFocusable(true);
							shenfen.setFocusableInTouchMode(true);
							shenfen.requestFocus();
							shenfen.requestFocusFromTouch();
						}

						// 姓名
						else if (name.getText().toString().equals("")) {
							Toast.makeText(Reg.this, "请输入真实姓名",
									Toast.LENGTH_SHORT).show();
							name.setFocusable(true);
							name.setFocusableInTouchMode(true);
							name.requestFocus();
							name.requestFocusFromTouch();
						}

						// 手机号
						else if (shoji.getText().toString().equals("")) {
							Toast.makeText(Reg.this, "请输入手机号",
									Toast.LENGTH_SHORT).show();
							shoji.setFocusable(true);
							shoji.setFocusableInTouchMode(true);
							shoji.requestFocus();
							shoji.requestFocusFromTouch();
						}

						// 密码
						else if (mima.getText().toString().equals("")) {
							Toast.makeText(Reg.this, "请输入密码", Toast.LENGTH_SHORT)
									.show();
							mima.setFocusable(true);
							mima.setFocusableInTouchMode(true);
							mima.requestFocus();
							mima.requestFocusFromTouch();
						}
						// 验证码
						else if (yzma.getText().toString().equals("")) {
							Toast.makeText(Reg.this, "请输入验证码",
									Toast.LENGTH_SHORT).show();
							yzma.setFocusable(true);
							yzma.setFocusableInTouchMode(true);
							yzma.requestFocus();
							yzma.requestFocusFromTouch();
						}
					} else {
						// 身份证不合法
						if (!ShareVar.isCardNO(shenfen.getText().toString())) {

							// This branch runs only when every required field is filled. It checks
							// validity in the order ID, phone, then password length, and reports
							// only the first failure.
							Toast.makeText(Reg.this, "请输入正确身份证号码",
									Toast.LENGTH_SHORT).show();
							shenfen.setFocusable(true);
							shenfen.setFocusableInTouchMode(true);
							shenfen.requestFocus();
							shenfen.requestFocusFromTouch();
						}
						// 手机号不合法
						else if (!ShareVar.isMobileNO(shoji.getText()
								.toString())) {
							Toast.makeText(Reg.this, "请输入正确手机号码",
									Toast.LENGTH_SHORT).show();
							shoji.setFocusable(true);
							shoji.setFocusableInTouchMode(true);
							shoji.requestFocus();
							shoji.requestFocusFromTouch();

						} else if (mima.getText().toString().length() < 6
								|| mima.getText().toString().length() > 12) {
							Toast.makeText(Reg.this, "请输入6-12位密码",
									Toast.LENGTH_SHORT).show();
							// A password of the wrong length is cleared, so the user has to type
							// it again from the start.
							mima.setText("");
							mima.setFocusable(true);
							mima.setFocusableInTouchMode(true);
							mima.requestFocus();
							mima.requestFocusFromTouch();
						}
					}
				}
			}
		});

		getyzm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("闹呢");
				
				// 离线打开时 running 为真，按钮却没有倒计时：联网后可以再取
				if(!running || (isOnline() && getyzm.getText().toString().equals("获取验证码"))){
					// Requesting a code needs only the phone, ID and real name, checked by
					// panduan. The password and code fields are not required yet.
					if (!panduan() && ShareVar.isMobileNO(shoji.getText().toString()) && ShareVar.isCardNO(shenfen.getText().toString())) {
						new Authentic().execute(shenfen.getText().toString(), shoji
								.getText().toString());
					}
					// 有未输入项或输入不合法
					else {
						if (panduan()) {
							// 身份证号
							if (shenfen.getText().toString().equals("")) {
								Toast.makeText(Reg.this, "请输入身份证号",
										Toast.LENGTH_SHORT).show();
								shenfen.setFocusable(true);
								shenfen.setFocusableInTouchMode(true);
								shenfen.requestFocus();
								shenfen.requestFocusFromTouch();
							}

							// 姓名
							else if (name.getText().toString().equals("")) {
								Toast.makeText(Reg.this, "请输入真实姓名",
										Toast.LENGTH_SHORT).show();
								name.setFocusable(true);
								name.setFocusableInTouchMode(true);
								name.requestFocus();
								name.requestFocusFromTouch();
							}

							// 手机号
							else if (shoji.getText().toString().equals("")) {
								Toast.makeText(Reg.this, "请输入手机号",
										Toast.LENGTH_SHORT).show();
								shoji.setFocusable(true);
								shoji.setFocusableInTouchMode(true);
								shoji.requestFocus();
								shoji.requestFocusFromTouch();
							}
						} else {
							// 身份证不合法
							if (!ShareVar.isCardNO(shenfen.getText().toString())) {

								Toast.makeText(Reg.this, "请输入正确身份证号码",
										Toast.LENGTH_SHORT).show();
								shenfen.setFocusable(true);
								shenfen.setFocusableInTouchMode(true);
								shenfen.requestFocus();
								shenfen.requestFocusFromTouch();
							}
							// 手机号不合法
							else if (!ShareVar.isMobileNO(shoji.getText()
									.toString())) {
								Toast.makeText(Reg.this, "请输入正确手机号码",
										Toast.LENGTH_SHORT).show();
								shoji.setFocusable(true);
								shoji.setFocusableInTouchMode(true);
								shoji.requestFocus();
								shoji.requestFocusFromTouch();
							}
						}
					}
				}
			}
		});
	}

	public boolean panduan() {
		return (shoji.getText().toString().equals("")
				|| shenfen.getText().toString().equals("") || name.getText()
				.toString().equals(""));
	}

	public boolean isNull() {
		return (shoji.getText().toString().equals("")
				|| shenfen.getText().toString().equals("")
				|| mima.getText().toString().equals("")
				|| yzma.getText().toString().equals("") || name.getText()
				.toString().equals(""));
	}

	// 请求验证码参数（身份证，手机号）
	class Authentic extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			System.out.println("执行action");
			// The task sends only the ID and phone. The string returned by Post_Log is passed to
			// onPostExecute on the main thread.
			return Post.Post_Log(params[0], params[1]);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Both "already registered" replies are shown as a toast without starting a countdown.
			// Any other reply, including an error text, starts the countdown.
			if (result.equals("手机号已经注册过，请等待审核")) {
				Toast.makeText(Reg.this, result, Toast.LENGTH_LONG).show();
			} else if (result.equals("手机号已经注册")) {
				Toast.makeText(Reg.this, result, Toast.LENGTH_LONG).show();
			} else {
				// The button turns gray and shows the starting seconds. Setting running to true
				// blocks further requests until TimeHandler clears it.
				time = Constants.time;
				getyzm.setBackgroundResource(R.drawable.button_gray);
				getyzm.setText(time + "s");
				running = true;
				t = new TimeClock();
				t.start();
			}
		}

	}

	// 注册
	class Register extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			System.out.println("执行action");
			// 身份证号 手机号 密码 验证码 昵称 真实姓名
			String md5psw = ShareVar.md5(params[2]);
			return Post.Register(params[0], params[1], md5psw, params[3],
					params[4], params[5]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Each of the two accepted replies resets ShareVar.islogin and returns to
			// MainActivity. CLEAR_TOP with SINGLE_TOP removes the activities above an existing
			// MainActivity in the task and reuses that instance. Any other reply is only shown as
			// a toast, and the user stays on this screen.
			if (result.equals("注册成功")) {
				Toast.makeText(Reg.this, result, Toast.LENGTH_LONG).show();
				ShareVar.islogin = false;
				Intent intent = new Intent(Reg.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			} else if (result.equals("注册信息已发送，请等待审核")) {
				Toast.makeText(Reg.this, result, Toast.LENGTH_LONG).show();
				ShareVar.islogin = false;
				Intent intent = new Intent(Reg.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			} else {
				Toast.makeText(Reg.this, result, Toast.LENGTH_LONG).show();
			}
		}
	}

	// 验证码倒计时线程
	public static class TimeClock extends Thread {

		
		public void exit(){
			
		}
		
		@Override
		public void run() {
			super.run();
			// Each pass sleeps one second, decrements time and posts the new value. Starting from
			// 3, the handler gets 2, 1, 0 and -1 at one-second steps. The next check then fails,
			// the loop breaks, and -1 is sent a second time, so the reset branch runs twice.
			while (true) {
				{
					if (time >= 0) {
						try {
							sleep(1000);
							time--;
							timeHandler.sendEmptyMessage(time);
						} catch (InterruptedException e) {
							// An interrupt only skips that tick's decrement. The loop keeps
							// running, so interrupting t does not stop the countdown.
							e.printStackTrace();
						}
					} else {
						break;
					}
				}
			}
			timeHandler.sendEmptyMessage(-1);
		}
	}

	static class TimeHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			// A value of -1 marks the end of the countdown. Any other value is shown as the label,
			// for example "4s".
			if (msg.what != -1) {
				getyzm.setText(msg.what + "s");
			} else {
				// Restoring this exact text is what the get-code click handler checks before it
				// allows another request while running is still true.
				getyzm.setText("获取验证码");
				getyzm.setBackgroundResource(R.drawable.button_background);
				running = false;
				time = Constants.time;
				if(t != null){
					t = null;
				}
			}
		}
	};
}
