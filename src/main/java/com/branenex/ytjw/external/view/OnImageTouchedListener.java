/*
 * A no-argument callback that reports that an image was touched.
 */
package com.branenex.ytjw.external.view;

public interface OnImageTouchedListener {
	void onImageTouched();
}
