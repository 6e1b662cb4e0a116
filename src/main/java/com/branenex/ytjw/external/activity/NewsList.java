/*
 * Displays a list of News rows whose title and click behavior depend on a "style" extra in the
 * starting intent. onCreate binds the views, reads the style and attaches My_adapter, then calls
 * GetInfo. GetInfo runs Sub_GetData, which refreshes the adapter when it finishes. Rows are drawn
 * from the inherited datalist, and thumbnails load through ImageLoader with a fade-in only the
 * first time each image URI is shown.
 */
package com.branenex.ytjw.external.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.config.ShareVar;
import com.branenex.ytjw.external.model.News;
import com.branenex.ytjw.external.view.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NewsList extends ParentActivity_Listview {

	/**
	 * Chooses the title and click behavior; values 0 to 4 are handled, and 1 is used when the
	 * intent lacks the extra.
	 */
	int Style = 1;

	My_adapter adapter = new My_adapter();

	String detail_id = "";

	Button btn_pl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The list, progress bar and this_suffer are assigned before super.onCreate, so they are
		// already set when the parent's onCreate runs.
		setContentView(R.layout.layout_list);

		ImageView btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.back);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView title = (TextView) findViewById(R.id.title);
		list = (MyListView) findViewById(R.id.mylist);
		progress = (ProgressBar) findViewById(R.id.progressbar);
		this_suffer = this;

		super.onCreate(savedInstanceState);

		// 处理传过来的参数
		Intent intent = getIntent();
		Style = intent.getIntExtra("style", 1);

		// A value outside 0 to 4 leaves the title as the layout defines it.
		switch (Style) {
		case 0:
			title.setText("既往检查");
			break;
		case 1:
			title.setText("既往药品");
			break;
		case 2:
			title.setText("既往病史");
			break;
		case 3:
			title.setText("我的收藏");
			break;
		case 4:
			title.setText("我的消息");
			break;
		}

		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only styles 3 and 4 open a detail screen, and taps in styles 0 to 2 do nothing.
				switch (Style) {
				case 0:
					break;
				case 1:
					break;
				case 2:
					break;
				case 3:
				case 4:
					// The clicked position is one ahead of the datalist index, so position 1 reads
					// datalist[0].
					News news = (News) datalist.get(position - 1);
					// CLEAR_TOP makes an existing Detail in the task come forward, and the
					// activities above it are finished.
					Intent intent = new Intent(NewsList.this, Detail.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The summary is passed under "title"; if reading it throws, the detail screen
					// still starts without that extra.
					try {
						intent.putExtra("title", news.getSummary());
					} catch (Exception e) {
					}
					startActivity(intent);
					break;
				}
			}
		});

		GetInfo();
	}

	@Override
	public void GetInfo() {
		new Sub_GetData().execute();
	}

	private class Sub_GetData extends GetData {

		@Override
		protected void onPostExecute(ArrayList<Object> result) {
			// super.onPostExecute handles the result first, and then the adapter is told to redraw
			// from datalist.
			super.onPostExecute(result);
			adapter.notifyDataSetChanged();
		}

		@Override
		protected ArrayList<Object> doInBackground(String... params) {
			// The background step returns an empty list for every style.
			ArrayList<Object> data = new ArrayList<Object>();
			return data;
		}

	}

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	class My_adapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows datalist directly, but getItem returns null, so callers read
			// datalist themselves, as the click listener does.
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row reuses the ViewHolder2 stored in its tag instead of repeating the
			// findViewById lookups.
			ViewHolder2 holder = null;
			if (convertView == null) {
				holder = new ViewHolder2();
				convertView = LayoutInflater.from(this_suffer).inflate(
						R.layout.news_item, null);
				holder.txt_content_1 = (TextView) convertView
						.findViewById(R.id.txt_content_1);
				holder.txt_content_2 = (TextView) convertView
						.findViewById(R.id.txt_content_2);
				holder.image_pic = (ImageView) convertView
						.findViewById(R.id.image_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}

			try {
				News news = (News) datalist.get(position);
				holder.txt_content_1.setText(news.getMaintitle());
				holder.txt_content_2.setText(news.getSummary());

				holder.txt_pinglun.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.shoucang_up, 0, 0, 0);
				holder.txt_pinglun.setText(news.getLikecount());
				holder.txt_content_3.setText("");
				holder.txt_zan.setText(news.getPubtime());

				// A nick URL that contains "http" is used unchanged, and any other value is
				// appended to ShareVar.Pic_url, so "a.jpg" becomes Pic_url + "a.jpg".
				imageLoader
						.displayImage(
								news.getNick_url().contains("http") ? news
										.getNick_url() : ShareVar.Pic_url
										+ news.getNick_url(),
								holder.image_pic, ShareVar.options,
								animateFirstListener);

			} catch (Exception e) {
				// Any failure while binding is logged and the row is still returned, possibly only
				// partly filled.
				ShareVar.show_Log(e.toString());
			}
			return convertView;
		}

		class ViewFinds {
			ImageView image_1;
			TextView txt_content1;
			TextView txt_content2;
			TextView txt_content3;
			TextView txt_content4;
		}

		class ViewHolder2 {
			TextView txt_content_1;
			TextView txt_content_2;
			ImageView image_pic;

			TextView txt_pinglun;
			TextView txt_zan;
			TextView txt_content_3;
		}

	}

	public void back(View v) {
		finish();
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * The list is static, so one record of already faded URIs is shared by every list. It is
		 * synchronized so that adds and lookups from loader callbacks on different threads do not
		 * interleave.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The first successful load of a URI fades in over 500 ms and is recorded, so
				// later loads of the same URI, such as in a recycled row, appear without
				// animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

}
