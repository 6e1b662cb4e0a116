/*
 * Binds Mess messages to rows showing each title and reply status, and reports unread replied
 * messages to ChaxunActivity. The constructor walks the whole list once. Each message with isread
 * "0" and status "1" adds 1 to the static counter on ChaxunActivity for its type ("1", "2" or "3")
 * and calls ChaxunActivity.isnew(ty). getView recycles rows through a DataWrapper tag, resets the
 * img123 marker, and for the same kind of message lets ChaxunActivity.isnew(position, view, type)
 * handle that marker.
 */
package com.branenex.ytjw.external.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.model.Mess;

import java.util.List;

public class Mylistadapter extends BaseAdapter{
	LayoutInflater layoutInflater;
	Context context;
	List<Mess> list;
	private int listviewItem;
	public Mylistadapter(Context context, List<Mess> list,int listviewItem){
		this.context = context;
		this.list = list;
		this.listviewItem = listviewItem;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 未读且已回复的消息计入对应类型的未读数量：每条算一次，不管它的行是否显示过
		for (Mess mess : list) {
			// Counting happens here rather than in getView, so each message counts once whether or
			// not its row is ever shown. This constructor only increments the counters; building
			// another adapter over the same list adds to them again.
			if(mess.getIsread().equals("0") && mess.getStatus().equals("1"))
			{
				String ty = mess.getType();
				if (ty.equals("1")) {
					ChaxunActivity.xjb++;
				}
				if (ty.equals("2")) {
					ChaxunActivity.xjy++;
				}
				if (ty.equals("3")) {
					ChaxunActivity.xzx++;
				}
					// This is called for every unread replied message, even when its type matched
					// none of the three counters.
					ChaxunActivity.isnew(ty);
			}
		}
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int zType = getItemViewType(position);
		ImageView imageView = null;
		TextView textView1 = null;
		TextView textView3 = null;//代表状态的textview

		// A new row uses the views just looked up, while a recycled row takes them from its tag.
		// With the default view type of 0, both paths yield title and status views.
		if (convertView == null) {
				convertView = layoutInflater.inflate(listviewItem, null);
			if (zType == 0) {
				textView1 = (TextView) convertView.findViewById(R.id.title);
				textView3 = (TextView) convertView.findViewById(R.id.status);
			} 
			convertView.setTag(new DataWrapper(imageView, textView1, textView3));
		} else {

			DataWrapper dataWrapper = (DataWrapper) convertView.getTag();

			if (zType == 0) {
				imageView = dataWrapper.imageView;
				textView1 = dataWrapper.textView1;
				textView3 = dataWrapper.textView3;
			} 
		}

		ImageView newpic = (ImageView)convertView.findViewById(R.id.img123);
		// The color "#00ffffff" has zero alpha, so a recycled row starts with a transparent marker
		// before isnew runs for this position.
		newpic.setBackgroundColor(Color.parseColor("#00ffffff"));
		if(list.get(position).getIsread().equals("0") && list.get(position).getStatus().equals("1"))
		{
			String ty = list.get(position).getType();
			if (ty.equals("1")) {
				ChaxunActivity.isnew(position,newpic,1);
			}
			if (ty.equals("2")) {
				ChaxunActivity.isnew(position,newpic,2);
			}
			if (ty.equals("3")) {
				ChaxunActivity.isnew(position,newpic,3);
			}
		}
		Mess mess = list.get(position);
		
		textView1.setText(mess.getTitle());//标题
		String status = mess.getStatus();
		// Status "1" and "0" set the label; any other value leaves the text that a recycled row
		// already had.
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
		public TextView textView3;
		
		public DataWrapper(ImageView imageView, TextView textView1,TextView textView3) {
			this.imageView = imageView;
			this.textView1 = textView1;
			this.textView3 = textView3;
		}
	}

}
