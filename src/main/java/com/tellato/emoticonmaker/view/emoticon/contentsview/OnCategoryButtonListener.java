package com.tellato.emoticonmaker.view.emoticon.contentsview;

/**
 * Callback reporting the tag of the clicked button.
 */
public interface OnCategoryButtonListener {
    void onClickButton(int tag);
}
