/*
 * Builds the personal-settings screen: it shows the saved avatar and username, then a six-row list
 * whose labels (list) and icons (imglist) are matched by index. Taps are dispatched by row
 * position to other screens, to the update check, or to logout. Row 3 instead holds a toggle that
 * stores the auto-login flag. Logout clears the shared login state, opens Login and finishes this
 * screen, while a background thread calls Post.logout and passes its result to handler, which
 * shows it as a toast.
 */
package com.branenex.ytjw.external.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.config.ImageTools;
import com.branenex.ytjw.external.config.Post;
import com.branenex.ytjw.external.config.ShareData;
import com.branenex.ytjw.external.config.ShareVar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class Gerenshezhi extends ActivitySupport {
    List<String> list = new ArrayList<String>();
    List imglist = new ArrayList();
    ImageView touxiang;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener = new ImageTools.AnimateFirstDisplayListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gerenshezhi);
        TextView tv = (TextView) findViewById(R.id.title);
        touxiang = (ImageView) findViewById(R.id.img);
        // The equals call runs first, but it cannot throw because "".equals(null) is just false,
        // so an empty or null path skips the avatar and the layout's default image stays.
        if (!"".equals(ShareVar.touxiang_url) && ShareVar.touxiang_url != null) {
            // The decoded bitmap is used only as a check that the file exists and is a readable
            // image before the image loader is handed the path.
            Bitmap bmp = BitmapFactory.decodeFile(ShareVar.touxiang_url);
            if(bmp!=null) {
                String imagepath = ShareVar.touxiang_url.replace("/storage/emulated/0/temple/","file:///mnt/sdcard/temple/");
                imageLoader.displayImage(imagepath,touxiang,ShareVar.options_circle, animateFirstListener);
            }
        }
        tv.setText("个人设置");
        ListView listview = (ListView) findViewById(R.id.listview);

        // This order must match imglist below, the position checks in the click listener and
        // getView; getCount uses this list's size, so imglist needs at least as many entries.
        list.add("我的收藏");
        list.add("修改资料");
        list.add("检查更新");
        list.add("自动登录");
        list.add("关于");
        list.add("退出账号");
        imglist.add(R.drawable.star);
        imglist.add(R.drawable.cy);
        imglist.add(R.drawable.jc);
        imglist.add(R.drawable.zddl);
        imglist.add(R.drawable.gy);
        imglist.add(R.drawable.tc);
        TextView nick = (TextView) findViewById(R.id.nickname);
        // The nickname is set only when both the user and its name are non-null; otherwise the
        // layout's text stays.
        if (ShareVar.user != null) {
            if (ShareVar.user.getUsername() != null) {
                nick.setText(ShareVar.user.getUsername());
            }
            if (ShareVar.user.getUsername() != null) {
                nick.setText(ShareVar.user.getUsername());
            }
        }

        TextView back = (TextView) findViewById(R.id.btn_left);
        back.setBackgroundResource(R.drawable.fanhuianniu_l);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        MyAdapter myadapter = new MyAdapter(list);
        listview.setAdapter(myadapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;

                // Each position is tested separately and at most one matches; position 3 has no
                // tap action because its toggle handles input itself.
                if (position == 0) {
                    intent = new Intent(Gerenshezhi.this, MyCollection.class);
                    startActivity(intent);
                }
                if (position == 1) {
                    intent = new Intent(Gerenshezhi.this, ModifyInfo.class);
                    startActivity(intent);
                }
                if (position == 2) {
                    UmengUpdateAgent.update(Gerenshezhi.this);

                }

                if (position == 4) {
                    intent = new Intent(Gerenshezhi.this, Guanyu.class);
                    startActivity(intent);

                }

                // Logging out resets the in-memory user, the stored config and the avatar path
                // before Login starts, so that screen begins signed out.
                if (position==5)  {
                    ShareVar.user=null;
                    ShareData.clear();
                    ShareVar.touxiang_url="";
                    intent = new Intent(Gerenshezhi.this, Login.class);
                    startActivity(intent);
                    ShareVar.islogin = false;
                    ShareVar.lastpage = 0;
                    // The network call runs off the main thread; its result goes back as a what=1
                    // message so the toast is shown on the handler's thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            String resultString=  Post.logout();
                            Message msg = Message.obtain();
                            msg.obj = resultString;
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    }).start();

                    // Finishing after starting Login removes this screen from the back stack.
                    Gerenshezhi.this.finish();

                }
            }
        });

    }

    /**
     * Created as a field while the activity is built, so it is bound to the main thread's looper;
     * only what=1 is acted on, and msg.obj must be a String.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:


                    String result = (String) msg.obj;
                    Toast.makeText(Gerenshezhi.this,result,
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rows are known only by position: getItem returns null and getItemId returns 0, and the click
     * listener never uses them.
     */
    class MyAdapter  extends BaseAdapter {

        List<String> list;

        public MyAdapter(List<String> list){
            this.list=list;
        }


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated every call and convertView is ignored, so visibility and
            // toggle state from an earlier row never carry over and need no reset.
            convertView = LayoutInflater.from(Gerenshezhi.this).inflate(R.layout.grsz_listview_item,null);

            TextView txt = (TextView) convertView.findViewById(R.id.grsztxt);
            TextView versionView = (TextView) convertView.findViewById(R.id.version);
            ImageView grszimg = (ImageView)convertView.findViewById(R.id.grszimg);
            ImageView arch = (ImageView)convertView.findViewById(R.id.grszimg1);
            ToggleButton toggle = (ToggleButton)convertView.findViewById(R.id.togglebtn_tuisong);
            txt.setText(list.get(position));
            // Rows 0 and 1 lead to other screens, so they show the arrow image.
            if (position == 0) {
                arch.setVisibility(View.VISIBLE);
            }
            if (position == 1) {
                arch.setVisibility(View.VISIBLE);
            }
            if(position==2){//检查更新
                versionView.setVisibility(View.VISIBLE);
                //获取本地软件版本号
                String version = getResources().getString(R.string.version);
                versionView.setText("当前版本："+version);
            }
            // Row 3 swaps the arrow for the toggle.
            if (position == 3) {//自动登录按钮
                arch.setVisibility(View.GONE);
                toggle.setVisibility(View.VISIBLE);
                // Only the exact value "1" counts as on; any other value shows the toggle off.
                if(ShareVar.auto.equals("1")){
                    toggle.setChecked(true);
                }else {
                    toggle.setChecked(false);
                }
                // The listener is attached after setChecked, so setting the starting state does
                // not write the config again.
                toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Each branch updates the in-memory flag and then writes and commits the
                        // autologin key, keeping both in step.
                        if(isChecked){
                            ShareVar.auto="1";
                            ShareData.WriteConfig("autologin","1");
                            ShareData.submitConfig();
                        }else {
                            ShareVar.auto = "0";
                            ShareData.WriteConfig("autologin", "0");
                            ShareData.submitConfig();
                        }
                    }
                });

            }
            // imglist is a raw list, so each entry is cast back to an Integer drawable id.
            grszimg.setImageResource((Integer) imglist.get(position));
            return convertView;
        }
    }
}
