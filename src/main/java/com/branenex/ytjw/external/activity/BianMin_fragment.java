/*
 * Shows the convenience-services menu, where onActivityCreated titles the screen and gives each of
 * five rows a click listener that opens its own activity. The move-car row first checks
 * ShareVar.islogin and shows the login dialog instead when the user is not logged in.
 */
package com.branenex.ytjw.external.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.config.ShareVar;
import com.branenex.ytjw.external.util.LoginDialog;

/**
 *	便民服务
 */
public class BianMin_fragment extends ParentFragment {
	private RelativeLayout rl1;
	private RelativeLayout rl2;
	private RelativeLayout rl3;
	private RelativeLayout rl4;
	private RelativeLayout rl5;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bianminfuwu, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Views are found through getView(), so this relies on onCreateView having returned the
		// inflated layout.
		super.onActivityCreated(savedInstanceState);
		((TextView) getView().findViewById(R.id.title)).setText("便民服务");
		
		//办事指南
		rl1 = (RelativeLayout) getView().findViewById(R.id.rl1);
		rl1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The screen is started from the host activity, so it opens on top of the
						// activity that holds this fragment.
						Intent intent = new Intent(getActivity(),BanShiZhiNan.class);
						getActivity().startActivity(intent);
					}
		});
		
		//防范指南
		rl2 = (RelativeLayout) getView().findViewById(R.id.rl2);
		rl2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),FangFanZhiZhao.class);
						getActivity().startActivity(intent);
					}
		});
		
		//挪车服务，需先登录
		rl3 = (RelativeLayout) getView().findViewById(R.id.rl3);
		rl3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// When not logged in, only the login dialog appears and MoveCarService is
						// not started on this click.
						if(!ShareVar.islogin){
							LoginDialog.getDialog1(getActivity(),"");
						}else{
							Intent intent = new Intent(getActivity(),MoveCarService.class);
							getActivity().startActivity(intent);
						}

					}
		});
		
		//违章查询
		rl4 = (RelativeLayout) getView().findViewById(R.id.rl4);
		rl4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),WzcxActivity.class);
						getActivity().startActivity(intent);
					}
		});

		//附近派出所
		rl5 = (RelativeLayout) getView().findViewById(R.id.rl5);
		rl5.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),PoliceStation.class);
						getActivity().startActivity(intent);
					}
		});
	
		
	}

}
