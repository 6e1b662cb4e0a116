/*
 * Shows each CarService as one movecarservice_item row: the number in the title view, the title in
 * the summary view and pubTime in the time view.
 */
package com.branenex.ytjw.external.adapter;

import android.content.Context;
import android.view.View;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.model.CarService;

import java.util.List;

/**
 * 我的挪车请求列表
 */
public class Syq_Adapter1 extends RowAdapter<CarService> {

	public Syq_Adapter1(List<CarService> list, Context context) {
		super(list, context, R.layout.movecarservice_item);
	}

	@Override
	void bind(View row, CarService item) {
		// Mapping is by view id, so the number appears where a title view is declared in the row
		// layout.
		text(row, R.id.tv_title, item.getNumber());
		text(row, R.id.tv_summary, item.getTitle());
		text(row, R.id.txt_time, item.getPubTime());
	}
}
