/*
 * Shows three pages (Jubaofragment, Jianyifragment, Zixunfragment) in a swipeable pager with three
 * image tabs that switch pages and swap drawables to mark the selected tab. The pages and the
 * pager are kept in static fields so other code can reach them through the static isnew methods,
 * which pass a type code on to the matching page's txgz. onCreate must have run before isnew is
 * called, because the static page fields stay null until then. The page listener and onClick use
 * the same index-to-drawable mapping, so a change to one must be made in both.
 */
package com.branenex.ytjw.external.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.view.Cust_ViewPage_false;

import java.util.ArrayList;

public class ChaxunActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Static, so it can be reached without an instance of this activity.
	 */
	public static Cust_ViewPage_false viewpage;
	private ArrayList<Fragment> fragmentlist = new ArrayList<Fragment>();
	public static Zixunfragment fragment3;
	public static Jubaofragment fragment1;
	public static Jianyifragment fragment2;
	ImageView img1, img2, img3;
	ImageView search;
	public static int xjb;
	public static int xjy;
	public static int xzx;

	/**
	 * Written by the page listener with the pager's current index, from 0 to 2.
	 */
	static int currentIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 重建时不恢复旧页面：页面由下面新建，静态字段指向的就是显示的页面
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zachaxun);
		// Creation order does not matter; the order of the adds below fixes the page index:
		// fragment1 is page 0, fragment2 page 1 and fragment3 page 2.
		fragment2 = new Jianyifragment();

		fragment1 = new Jubaofragment();

		fragment3 = new Zixunfragment();

		fragmentlist.add(fragment1);

		fragmentlist.add(fragment2);

		fragmentlist.add(fragment3);
		viewpage = (Cust_ViewPage_false) findViewById(R.id.chaxun_viewpager);
		viewpage.setAdapter(new my_fragment_adpter(getSupportFragmentManager()));

		// With only three pages, a limit of 3 keeps every page's view loaded, so switching tabs
		// never rebuilds a page.
		viewpage.setOffscreenPageLimit(3);
		TextView navigationButton = (TextView) this
				.findViewById(R.id.btn_left);
		navigationButton.setBackgroundResource(R.drawable.fanhuianniu_l);
		navigationButton.setVisibility(View.VISIBLE);
		navigationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("我的信息");
		img1 = (ImageView) findViewById(R.id.img1);
		img1.setOnClickListener(this);
		img2 = (ImageView) findViewById(R.id.img2);
		img2.setOnClickListener(this);
		img3 = (ImageView) findViewById(R.id.img3);
		img3.setOnClickListener(this);
		viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Reads the pager rather than arg0, which holds the same index once a page is
				// selected.
				currentIndex = viewpage.getCurrentItem();
				if (currentIndex == 0) {
					img1.setImageResource(R.drawable.wyjbzl);
					img2.setImageResource(R.drawable.wyjyzb);
					img3.setImageResource(R.drawable.zxbb);
				}
				if (currentIndex == 1) {
					img1.setImageResource(R.drawable.wyjyzd);
					img2.setImageResource(R.drawable.wyjybd);
					img3.setImageResource(R.drawable.zxbb);

				}
				if (currentIndex == 2) {
					img1.setImageResource(R.drawable.wyjyzd);
					img2.setImageResource(R.drawable.wyjyzb);
					img3.setImageResource(R.drawable.wyzxzl);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.img1:
			// The icons are set here as well as in the page listener, so a tap updates them at
			// once.
			viewpage.setCurrentItem(0);
			img1.setImageResource(R.drawable.wyjbzl);
			img2.setImageResource(R.drawable.wyjyzb);
			img3.setImageResource(R.drawable.zxbb);
			break;
		case R.id.img2:
			viewpage.setCurrentItem(1);
			img1.setImageResource(R.drawable.wyjyzd);
			img2.setImageResource(R.drawable.wyjybd);
			img3.setImageResource(R.drawable.zxbb);
			break;
		case R.id.img3:
			viewpage.setCurrentItem(2);
			img1.setImageResource(R.drawable.wyjyzd);
			img2.setImageResource(R.drawable.wyjyzb);
			img3.setImageResource(R.drawable.wyzxzl);
			break;
		default:
			break;
		}

	}

	/**
	 * Hands out the prebuilt fragments from fragmentlist by position instead of creating them, so
	 * the static fields and the pager refer to the same instances.
	 */
	private class my_fragment_adpter extends FragmentPagerAdapter {
		public my_fragment_adpter(FragmentManager fm) {

			super(fm);

		}

		@Override
		public Fragment getItem(int arg0) {
			return fragmentlist.get(arg0);

		}

		@Override
		public int getCount() {
			return fragmentlist.size();

		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Maps "1", "2" and "3" to fragment1, fragment2 and fragment3; any other string does nothing,
	 * and a null ty throws NullPointerException.
	 */
	public static void isnew(String ty) {
		if (ty.equals("1")) {
			fragment1.txgz();
		}
		if (ty.equals("2")) {
			fragment2.txgz();
		}
		if (ty.equals("3")) {
			fragment3.txgz();
		}
	}
	
	/**
	 * Same routing as the string form, but keyed by an int, and it passes itemid and iv on to the
	 * page.
	 */
	public static void isnew(int itemid, ImageView iv, int ty) {
		if (ty == 1) {
			fragment1.txgz(itemid, iv);
		}
		if (ty == 2) {
			fragment2.txgz(itemid, iv);
		}
		if (ty == 3) {
			fragment3.txgz(itemid, iv);
		}
	}

}
