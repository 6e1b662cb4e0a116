/*
 * Logs in off the UI thread. It sends the first string and the ShareVar.md5 form of the second
 * string to Post.Login. If the reply is exactly "登录成功", it calls doSelf on a new thread; any other
 * reply shows the login prompt. Subclasses override doSelf to reload their own data.
 */
package com.branenex.ytjw.external.util;

import android.os.AsyncTask;

import com.branenex.ytjw.external.activity.AppData;
import com.branenex.ytjw.external.config.Post;
import com.branenex.ytjw.external.config.ShareVar;

public abstract class AutoLogin extends AsyncTask<String, Void, String> {


	@Override
	protected String doInBackground(String... params) {
		
		// execute must be passed at least two strings, or indexing params[1] throws
		// ArrayIndexOutOfBoundsException.
		String md5pwd = ShareVar.md5(params[1]);
		return Post.Login(params[0], md5pwd);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	/**
	 * This default does nothing. Overrides run on a plain background Thread, not the UI thread, so
	 * they must post any view updates back to the main thread.
	 */
	protected void doSelf(){
		
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// The match is exact text, so any other reply, including an empty one, takes the dialog
		// branch.
		if (result.equals("登录成功")) {
				new Thread(){
				public void run() {
					super.run();
					
						// 重新加载
						doSelf();
					
				}
			}.start();

		} else {
			AppData d=new AppData();
			LoginDialog.getDialog(d.getApplicationContext());
		}
	}
}
