/*
 * EmoticonTextView calls onClickDone with the text and its styling, or onClickCanceled.
 */
package com.tellato.emoticonmaker.view.emoticon.contentsview;

public interface OnEmoticonTextListener {
    void onClickDone(String text, int textColor, int textSize, int textFont, int textSort, int textMode);
    void onClickCanceled();

}
