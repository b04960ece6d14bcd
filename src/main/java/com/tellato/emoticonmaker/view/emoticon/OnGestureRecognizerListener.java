/*
 * Callbacks for the updated transform after a touch and for a tap position.
 */
package com.tellato.emoticonmaker.view.emoticon;

import android.graphics.Matrix;
import android.graphics.PointF;

public interface OnGestureRecognizerListener {
	void onChangeMatrix(Matrix mt);
	void onClickPoint(PointF point);
}
