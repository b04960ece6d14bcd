package com.tellato.emoticonmaker.view.emoticon.contentsview;

/**
 * Reports a sticker by its URL string and its integer type.
 */
public interface OnEmoticonStickerListener {
    void onSelectedImage(String stickerUrl, int stickerType);
}
