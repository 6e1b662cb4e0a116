/*
 * Base fragment that defers view setup. Once the host activity is created, it posts a runnable to
 * a Handler, so ini_view runs on a later turn of that thread's message loop. Subclasses override
 * ini_view, and any exception it throws is logged rather than thrown.
 */
package com.branenex.ytjw.external.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;

public class ParentFragment extends Fragment {
	Handler	myhandler	= new Handler();

	Runnable	runnable		= new Runnable() {								// 运行程序接口

														public void run() {
															try{
																ini_view();
															}catch(Exception e)
															{
																Log.e("qlwb", e.toString());
															}

														}
													};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		myhandler.post(runnable); // 第一次进入页面显示
	}

	public void ini_view() {

	}
}
