/*
 * Carousel adapter used by NewsAdapter1 for its header. It prebuilds one ImageView per bitmap,
 * using the bitmap as its background or the unloading placeholder when the entry is null or fails.
 * Clicking page n starts IndexDetails with the newsId and newsType of entry n in
 * FangFanZhiZhao.datalist_shouye_pic for category type_i, so the bitmap array and that list must
 * share the same order.
 */
package com.branenex.ytjw.external.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.activity.FangFanZhiZhao;
import com.branenex.ytjw.external.activity.IndexDetails;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class mPageAdapter1 extends PagerAdapter {
	ArrayList<View> views = new ArrayList<View>();
	private Bitmap[] bitmaps;
	private Context mContext;
	int type_i = 0;

	public mPageAdapter1(Context c, Bitmap[] bitmaps, int type) {
		this.bitmaps = bitmaps;
		this.mContext = c;
		// Category index; NewsAdapter1 passes its own i here.
		this.type_i = type;
		for (int i = 0; i < bitmaps.length; i++) {
			ImageView imageView = new ImageView(mContext);
			try {
				if (bitmaps[i] != null) {
					imageView.setBackgroundDrawable(new BitmapDrawable(
							bitmaps[i]));
				} else {
					imageView.setBackgroundResource(R.drawable.unloading);
				}
			} catch (Exception e) {
				imageView.setBackgroundResource(R.drawable.unloading);
			}
			// Captured per page so the click looks up the matching picture entry.
			final int position = i;
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, IndexDetails.class);
					// The lookup runs at click time, so an index past the end of the list would
					// throw from the click.
					intent.putExtra("newsId",
							FangFanZhiZhao.datalist_shouye_pic.get(
									type_i).get(position).getNewsId());
					intent.putExtra("newsType",
							FangFanZhiZhao.datalist_shouye_pic.get(
									type_i).get(position).getNewsType());
					mContext.startActivity(intent);
				}

			});
			views.add(i, imageView);
		}

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison matches instantiateItem returning the stored view.
		return view == object;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

}
