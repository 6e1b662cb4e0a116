/*
 * Shows each Place as one policestation_item row with its name and phone; weidu and jingdu are not
 * shown.
 */
package com.branenex.ytjw.external.adapter;

import android.content.Context;
import android.view.View;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.model.Place;

import java.util.List;

/**
 * 附近派出所列表
 */
public class Location_Adapter extends RowAdapter<Place> {

	public Location_Adapter(List<Place> list, Context context) {
		super(list, context, R.layout.policestation_item);
	}

	@Override
	void bind(View row, Place item) {
		text(row, R.id.name, item.getName());
		text(row, R.id.phone, item.getPhone());
	}
}
