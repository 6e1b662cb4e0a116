/*
 * Base adapter for lists whose rows all come from one layout. Subclasses only supply the layout id
 * and a bind method that fills a row. Counting and item lookup read straight from the caller's
 * list, so changes to that list show up once the caller calls notifyDataSetChanged.
 */
package com.branenex.ytjw.external.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 一种条目布局的列表适配器，持有调用者的列表本身
 */
public abstract class RowAdapter<T> extends BaseAdapter {
	private List<T> list;
	private Context context;
	private int layout;

	RowAdapter(List<T> list, Context context, int layout) {
		this.list = list;
		this.context = context;
		this.layout = layout;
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
		// The position doubles as the id, so ids are not stable when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when there is no row to recycle; with a null parent, the root layout
			// parameters of the row layout are not applied.
			convertView = LayoutInflater.from(context).inflate(layout, null);
		}
		// Runs for new and recycled rows alike, so bind has to set every view it uses.
		bind(convertView, list.get(position));
		return convertView;
	}

	/** 把条目的内容填进这一行 */
	abstract void bind(View row, T item);

	/**
	 * The id must name a TextView in the row; otherwise the cast or lookup fails at run time.
	 */
	static void text(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text);
	}
}
