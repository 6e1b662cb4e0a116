package com.branenex.ytjw.external.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.model.CarService;

import java.util.List;

/**
 * 我的挪车请求列表
 */
public class Syq_Adapter1 extends BaseAdapter {
	private List<CarService> list;
	private Context context;

	public Syq_Adapter1(List<CarService> list, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.movecarservice_item, null);
		}
		CarService item = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getNumber());
		((TextView) convertView.findViewById(R.id.tv_summary)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.txt_time)).setText(item.getPubTime());
		return convertView;
	}
}
