package com.branenex.ytjw.external.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.model.Comment;

import java.util.List;

/**
 * 新闻评论列表
 */
public class CommentAdapter extends BaseAdapter {
	private List<Comment> list;
	private Context context;

	public CommentAdapter(List<Comment> list, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, null);
		}
		Comment item = list.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.txt_content)).setText(item.getContent());
		((TextView) convertView.findViewById(R.id.txt_time)).setText(item.getTime());
		return convertView;
	}
}
