/*
 * Callback that receives the chosen color as a string, which EmoticonTextView parses with
 * Color.parseColor.
 */
package com.tellato.emoticonmaker.view.emoticon.contentsview;

public interface OnColorSelectedListener {
    void onColorSelected(String color);
}
