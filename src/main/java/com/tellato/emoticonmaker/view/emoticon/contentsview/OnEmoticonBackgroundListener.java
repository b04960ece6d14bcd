package com.tellato.emoticonmaker.view.emoticon.contentsview;

/**
 * Callback reporting a selected image by its tag and image number.
 */
public interface OnEmoticonBackgroundListener {
    void onSelectedImage(int tag, int imgNum);
}
