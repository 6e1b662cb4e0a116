/*
 * Lists the comments for one news item, named by the "newsId" intent extra, 15 per page from the
 * server, with pull-to-refresh, load-more on reaching the bottom, and a box for posting when
 * logged in. Network calls run off the main thread, and their results reach the handler as
 * messages: 1 carries the first page's JSON, 2 an extra page to append, 3 a refreshed first page
 * and 4 the result of a post. page holds the next page to fetch and allPageNum, read from the
 * server, caps it. loadfinish stops a second load-more from starting while one is still running.
 */
package com.branenex.ytjw.external.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.adapter.CommentAdapter;
import com.branenex.ytjw.external.config.ShareVar;
import com.branenex.ytjw.external.model.Comment;
import com.branenex.ytjw.external.util.HttpUtil;
import com.branenex.ytjw.external.util.JsonToAllPageNum;
import com.branenex.ytjw.external.util.JsonToList;
import com.branenex.ytjw.external.util.JsonToStatus;
import com.branenex.ytjw.external.util.LoginDialog;
import com.branenex.ytjw.external.util.MyDialog;

import java.util.List;

public class CommentActivity extends Activity implements AbsListView.OnScrollListener{
	private List<Comment> list;
	private ListView listview;
	private String newsId;
	private EditText et_comment;
	private ImageView iv_shuodian;
	private Button submit;
	private TextView title;
	private CommentAdapter myAdapter;
	private RefreshableView refreshableView;
	private MyDialog dialog;
	//总条数
	private int totalItemCount;
	/**
	 * False while a load-more is running; set back to true by message 2 or by any dismissal of the
	 * dialog.
	 */
	private boolean loadfinish = true;
	
	private int allPageNum;
	/**
	 * Starts at 2 because page 1 is loaded in onCreate.
	 */
	private int page = 2;
	
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//第一次进入评论
			case 1:
				// Must be handled before any message 2 or 3, since those work on the list and
				// myAdapter created here.
				String jsonStr = (String) msg.obj;
				list = JsonToList.getCommentList(jsonStr);
				myAdapter = new CommentAdapter(list, CommentActivity.this);
				listview.setAdapter(myAdapter);
				dialog.dismiss();
				break;
				
			//加载更多
			case 2:
				List<Comment> templist = (List<Comment>) msg.obj;
				list.addAll(templist);
				myAdapter.notifyDataSetChanged();
				loadfinish = true;
				// Advances only after a page has been appended; for example, after page 2 is added
				// the next load asks for page 3.
				page++;
				dialog.dismiss();
				break;
			//下拉刷新
			case 3:
				// A refresh replaces everything shown with page 1 instead of appending.
				list.clear();
				list.addAll((List<Comment>)msg.obj);
				myAdapter.notifyDataSetChanged();
				break;
				
			case 4:
				String submitStatus = (String) msg.obj;
				// A status of "1" means the comment was saved; any other value shows the failure
				// toast and keeps the typed text.
				if(JsonToStatus.getStatus(submitStatus).equals("1")){
					Toast.makeText(CommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
					et_comment.setText("");
					InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}else{
					Toast.makeText(CommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment);
		
		title = (TextView) findViewById(R.id.title);
		title.setText("评论");
		
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setBackgroundResource(R.drawable.index);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left button opens MainActivity and closes this screen; the right button only
				// closes it.
				Intent intent = new Intent(CommentActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		TextView btn_right = (TextView) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.fanhuianniu_l);
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		newsId = getIntent().getStringExtra("newsId");
		
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            public void onRefresh() {
            	// A refresh reloads page 1 and reads allPageNum again, so paging starts over from
            	// page 2.
            	page = 2;
					String jsonStr = HttpUtil.getComment("http://talk.server.example:8090/ytjw_server_external/client/queryComments.do", 1, 15, newsId);
					allPageNum = Integer.valueOf(JsonToAllPageNum.getPageNum(jsonStr));
					List<Comment> templist = JsonToList.getCommentList(jsonStr);
					Message msg = new Message();
					msg.what = 3;
					msg.obj = templist;
					handler.sendMessage(msg);
					refreshableView.finishRefreshing();
            }
        }, 0);
		
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnScrollListener(this);
		
		dialog = new MyDialog(this, R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		// Touching outside cannot close the dialog, but any dismissal, including the back key,
		// lets a later scroll start another load.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				loadfinish = true;
			}
		});
		// Stays up until message 1 dismisses it.
		dialog.show();
		
		new Thread(){
			public void run() {
				String jsonStr = HttpUtil.getComment("http://talk.server.example:8090/ytjw_server_external/client/queryComments.do", 1, 15, newsId);
				allPageNum = Integer.valueOf(JsonToAllPageNum.getPageNum(jsonStr));
				Message msg = new Message();
				msg.what = 1;
				msg.obj = jsonStr;
				handler.sendMessage(msg);
			};
		}.start();

		//获取评论输入框
		iv_shuodian = (ImageView) findViewById(R.id.iv_shuodian);
		et_comment = (EditText) findViewById(R.id.et_comment);
		submit = (Button) findViewById(R.id.submit);
		
		iv_shuodian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Users who are not logged in get the login dialog; logged-in users get the text
				// box and submit button in place of the icon.
				if (!ShareVar.islogin) {
					LoginDialog.getDialog1(CommentActivity.this,"");
				} else {
					iv_shuodian.setVisibility(View.GONE);
					et_comment.setVisibility(View.VISIBLE);
					et_comment.setFocusable(true);
					et_comment.setFocusableInTouchMode(true);
					et_comment.requestFocus();
					submit.setVisibility(View.VISIBLE);
					InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);				}
			}
		});
		
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an exactly empty string is refused; text made only of spaces is still
				// posted.
				if (et_comment.getText().toString().equals("")) {
					Toast.makeText(CommentActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
				} else {
					new Thread() {
						@Override
						public void run() {
							// The server's reply is sent to the handler as message 4, where its
							// status decides success or failure.
							String msg = HttpUtil.Post_Comment("http://talk.server.example:8090/ytjw_server_external/client/addComment.do?",et_comment.getText().toString(),newsId,ShareVar.user.getUserid().toString(),handler);
							handler.sendMessage(handler.obtainMessage(4,msg));
						}

					}.start();

				}
			}
		});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, int scrollState) {
		//判断是否停下来，判断listView的最后一条信息是否是最后一条
		
		final int lastItemid = listview.getLastVisiblePosition();
		// Loads only when scrolling has stopped on the last row, at least one full page of 15 is
		// shown, pages remain and no load is running; for example, with 15 rows, page 2 and
		// allPageNum 3, page 2 is fetched.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& (lastItemid + 1) == totalItemCount&&totalItemCount>=15&&page <= allPageNum && loadfinish) {
			//获取更多数据
			if(page<=allPageNum){
				dialog.show();
				// Cleared before the thread starts, so a second stop at the bottom cannot fetch
				// the same page again.
				loadfinish = false;
				new Thread(new Runnable() {
					public void run() {
						// page is still the number to fetch here, because it only advances when
						// message 2 is handled.
						String jsonStr = HttpUtil.getComment("http://talk.server.example:8090/ytjw_server_external/client/queryComments.do", page, 15, newsId);
						List<Comment> templist = JsonToList.getCommentList(jsonStr);
						handler.sendMessage(handler.obtainMessage(2,templist));
					}

				}).start();
			}
		}
	}
	
}
