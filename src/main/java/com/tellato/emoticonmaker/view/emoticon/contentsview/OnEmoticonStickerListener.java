package com.tellato.emoticonmaker.view.emoticon.contentsview;

/**
 * Reports a sticker by its drawable name and its integer type.
 */
public interface OnEmoticonStickerListener {
    void onSelectedImage(String stickerName, int stickerType);
}
