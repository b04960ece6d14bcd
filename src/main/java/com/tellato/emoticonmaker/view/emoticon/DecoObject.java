/*
 * Pairs a bitmap and an integer tag with a transform matrix and the bitmap's own bounds;
 * DecoMainView draws the bitmap through the matrix and hit-tests the bounds as mapped by it.
 */
package com.tellato.emoticonmaker.view.emoticon;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public class DecoObject {

	private int decoTag;
	private Bitmap decoBitmap;
	/**
	 * Bounds in bitmap coordinates, (0,0) to the width and height; the matrix maps them into the
	 * view.
	 */
	private RectF decoRect;
	private Matrix decoMatrix;

	float bitmapWidth;
	float bitmapHeight;

	public DecoObject(Bitmap tbitmap, int tag) {
		decoBitmap = tbitmap;
		decoTag = tag;
		bitmapWidth = decoBitmap.getWidth();
		bitmapHeight = decoBitmap.getHeight();
		decoRect = new RectF(0, 0, bitmapWidth, bitmapHeight);
		decoMatrix = new Matrix();
	}

	public int getDecoTag(){
		return decoTag;
	}

	public Bitmap getBitmap() {
		return decoBitmap;
	}

	/**
	 * decoRect takes the new bitmap's size, so the hit box and the selection frame follow it.
	 */
	public void setBitmap(Bitmap tBitmap) {
		decoBitmap = tBitmap;
		bitmapWidth = decoBitmap.getWidth();
		bitmapHeight = decoBitmap.getHeight();
		decoRect.set(0, 0, bitmapWidth, bitmapHeight);
	}

	public Matrix getMatrixValue() {
		return decoMatrix;
	}

	/**
	 * The values are copied into this layer's own matrix, so later changes to mtx do not move it.
	 */
	public void setMatrixValue(Matrix mtx) {
		decoMatrix.set(mtx);
	}

	public RectF getDecoRectValue() {
		return decoRect;
	}

	/**
	 * Returns the axis-aligned box around the mapped bounds, which is larger than the bitmap when
	 * it is rotated.
	 */
	public RectF getRectValue() {
		RectF tmpRect = new RectF();
		decoMatrix.mapRect(tmpRect, decoRect);
		return tmpRect;
	}
	
	/**
	 * Edges count as inside, and the test uses the axis-aligned box, so for a rotated layer its
	 * corner areas also hit.
	 */
	public boolean isOverlap(int x, int y){
		RectF tmpRect = new RectF();
		decoMatrix.mapRect(tmpRect, decoRect);
		if(tmpRect.left <= x && tmpRect.top <= y && tmpRect.right >= x && tmpRect.bottom >= y)
			return true;
		else 
			return false;
	}
}
