/*
 * Shows the welcome screen for two seconds while it records display metrics and the saved login
 * settings into ShareVar, and opens the writable database there. A delayed runnable then does one
 * of two things. When the saved auto-login flag is "1", it runs AutoLogin, which hashes the saved
 * password, calls Post.Login on a background thread and then, on the main thread, marks the user
 * logged in and starts fetching the user's icon. Otherwise it opens MainActivity directly.
 * GetPhoneInfo must run before the runnable, because the runnable reads the settings that
 * GetPhoneInfo stores.
 */
package com.branenex.ytjw.external.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.config.Post;
import com.branenex.ytjw.external.config.ShareData;
import com.branenex.ytjw.external.config.ShareVar;
import com.branenex.ytjw.external.db.SqlLiteHelper;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

/**
 * 欢迎界面，自动登陆，获取屏幕各项参数
 *
 */
public class WelcomeActivity extends ParentActivity {
    /**
     * Public and static, so code outside this activity can reach it. Within this class it only
     * schedules r, and messages 1 and 2 would both open MainActivity.
     */
    public static Handler handler;
    ImageView image;
    // 是否重连
    private boolean ReConnect = false;

    HashMap<String, String> UserMap = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.welcome);
        this_activity = this;
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        image = (ImageView) findViewById(R.id.image);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    JumpNextPage();
                } else if (msg.what == 2) {
                    JumpNextPage();
                } else {

                }
            }
        };
        // 获取手机信息
        GetPhoneInfo();

        // 数据库相关
        SqlLiteHelper helper = new SqlLiteHelper(this);
        ShareVar.db = helper.getWritableDatabase();

        // 延迟
        handler.postDelayed(r, 2000);
    }

    Runnable r = new Runnable() {
        @Override
        public void run() {
            // 跳转
            ReConnect = false;
            // Only the exact value "1" starts the background login; any other value opens
            // MainActivity at once without contacting the server.
            if (ShareVar.auto.equals("1")) {
                // Argument order matters: doInBackground reads the user name from params[0] and
                // the password from params[1].
                new AutoLogin().execute(ShareVar.UserName, ShareVar.password);
            } else {
                JumpNextPage();
            }
        }
    };

    /**
     * 获取手机屏幕参数及保存的登录信息
     */

    private void GetPhoneInfo() {
        ShareVar.cur_day = new Date();
        // 获取当前屏幕所有参数
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        ShareVar.screenWidth = metric.widthPixels; // width
        ShareVar.screenHeight = metric.heightPixels; // height
        ShareVar.density = metric.density; // density
        ShareVar.densityDpi = metric.densityDpi; // dpi
        // Width in inches, squared and truncated: 1080 px at an xdpi of 420 gives about 2.57 in,
        // which squares to 6.61 and is stored as 6.
        ShareVar.screenwidthsize = (int) Math.pow(ShareVar.screenWidth
                / metric.xdpi, 2);
        // Created before the static ReadConfig call below; the instance itself is not kept.
        new ShareData(WelcomeActivity.this, "ytjw_external");
        HashMap<String, String> config = ShareData.ReadConfig();
        // A key missing from the returned HashMap yields null in these ShareVar fields.
        ShareVar.UserName = config.get("username");
        ShareVar.password = config.get("password");
        ShareVar.auto = config.get("autologin");

    }

    /**
     * 跳转方法
     */
    private void JumpNextPage() {
        Intent intent = new Intent();
        intent.setClass(WelcomeActivity.this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task, removing the
        // activities above it and delivering this intent to it instead of creating a new instance.
        // This screen is not finished here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.exchange_fade_in,
                R.anim.exchange_fade_out);
    }

    /**
     * 后台静默登陆
     */
    class AutoLogin extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {// user,pwd
            // The password is sent as the digest from ShareVar.md5, not as the stored text.
            String md5pwd = ShareVar.md5(params[1]);
            return Post.Login(params[0], md5pwd);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Runs on the main thread. A refused login (a changed password, say) goes on logged
            // out; otherwise it works from ShareVar.user.
            if (!result.equals("登录成功")) {
                JumpNextPage();
                return;
            }
            // mkdir creates only the final directory, so this relies on the external storage root
            // already existing.
            String saveDir = Environment.getExternalStorageDirectory()
                    + "/temple";
            File dir = new File(saveDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
            if (ShareVar.user != null && ShareVar.user.getIcon() != null
                    && !ShareVar.user.getIcon().equals("")) {

                // The icon download runs on its own thread and only prints its exceptions; the
                // file check below runs straight away without waiting for it.
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            ShareVar.getHttpImage("http://icons.example:8090/attach/icon/"
                                            + ShareVar.user.getIcon(), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    ;
                }.start();
                File CameraFile = new File(saveDir, ShareVar.user.getIcon());
                // When the icon file is not yet present in saveDir, touxiang_url is cleared.
                if (!CameraFile.exists()) {
                    try {
                        ShareVar.touxiang_url = "";
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            } else {
                // Without an icon, the user is marked logged in and MainActivity is opened
                // straight away.
                ShareVar.touxiang_url = "";
                ShareVar.islogin = true;
                JumpNextPage();
            }
            // Reached on every path except two early returns: a refused login, and the one inside the icon check.
            ShareVar.islogin = true;

        }

    }

}
