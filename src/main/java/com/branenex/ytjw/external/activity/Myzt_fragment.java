/*
 * Shows four tappable rows that each open a different activity once the user is logged in, plus a
 * badge whose visibility follows a server flag. onActivityCreated wires the rows, and
 * setUserVisibleHint calls visnew when the fragment becomes visible. visnew fetches JSON on a
 * worker thread, and handler applies the result to textView on the main thread. ShareVar.islogin
 * gates both the row clicks and the fetch.
 */
package com.branenex.ytjw.external.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.config.ShareVar;
import com.branenex.ytjw.external.util.LoginDialog;
import com.branenex.ytjw.external.util.Requestjson;

public class Myzt_fragment extends ParentFragment {

	/**
	 * The badge view is found in onActivityCreated and stays null until then, which is why handler
	 * checks it before use.
	 */
	TextView textView;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		TextView txt_title = (TextView) getView().findViewById(R.id.title);
		txt_title.setText("民意直通");
		
		// These rows are looked up on the hosting activity rather than on the fragment's own view,
		// so they must be in the activity's hierarchy by the time it is created.
		RelativeLayout li = (RelativeLayout)getActivity().findViewById(R.id.li);
		textView = (TextView)getActivity().findViewById(R.id.txt5);
		li.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every row follows the same rule: a logged-out user gets the login dialog and
				// nothing starts, while a logged-in user goes straight to the target activity.
				if(!ShareVar.islogin){
					LoginDialog.getDialog(getActivity());
				}else{
					Intent intent = new Intent(getActivity(),Woyaojubao.class);
					startActivity(intent);
				}
			}
		});
		RelativeLayout li2 = (RelativeLayout)getActivity().findViewById(R.id.li2);
		li2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!ShareVar.islogin){
					LoginDialog.getDialog(getActivity());
				}else{
					Intent intent = new Intent(getActivity(),Woyaojianyi.class);
					startActivity(intent);
				}
			}
		});
		RelativeLayout li3 = (RelativeLayout)getActivity().findViewById(R.id.li3);
		li3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!ShareVar.islogin){
					LoginDialog.getDialog(getActivity());
				}else{
					Intent intent = new Intent(getActivity(),Woyaozixun.class);
					startActivity(intent);
				}
			
			}
		});
		RelativeLayout li4 = (RelativeLayout)getActivity().findViewById(R.id.li4);
		li4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			if(!ShareVar.islogin){
				LoginDialog.getDialog(getActivity());
			}else{
				Intent intent = new Intent(getActivity(),ChaxunActivity.class);
				startActivity(intent);
			}
			
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.myzt, container, false);
	}

	@Override
	public boolean getUserVisibleHint() {
		return super.getUserVisibleHint();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Only becoming visible refreshes the badge, and hiding the fragment leaves it as it was.
		if (isVisibleToUser) {
			visnew();
		}
	}
	public void visnew(){
		if(ShareVar.islogin){
		// Any exception on the worker thread is swallowed and no message is sent, so the badge
		// keeps its current state.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					Number uid = ShareVar.user.getUserid();
					Message message = Message.obtain();
					message.what=1;
					message.obj=Requestjson.getjson_read(uid);
					handler.sendMessage(message);
				}catch(Exception e){
					
				}
				
			}
		}).start();
		}
	}
	/**
	 * The handler belongs to the thread that constructs the fragment, so messages posted from the
	 * worker thread are handled there and may touch views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String jsonString = (String) msg.obj;
				String flag = Requestjson.getflag(jsonString);
				if(textView!=null){
					// "yes" shows the badge and "no" hides it while keeping its space; any other
					// flag leaves its visibility unchanged.
					if(flag.equals("yes")){
						textView.setVisibility(View.VISIBLE);
					}
					if(flag.equals("no")){
						textView.setVisibility(View.INVISIBLE);
					}	
				}
			
				break;
			}
		}
	};
}
