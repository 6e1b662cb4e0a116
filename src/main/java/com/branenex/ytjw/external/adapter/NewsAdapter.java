/*
 * Feeds a news list in which row 0 is a header with a swipeable picture pager, dot indicators and
 * a title, and every later row shows one news item. Both parts read shared static data picked by
 * index: the header from NewsList_head_fragment.datalist_shouye_pic and ShareVar.bitmaps, and the
 * rows from datalist_shouye_list, offset by one for the header. Binding the header calls tpgd,
 * whose first call starts a Handler loop that advances the pager every 5 seconds. Page changes go
 * back to the header's holder, which moves the focused dot and updates the title. Only Style 1
 * yields rows.
 */
package com.branenex.ytjw.external.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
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
import com.branenex.ytjw.external.activity.NewsList_head_fragment;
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
import java.util.concurrent.ScheduledExecutorService;

public class NewsAdapter extends BaseAdapter {

	Activity context;
	/**
	 * Only 1 is handled; for any other value getCount returns 0 and getView returns the given view
	 * untouched.
	 */
	int Style;
	/**
	 * Set on each header bind, before tpgd runs, and read by the auto-scroll runnable.
	 */
	public Cust_ViewPage gallery1;
	public ScheduledExecutorService scheduledExecutorService;

	/**
	 * One listener for all rows, so each image URI fades in only on its first display.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public static int showitem;
	/**
	 * Picks the entry in the shared per-tab lists, bitmaps and viewpager_pic, and the slot in
	 * oldPosition, so it must lie in 0 to 7.
	 */
	int index;

	Handler handler = new Handler();
	/**
	 * Counts tpgd calls so that only the first schedules the runnable and later header rebinds do
	 * not start a second loop.
	 */
	int tpgdCount = 0;
	/**
	 * Last focused dot per index, so onPageSelected can reset it to the normal image.
	 */
	private int[] oldPosition = new int[8];

	ProgressBar progress;
	
	/**
	 * 新闻内容适配器
	 * @param progress--进度条
	 * @param context--首页所在的内容
	 * @param Style--样式
	 * @param index--标志，主要用来区分Viewpage的内容
	 */
	public NewsAdapter(ProgressBar progress,Activity context, int Style,int index) {
		this.Style = Style;
		this.context = context;
		this.index=index;
		this.progress=progress;
	}

	@Override
	public int getCount() {

		int count = 0;
		switch (Style) {
			case 1:
				// One extra row for the header, for example 10 news items give 11 rows: position 0
				// is the header and positions 1 to 10 map to items 0 to 9.
				count = NewsList_head_fragment.datalist_shouye_list.get(index).size() + 1;
				break;

			default:
				break;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Rows are built straight from the static lists by position, so no item object is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override

	/**
	 * 填充每一条数据
	 * @param position--item的位置
	 * @param converView--每一项的view的对象
	 */
	public View getView(final int position, View converView, ViewGroup parent) {
		switch (Style) {	
		//左右滚动的图片，下有小红点点
			case 1:
				ViewHolder1 viewHolder1 = null;
				ViewHolder2 viewHolder2 = null;
				// Made fresh on each call, then given to the holder both when it is built and
				// again after the dots are rebuilt.
				final List<View> dotViews = new ArrayList<View>();
				if (converView == null) {
					if (position == 0) {
						converView = LayoutInflater.from(context).inflate(R.layout.frontpage_gallery, null);
						viewHolder1 = new ViewHolder1(dotViews);
						viewHolder1.gallery = (Cust_ViewPage) converView.findViewById(R.id.gallery);
						gallery1 = viewHolder1.gallery;
						viewHolder1.iv_xiansuo = (ImageView) converView.findViewById(R.id.iv_xiansuo);
						viewHolder1.dotaLayout = (LinearLayout) converView.findViewById(R.id.dot_layout);
						viewHolder1.title = (TextView) converView.findViewById(R.id.articlebar_title);
						viewHolder1.rl = (LinearLayout) converView.findViewById(R.id.articlebar_layout);
						converView.setTag(viewHolder1);
					} else {
						viewHolder2 = new ViewHolder2();
						converView = LayoutInflater.from(context).inflate(R.layout.news_item, null);
						viewHolder2.txt_content_1 = (TextView) converView.findViewById(R.id.txt_content_1);
						viewHolder2.txt_content_2 = (TextView) converView.findViewById(R.id.txt_content_2);
						viewHolder2.txt_content_3 = (TextView) converView.findViewById(R.id.txt_content_3);
						viewHolder2.txt_content_4 = (TextView) converView.findViewById(R.id.txt_content_4);
						viewHolder2.image_pic = (ImageView) converView.findViewById(R.id.image_pic);
						viewHolder2.iv_xiansuo = (ImageView) converView.findViewById(R.id.iv_xiansuo);
						converView.setTag(viewHolder2);
					}
				} else {
					// A recycled view can belong to the other row kind; its tag cast then throws,
					// and the catch inflates and tags the correct layout.
					if (position == 0) {
						try{
							viewHolder1 = (ViewHolder1) converView.getTag();
							gallery1 = viewHolder1.gallery;
						}catch(Exception e){
							converView = LayoutInflater.from(context).inflate(R.layout.frontpage_gallery, null);
							viewHolder1 = new ViewHolder1(dotViews);
							viewHolder1.gallery = (Cust_ViewPage) converView.findViewById(R.id.gallery);
							gallery1 = viewHolder1.gallery;
							viewHolder1.iv_xiansuo = (ImageView) converView.findViewById(R.id.iv_xiansuo);
							viewHolder1.dotaLayout = (LinearLayout) converView.findViewById(R.id.dot_layout);
							viewHolder1.title = (TextView) converView.findViewById(R.id.articlebar_title);
							viewHolder1.rl = (LinearLayout) converView.findViewById(R.id.articlebar_layout);
							converView.setTag(viewHolder1);
						}
					} else {
						try{
							viewHolder2 = (ViewHolder2) converView.getTag();
						}catch(Exception e){
							viewHolder2 = new ViewHolder2();
							converView = LayoutInflater.from(context).inflate(R.layout.news_item, null);
							viewHolder2.txt_content_1 = (TextView) converView.findViewById(R.id.txt_content_1);
							viewHolder2.txt_content_2 = (TextView) converView.findViewById(R.id.txt_content_2);
							viewHolder2.txt_content_3 = (TextView) converView.findViewById(R.id.txt_content_3);
							viewHolder2.txt_content_4 = (TextView) converView.findViewById(R.id.txt_content_4);
							viewHolder2.image_pic = (ImageView) converView.findViewById(R.id.image_pic);
							viewHolder2.iv_xiansuo = (ImageView) converView.findViewById(R.id.iv_xiansuo);
							converView.setTag(viewHolder2);
						}
					}
				}
				if (position == 0) {
					// A new pager adapter is set and reset to page 0 on every bind, but
					// viewpager_pic keeps only the first pager registered for this index.
					if (ShareVar.bitmaps.get(index)!= null) {
						//左右滑动的图片
						mPageAdapter imageAdapter = new mPageAdapter(context, ShareVar.bitmaps.get(index),index);
						viewHolder1.gallery.setAdapter(imageAdapter);
						viewHolder1.gallery.setCurrentItem(0);
						if(NewsList_head_fragment.viewpager_pic[index]==null){
							NewsList_head_fragment.viewpager_pic[index]=viewHolder1.gallery;
						}
					}
					try {
						dotViews.clear();
						//初始viewpage都显示第一张照片

						//定义viewpage的下面的小红点点
						viewHolder1.dotaLayout.removeAllViews();
						for (int i = 0; i < NewsList_head_fragment.datalist_shouye_pic.get(index).size(); i++) {
							//each dot contains a common dot image and a focus indicator.
							final View dot = createDotView();
							dot.setDrawingCacheEnabled(false);
							viewHolder1.dotaLayout.addView(dot);
							dotViews.add(dot.findViewById(R.id.dot));
							
							gallery1.setCurrentItem(0);
							viewHolder1.title.setText(NewsList_head_fragment.datalist_shouye_pic.get(index)
									.get(i).getMaintitle());
						}
						//设置调用getView的事件为0时，焦点调置为第一张图片
						dotViews.get(0).setBackgroundResource(R.drawable.dot_focused);
						oldPosition[index] = 0;
						viewHolder1.title.setText(NewsList_head_fragment.datalist_shouye_pic.get(index).get(0)
								.getMaintitle());
						viewHolder1.dotViews = dotViews;
						tpgd();
						 
					} catch (Exception e) {
						Log.i("qlwb", "置顶标题加载失败" + e.toString());
					}
					try {
						// News type "2" shows the iv_xiansuo marker for the first picture item.
						if (NewsList_head_fragment.datalist_shouye_pic.get(index).get(0).getNewsType().equals("2"))
							viewHolder1.iv_xiansuo.setVisibility(View.VISIBLE);
						else
							viewHolder1.iv_xiansuo.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 绑定页面切换监听器，切换时更新小圆点和标题
					viewHolder1.gallery.setOnPageChangeListener(viewHolder1);
				}else{
					// Subtracts 1 to skip the header row.
					News news = NewsList_head_fragment.datalist_shouye_list.get(index).get(position-1);
					Cursor cursor=null;
					try{
						 // A detailid with a row in the local "news" table turns the title grey
						 // (142); otherwise it is dark (27). If the query fails, the color left by
						 // the recycled view stays, and the finally block closes the cursor.
						 cursor=ShareVar.db.query("news", new String[]{"detailid"}, "detailid=?", 
								new String[]{news.getDetailid()}, null, null, null);
						if(cursor.getCount()>0){
							viewHolder2.txt_content_1.setTextColor(Color.rgb(142,142,142));
						}else{
							viewHolder2.txt_content_1.setTextColor(Color.rgb(27,27,27));
						}
					}catch(Exception e){
						
					}finally{
						if(cursor!=null){
							cursor.close();
						}
					}
					
					viewHolder2.txt_content_1.setText(news.getMaintitle());
					// Titles over 15 characters hide the summary line; titles of 15 or fewer show
					// it.
					if(news.getMaintitle().length()>15){
						viewHolder2.txt_content_2.setVisibility(View.GONE);
					}else{
						viewHolder2.txt_content_2.setVisibility(View.VISIBLE);
						viewHolder2.txt_content_2.setText(news.getSummary());
					}
					if(news.getNewsType().equals("2"))
						viewHolder2.iv_xiansuo.setVisibility(View.VISIBLE);
					else
						viewHolder2.iv_xiansuo.setVisibility(View.GONE);
					// If building the hit text throws, the text from the recycled view stays.
					try{
						viewHolder2.txt_content_3.setText(String.valueOf(news.getHit())+"次阅读");
					}catch(Exception e){
						
					}
					String time=news.getPubtime();
					// Drops the last two characters, so a 10-character string shows its first 8; a
					// string shorter than 2 characters throws.
					viewHolder2.txt_content_4.setText(time.substring(0, time.length()-2));
					viewHolder2.image_pic.setScaleType(ImageView.ScaleType.FIT_XY);
					// Loads asynchronously with the shared options, and the listener fades in
					// first-time images.
					imageLoader.displayImage(news.getPicurl(), viewHolder2.image_pic, ShareVar.options, animateFirstListener);
				}
				break;
			default:
				break;
			}
		return converView;
	}

	public View createDotView() {
		View convertView = LayoutInflater.from(context).inflate(R.layout.custdot, null);
		return convertView;
	}

	/* 滚动图片轮播 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Stops the loop once the activity is destroyed, since it would otherwise keep posting
			// itself.
			if (context.isDestroyed()) return; // 页面已销毁，不再轮播
			try {
				// 开始滚动
				int cur = gallery1.getCurrentItem();
				// Wraps around the bitmap count, for example page 3 of 4 gives (3+1)%4 = 0, back
				// to the first picture.
				currentItem = (cur + 1) % ShareVar.bitmaps.get(index).length;
				gallery1.setCurrentItem(currentItem);
				// Reposts only after a successful step, so an exception ends the loop.
				handler.postDelayed(this, 5000);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	/**
	 * Static, so it is shared by every adapter instance.
	 */
	public static int currentItem;
	public static int cur;

	public void tpgd() {
		tpgdCount++;
		// The runnable reschedules itself, so one post is enough to keep it going.
		if (tpgdCount == 1) { // 启动图片滚动
			handler.postDelayed(runnable, 5000);
		}
	}

	// ----------------图片滚动内部类-----------------
	private class ViewHolder1 implements ViewPager.OnPageChangeListener {
		ImageView iv_xiansuo;
		Cust_ViewPage gallery;
		LinearLayout dotaLayout;
		LinearLayout rl;
		/**
		 * The inner dot views of the current indicator row, recolored on page change.
		 */
		List<View> dotViews;
		TextView title;

		public ViewHolder1(List<View> dotViews) {
			this.dotViews = dotViews;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Shows or hides the type-"2" marker for the picture now in view.
			if (NewsList_head_fragment.datalist_shouye_pic.get(index).get(position).getNewsType().equals("2"))
				iv_xiansuo.setVisibility(View.VISIBLE);
			else
				iv_xiansuo.setVisibility(View.GONE);
			try {
				// Unfocuses the old dot, focuses the new one, then records the position; an index
				// with no dot throws here and is swallowed, so title and oldPosition stay
				// unchanged.
				dotViews.get(oldPosition[index]).setBackgroundResource(R.drawable.dot_normal);
				dotViews.get(position).setBackgroundResource(R.drawable.dot_focused);
				title.setText(NewsList_head_fragment.datalist_shouye_pic.get(index)
						.get(position).getMaintitle());
				oldPosition[index] = position;
			} catch (Exception e) {

			}
		}
	}

	// ----------------------图片滚动内部类结束------

	class ViewHolder2 {
		ImageView image_pic, iv_xiansuo;
		/**
		 * Title, whose color marks items already present in the local table.
		 */
		TextView txt_content_1;
		/**
		 * Summary, shown only for short titles.
		 */
		TextView txt_content_2;
		/**
		 * Hit count with a suffix.
		 */
		TextView txt_content_3;
		/**
		 * Publish time without its last two characters.
		 */
		TextView txt_content_4;
	}
	
	class ViewHolder3 {
		LinearLayout layout_name,layout_pic;
		ImageView image_touxiang,image_1,image_2,image_3,image_4;
		TextView txt_name,txt_position,txt_zan,txt_content_1,txt_time,txt_pinglun;
	}
	

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, shared by every instance for the life of the class, and keeps
		 * every URI it has faded.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A null bitmap skips this step, so a failed load is not recorded and can still
				// fade in later.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades in over 500 ms, once per URI.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
