/*
 * Builds the rows of a news list for one category, index i, and only Style 1 produces rows. Row 0
 * is a header with an auto-rotating picture pager, a dot indicator and a caption, fed by
 * ShareVar.bitmaps1 and FangFanZhiZhao.datalist_shouye_pic. Every later row shows one News item
 * from FangFanZhiZhao.datalist_shouye_list, shifted by one to leave room for the header. The
 * header's ViewHolder1 is also the page-change listener that moves the focused dot and caption. A
 * shared Handler reposts runnable every 5000 ms to advance the pager kept in gallery1.
 */
package com.branenex.ytjw.external.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.activity.FangFanZhiZhao;
import com.branenex.ytjw.external.activity.ShowViewPage;
import com.branenex.ytjw.external.config.ShareVar;
import com.branenex.ytjw.external.model.News;
import com.branenex.ytjw.external.view.Cust_ViewPage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 加载列表
 */
public class NewsAdapter1 extends BaseAdapter {

	/**
	 * Layout mode. Only 1 yields rows; any other value makes getCount return 0 and getView return
	 * convertView untouched.
	 */
	int Style;
	Activity context;
	private static final String[] String = null;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Category index used for the shared per-category lists, the bitmaps1 arrays and oldPosition.
	 */
	int i;
	ProgressBar progress;
	Handler handler = new Handler();
	/**
	 * Pager of the most recently built header; runnable reads it each time it advances a page.
	 */
	Cust_ViewPage gallery1;
	/**
	 * Focused dot index per category, indexed by i, so onPageSelected knows which dot to reset.
	 */
	private int[] oldPosition = new int[8];
	/**
	 * Counts tpgd calls. Only the first call starts the rotation, so rebuilding the header does
	 * not queue more timers.
	 */
	int tickCount = 0;

	public NewsAdapter1(ProgressBar progress, Activity context, int Style,
			int i) {
		this.Style = Style;
		this.context = context;
		this.i = i;
		this.progress = progress;

	}

	@Override
	public int getCount() {
		int count = 0;
		switch (Style) {
		case 1:
			// Adds one row for the header. For example, 10 news items give a count of 11: position
			// 0 is the header and positions 1..10 map to items 0..9.
			count = FangFanZhiZhao.datalist_shouye_list.get(i).size() + 1;
			break;
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (Style) {
		case 1: {
			// Only one holder is filled in a call, chosen by whether position is 0.
			ViewHolder1 holder1 = null;
			ViewHolder2 holder2 = null;

			// A fresh list on each call; it is later assigned to holder1.dotViews, so the listener
			// works on the dots created in this call.
			List<View> dotViews = new ArrayList<View>();
			if (convertView == null) {
				if (position == 0) {// 判断是否是主页
					convertView = LayoutInflater.from(context).inflate(
							R.layout.frontpage_gallery, null);
					holder1 = new ViewHolder1(dotViews);
					holder1.gallery = (Cust_ViewPage) convertView
							.findViewById(R.id.gallery);
					gallery1 = holder1.gallery;
					holder1.dotaLayout = (LinearLayout) convertView
							.findViewById(R.id.dot_layout);
					holder1.title = (TextView) convertView
							.findViewById(R.id.articlebar_title);
					holder1.rl = (LinearLayout) convertView
							.findViewById(R.id.articlebar_layout);
					convertView.setTag(holder1);
				} else {
					// 此样式为默认图片在左侧文字在右侧
					holder2 = new ViewHolder2();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.news_item, null);

					holder2.txt_content_1 = (TextView) convertView
							.findViewById(R.id.txt_content_1);
					holder2.txt_content_2 = (TextView) convertView
							.findViewById(R.id.txt_content_2);
					holder2.txt_content_3 = (TextView) convertView
							.findViewById(R.id.txt_content_3);
					holder2.txt_content_4 = (TextView) convertView
							.findViewById(R.id.txt_content_4);
					holder2.image_pic = (ImageView) convertView
							.findViewById(R.id.image_pic);

					convertView.setTag(holder2);
				}
			} else {
				if (position == 0) {
					try {
						// A recycled view can carry the other holder type. The cast then throws
						// ClassCastException, and the catch inflates the header layout instead.
						holder1 = (ViewHolder1) convertView.getTag();
					} catch (Exception e) {
						convertView = LayoutInflater.from(context).inflate(
								R.layout.frontpage_gallery, null);
						holder1 = new ViewHolder1(dotViews);
						holder1.gallery = (Cust_ViewPage) convertView
								.findViewById(R.id.gallery);
						gallery1 = holder1.gallery;
						holder1.dotaLayout = (LinearLayout) convertView
								.findViewById(R.id.dot_layout);
						holder1.title = (TextView) convertView
								.findViewById(R.id.articlebar_title);
						holder1.rl = (LinearLayout) convertView
								.findViewById(R.id.articlebar_layout);
						convertView.setTag(holder1);
					}
				} else {
					// 此样式为默认图片在左侧文字在右侧
					try {
						// Same recovery as for the header: if the cast of a recycled tag fails, a
						// news_item row is inflated.
						holder2 = (ViewHolder2) convertView.getTag();
					} catch (Exception e) {
						holder2 = new ViewHolder2();
						convertView = LayoutInflater.from(context).inflate(
								R.layout.news_item, null);
						holder2.txt_content_1 = (TextView) convertView
								.findViewById(R.id.txt_content_1);
						holder2.txt_content_2 = (TextView) convertView
								.findViewById(R.id.txt_content_2);
						holder2.txt_content_3 = (TextView) convertView
								.findViewById(R.id.txt_content_3);
						holder2.txt_content_4 = (TextView) convertView
								.findViewById(R.id.txt_content_4);
						holder2.image_pic = (ImageView) convertView
								.findViewById(R.id.image_pic);

						convertView.setTag(holder2);
					}
				}
			}

			if (position == 0) {
				// The pager adapter is rebuilt whenever the header binds, but only if this
				// category has a bitmap array; setCurrentItem(0) restarts at the first picture.
				if (ShareVar.bitmaps1.get(i) != null) {
					mPageAdapter1 imageAdapter = new mPageAdapter1(context,
							ShareVar.bitmaps1.get(i), i);// 轮播图加载
					holder1.gallery.setAdapter(imageAdapter);
					holder1.gallery.setCurrentItem(0);
					// Stores only the first pager seen for this category in the shared array;
					// later rebuilds do not replace it.
					if (FangFanZhiZhao.viewpager_pic[i] == null)
						FangFanZhiZhao.viewpager_pic[i] = holder1.gallery;
				}

				try {
					// Old dots are cleared first; otherwise each rebind would add another full set
					// of indicators.
					dotViews.clear();
					holder1.dotaLayout.removeAllViews();
					// Adds one dot per picture entry. The loop variable shadows the field, so the
					// category is read as this.i. The caption set inside the loop is overwritten
					// by the first entry's title after the loop.
					for (int i = 0; i < FangFanZhiZhao.datalist_shouye_pic.get(this.i)
							.size(); i++) {
						View dot = createDotView();
						holder1.dotaLayout.addView(dot);
						dotViews.add(dot.findViewById(R.id.dot));
						holder1.title.setText(FangFanZhiZhao.datalist_shouye_pic.get(this.i)
										.get(i).getMaintitle());
					}
					// Dot 0 is focused to match setCurrentItem(0), and oldPosition is reset so the
					// next page change unfocuses dot 0.
					dotViews.get(0).setBackgroundResource(
							R.drawable.dot_focused);
					oldPosition[this.i] = 0;
					holder1.title
							.setText(FangFanZhiZhao.datalist_shouye_pic.get(this.i)
									.get(0).getMaintitle());
					holder1.dotViews = dotViews; // 赋值给holder的全局
					tpgd();
				} catch (Exception e) {
					// Any failure here, such as an empty picture list making dotViews.get(0)
					// throw, is only logged; the page listener is still attached below.
					Log.i("qlwb", "置顶标题加载失败" + e.toString());
				}
				holder1.gallery.setOnPageChangeListener(holder1);
			} else {
				// Subtracts one because row 0 is the header.
				News news = FangFanZhiZhao.datalist_shouye_list.get(this.i).get(
						position - 1);
				Cursor cursor =null;	
				try{				
					 // If the local news table already holds this detailid, the title turns grey
					 // (142); otherwise it is dark (27). On a query error the previous color
					 // stays, and the cursor is closed in finally either way.
					 cursor = ShareVar.db.query(
							"news",
							new String[] { "detailid" },
							"detailid=?",
							new String[] { news
									.getDetailid() },
							null, null, null);
					if (cursor.getCount() > 0) {
						
						holder2.txt_content_1.setTextColor(Color.rgb(142,142,142));
					} else {
						holder2.txt_content_1.setTextColor(Color.rgb(27,27,27));
					}				
				 }catch(Exception e){				
				 } 
				finally {
						if(cursor!=null){
							cursor.close();
						}
					
					}
				
				holder2.txt_content_1.setText(news
						.getMaintitle());
				// 标题过长时隐藏摘要
				if(news
						.getMaintitle().length()>15){
					holder2.txt_content_2.setVisibility(View.GONE);						
				}else{
					holder2.txt_content_2.setVisibility(View.VISIBLE);
					holder2.txt_content_2.setText(news.getSummary());
				}
				
				try {
					holder2.txt_content_3.setText(news.getHit()
							+ "次阅读");
				} catch (Exception e) {
				}
				String time = news.getPubtime();
				// Drops the last two characters of pubtime; for example, a 12-character string
				// shows its first 10.
				holder2.txt_content_4.setText(time.substring(0,
						time.length() - 2));
				// The image loads with the shared ShareVar.options, and the listener fades it in
				// on first display.
				imageLoader.displayImage(news.getPicurl(), holder2.image_pic,
						ShareVar.options, animateFirstListener);
			}
			break;
		}
		default:
			break;
		}

		return convertView;
	}

	public View createDotView() {
		// Each dot is a separate inflation of custdot; callers look up R.id.dot inside it to
		// change its background.
		View convertView = LayoutInflater.from(context).inflate(R.layout.custdot, null);
		return convertView;
	}

	/**
	 * 定时切换viewpage的包装
	 */
	public void tpgd() {

		tickCount++;
		if (tickCount == 1) {
			handler.postDelayed(runnable, 5000);
		}
	}

	/**
	 * 实现的切换功能
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (context.isDestroyed()) return; // 页面已销毁，不再轮播
			try {
				int cur = gallery1.getCurrentItem();
				int currentItem = (cur + 1)
						% ShareVar.bitmaps1.get(i).length;
				gallery1.setCurrentItem(currentItem);
				handler.postDelayed(this, 5000);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Holds the header's views and acts as the pager's page-change listener.
	 */
	private class ViewHolder1 implements ViewPager.OnPageChangeListener {
		Cust_ViewPage gallery;
		LinearLayout dotaLayout;
		List<View> dotViews;
		TextView title;
		LinearLayout rl;

		public ViewHolder1(List<View> dotViews2){
			dotViews = dotViews2;
		}
		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			
			try {
				dotViews.get(oldPosition[i]).setBackgroundResource(
						R.drawable.dot_normal);
				dotViews.get(position).setBackgroundResource(
						R.drawable.dot_focused);
				title.setText(FangFanZhiZhao.datalist_shouye_pic.get(i).get(
						position).getMaintitle());
				oldPosition[i] = position;
			} catch (Exception e) {
			}

		}

	}

	class ViewHolder2 {
		ImageView image_1, image_2, image_3, image_pic;
		LinearLayout layout_tu;
		TextView txt_content_1, txt_content_2, txt_content_3, txt_content_4,
				txt_pinglun, txt_zan;
	}

	class ViewHolder3 {
		ImageView image_1, image_2, image_3, image_4, image_touxiang;
		TextView txt_content_1, txt_name, txt_position, txt_time, txt_zan,
				txt_pinglun;
		LinearLayout layout_pic, layout_name;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by all adapter instances: each image URI fades
		 * in, over 500 ms, only the first time it is shown in the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@SuppressWarnings("unused")
	private class ImageOnclicks implements View.OnClickListener {
		String[] ls_url;
		int positon = 0;

		public ImageOnclicks(String[] url, int position) {
			this.ls_url = url;
			positon = position;
		}

		@Override
		public void onClick(View arg0) {
			context.startActivity(new Intent(context, ShowViewPage.class)
					.putExtra("image", ls_url).putExtra("position", positon));
		}
	}

	Myhandler_timer hander_timer = new Myhandler_timer();

	/**
	 * msg.obj carries the pager and msg.what indexes ShareVar.bitmaps. The pager goes to 0 when
	 * the current item equals that array's length; otherwise it moves to the next item.
	 */
	public class Myhandler_timer extends Handler {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Cust_ViewPage pager = (Cust_ViewPage) msg.obj;
			pager.setCurrentItem(pager.getCurrentItem() == ShareVar.bitmaps
					.get(msg.what).length ? 0 : pager.getCurrentItem() + 1);
		}
	}

}
