package com.tellato.emoticonmaker.view.emoticon.contentsview;

/**
 * Callback reporting which button position was clicked.
 */
public interface OnCategoryButtonListener {
    void onClickButton(int position);
}
