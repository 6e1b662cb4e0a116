/*
 * Runs the bottom tab bar and its four-page pager; positions 0 to 3 hold NewsList_head_fragment,
 * BianMin_fragment, Myzt_fragment and Baojing. Tapping a tab sets its page and icons, and swiping
 * fires onPageSelected, which sets the same icons and stores the index in ShareVar.cur_viewpage.
 * The pager and the pages are kept in static fields, which MainActivity reads for back handling
 * and gxzt reads on resume. The layout_wb tab opens page 3 only when ShareVar.islogin is true;
 * otherwise it shows a login dialog.
 */
package com.branenex.ytjw.external.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.config.ShareVar;
import com.branenex.ytjw.external.util.LoginDialog;
import com.branenex.ytjw.external.view.Cust_ViewPage_false;

import java.util.ArrayList;

/*
 * 底部标签页
 */
public class Main_tab extends ParentFragment implements View.OnClickListener {

    RelativeLayout layout_home, layout_faxian, layout_quanzi;//底部按钮

    ImageView txt_shouye;//首页

    ImageView txt_quanzi;

    ImageView txt_faxian;//便民信息


    RelativeLayout layout_wb;//报警
    ImageView txt_wb;

    /**
     * Static so that MainActivity.onKeyDown can read and change the current page; it is null until
     * onActivityCreated runs.
     */
    public static Cust_ViewPage_false myview_page;//fragment的容器
    private TitlePopup titlePopup;

    /**
     * Replaced with new instances on every onActivityCreated call. fragment3 is null before the
     * first call, which gxzt checks for.
     */
    public static NewsList_head_fragment fragment2;
    public static Myzt_fragment fragment3;
    public static Baojing fragment4; //报警
    public static BianMin_fragment fragment5;

    /**
     * Order in this list defines the page index, so the switch cases in onPageSelected and onClick
     * depend on it.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are looked up through getView(), which needs onCreateView to have returned the
        // main_tab layout first.
        super.onActivityCreated(savedInstanceState);
        WindowManager wm = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();

        layout_home = (RelativeLayout) getView().findViewById(R.id.layout_home);
        layout_home.setOnClickListener(this);

        layout_quanzi = (RelativeLayout) getView().findViewById(
                R.id.layout_quanzi);

        layout_wb = (RelativeLayout) getView().findViewById(R.id.layout_wb);
        layout_wb.setOnClickListener(this);

        layout_quanzi.setOnClickListener(this);
        layout_faxian = (RelativeLayout) getView().findViewById(
                R.id.layout_faxian);
        layout_faxian.setOnClickListener(this);

        txt_shouye = (ImageView) getView().findViewById(R.id.image_shouye);

        txt_quanzi = (ImageView) getView().findViewById(R.id.image_quanzi);

        txt_faxian = (ImageView) getView().findViewById(R.id.image_faxian);
        txt_wb = (ImageView) getView().findViewById(R.id.image_wb);
        myview_page = (Cust_ViewPage_false) getView().findViewById(
                R.id.main_tab_viewpager);
        fragment2 = new NewsList_head_fragment();
        fragment3 = new Myzt_fragment();
        fragment4 = new Baojing();
        fragment5 = new BianMin_fragment();

        fragmentlist.clear(); // 视图重建时不再重复加入页面
        fragmentlist.add(fragment2);
        fragmentlist.add(fragment5);
        fragmentlist.add(fragment3);
        fragmentlist.add(fragment4);
        // Uses the child fragment manager because these pages are nested inside this fragment.
        // With an offscreen limit of 3 and four pages, every page stays created whichever one is
        // shown.
        myview_page.setAdapter(new my_fragment_adpter(
                getChildFragmentManager()));
        //设置要预处理的页面个数
        myview_page.setOffscreenPageLimit(3);
        // Each case gives the selected tab's icon one drawable and the other three icons their
        // other drawable. onClick sets the same pairs, so a tap and a swipe leave the bar looking
        // the same.
        myview_page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int i) {// 每页调用次数一样
                Log.d(ShareVar.tag, i + "");
                ShareVar.cur_viewpage = i;
                switch (i) {
                    case 0:
                        txt_shouye.setImageResource(R.drawable.hm);
                        txt_quanzi.setImageResource(R.drawable.jgh);
                        txt_faxian.setImageResource(R.drawable.bmh);
                        txt_wb.setImageResource(R.drawable.yjbjh);
                        break;
                    case 1:
                        txt_shouye.setImageResource(R.drawable.hmh);
                        txt_quanzi.setImageResource(R.drawable.jgh);
                        txt_faxian.setImageResource(R.drawable.bml);
                        txt_wb.setImageResource(R.drawable.yjbjh);
                        break;
                    case 2:
                        txt_shouye.setImageResource(R.drawable.hmh);
                        txt_quanzi.setImageResource(R.drawable.jgl);
                        txt_faxian.setImageResource(R.drawable.bmh);
                        txt_wb.setImageResource(R.drawable.yjbjh);
                        break;
                    case 3:
                        txt_shouye.setImageResource(R.drawable.hmh);
                        txt_quanzi.setImageResource(R.drawable.jgh);
                        txt_faxian.setImageResource(R.drawable.bmh);
                        txt_wb.setImageResource(R.drawable.yjbj);
                        break;

                }

            }

            @Override
            public void onPageScrolled(int i, float f, int j) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_tab, container, false);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_home:
                txt_shouye.setImageResource(R.drawable.hm);
                txt_quanzi.setImageResource(R.drawable.jgh);
                txt_faxian.setImageResource(R.drawable.bmh);
                txt_wb.setImageResource(R.drawable.yjbjh);

                myview_page.setCurrentItem(0);
                break;
            case R.id.layout_faxian:
                myview_page.setCurrentItem(1);
                txt_shouye.setImageResource(R.drawable.hmh);
                txt_quanzi.setImageResource(R.drawable.jgh);
                txt_faxian.setImageResource(R.drawable.bml);
                txt_wb.setImageResource(R.drawable.yjbjh);
                break;
            case R.id.layout_quanzi:
                myview_page.setCurrentItem(2);
                txt_shouye.setImageResource(R.drawable.hmh);
                txt_quanzi.setImageResource(R.drawable.jgl);
                txt_faxian.setImageResource(R.drawable.bmh);
                txt_wb.setImageResource(R.drawable.yjbjh);
                break;
            case R.id.layout_wb:
                // Without login, only LoginDialog.getDialogbaojing is called, and the page and
                // icons stay as they are.
                if (!ShareVar.islogin) {
                    LoginDialog.getDialogbaojing(getActivity());
                } else {
                    txt_shouye.setImageResource(R.drawable.hmh);
                    txt_quanzi.setImageResource(R.drawable.jgh);
                    txt_faxian.setImageResource(R.drawable.bmh);
                    txt_wb.setImageResource(R.drawable.yjbj);
                    myview_page.setCurrentItem(3);
                }
                break;
        }
    }

    /**
     * The null check covers calls made before onActivityCreated has created fragment3.
     */
    public void gxzt() {
        if (fragment3 != null) {
            fragment3.visnew();
        }
    }
}
