/*
 * Callbacks for cancel, delete-all, a saved Bitmap, and a not-drawing case.
 */
package com.tellato.emoticonmaker.view.emoticon.contentsview;

import android.graphics.Bitmap;

public interface OnEmoticonDrawingListener {
    void onClickCanceled();
    void onClickDeleteAll();
    void onSavedImage(Bitmap bitmap);
    void onNotDrawing();
}
