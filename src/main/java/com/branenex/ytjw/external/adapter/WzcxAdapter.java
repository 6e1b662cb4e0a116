/*
 * Shows a list of Wzjl records, one row per record with five text fields. On first inflation the
 * five TextViews are looked up once and stored in a DataWrapper tag; recycled rows read them back
 * from the tag. Both paths then bind the record at position.
 */
package com.branenex.ytjw.external.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.model.Wzjl;

import java.util.List;

public class WzcxAdapter extends BaseAdapter{

	
	Context context;
	/**
	 * Held by reference, so the row count and contents follow whatever this list holds when the
	 * view refreshes.
	 */
	List<Wzjl> wzlist;
	public WzcxAdapter(Context context,List<Wzjl> wzlist){
		this.context = context;
		this.wzlist = wzlist;
	}
	
	
	
	@Override
	public int getCount() {
		return wzlist.size();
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
		TextView textView1, textView2, textView3, textView4, textView5;
		// A new row looks its views up once; recycled rows skip findViewById by reading the
		// DataWrapper tag.
		if (convertView == null) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.wzcxlistitem, null);
			}
			textView1 = (TextView) convertView.findViewById(R.id.behaviour);
			textView2 = (TextView) convertView.findViewById(R.id.isCashed);
			textView3 = (TextView) convertView.findViewById(R.id.isDealed);
			textView4 = (TextView) convertView.findViewById(R.id.place);
			textView5 = (TextView) convertView.findViewById(R.id.time);
			DataWrapper dw = new DataWrapper(textView1, textView2, textView3, textView4, textView5);
			convertView.setTag(dw);
		} else {
			DataWrapper dw = (DataWrapper) convertView.getTag();
			textView1 = dw.textView1;
			textView2 = dw.textView2;
			textView3 = dw.textView3;
			textView4 = dw.textView4;
			textView5 = dw.textView5;
		}
		// Field order: behaviour, isCashed, isDealed, place, time, matching the view ids above.
		textView1.setText(wzlist.get(position).getBehaviour());
		textView2.setText(wzlist.get(position).getIsCashed());
		textView3.setText(wzlist.get(position).getIsDealed());
		textView4.setText(wzlist.get(position).getPlace());
		textView5.setText(wzlist.get(position).getTime());
		return convertView;
	}

	/**
	 * Tag object that caches a row's five TextViews.
	 */
	private final class DataWrapper {
		public DataWrapper(TextView textView1, TextView textView2, TextView textView3, TextView textView4, TextView textView5) {
			this.textView1 = textView1;
			this.textView2 = textView2;
			this.textView3 = textView3;
			this.textView4 = textView4;
			this.textView5 = textView5;
		}

		public TextView textView1,textView2, textView3, textView4, textView5;
	}

	
	
}
