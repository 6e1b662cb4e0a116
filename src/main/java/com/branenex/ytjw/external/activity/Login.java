/*
 * Runs the login screen, checks the phone and password fields on click, and sends the request
 * through UserLogin off the main thread, which hashes the password with ShareVar.md5 before
 * calling Post.Login. The result string picks the branch. On the exact success text, the
 * credentials are saved through ShareData and copied into ShareVar, an icon download is started,
 * ShareVar.islogin is set, the push alias is registered and the activity closes. Any other text is
 * shown as a toast, focus goes back to shouji and the password is cleared. Both back paths reset
 * ShareVar.curpage to 0. A curpage of 1 left at success makes Main_tab switch its pager to item 3.
 */
package com.branenex.ytjw.external.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.config.Post;
import com.branenex.ytjw.external.config.ShareData;
import com.branenex.ytjw.external.config.ShareVar;

import java.io.File;

public class Login extends ActivitySupport {
	private Button denglu;
	private TextView zc,back;
	private String mark;
	private EditText mima;
	private ImageView touxiang;
	private EditText shouji;
	private TextView wm;
	private ProgressBar progress;
	private static final String TAG = "JPush";
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		try {
			Intent i = getIntent();
			mark = i.getStringExtra("mark");
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		TextView t = (TextView) findViewById(R.id.title);
		t.setText("用户登录");
		progress = (ProgressBar) findViewById(R.id.progressbar);
        //实例化登录控件
        touxiang = (ImageView)findViewById(R.id.touxiang);
        // The avatar is loaded only when a path is stored. decodeFile returns null when the file
        // is missing or can't be decoded, which is why the bitmap is checked before use.
        if (!"".equals(ShareVar.touxiang_url) && ShareVar.touxiang_url != null) {
			// 设置头像
			Bitmap bmp = BitmapFactory
					.decodeFile(ShareVar.touxiang_url);
			if (bmp != null) {
				touxiang.setImageBitmap(bmp);
			}
		}
        shouji = (EditText)findViewById(R.id.sjedit);
        // Numeric input type so the phone field opens a number keyboard.
        shouji.setInputType(InputType.TYPE_CLASS_NUMBER);
        shouji.setFocusable(true);  
        shouji.setFocusableInTouchMode(true);  
	    //请求获得焦点  
        shouji.requestFocus();  
        //调用系统输入法  
        shouji.requestFocusFromTouch();
        mima = (EditText)findViewById(R.id.mmedit);
        denglu = (Button)findViewById(R.id.denglu);
        zc = (TextView)findViewById(R.id.zc);
        wm = (TextView)findViewById(R.id.wm);
        // Uses the window token of the focused view, which the requestFocus calls above make
        // shouji, so the keyboard stays hidden until the user taps a field.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);  
        
		
		back = (TextView) findViewById(R.id.btn_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				// Clearing curpage here drops any pending request to jump to pager item 3, since
				// only a successful login reads it.
				ShareVar.curpage = 0;
			}
			
		});
		
        /**
         * 注册点击
         */
        zc.setOnClickListener(new OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			Intent intent = new Intent(Login.this,Reg.class);
    	        startActivity(intent);
    		}
    	});
        
        /**
         * 忘记密码点击事件
         */
        wm.setOnClickListener(new OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			Intent intent = new Intent(Login.this,LosePW.class);
    	        startActivity(intent);
    		}
    	});
        
        /**
         * 登录点击事件
         */
        denglu.setOnClickListener(new OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    	    	// Order of checks: both fields filled and a valid phone starts the login.
    	    	// Otherwise, if a field is empty, only the first empty one is reported, phone
    	    	// before password. Otherwise the phone is invalid. For example, with both fields
    	    	// empty, only the phone message appears.
    	    	if(!isNull() && ShareVar.isMobileNO(shouji.getText().toString())){
    	    		
    	    		String sj =shouji.getText().toString();
    	    		String mm = mima.getText().toString();
    	    		new UserLogin().execute(sj,mm);
    	    	}
    	    	else if (isNull()){
    	    		if(shouji.getText().toString().equals(""))
    	    		{
    	    			Toast.makeText(Login.this, "用户帐号不能为空", Toast.LENGTH_SHORT).show();
    	    	    	shouji.setText("");
    	    	    	shouji.setFocusable(true);  
    	    	        shouji.setFocusableInTouchMode(true);  
    	    		    //请求获得焦点  
    	    	        shouji.requestFocus();  
    	    	        //调用系统输入法  
    	    	        shouji.requestFocusFromTouch();
    	    		}
    	    		else if(mima.getText().toString().equals(""))
    	    		{
    	    			Toast.makeText(Login.this, "请输入密码", Toast.LENGTH_SHORT).show();
    	    	    	mima.setText("");
    	    	    	mima.setFocusable(true);  
    	    	        mima.setFocusableInTouchMode(true);  
    	    		    //请求获得焦点  
    	    	        mima.requestFocus();  
    	    	        //调用系统输入法  
    	    	        mima.requestFocusFromTouch();
    	    		}
    	    		
    	    	}
    	    	else{
    	    		Toast.makeText(Login.this, "填写正确的手机号", Toast.LENGTH_SHORT).show();
    	    		shouji.setFocusable(true);  
    	            shouji.setFocusableInTouchMode(true);  
    		    //请求获得焦点  
    	            shouji.requestFocus();  
    	        //调用系统输入法  
    	            shouji.requestFocusFromTouch();
    	    	}
    		}
    	});
    }
    
    /**
     * Consumes the back key on ACTION_DOWN by returning true, and resets curpage just like the
     * title-bar back button. Every other key and action goes to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {	
				this.finish();
				ShareVar.curpage = 0;
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}
    
    /**
     * 判断EditText输入是否为空
     * @return
     */
	public boolean isNull()
	{
		// Only an exactly empty string counts as empty, so a field holding spaces passes this
		// check.
		if(shouji.getText().toString().equals("")||mima.getText().toString().equals(""))
        	return true;
		else
			return false;

	}
    
    /**
     * 验证登录
     */
	 class UserLogin extends AsyncTask<String, Void, String>{
	    	@Override
	    	protected String doInBackground(String... params) {
	    		System.out.println("执行action");
	    		// The params arrive in the order given to execute: the phone first, then the raw
	    		// password. Only the password is hashed before it is sent.
	    		String md5pwd = ShareVar.md5(params[1]);
	    		return Post.Login(params[0], md5pwd);
	    	}
	    	protected void onPreExecute()
	    	{
	    		super.onPreExecute();
	    		// The progress bar is shown on the UI thread before the request and hidden at the
	    		// end of onPostExecute, whichever branch runs.
	    		progress.setVisibility(View.VISIBLE);
	    	}
	    	@Override
	    	protected void onPostExecute(String result) {
	    		super.onPostExecute(result);
	    		
	    		// Exact string matches against the server text. Any text other than the two known
	    		// ones falls through to the last branch.
	    		if(result.equals("登录成功"))
	    		{
	    			// Both values are written before submitConfig is called below, and the same
	    			// field text is mirrored into ShareVar for use in memory.
	    			ShareData.WriteConfig("password", mima.getText().toString());
	    			ShareData.WriteConfig("username", shouji.getText().toString());
	    			ShareVar.UserName = shouji.getText().toString();
	    			ShareVar.password =  mima.getText().toString();
	    			ShareData.submitConfig();
	    			Toast.makeText(Login.this, result, Toast.LENGTH_LONG).show();
	    			
	    			//获取文件夹
	    			
	    			String saveDir = Environment.getExternalStorageDirectory()
	    					+ "/temple";
	    			// mkdir creates only the last path level, under the external storage root.
	    			File dir = new File(saveDir);
	    			if (!dir.exists()) {
	    				dir.mkdir();
	    			}
	    			// A download starts only when the user record has a non-empty icon name.
	    			// Otherwise the stored avatar path is cleared.
	    			if(ShareVar.user.getIcon() != null && !"".equals(ShareVar.user.getIcon())){
	    				// 从服务器获取新图片
	    				new Thread() {
	    					public void run() {
	    						super.run();
	    						try {
	    							String serverpath = "http://server.example:8090/attach/icon/"
	    									+ ShareVar.user.getIcon();
	    							Message msg = new Message();
	    							msg.what = 3;
	    							ShareVar.getHttpImage(serverpath, msg);
	    						} catch (Exception e) {
	    							e.printStackTrace();
	    						}
	    					}
	    				}.start();
	    			
					// 使用头像文件名建立头像文件
					File CameraFile = new File(saveDir, ShareVar.user.getIcon());
					// This check runs while the download thread may still be working. If the icon
					// file is not already on disk, the avatar path is cleared, so screens don't
					// decode a file that isn't there.
					if (!CameraFile.exists()) {
						try {
							ShareVar.touxiang_url = "";
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(Login.this, "file null",
									Toast.LENGTH_LONG).show();
							return;
						}

					}
	    			}
	    			else {
						ShareVar.touxiang_url = "";
					}

					ShareVar.islogin = true;

					
					// Registers the user's alias with JPush. Passing null for the tags leaves them
					// unset.
					JPushInterface.setAliasAndTags(getApplicationContext(), ShareVar.user.getAlias(), null, null);
					// A curpage of 1 moves Main_tab's pager to item 3 before this screen closes,
					// and curpage is then reset so the jump happens once.
					if(ShareVar.curpage == 1)
					{
						Main_tab.myview_page.setCurrentItem(3);
						ShareVar.curpage = 0;
					}
					finish();
					
	    			
	    		}
	    		else if(result.equals("不存在此用户或未审核通过，请重新注册"))
	    		{
	    			Toast.makeText(Login.this, result, Toast.LENGTH_LONG).show();
	    	    	shouji.setFocusable(true);  
	    	        shouji.setFocusableInTouchMode(true);  
	    		    //请求获得焦点  
	    	        shouji.requestFocus();  
	    	        //调用系统输入法  
	    	        shouji.requestFocusFromTouch();
	    			// The "user missing or not approved" case and the general failure case do the
	    			// same thing: show the text, focus shouji and clear the password.
	    			mima.setText("");
	    		}
	    		else
	    		{
	    			Toast.makeText(Login.this, result, Toast.LENGTH_LONG).show();
	    	    	shouji.setFocusable(true);  
	    	        shouji.setFocusableInTouchMode(true);  
	    		    //请求获得焦点  
	    	        shouji.requestFocus();  
	    	        //调用系统输入法  
	    	        shouji.requestFocusFromTouch();
	    			mima.setText("");
	    		}
	    		
	    			
	    		// Runs after every result branch, including the one that already called finish.
	    		progress.setVisibility(View.GONE);
	    	}	
	    	
	    	
	    }
	
	
}
