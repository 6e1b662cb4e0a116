/*
 * Shows the current user's collected news in pages of 15 rows, with pull-to-refresh and load-more
 * on scroll. Background threads fetch the JSON and post the results to the handler, so only the
 * main thread touches the list and the adapter. Message 1 builds the list and adapter from page 1.
 * Message 3 replaces the contents on refresh and on resume. Message 2 appends the next page and
 * advances page. Message 10 reports a failure. The static page and allPageNum fields, together
 * with the loadfinish flag, decide when another page may be requested.
 */
package com.branenex.ytjw.external.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.adapter.CollectAdapter;
import com.branenex.ytjw.external.config.ShareVar;
import com.branenex.ytjw.external.model.News;
import com.branenex.ytjw.external.util.HttpUtil;
import com.branenex.ytjw.external.util.JsonToAllPageNum;
import com.branenex.ytjw.external.util.JsonToList;
import com.branenex.ytjw.external.util.MyDialog;

import java.util.List;

/**
 * 我的收藏
 *
 */
public class MyCollection extends ActivitySupport implements OnScrollListener{
	private TextView title;//标题
	private RefreshableView refreshableView;
	private ListView listview;
	private List<News> list;
	/**
	 * This is the next page to request; page 1 comes from the first load, the resume reload and
	 * refresh, so every reset sets it back to 2.
	 */
	protected static int page = 2;
	/**
	 * While false, a page request is already running and further scroll-triggered loads are
	 * ignored.
	 */
	private boolean loadfinish = true;
	private CollectAdapter myAdapter;
    private int totalItemCount;
    private MyDialog dialog;
    protected static int allPageNum;
    
    /**
     * The handler is created on the main thread, so handleMessage runs there even when the
     * messages come from the worker threads.
     */
    Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String json=(String) msg.obj;
				// On this first load the list is replaced together with its adapter, and later
				// messages reuse both.
				list = JsonToList.getCollectList(json);
				myAdapter = new CollectAdapter(list,MyCollection.this);
				listview.setAdapter(myAdapter);
				dialog.dismiss();//数据加载成功销毁对话框
				break;
			case 2:
				List<News> morelist = (List<News>) msg.obj; 
				list.addAll(morelist);
				myAdapter.notifyDataSetChanged();
				// page only advances after the new rows are added, so a request that fails never
				// skips a page.
				page++;
				loadfinish = true;				
				dialog.dismiss();//数据加载成功销毁对话框
				break;
			case 3:
				// The resume reload can come back before the first load has built the list.
				if (myAdapter == null) break;
				List<News> refreshList = (List<News>) msg.obj;
				list.clear();
				list.addAll(refreshList);
				myAdapter.notifyDataSetChanged();
				break;	
			case 10:
				Toast.makeText(MyCollection.this,"数据加载失败", Toast.LENGTH_SHORT).show();
				dialog.dismiss();//数据加载失败销毁对话框
				break;
			}
		}		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//取消标题栏
		setContentView(R.layout.activity_mycollection);
		
		//标题栏
		title=(TextView)findViewById(R.id.title);
		title.setText("我的收藏");
		TextView btn_left = (TextView)findViewById(R.id.btn_left);		
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setBackgroundResource(R.drawable.fanhuianniu_l);
		btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyCollection.this.finish();
			}
		});
		
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			public void onRefresh() {
				try {
					page = 2;
					// Refresh always asks for page 1 with 15 rows, matching the first load.
					String json = HttpUtil.getCollectionJson("http://service.example:8090/ytjw_server_external/client/queryCollection.do",1,15,ShareVar.user.getUserid().toString());					
					allPageNum = Integer.parseInt(JsonToAllPageNum.getPageNum(json));
					List<News> refreshList = JsonToList.getCollectList(json);					   
					Message message = new Message();
				    message.what = 3;
				    message.obj = refreshList;
				    handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}				
				// This runs whether or not the request succeeded, so the pull indicator always
				// closes.
				refreshableView.finishRefreshing();
			}
		}, 0);
		
		dialog=new MyDialog(this, R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);//设置dialog弹出后展现在屏幕上不消失
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Every dismissal of the dialog, including the one after a failure, allows the
				// next page load.
				loadfinish = true;
			}
		});
		dialog.show();
								
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				Intent intent = new Intent(MyCollection.this,IndexDetails.class);
				// position is used directly as an index into list, which the adapter shows in the
				// same order.
				intent.putExtra("newsId", list.get(position).getNewsId());
				intent.putExtra("newsType", list.get(position).getNewsType());
				startActivity(intent);
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json =HttpUtil.getCollectionJson("http://service.example:8090/ytjw_server_external/client/queryCollection.do",1,15,ShareVar.user.getUserid().toString());
				if(json.equals("")){
					handler.sendMessage(handler.obtainMessage(10,json));
				}else{
					allPageNum = Integer.parseInt(JsonToAllPageNum.getPageNum(json));
					handler.sendMessage(handler.obtainMessage(1,json));
				}						
			}
		}).start();			
	}	
	@Override
	protected void onResume() {
		super.onResume();
		new Thread(){
			public void run() {
				page = 2;
				String json = HttpUtil.getCollectionJson("http://service.example:8090/ytjw_server_external/client/queryCollection.do",1,15,ShareVar.user.getUserid().toString());
				if(json.equals("")){
					handler.sendMessage(handler.obtainMessage(10,json));
				}else{
					allPageNum = Integer.parseInt(JsonToAllPageNum.getPageNum(json));
					List<News> refreshList = JsonToList.getCollectList(json);					   
					Message message = new Message();
				    message.what = 3;
				    message.obj = refreshList;
				    handler.sendMessage(message);
				}
			}
		}.start();
	}
	@Override
	 public void onScroll(AbsListView view, int fristVisibleItem, int visibleItemCount,int totalItem) {
		 // Keeps the row count so onScrollStateChanged can tell when the last row is visible.
		 totalItemCount = totalItem;//传回值
	 }
	@Override
	 public void onScrollStateChanged(AbsListView view, int scrollState) {
		 int lastItemid = listview.getLastVisiblePosition(); //滑到最底部时的位置
		 // Loads more only when scrolling has stopped, the last row is visible, at least one full
		 // page is shown, pages remain and no load is running. For example, with 15 rows the last
		 // visible index is 14, 14 + 1 = 15, and with page 2 and allPageNum 3 page 2 is requested.
		 if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE && (lastItemid + 1) == totalItemCount) && totalItemCount>=15 && (page<=allPageNum) && loadfinish == true) {
			 System.out.println("开始加载了");
			 dialog.show();
			 loadfinish = false;
			 new Thread(new Runnable() {
				 	@Override
					public void run() {
				 		// page is read on this thread before the handler increments it, so it
				 		// matches the page this request asks for.
				 		String json =HttpUtil.getCollectionJson("http://service.example:8090/ytjw_server_external/client/queryCollection.do",page,15,ShareVar.user.getUserid().toString());
						List<News> morelist = JsonToList.getCollectList(json);
				 		handler.sendMessage(handler.obtainMessage(2,morelist));	
				 }
			 }).start();			 
		 }
	 }
}
