/*
 * Binds a list of News items to news_item rows for a ListView, reusing row views through a
 * ViewHolder stored as the view's tag. Each row shows the title, a summary only for short titles,
 * a marker for news type "2", a read count and a trimmed publish time. The picture is loaded
 * asynchronously by the shared ImageLoader with the ShareVar.options settings. The first time a
 * given picture URI finishes loading, the picture fades in.
 */
package com.branenex.ytjw.external.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.config.ShareVar;
import com.branenex.ytjw.external.model.News;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CollectAdapter extends BaseAdapter{
		
		/**
		 * Held by reference rather than copied, so the caller's changes to it appear after
		 * notifyDataSetChanged.
		 */
		private List<News> list;
		private Context context;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		/**
		 * One listener instance per adapter, but its record of displayed URIs is static and so
		 * shared by all adapters.
		 */
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public CollectAdapter(List<News> list, Context context) {
			super();
			this.list = list;
			this.context = context;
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
			return position;
		}

		@Override
		public View getView( int position,  View convertView,
				 ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.news_item, null);
				holder.txt_content_1 = (TextView) convertView.findViewById(R.id.txt_content_1);
				holder.txt_content_2=(TextView) convertView.findViewById(R.id.txt_content_2);
				holder.txt_content_3 = (TextView) convertView.findViewById(R.id.txt_content_3);
				holder.txt_content_4 = (TextView) convertView.findViewById(R.id.txt_content_4);
				holder.image_pic=(ImageView) convertView.findViewById(R.id.image_pic);
				holder.iv_xiansuo = (ImageView) convertView.findViewById(R.id.iv_xiansuo);
				convertView.setTag(holder);
			} else {
				// If a recycled view's tag is not a ViewHolder, the cast throws, and a fresh row
				// is inflated and tagged instead of reusing that view.
				try {
					holder = (ViewHolder) convertView.getTag();
				} catch (Exception e) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.news_item, null);
					holder.txt_content_1 = (TextView) convertView.findViewById(R.id.txt_content_1);
					holder.txt_content_2=(TextView) convertView.findViewById(R.id.txt_content_2);
					holder.txt_content_3 = (TextView) convertView.findViewById(R.id.txt_content_3);
					holder.txt_content_4 = (TextView) convertView.findViewById(R.id.txt_content_4);
					holder.image_pic=(ImageView) convertView.findViewById(R.id.image_pic);
					holder.iv_xiansuo = (ImageView) convertView.findViewById(R.id.iv_xiansuo);
					convertView.setTag(holder);
				}
			}
			News n=list.get(position);
			holder.txt_content_1.setText(n.getMaintitle());
			// Titles longer than 15 characters hide the summary; e.g. a 20-character title shows
			// alone, while a 10-character one shows with its summary. Both branches set visibility
			// because a recycled row may carry the other state.
			if(n.getMaintitle().length()>15){
				holder.txt_content_2.setVisibility(View.GONE);
			}else{
				holder.txt_content_2.setVisibility(View.VISIBLE);
				holder.txt_content_2.setText(n.getSummary());
			}
			if (n.getNewsType().equals("2")) {
				holder.iv_xiansuo.setVisibility(View.VISIBLE);
			} else {
				holder.iv_xiansuo.setVisibility(View.GONE);
			}
			// Any exception while building the read-count text is swallowed, which leaves the
			// previous text of a recycled row in place.
			try {
				holder.txt_content_3.setText(n.getHit()+"次阅读");
			} catch (Exception e) {
			}
			String time = n.getPubtime();
			// Drops the last two characters of the publish time, e.g. a 10-character string shows
			// its first 8; the time needs at least two characters, or substring throws.
			holder.txt_content_4.setText(time.substring(0, time.length() - 2));
			holder.image_pic.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.displayImage(n.getPicurl(), holder.image_pic, ShareVar.options, animateFirstListener);
			return convertView;
		}
		
		class ViewHolder{
			TextView txt_content_1;
			TextView txt_content_2;
			TextView txt_content_3;
			TextView txt_content_4;
			ImageView image_pic;
			ImageView iv_xiansuo;
		}
		
		private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

			/**
			 * Synchronized list of URIs already faded in; because it is static, a URI fades in
			 * only once per process, whichever adapter shows it.
			 */
			static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						// Fades the image in over 500 milliseconds, then records the URI so later
						// displays of it appear without animation.
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				}
			}
		}
}
