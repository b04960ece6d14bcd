/*
 * Reports the dragged frame's left and top margins inside the preview.
 */
package com.tellato.emoticonmaker.view.emoticon;

public interface OnPaintPreviewListener {
	void onChangeTranslate(float x,float y);
}
