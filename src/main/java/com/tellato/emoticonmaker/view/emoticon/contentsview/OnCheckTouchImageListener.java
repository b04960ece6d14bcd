package com.tellato.emoticonmaker.view.emoticon.contentsview;

/**
 * Callback reporting a selected image by position and resource id.
 */
public interface OnCheckTouchImageListener {

    void onSelectedImage(int position, int resId);

}
