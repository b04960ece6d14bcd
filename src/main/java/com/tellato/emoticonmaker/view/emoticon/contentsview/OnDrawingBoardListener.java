/*
 * Callback that passes an updated scale Matrix to whoever implements it.
 */
package com.tellato.emoticonmaker.view.emoticon.contentsview;

import android.graphics.Matrix;

public interface OnDrawingBoardListener {
    void onChangeScaleMatrix(Matrix matrix);
}
