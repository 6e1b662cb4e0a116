/*
 * Shows a fixed array of bitmaps as zoomable image pages, creating every page view up front in the
 * constructor. A null or failing entry shows the unloading placeholder instead. instantiateItem
 * and destroyItem only add and remove these prebuilt views, and the container must be a
 * Cust_ViewPage_false. Because instantiateItem returns the view itself, isViewFromObject can
 * compare by identity.
 */
package com.branenex.ytjw.external.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.view.Cust_ViewPage_false;
import com.branenex.ytjw.external.view.ZoomableImageView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class imagePageAdapter extends PagerAdapter {
	ArrayList<View> views = new ArrayList<View>();
	private Bitmap[] bitmaps;
	private Context mContext;
	int type_i = 0;

	public imagePageAdapter(Context c, Bitmap[] bitmaps) {
		this.bitmaps = bitmaps;
		this.mContext = c;
		for (int i = 0; i < bitmaps.length; i++) {
			ZoomableImageView imageView = new ZoomableImageView(mContext);
			// The placeholder is set first, so a page always has an image even before the real
			// bitmap replaces it.
			imageView.setImageBitmap(BitmapFactory.decodeResource(
					c.getResources(), R.drawable.unloading));
			try {
				if (bitmaps[i] != null) {
					imageView.setImageBitmap(bitmaps[i]);
				} else {
					imageView.setImageBitmap(BitmapFactory.decodeResource(
							c.getResources(), R.drawable.unloading));
				}
			} catch (Exception e) {
				imageView.setImageBitmap(BitmapFactory.decodeResource(
						c.getResources(), R.drawable.unloading));
			}
			// The index in views matches the bitmap index, which is what getCount and position
			// lookups rely on.
			views.add(i, imageView);
		}

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((Cust_ViewPage_false) container).removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((Cust_ViewPage_false) container).addView(views.get(position));
		return views.get(position);
	}

}
