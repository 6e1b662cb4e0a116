/*
 * Runs the main screen: a side menu with the user name and two buttons, and a one-page pager that
 * holds the Main_tab fragment. It also owns the picture state shown in Baojing's views.
 * select_style starts the camera or gallery, onActivityResult loads the result, addBitmap and
 * addImgUrl place it in the first free slot, and addView and showBitmap update Baojing's rows and
 * thumbnails. Clearing a picture shifts later slots forward in both arrays and redraws them. The
 * back key exits only from the first tab, and only after two presses within waitTime.
 */
package com.branenex.ytjw.external.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.config.ImageCompressUtil;
import com.branenex.ytjw.external.config.ImageTools;
import com.branenex.ytjw.external.config.ShareData;
import com.branenex.ytjw.external.config.ShareVar;
import com.branenex.ytjw.external.view.Cust_ViewPage_false;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.ArrayList;

import shared.ui.actionscontentview.ActionsContentView;

/*
 * 主页面
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private Button btn_myinfo;//个人信息

    private Button btn_setting;//个人设置

    /**
     * Set in onCreate so other classes can reach the activity through a static field; it holds the
     * most recently created instance.
     */
    public static Activity this_activity;
    public static ActionsContentView viewActionsContentView;//侧边栏部分

    /**
     * Filled from ShareVar.UserName in onCreate, and reset in onResume to the name or an empty
     * string depending on ShareVar.islogin.
     */
    public static TextView txt_name;

    public static ImageView image_touxiang;

    /**
     * The only page of cust_viewpage; onResume calls its gxzt each time the activity resumes.
     */
    public static Main_tab main_fragment;


    public static Cust_ViewPage_false cust_viewpage;
    /**
     * Time of the last back press on the first tab that showed the exit hint. Starting at 0 makes
     * the first press always show the hint.
     */
    private long touchTime = 0;
    /**
     * Window in milliseconds for the second back press. Presses at 10000 and 11500 differ by 1500,
     * which is under 2000, so the second press exits.
     */
    private long waitTime = 2000;
    /**
     * The activity registers itself with this object in onCreate, and exit() is called on it when
     * the double back press closes the app.
     */
    AppData appApplication;

    //图片相关
    public Bitmap curbitmap;
    /**
     * Three image slots, kept packed from the front. sortbitmap[k] and imgurl[k] belong to the
     * same picture, so every add and remove must touch both arrays with the same index. imagenum
     * counts the filled slots.
     */
    public static Bitmap[] sortbitmap = new Bitmap[3];
    public static String[] imgurl = new String[3];
    public static int imagenum = 0;
    public int videonum = 0;
    int cur_position = 0;

    /**
     * Stores b in the first null slot of sortbitmap and drops it when all three slots are full. A
     * null b changes nothing, because the slot stays null. It then redraws with flag 0, passing
     * imagenum as it stands at this call. In onActivityResult this runs before addView increments
     * the count, and addView then sets the rows for the new count.
     */
    public void addBitmap(Bitmap b) {

        for (int i = 0; i < 3; i++) {
            if (sortbitmap[i] == null) {
                sortbitmap[i] = b;
                break;
            }
        }
        showBitmap(0, imagenum);
    }


    /**
     * Uses the same first-free-slot rule as addBitmap, so a url lands at the same index as its
     * bitmap as long as both are called for each picture. A fourth url is dropped.
     */
    public void addImgUrl(String url) {
        for (int i = 0; i < 3; i++) {
            if (imgurl[i] == null) {
                imgurl[i] = url;
                break;
            }
        }
    }

    /**
     * i is 1-based. For i of 1 or 2, each later entry moves one slot forward and the last slot is
     * nulled, so [a,b,c] with i=1 becomes [b,c,null]. For i=3, only the last slot is nulled.
     */
    public void removeImgUrl(int i) {
        if (i != 3) {
            for (int j = i - 1; j < 2; j++) {
                imgurl[j] = imgurl[j + 1];
                imgurl[j + 1] = null;
            }
        } else {
            imgurl[i - 1] = null;
        }
    }


    /**
     * Applies the same shift as removeImgUrl to sortbitmap. Both must be called with the same
     * index so that pictures and urls stay paired.
     */
    public void removeBitmap(int i) {
        System.out.println("位置:" + i);
        if (i != 3) {
            for (int j = i - 1; j < 2; j++) {
                sortbitmap[j] = sortbitmap[j + 1];
                sortbitmap[j + 1] = null;
            }
        } else {
            sortbitmap[i - 1] = null;
        }
    }

    /**
     * Sets which of Baojing's rows are visible from the count i: controllView handles an add (flag
     * 0) and reShowView handles a removal. It then looks up the three thumbnails in this
     * activity's layout and fills each one from its slot, or with the add-image placeholder if the
     * slot is empty.
     */
    public void showBitmap(int flag, int i) {// 0代表增加，非零代表移除
        if (flag == 0) {
            controllView(i);
        } else {
            reShowView(i);
        }

        Baojing.img1 = (ImageView) findViewById(R.id.image_1);
        Baojing.img2 = (ImageView) findViewById(R.id.image_2);
        Baojing.img3 = (ImageView) findViewById(R.id.image_3);

        if (MainActivity.sortbitmap[0] != null) {
            Baojing.img1.setImageBitmap(MainActivity.sortbitmap[0]);
        } else {
            Baojing.img1.setImageResource(R.drawable.addimages);
        }

        if (MainActivity.sortbitmap[1] != null) {
            Baojing.img2.setImageBitmap(MainActivity.sortbitmap[1]);
        } else {

            Baojing.img2.setImageResource(R.drawable.addimages);
        }

        if (MainActivity.sortbitmap[2] != null) {
            Baojing.img3.setImageBitmap(MainActivity.sortbitmap[2]);
        } else {

            Baojing.img3.setImageResource(R.drawable.addimages);
        }

    }

    /**
     * Row layout after a removal, keyed by the count that remains. r1 to r3 show one row per
     * remaining picture, and r4 is visible in every case handled here. r5 is shown only when the
     * count is 0. Any count outside 0 to 2 leaves visibility unchanged.
     */
    public static void reShowView(int i) {

        switch (i) {
            case 0:
                Baojing.r1.setVisibility(View.GONE);
                Baojing.r2.setVisibility(View.GONE);
                Baojing.r3.setVisibility(View.GONE);
                Baojing.r4.setVisibility(View.VISIBLE);// 当视图为零的时候
                Baojing.r5.setVisibility(View.VISIBLE);
                break;
            case 1:
                Baojing.r1.setVisibility(View.VISIBLE);
                Baojing.r2.setVisibility(View.GONE);
                Baojing.r3.setVisibility(View.GONE);
                Baojing.r4.setVisibility(View.VISIBLE);
                Baojing.r5.setVisibility(View.GONE);
                break;
            case 2:
                Baojing.r1.setVisibility(View.VISIBLE);
                Baojing.r2.setVisibility(View.VISIBLE);
                Baojing.r3.setVisibility(View.GONE);
                Baojing.r4.setVisibility(View.VISIBLE);
                Baojing.r5.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Row layout after an add, keyed by the count from 1 to 3. Rows r1 to rN are shown and r5 is
     * hidden, while r4 is hidden only at 3, when every slot is filled. Any other value, including
     * 0, changes nothing.
     */
    public void controllView(int i) {
        switch (i) {
            case 1:
                Baojing.r1.setVisibility(View.VISIBLE);// 第一张
                Baojing.r2.setVisibility(View.GONE);
                Baojing.r3.setVisibility(View.GONE);
                Baojing.r4.setVisibility(View.VISIBLE);
                Baojing.r5.setVisibility(View.GONE);
                break;
            case 2:
                Baojing.r1.setVisibility(View.VISIBLE);// 第二张
                Baojing.r2.setVisibility(View.VISIBLE);
                Baojing.r3.setVisibility(View.GONE);
                Baojing.r4.setVisibility(View.VISIBLE);
                Baojing.r5.setVisibility(View.GONE);
                break;
            case 3:
                Baojing.r1.setVisibility(View.VISIBLE);// 第三张
                Baojing.r2.setVisibility(View.VISIBLE);
                Baojing.r3.setVisibility(View.VISIBLE);
                Baojing.r4.setVisibility(View.GONE);
                Baojing.r5.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Opens the camera-or-gallery dialog; v is not used.
     */
    public void Select_image(View v) {
        select_style();
    }

    /**
     * Increments imagenum and applies the same visibility table as controllView for the new count.
     * onActivityResult calls it only when the loaded bitmap is non-null. A count above 3 matches
     * no case and leaves the rows as they are.
     */
    public void addView() {
        imagenum++;
        switch (imagenum) {
            case 1:
                Baojing.r1.setVisibility(View.VISIBLE);// 第一张
                Baojing.r2.setVisibility(View.GONE);
                Baojing.r3.setVisibility(View.GONE);
                Baojing.r4.setVisibility(View.VISIBLE);
                Baojing.r5.setVisibility(View.GONE);
                break;
            case 2:
                Baojing.r1.setVisibility(View.VISIBLE);// 第二张
                Baojing.r2.setVisibility(View.VISIBLE);
                Baojing.r3.setVisibility(View.GONE);
                Baojing.r4.setVisibility(View.VISIBLE);
                Baojing.r5.setVisibility(View.GONE);
                break;
            case 3:
                Baojing.r1.setVisibility(View.VISIBLE);// 第三张
                Baojing.r2.setVisibility(View.VISIBLE);
                Baojing.r3.setVisibility(View.VISIBLE);
                Baojing.r4.setVisibility(View.GONE);
                Baojing.r5.setVisibility(View.GONE);

                break;
        }

    }

    /**
     * Builds a two-button dialog: the negative button starts the camera with request 3, and the
     * positive button opens the gallery picker with request 2. onActivityResult dispatches on
     * these two codes.
     */
    public void select_style() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("方式").setIcon(android.R.drawable.ic_dialog_info)
                .setNegativeButton("去拍照", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The camera writes its output to workupload.jpg in the external storage
                        // root, and case 3 of onActivityResult reads that file back. Without
                        // mounted storage, only a toast is shown.
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            Intent intentcamera = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            Uri imageUri = Uri.fromFile(new File(
                                    Environment.getExternalStorageDirectory(),
                                    "workupload.jpg"));
                            intentcamera.putExtra(MediaStore.EXTRA_OUTPUT,
                                    imageUri);
                            startActivityForResult(intentcamera, 3);
                        } else {
                            Toast.makeText(MainActivity.this, "nosdcard",
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                })
                .setPositiveButton("去图库", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_PICK on the external images table returns a content Uri, which
                        // onActivityResult resolves to a file path.
                        Intent i = new Intent(
                                Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, 2);

                    }
                });
        builder.show();
    }

    /**
     * Each clear button removes its own 1-based slot. imagenum is decremented first so that
     * showBitmap picks the reShowView layout for the remaining count, and the bitmap is shifted
     * before the redraw so the thumbnails match. With 2 pictures, image_clear1 sets imagenum to 1,
     * moves slot 2 into slot 1, and shows r1 and r4.
     */
    public void Clear_image(View v) {
        switch (v.getId()) {
            case R.id.image_clear1:
                imagenum--;
                removeBitmap(1);
                showBitmap(1, imagenum);
                removeImgUrl(1);
                break;
            case R.id.image_clear2:
                imagenum--;
                removeBitmap(2);
                showBitmap(1, imagenum);
                removeImgUrl(2);
                break;
            case R.id.image_clear3:
                imagenum--;
                removeBitmap(3);
                showBitmap(1, imagenum);
                removeImgUrl(3);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("图库调用");
        // Any result other than RESULT_OK, such as a cancelled picker, leaves the slots and the
        // count unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 2:// 图库
                    if (requestCode == 2 && resultCode == RESULT_OK
                            && null != data) {
                        // Queries the DATA column of the returned Uri to get a file path that
                        // ImageCompressUtil can read. The cursor is closed before the picture is
                        // loaded.
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        System.out.println("图库调用");
                        Cursor cursor = getContentResolver().query(
                                selectedImage, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);
                        cursor.close();
                        // If getimage returns null, addBitmap stores nothing, and addView and
                        // addImgUrl are skipped, so neither the count nor the url list changes.
                        curbitmap = ImageCompressUtil
                                .getimage(picturePath, 200);
                        addBitmap(curbitmap);
                        if (curbitmap != null) {
                            addView();
                            // The value returned by savePhotoToLocal becomes this picture's url,
                            // at the same free index as its bitmap.
                            addImgUrl(ImageTools.savePhotoToLocal(data,
                                    curbitmap));
                        }

                    }
                    break;
                case 3:// 拍照

                    // Reads back the file the camera wrote. Any exception from loading or saving
                    // is caught here, gives no feedback, and ends this case.
                    try {
                        curbitmap = ImageCompressUtil
                                .getimage(
                                        Environment.getExternalStorageDirectory()
                                                + "/workupload.jpg", 200);
                        addBitmap(curbitmap);

                        if (curbitmap != null) {
                            addView();
                            addImgUrl(ImageTools.savePhotoToLocal(data,
                                    curbitmap));
                        }

                    } catch (Exception e) {

                    }
                    break;

            }
        }

    }

    @Override
    /*
     * 只有在第一个页面的时候才可以双击退出，否则只能回到第一个页面
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays true whenever this handler consumes the key itself.
        boolean ret = true;
        // Main_tab.myview_page is static and is set in Main_tab.onActivityCreated, so this handler
        // depends on that fragment having built its view.
        if (Main_tab.myview_page.getCurrentItem() == 0) {// 第一个页面
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && KeyEvent.KEYCODE_BACK == keyCode) {
                long currentTime = System.currentTimeMillis();
                // A press 2000 ms or more after the last hint only shows the hint again and
                // restarts the window.
                if ((currentTime - touchTime) >= waitTime) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
                            .show();
                    touchTime = currentTime;
                } else {
                    // finish() closes this activity, and exit() is then called on the application
                    // object it registered with in onCreate.
                    finish();
                    appApplication.exit();
                }
            } else {
                ret = super.onKeyDown(keyCode, event);
            }

        } else {// 非首页面的时候
            // On any other tab, every key event, not only back, is consumed: it switches to tab 0
            // and returns true.
            Main_tab.myview_page.setCurrentItem(0);


        }
        return ret;
    }

    /*
     * 读取头像url
     */
    private void readTouxiangUrl() {
        // Called after the ShareData constructor in onCreate.
        ShareVar.touxiang_url = ShareData.ReadConfig().get(
                "touxiang");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The activity registers with AppData first, and the layout is set
        // before any findViewById. ShareData is constructed before readTouxiangUrl reads through
        // it, and main_fragment is created before it goes into fragmentlist and the adapter.
        super.onCreate(savedInstanceState);
        appApplication = (AppData) getApplication();
        appApplication.addActivity(this);

        UmengUpdateAgent.update(this);
        setContentView(R.layout.activity_main);
        MainActivity.this_activity = this;

        main_fragment = new Main_tab();
        new ShareData(this, "ytjw_external");
        readTouxiangUrl();
        viewActionsContentView = (ActionsContentView) this
                .findViewById(R.id.actionsContentView);// 侧边栏1

        cust_viewpage = (Cust_ViewPage_false) findViewById(R.id.content);

        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_name.setText(ShareVar.UserName);
        txt_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });

        btn_myinfo = (Button) findViewById(R.id.btn_myinfo);
        btn_myinfo.setOnClickListener(this);
        btn_setting = (Button) findViewById(R.id.btn_setting);
        btn_setting.setOnClickListener(this);

        // main_fragment is the only entry, so cust_viewpage has a single page.
        fragmentlist.add(main_fragment);
        cust_viewpage.setAdapter(new my_fragment_adpter(
                getSupportFragmentManager()));

        //设置要预处理的页面个数
        cust_viewpage.setOffscreenPageLimit(2);

        ShareVar.showFragment(0);
    }


    /**
     * Backs my_fragment_adpter: getItem indexes it by pager position, and getCount returns its
     * size.
     */
    private ArrayList<Fragment> fragmentlist = new ArrayList<Fragment>();

    private class my_fragment_adpter extends FragmentPagerAdapter {

        public my_fragment_adpter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragmentlist.get(arg0);
        }

        public int getCount() {
            return fragmentlist.size();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_myinfo:
                ShareVar.show_Toast("跳转个人中心");

                break;
            case R.id.btn_setting:
                Intent intent = new Intent(this, Gerenshezhi.class);
                startActivity(intent);
                break;

        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // The side menu follows logins and logouts made on other screens.
        txt_name.setText(ShareVar.islogin ? ShareVar.UserName : "");
        // Main_tab.gxzt forwards to fragment3.visnew when that page exists, so this runs on every
        // resume.
        main_fragment.gxzt();
    }


}
