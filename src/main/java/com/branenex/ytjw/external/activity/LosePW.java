/*
 * Runs the forgotten-password screen, built from a phone field, a verification-code field and a
 * new-password field. The code button runs Reregister, which calls Post.reAuthentic. Unless the
 * reply is one of three known rejection texts, a countdown starts: a TimeClockPW thread lowers the
 * static time once a second and posts each value to TimeHandler1, which relabels getYzm. When the
 * handler gets -1, it restores the button and clears running. The activity, the thread and the
 * handler share running, time, t1, getYzm and timeHandler1 as static fields. The OK button
 * validates the form and runs ChangePW, which hashes the new password and calls Post.ChangePw. On
 * success it returns to MainActivity.
 */
package com.branenex.ytjw.external.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.config.Constants;
import com.branenex.ytjw.external.config.Post;
import com.branenex.ytjw.external.config.ShareVar;

public class LosePW extends ActivitySupport {

	/**
	 * True while a countdown runs, which blocks new code requests. onCreate also sets it to true
	 * when there is no network.
	 */
	public static boolean running = false;
	/**
	 * TimeClockPW counts down only while this is false.
	 */
	public static boolean inter = false;  
	/**
	 * Seconds left in the countdown. It is written by the UI thread and by TimeClockPW.
	 */
	public static int time;
	private EditText shouji,yanzheng,newmima;
	private ImageView touxiang;
	private Button ok; 
    /**
     * Static so the static TimeHandler1 can relabel it. It holds the button of the most recently
     * created LosePW.
     */
    private static Button getYzm;
    private static TextView yanicon;
    private TextView back;
    /**
     * True when any network is active, judged only by a non-null active NetworkInfo.
     */
    public boolean isOnline() {

		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetInfo != null;
	}
    public static Thread t1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lose_pw);
		// Resets the countdown each time the screen is created, and sets running from the current
		// connectivity.
		time = 0;
		if (isOnline()) {
			running = false;
		} else {
			running = true;
		}
		// Created in onCreate on the main thread, so it posts to the main looper. It must exist
		// before TimeClockPW sends its first message.
		timeHandler1 = new TimeHandler1();
        shouji = (EditText)findViewById(R.id.sjedit);
        shouji.setInputType(InputType.TYPE_CLASS_NUMBER);
    	touxiang = (ImageView)findViewById(R.id.touxiang);
    	TextView t = (TextView) findViewById(R.id.title);
		t.setText("忘记密码");
		if (!"".equals(ShareVar.touxiang_url) && ShareVar.touxiang_url != null) {
			// 设置头像
			Bitmap bmp = BitmapFactory
					.decodeFile(ShareVar.touxiang_url);
			if (bmp != null) {
				touxiang.setImageBitmap(bmp);
			}
		}
		yanzheng = (EditText)findViewById(R.id.yzmedit);
		yanzheng.setInputType(InputType.TYPE_CLASS_NUMBER);
		newmima = (EditText)findViewById(R.id.nmedit);
		ok = (Button)findViewById(R.id.ok);
		back = (TextView) findViewById(R.id.btn_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    getYzm = (Button)findViewById(R.id.getyzm);
	    yanicon = (TextView)findViewById(R.id.yzmicon);
	    getYzm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("验证");
				System.out.println(""+running);
				// 离线打开时 running 为真，按钮却没有倒计时：联网后可以再取
				if (!running || (isOnline() && getYzm.getText().toString().equals("获取验证码"))) {
					// A non-empty, valid phone sends the request. An empty phone shows a toast. A
					// non-empty but invalid phone gets its own message.
					if (!panduan() && ShareVar.isMobileNO(shouji.getText().toString())) {
						System.out.println("nicai");
						new Reregister().execute(shouji.getText().toString());

					}else if(panduan()){
						if(shouji.getText().toString().equals(""))
						{
							Toast.makeText(LosePW.this, "请输入手机号",
									Toast.LENGTH_SHORT).show();
							shouji.setFocusable(true);  
					        shouji.setFocusableInTouchMode(true);  
						    //请求获得焦点  
					        shouji.requestFocus();  
				        //调用系统输入法  
					        shouji.requestFocusFromTouch();
						}
					}
					else {
						System.out.println("nicai1");
						if(!ShareVar.isMobileNO(shouji.getText().toString()))
						{
							Toast.makeText(LosePW.this, "请输入正确手机号码",
									Toast.LENGTH_SHORT).show();
							shouji.setFocusable(true);  
					        shouji.setFocusableInTouchMode(true);  
						    //请求获得焦点  
					        shouji.requestFocus();  
				        //调用系统输入法  
					        shouji.requestFocusFromTouch();
						}
						
					}
				}
			}
		});
		
	    
	    
	    ok.setOnClickListener(new OnClickListener() {
			
	    	@Override
			public void onClick(View v) {
	    		// A request is sent only when all three fields are filled, the phone is valid and
	    		// the new password has 6 to 12 characters. Empty fields are reported in the order
	    		// phone, new password, code. For example, a valid phone and code with the password
	    		// "12345" reaches the last branch.
	    		if(!isNull() && ShareVar.isMobileNO(shouji.getText().toString()) && !isShort()){
	    			new ChangePW().execute(shouji.getText().toString(),yanzheng.getText().toString(),newmima.getText().toString());
	    		}
	    		else if (isNull()){
	    			if(shouji.getText().toString().equals(""))
	    			{
	    				Toast.makeText(LosePW.this, "请输入手机号", Toast.LENGTH_SHORT).show();
	    		    	shouji.setText("");
	    		    	shouji.setFocusable(true);  
	    		        shouji.setFocusableInTouchMode(true);  
	    			    //请求获得焦点  
	    		        shouji.requestFocus();  
	    		        //调用系统输入法  
	    		        shouji.requestFocusFromTouch();
	    			}
	    			else if(newmima.getText().toString().equals(""))
	    			{
	    				Toast.makeText(LosePW.this, "请输入新密码", Toast.LENGTH_SHORT).show();
	    				newmima.setText("");
	    				newmima.setFocusable(true);  
	    		        newmima.setFocusableInTouchMode(true);  
	    			    //请求获得焦点  
	    		        newmima.requestFocus();  
	    		        //调用系统输入法  
	    		        newmima.requestFocusFromTouch();
	    			}
	    			else if(yanzheng.getText().toString().equals(""))
	    			{
	    				Toast.makeText(LosePW.this, "请输入验证码", Toast.LENGTH_SHORT).show();
	    				yanzheng.setText("");
	    				yanzheng.setFocusable(true);  
	    		        yanzheng.setFocusableInTouchMode(true);  
	    			    //请求获得焦点  
	    		        yanzheng.requestFocus();  
	    		        //调用系统输入法  
	    		        yanzheng.requestFocusFromTouch();
	    			}
	    		}
	    		else if(!ShareVar.isMobileNO(shouji.getText().toString() ) ){
	    			Toast.makeText(LosePW.this, "填写正确的手机号", Toast.LENGTH_SHORT).show();
	    			shouji.setFocusable(true);  
		    		shouji.setFocusableInTouchMode(true);  
		    		//请求获得焦点  
		    		shouji.requestFocus();  
		    		//调用系统输入法  
		    		shouji.requestFocusFromTouch();
	    			// An invalid phone also clears the new password, so it has to be typed again.
	    			newmima.setText("");
	    		}
	    		
	    		else if(newmima.getText().toString().length()<6 || newmima.getText().toString().length()>12){
					Toast.makeText(LosePW.this, "请输入6-12位密码", Toast.LENGTH_SHORT).show();
			    	newmima.setText("");
			    	newmima.setFocusable(true);  
			        newmima.setFocusableInTouchMode(true);  
				    //请求获得焦点  
			        newmima.requestFocus();  
			        //调用系统输入法  
			        newmima.requestFocusFromTouch();
				}
	    		
	    	}
		});
	    
	

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the reference is dropped. A countdown thread that is already running keeps going
		// and still posts to timeHandler1.
		if (t1 != null) {
			t1 = null;
		}
	}

	public boolean panduan() {
		if (shouji.getText().toString().equals(""))
			return true;
		else
			return false;

	}
	public boolean isNull()
	{
		if(shouji.getText().toString().equals("")||newmima.getText().toString().equals("")||yanzheng.getText().toString().equals(""))
        	return true;
		else
			return false;

	}
//	 判断输入密码是否小于6位在是否大于12位
	
	public boolean isShort() {
		// True for a length outside 6 to 12. For example, 5 or 13 characters returns true.
		if (newmima.getText().toString().length() < 6 || newmima.getText().toString().length()>12)
			return true;
		else
			return false;

	}	
	
  public static Handler timeHandler1;

    	
	
	
	
	 class ChangePW extends AsyncTask<String, Void, String>{
	    	@Override
	    	protected String doInBackground(String... params) {
	    		System.out.println("执行action");
	    		// The params are the phone, the code and the new password, in the order passed to
	    		// execute. Only the password is hashed.
	    		String md5pwd = ShareVar.md5(params[2]);
	    		return Post.ChangePw(params[0],params[1],md5pwd );
	    	}
	    	protected void onPreExecute()
	        {
	            super.onPreExecute();
	        }
	    	@Override
	    	protected void onPostExecute(String result) {
	    		super.onPostExecute(result);
	    		if(result.equals("更改密码成功"))
	    		{
	    			Toast.makeText(LosePW.this, result, Toast.LENGTH_LONG).show();
	    			// Clears the countdown state before leaving, so a LosePW opened later is not
	    			// blocked by running.
	    			running = false;
	                time = 0;
	                    Intent intent = new Intent(LosePW.this,
	                    		MainActivity.class);
	                          // CLEAR_TOP with SINGLE_TOP reuses the MainActivity already in the
	                          // task and finishes every activity above it, including this one.
	                          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
	                        		| Intent.FLAG_ACTIVITY_SINGLE_TOP);
	                          startActivity(intent);
	    		}
	    		else 
	    		{
	    			Toast.makeText(LosePW.this, result, Toast.LENGTH_LONG).show();
	    	    	shouji.setFocusable(true);  
	    	        shouji.setFocusableInTouchMode(true);  
	    		    //请求获得焦点  
	    	        shouji.requestFocus();  
	    	        //调用系统输入法  
	    	        shouji.requestFocusFromTouch();
	    			newmima.setText("");
	    		}
	    	}	
	    }
	 class Reregister extends AsyncTask<String, Void, String>{
	    	@Override
	    	protected String doInBackground(String... params) {
	    		System.out.println("执行action");
	    		return Post.reAuthentic(params[0]);
	    	}
	    	protected void onPreExecute()
	        {
	            super.onPreExecute();
	        }
	    	@Override
	    	protected void onPostExecute(String result) {
	    		super.onPostExecute(result);
	    		// Three texts are treated as rejections and only shown as toasts. Any other reply
	    		// counts as a sent code and starts the countdown.
	    		if(result.equals("手机号未注册或审核不通过"))
	    		{
	    			Toast.makeText(LosePW.this, (result+"重新输入手机号"), Toast.LENGTH_LONG).show();
	    		}
	    		else if(result.equals("手机号未通过审核，请重新注册"))
	    		{
	    			Toast.makeText(LosePW.this, result, Toast.LENGTH_LONG).show();
	    		}
	    		else if(result.equals("手机号待审核中"))
	    		{
	    			Toast.makeText(LosePW.this, result, Toast.LENGTH_LONG).show();
	    		}
	    		else{
	    			getYzm.setBackgroundResource(R.drawable.button_gray);
	    			// The button turns gray and starts at Constants.time seconds. running blocks
	    			// new requests until the handler receives -1.
	    			time = Constants.time;
	    			getYzm.setText(time+"s");
	    			running = true;
	    			t1 = new TimeClockPW();
	    			t1.start();
	    		}
	    			
	    		}
	    	}
	 
	
	
	 public static class TimeClockPW extends Thread {

			public void exit() {
			}


			@Override
			public void run() {
				super.run();
				if (!inter) {
					// 每秒递减一次并通知界面，结束时发送 -1
					while (time >= 0) {
						try {
							Thread.sleep(1000);
							time--;
							timeHandler1.sendEmptyMessage(time);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
					timeHandler1.sendEmptyMessage(-1);
				}
			}

		}

	 static class TimeHandler1 extends Handler {
			public void handleMessage(Message msg) {
				// -1 is the end marker, and every other value is shown as a seconds label. On -1
				// the label, background and running are restored, and time is reset to
				// Constants.time for the next request.
				if (msg.what != -1) {
					getYzm.setText(msg.what+"s");
				} else {
					getYzm.setText("获取验证码");
					running = false;
					getYzm.setBackgroundResource(R.drawable.button_background);
					time = Constants.time;
					if(t1!=null)
					{
						t1 = null;
					}
			}
		}

	 }
}
