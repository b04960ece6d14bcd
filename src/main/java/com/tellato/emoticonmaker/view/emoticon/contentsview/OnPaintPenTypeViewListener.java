/*
 * Callback that reports the selected pen type as an integer.
 */
package com.tellato.emoticonmaker.view.emoticon.contentsview;

public interface OnPaintPenTypeViewListener {

    void onPenSelected(int penType);
}
