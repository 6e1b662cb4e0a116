/*
 * Shows each Guide entry as one banshizhinan_item row holding only its guideName.
 */
package com.branenex.ytjw.external.adapter;

import android.content.Context;
import android.view.View;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.model.Guide;

import java.util.List;

/**
 * 办事指南条目列表
 */
public class Syq_Adapter extends RowAdapter<Guide> {

	public Syq_Adapter(List<Guide> list, Context context) {
		super(list, context, R.layout.banshizhinan_item);
	}

	@Override
	void bind(View row, Guide item) {
		// Only the name is shown; the content and the leaf flag stay in the Guide object.
		text(row, R.id.tv_title, item.getGuideName());
	}
}
