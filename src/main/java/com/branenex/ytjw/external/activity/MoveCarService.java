/*
 * Shows the logged-in user's move-car request history as a paged list of 15 rows per page. Page
 * one is fetched on a background thread in onCreate, later pages are fetched when the user scrolls
 * to the bottom, and pull-to-refresh reloads page one. Worker threads never touch views: they post
 * messages to the handler, whose codes 1 (first-page JSON), 2 (appended page), 3 (refreshed page)
 * and 10 (failure) update the shared static list and adapter. page holds the next page to request
 * and allPageNum the total page count, while loadfinish lets only one scroll load run at a time.
 */
package com.branenex.ytjw.external.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.adapter.Syq_Adapter1;
import com.branenex.ytjw.external.config.ShareVar;
import com.branenex.ytjw.external.model.CarService;
import com.branenex.ytjw.external.util.HttpUtil;
import com.branenex.ytjw.external.util.JsonToAllPageNum;
import com.branenex.ytjw.external.util.JsonToList;
import com.branenex.ytjw.external.util.LoginDialog;
import com.branenex.ytjw.external.util.MyDialog;

import java.util.List;

public class MoveCarService extends ActivitySupport implements AbsListView.OnScrollListener {
    private TextView title;
    private int totalItemCount;
    /**
     * True when no scroll load is running; cleared when one starts, and set again by case 2 or by
     * any dismissal of the progress dialog.
     */
    private boolean loadfinish=true;
    protected static Syq_Adapter1 myAdapter;
    private MyDialog dialog;
    private ListView listview;
    protected static List<CarService> list;
    /**
     * Next page number to request; it starts at 2 because page one comes from onCreate or a
     * refresh, and it is static, so all instances of this activity share it.
     */
    protected static int page=2;
    /**
     * Total page count parsed from a page-one response; scroll loading stops once page exceeds it.
     */
    protected static int allPageNum;
    private RefreshableView refreshableView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.movecarservice);
        // Because page is static, a previous visit would otherwise leave it at a later value.
        page=2; // 再次打开时从第二页接着翻
        title=(TextView) findViewById(R.id.title);
        title.setText("申请历史");
		/*返回*/
        TextView btn_left=(TextView) findViewById(R.id.btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setBackgroundResource(R.drawable.fanhuianniu_l);
        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MoveCarService.this.finish();
            }
        });
        TextView btn_right=(TextView) findViewById(R.id.btn_right);
        btn_right.setText("添加");
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Adding a request needs a login; without one the login dialog is shown instead of
                // the add screen.
                if(!ShareVar.islogin){
                    LoginDialog.getDialog1(MoveCarService.this,"");
                }else{
                    Intent intent=new Intent(MoveCarService.this,MoveCarServiceAdd.class);
                    startActivity(intent);
                }
            }
        });

        // When not logged in, the refresh listener, dialog and list are never set up, so dialog
        // and listview stay null for this instance.
        if(!ShareVar.islogin){
            LoginDialog.getDialog1(this,"");
        }else{
            refreshableView=(RefreshableView) findViewById(R.id.refreshable_view);
            refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {

                @Override
                public void onRefresh() {
                    try {
                        // A refresh asks again for page 1, so the next scroll load starts from
                        // page 2 again; the page count is re-read from the new response.
                        page=2;
                        String jsonStr=HttpUtil.getMoveCarJson("http://talk.server.example:8090/ytjw_server_external/client/findMovecarByUserId.do",1,15, ShareVar.user.getUserid().toString());
                        allPageNum=Integer.parseInt(JsonToAllPageNum.getPageNum(jsonStr));
                        List<CarService> result=JsonToList.getMoveCarList(jsonStr);
                        Message message=new Message();
                        message.what=3;
                        message.obj=result;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Called after the try/catch, so the pull header resets even when the fetch or
                    // parsing failed.
                    refreshableView.finishRefreshing();
                }
            }, 0);

            dialog=new MyDialog(this, R.style.dialog);
            dialog.setCanceledOnTouchOutside(false);
            // Any dismissal, including after a failure, re-arms loadfinish so later scroll loads
            // are not blocked.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    loadfinish=true;
                }
            });
            // Stays up until the handler's case 1 or case 10 dismisses it.
            dialog.show();
            listview=(ListView) findViewById(R.id.listview);
            listview.setOnScrollListener(this);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    Intent intent=new Intent(MoveCarService.this,MoveCarServiceDetails.class);
                    // position indexes the same static list the adapter shows, so the id belongs
                    // to the tapped row.
                    intent.putExtra("id", list.get(position).getId());
                    startActivity(intent);
                }
            });

            /**
             * 加载第一页数据
             */
            new Thread(){
                @Override
                public void run() {
                    try{
                        String jsonStr=HttpUtil.getMoveCarJson("http://talk.server.example:8090/ytjw_server_external/client/findMovecarByUserId.do",1,15, ShareVar.user.getUserid().toString());
                        // An empty response is reported as failure without parsing, so allPageNum
                        // keeps its earlier value.
                        if(jsonStr.equals("")){
                            handler.sendMessage(handler.obtainMessage(10,jsonStr));
                        }else{
                            allPageNum=Integer.parseInt(JsonToAllPageNum.getPageNum(jsonStr));
                            handler.sendMessage(handler.obtainMessage(1,jsonStr));
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        // Any exception, such as a non-numeric page count, is also sent as code 10
                        // so the dialog closes.
                        handler.sendMessage(handler.obtainMessage(10,""));
                    }
                }

            }.start();
        }

    }

    @SuppressLint("HandlerLeak")
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String jsonStr=(String) msg.obj;
                    list=JsonToList.getMoveCarList(jsonStr);
                    // The adapter holds this same list object, which cases 2 and 3 change in place
                    // before calling notifyDataSetChanged.
                    myAdapter=new Syq_Adapter1(list,MoveCarService.this);
                    listview.setAdapter(myAdapter);
                    dialog.dismiss();
                    break;
                case 2:
                    List<CarService> result=(List<CarService>) msg.obj;
                    list.addAll(result);
                    myAdapter.notifyDataSetChanged();
                    // page moves on only after a page has been appended: after page 2 of 4
                    // arrives, page becomes 3.
                    page++;
                    loadfinish=true;
                    dialog.dismiss();
                    break;
                case 3:
                    if(myAdapter==null) break; // 第一页还没回来
                    List<CarService> results=(List<CarService>) msg.obj;
                    // Clearing and refilling keeps the list instance the adapter holds instead of
                    // replacing it.
                    list.clear();
                    list.addAll(results);
                    myAdapter.notifyDataSetChanged();
                    break;
                case 10:
                    Toast.makeText(MoveCarService.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    break;
            }
        }
    };


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Saved because onScrollStateChanged does not receive the item count.
        this.totalItemCount=totalItemCount;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int lastItemid=listview.getLastVisiblePosition(); 
        // Loads only when scrolling stops with the last row visible, at least one full page of 15
        // is shown, pages remain and no load is running. With allPageNum 3 and 15 rows, the last
        // visible index 14 gives 15 == totalItemCount, so page 2 loads; after page 3, page is 4,
        // and loading stops.
        if(scrollState==SCROLL_STATE_IDLE&&lastItemid+1==totalItemCount&&totalItemCount>=15&&page<=allPageNum&&loadfinish){
            System.out.println("开始加载了");
            dialog.show();
            // Cleared before the thread starts, so repeated idle events cannot start a second load
            // of the same page.
            loadfinish=false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // page is read when the request is built; it only changes in case 2, after
                    // this response has been handled.
                    String jsonStr=HttpUtil.getMoveCarJson("http://talk.server.example:8090/ytjw_server_external/client/findMovecarByUserId.do",page,15, ShareVar.user.getUserid().toString());
                    List<CarService> result=JsonToList.getMoveCarList(jsonStr);
                    handler.sendMessage(handler.obtainMessage(2,result));
                }
            }).start();
        }
    }
}
