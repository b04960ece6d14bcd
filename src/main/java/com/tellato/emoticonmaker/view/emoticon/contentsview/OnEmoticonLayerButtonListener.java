/*
 * Callback that reports the position of a clicked layer as an int.
 */
package com.tellato.emoticonmaker.view.emoticon.contentsview;

public interface OnEmoticonLayerButtonListener {
    void onClickLayer(int position);
}
