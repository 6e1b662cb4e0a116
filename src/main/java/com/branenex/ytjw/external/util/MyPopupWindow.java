/*
 * Builds a full-width popup from the popupwindow layout whose three text items (takephoto,
 * gallery, cancel) all report to the one click listener passed in, so that listener must tell them
 * apart by view id. The window takes focus, animates with the mypopwindow_anim_style style and
 * closes on a touch outside it over a translucent dark background.
 */
package com.branenex.ytjw.external.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branenex.ytjw.external.R;

public class MyPopupWindow extends PopupWindow {

	private View view;

	private TextView takephoto, gallery, cancel;

	public MyPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent because setContentView below attaches it to the
		// popup window.
		view = inflater.inflate(R.layout.popupwindow, null);

		takephoto = (TextView) view.findViewById(R.id.takephoto);
		takephoto.setOnClickListener(itemsOnClick);
		gallery = (TextView) view.findViewById(R.id.gallery);
		gallery.setOnClickListener(itemsOnClick);
		cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(itemsOnClick);

		this.setContentView(view);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		this.setFocusable(true);

		this.setAnimationStyle(R.style.mypopwindow_anim_style);

		// The colour is ARGB with alpha 0xb0 over black; giving the window a background is also
		// what lets setOutsideTouchable close it when the user taps outside.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		this.setOutsideTouchable(true);
		
	}

}
