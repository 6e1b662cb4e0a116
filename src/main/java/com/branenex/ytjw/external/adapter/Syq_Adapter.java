package com.branenex.ytjw.external.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.model.Guide;

import java.util.List;

/**
 * 办事指南条目列表
 */
public class Syq_Adapter extends BaseAdapter {
	private List<Guide> list;
	private Context context;

	public Syq_Adapter(List<Guide> list, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.banshizhinan_item, null);
		}
		Guide item = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getGuideName());
		return convertView;
	}
}
