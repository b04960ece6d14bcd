/*
 * Turns touches on a View into an affine Matrix for a decoration image of imgWidth × imgHeight and
 * reports each change to a static listener. initMatrix resets the transform and fits and centers
 * the image in the view, and getCenterValue caches the center of the mapped image. On ACTION_DOWN
 * the touch is tested against a handle icon square near the matrix translation. A finger on the
 * handle scales and rotates around that center. Otherwise one finger drags and two fingers
 * pinch-scale and rotate around their midpoint. Most events end in matrixTurning and then
 * onChangeMatrix.
 */
package com.tellato.emoticonmaker.view.emoticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.tellato.emoticonmaker.R;

public class GestureRecognizer extends View implements View.OnTouchListener {

	/**
	 * DRAG_MODE is a one-finger translate and ZOOM_MODE a two-finger scale and rotate. In
	 * INVALID_MODE, ACTION_MOVE changes nothing.
	 */
	private static final int DRAG_MODE = 1;
	private static final int ZOOM_MODE = 2;
	private static final int INVALID_MODE = -1;

	private int mode = INVALID_MODE;

	private static final int STOP_STATE = 0;
	private static final int MOVING_STATE = 1;

	/**
	 * Set on every ACTION_DOWN and kept until the next one. While it is MOVING_STATE, pointer and
	 * up events return early, without the clamp and without the listener call.
	 */
	private int touchObject_State = STOP_STATE;

	/**
	 * matrix is the live transform. savedMatrix is a snapshot taken at gesture start, and each
	 * move rebuilds from it so deltas never pile up. savedMatrix2 holds the last accepted result.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private Matrix savedMatrix2 = new Matrix();

	private float oldDistance = 1f;
	private float oldDegree = 1f;

	private PointF start = new PointF();
	private PointF move = new PointF();
	private PointF mid = new PointF();
	private PointF center = new PointF();

	/**
	 * Static, so every instance shares one listener.
	 */
	public static OnGestureRecognizerListener listener;

	private int imgWidth, imgHeight;

	private static final int WIDTH = 0;
	private static final int HEIGHT = 1;

	Bitmap stkMovingIcon;

	public GestureRecognizer(Context context) {
		super(context);
		setOnTouchListener(this);
		stkMovingIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.emoticon_layer_btn);

	}

	/**
	 * Reads getWidth/getHeight through setImagePitToCenter, so the view must already be laid out.
	 */
	public void initMatrix(int width, int height) {
		matrix = null;
		matrix = new Matrix();

		imgWidth = width;
		imgHeight = height;

		setImagePitToCenter();
	}
	/**
	 * A non-null argument becomes the live matrix object itself, so later touches mutate the
	 * caller's Matrix.
	 */
	public void setDecoMatrix(Matrix mtx) {
		if (mtx == null) {
			matrix = new Matrix();
		} else {
			matrix = mtx;
		}
	}
	public Matrix getDecoMatrix() {
		return matrix;
	}
	/**
	 * The image rect is mapped through matrix, and the midpoint of the mapped bounds is stored in
	 * center rather than returned.
	 */
	public void getCenterValue() {
		
		
		float[] value = new float[9];
		matrix.getValues(value);
		
		
		RectF decoRect = new RectF(0, 0, imgWidth, imgHeight);
		RectF tmpRect = new RectF();
		
		matrix.mapRect(tmpRect, decoRect);
		
		center.set((tmpRect.right+tmpRect.left)/2, (tmpRect.bottom+tmpRect.top)/2);
		
	}
	/**
	 * If the scale along either axis exceeds 10, at any rotation, scale, rotation and translation
	 * all go back to the last accepted values. savedMatrix2 always ends up holding the accepted
	 * result.
	 */
	private void matrixTurning(Matrix matrix) {
		float[] value = new float[9];
		matrix.getValues(value);
		float[] savedValue = new float[9];
		savedMatrix2.getValues(savedValue);

		// 스케일이 너무 커지면 이전 매트릭스 값으로 되돌림
		if (Math.hypot(value[0], value[3]) > 10 || Math.hypot(value[1], value[4]) > 10) {
			value[0] = savedValue[0];
			value[4] = savedValue[4];
			value[1] = savedValue[1];
			value[3] = savedValue[3];

			value[2] = savedValue[2];
			value[5] = savedValue[5];

		}
		matrix.setValues(value);
		savedMatrix2.set(matrix);
	}

	public void setImagePitToCenter() {

		float[] value = new float[9];
		matrix.getValues(value);

		int viewWidth = getWidth();
		int viewHeight = getHeight();

		int width = imgWidth;
		int height = imgHeight;

		// These are the image size after the current scale, truncated to whole pixels.
		int sca_w = (int) (width * value[0]); // value[0] = x 스케일
		int sca_h = (int) (height * value[4]); // value[4] = y 스케일

		// 이동값 초기화
		value[2] = 0;
		value[5] = 0;

		// 이미지가 View 크기보다 큰경우 최대값에 맞게 출력
		if (width > viewWidth || height > viewHeight) {

			int maskline;

			// The longer side picks the axis to fit first. The checks below shrink again if the
			// other side still overflows: a 1000×900 image in a 400×200 view gets 0.4 (400×360),
			// then 200/900 ≈ 0.222.
			if (width < height) {
				maskline = HEIGHT;
			} else {
				maskline = WIDTH;
			}
			if (maskline == WIDTH) {
				value[0] = value[4] = (float) viewWidth / (float) width;
			}
			if (maskline == HEIGHT) {
				value[0] = value[4] = (float) viewHeight / (float) height;
			}
			sca_w = (int) (width * value[0]);
			sca_h = (int) (height * value[4]);

			if (sca_w > viewWidth) {
				value[0] = value[4] = (float) viewWidth / (float) width;
			}
			if (sca_h > viewHeight) {
				value[0] = value[4] = (float) viewHeight / (float) height;
			}

		}
		sca_w = (int) (width * value[0]);
		sca_h = (int) (height * value[4]);

		// 스케일 적용 후 이미지 정렬
		if (sca_w < viewWidth) {
			value[2] = viewWidth / 2f - sca_w / 2f;

		}
		if (sca_h < viewHeight) {
			value[5] = viewHeight / 2f - sca_h / 2f;

		}

		matrix.setValues(value);
		getCenterValue();

	}

	/**
	 * This is the distance from the cached center to the first pointer, used as the radius of the
	 * handle gesture.
	 */
	private float spacingForTouchObject(MotionEvent event) {
		float x =  (center.x - event.getX(0));
		float y =  (center.y - event.getY(0));
		return (float) Math.sqrt(x * x + y * y);
		
	}

	private void midPointForTouchObject(PointF point, MotionEvent event) {
		
		float x = (center.x + event.getX(0));
		float y = (center.y + event.getY(0));
		point.set(x / 2, y / 2);
		
	}

	/**
	 * Gives the angle of the finger-to-center line in degrees. Only differences between two calls
	 * are used, as the rotation delta.
	 */
	private float calcDegreeForTouchObject(MotionEvent event) {
		float angle = (float) Math.atan2((center.x - event.getX(0)),(center.y - event.getY(0)));
		float angleindegree = (float) (angle * 180 / Math.PI);
		float relangle = 180 - angleindegree;
		return relangle;
	}


	// 조작 두 손가락 사이의 거리
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private float calcDegree(MotionEvent event) {
		float angle = (float) Math.atan2((event.getX(0) - event.getX(1)),
				(event.getY(0) - event.getY(1)));
		float angleindegree = (float) (angle * 180 / Math.PI);
		float relangle = 180 - angleindegree;

		return relangle;

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		float newDist;
		float newDegree;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			// 첫번째 손가락 터치

			getCenterValue();
			savedMatrix.set(matrix);

			// 손가락이 스티커와 닿는지 테스트
			start.set(event.getX(), event.getY());
			// 현재 매트릭스 값을 가져옴
			float[] value = new float[9];
			matrix.getValues(value);
			// 매트릭스 이동값을 기준으로 스티커 아이콘 영역의 좌상단 좌표를 구함
			float xPoint = value[Matrix.MTRANS_X] - (stkMovingIcon.getWidth() / 3);
			float yPoint = value[Matrix.MTRANS_Y] - (stkMovingIcon.getWidth() / 3);
			// 터치 포인트가 스티커 영역안에있는지 테스트
			if (start.x > xPoint
					&& start.y > (yPoint)
					&& start.x < (xPoint + stkMovingIcon.getWidth())
					&& start.y < (yPoint + stkMovingIcon.getWidth())) {
				touchObject_State = MOVING_STATE;

			} else {
				touchObject_State = STOP_STATE;
			}
			// 터치 포인트가 스티커와 닿지 않을경우 이미지를 회전 또는 이동시킨다.
			if (touchObject_State == STOP_STATE) {

				move.set(start);
				mode = DRAG_MODE;

				// 터치 포인트가 스티커와 닿을경우 스티커 사이즈를 변환
			} else {
				// calculate the midpoint, old Distance and old Degree of the
				// moving icon
				midPointForTouchObject(start, event);
				// Baseline radius and angle. Each move scales by newDist/oldDistance and rotates
				// by the angle change.
				oldDistance = spacingForTouchObject(event);
				oldDegree = calcDegreeForTouchObject(event);
			}
			break;

		case MotionEvent.ACTION_POINTER_DOWN:

			if (touchObject_State != STOP_STATE) {
				return true;
			}

			// 두번째 손가락 까지 터치
			oldDistance = spacing(event);
			// Zoom starts only when the fingers are more than 3px apart, so later scale ratios
			// never divide by a near-zero distance.
			if (oldDistance > 3f) {
				// 두 손가락으로 확대/축소 및 회전
				oldDegree = calcDegree(event);
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM_MODE;
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			if (touchObject_State != STOP_STATE) {
				return true;
			}

			// Lifting one of two fingers stops the gesture, so the remaining finger moves nothing
			// until a new ACTION_DOWN.
			mode = INVALID_MODE;
			break;

		case MotionEvent.ACTION_UP:

			if (touchObject_State != STOP_STATE) {
				return true;
			}

			if (mode == DRAG_MODE) {
				float dx = Math.abs(start.x - move.x);
				float dy = Math.abs(start.y - move.y);

				// A drag that moved under 10px on both axes counts as a tap at the last position.
				// It returns before the clamp and the listener call.
				if (dx < 10 && dy < 10) {
					if (listener != null) {
						listener.onClickPoint(move);
					}
					return true;
				}
			}

			mode = INVALID_MODE;
			break;

		case MotionEvent.ACTION_MOVE:

			if (touchObject_State != STOP_STATE) {
				// 스티커와 손가락이 같이 움직임
				newDist = spacingForTouchObject(event);
				if (newDist > 3f) {
					matrix.set(savedMatrix);
					// The finger moving from 100px to 150px from center gives scale 1.5 about
					// center. Center stays fixed, since it is refreshed only on ACTION_DOWN.
					float scale = newDist / oldDistance;
					matrix.postScale(scale, scale, center.x , center.y);
					newDegree = calcDegreeForTouchObject(event);
					float angle = (newDegree - oldDegree);
					matrix.postRotate(angle,center.x, center.y);

				}

			} else {
				// 손가락과 스티커가 같이 움직이지 않음
				if (mode == DRAG_MODE) {
					move.set(event.getX(), event.getY());
					matrix.set(savedMatrix);
					// The offset is measured from the down point and applied to the snapshot, so
					// the image follows the finger exactly.
					matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				}
				// 손가락 줌인 줌아웃이 일어남
				else if (mode == ZOOM_MODE) {
					newDist = spacing(event);
					
					if (newDist > 3f) {
						matrix.set(savedMatrix);
						float scale = newDist / oldDistance;
						matrix.postScale(scale, scale, mid.x, mid.y);
						
						newDegree = calcDegree(event);
						float angle = newDegree - oldDegree;
						matrix.postRotate(angle, mid.x, mid.y);
					}
				}

			}

			break;
		}

		// Over-large scales are rolled back before listeners see the matrix.
		matrixTurning(matrix);

		if (listener != null) {
			listener.onChangeMatrix(matrix);
		}

		return true;
	}

}
