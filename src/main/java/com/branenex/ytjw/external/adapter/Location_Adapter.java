package com.branenex.ytjw.external.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.model.Place;

import java.util.List;

/**
 * 附近派出所列表
 */
public class Location_Adapter extends BaseAdapter {
	private List<Place> list;
	private Context context;

	public Location_Adapter(List<Place> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.policestation_item, null);
		}
		Place item = list.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.phone)).setText(item.getPhone());
		return convertView;
	}
}
