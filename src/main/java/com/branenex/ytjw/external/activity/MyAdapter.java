/*
 * Binds a list of Mess messages to rows inflated from a layout id the caller supplies, showing
 * each message's title, content and reply status. The views found when a row is first inflated are
 * kept in a DataWrapper tag, so recycled rows skip findViewById. getItemViewType is not
 * overridden, so BaseAdapter returns 0 for every position and the zType == 0 branches always run.
 */
package com.branenex.ytjw.external.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.model.Mess;

import java.io.File;
import java.util.List;

public class MyAdapter extends BaseAdapter {
	private List<Mess> data;
	LayoutInflater layoutInflater;
	Context context;
	private int listviewItem;
	private File cache;
	
	public MyAdapter(Context context, List<Mess> zlist,int listviewItem, File cache){
		this.context = context;
		this.data = zlist;
		this.cache = cache;
		this.listviewItem = listviewItem;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns no item and no id for any position, so click handlers must look items up in their
	 * own list.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int zType = getItemViewType(position);
		ImageView imageView = null;
		TextView textView1 = null;
		TextView textView2 = null;
		TextView textView3 = null;
		
		if (convertView == null) {
			if (convertView == null) {
				// Inflating with a null parent means the root layout params from the XML are not
				// applied.
				convertView = layoutInflater.inflate(listviewItem, null);
			}
			if (zType == 0) {
				textView1 = (TextView) convertView.findViewById(R.id.title);
				textView2 = (TextView) convertView.findViewById(R.id.info);
				textView3 = (TextView) convertView.findViewById(R.id.status);
			} 
			// imageView is never looked up, so the wrapper always carries null for it.
			convertView.setTag(new DataWrapper(imageView, textView1, textView2,textView3));
		}

		DataWrapper dataWrapper = (DataWrapper) convertView.getTag();

		if (zType == 0) {
			imageView = dataWrapper.imageView;
			textView1 = dataWrapper.textView1;
			textView2 = dataWrapper.textView2;
			textView3 = dataWrapper.textView3;
		} 
		
		Mess mess = data.get(position);
		
		textView1.setText(mess.getTitle());
		textView2.setText(mess.getContent());
		// Status "1" shows replied and "0" shows not replied. Any other value sets nothing, so a
		// recycled row keeps the previous row's status text.
		String status = mess.getStatus();
		if(status.equals("1")){
			textView3.setText("状态提醒："+"已回复");
		}
		if(status.equals("0")){
			textView3.setText("状态提醒："+"未回复");
		}
        return convertView;			
	}
	private final class DataWrapper {
		public ImageView imageView;
		public TextView textView1;
		public TextView textView2;
		public TextView textView3;
		
		public DataWrapper(ImageView imageView, TextView textView1,TextView textView2,TextView textView3) {
			this.imageView = imageView;
			this.textView1 = textView1;
			this.textView2 = textView2;
			this.textView3 = textView3;
		}
	}
}
