/*
 * Shows a bitmap through a matrix the user can move with drag and two-finger pinch gestures.
 * onTouchEvent rebuilds currentMatrix from savedMatrix on each move, keeps the scale between
 * minScale and maxScale, and shifts the image back so it still covers the view center. baseMatrix
 * is the fit-to-view matrix; initBaseMatrix computes it once there is both a bitmap and a laid-out
 * size, and onLayout tries again. Every touch-down pushes a copy of currentMatrix onto undoList
 * for undo to pop. Instance state goes out as a BaseEffectSave and comes back through savedState,
 * which the next restoring setBitmap applies.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.Serializable;
import java.util.LinkedList;

public class BaseEffectView extends ImageView {
	protected enum MoveMode {
		NONE, DRAG, ZOOM
	}

	/**
	 * Snapshot written by onSaveInstanceState; isValid checks only baseMatrixValues, which is
	 * filled only when baseMatrix existed at save time, so a snapshot taken before layout is never
	 * applied.
	 */
	public static class BaseEffectSave implements Serializable {
		private static final long serialVersionUID = 1L;

		boolean isValid() {
			return baseMatrixValues != null;
		}

		float orgScale;
		float minScale;
		float maxScale;
		/**
		 * Undo matrices separated by ';', each as nine comma-separated floats; empty string when
		 * the list was empty.
		 */
		String basePositionUndoListStr;
		float[] baseMatrixValues;
		float[] matrixValues;
	}

	/**
	 * Guards the bitmap swap and state restore in setBitmap against onDraw reading the bitmap at
	 * the same time.
	 */
	private final Object lock = new Object();
	protected Bitmap bitmap;
	private BaseActionListener listener;
	/**
	 * Fit scale taken from baseMatrix; minScale and maxScale are derived from it and bound every
	 * scale change in scaleMatrixClamped.
	 */
	private float scale = 1.0f;
	private float minScale;
	private float maxScale;
	/** Base effect default matrix, scaled to fit the frame */
	protected Matrix baseMatrix;
	/** Current effect matrix, scaled and translated by the user */
	private Matrix currentMatrix;
	private MoveMode moveMode = MoveMode.NONE;
	/**
	 * Gesture state captured on touch-down and pointer-down; move events start again from
	 * savedMatrix so offsets are measured from the gesture start rather than added up.
	 */
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	private float startDistance = 1f;
	private Matrix savedMatrix;
	/** Paint used to draw bitmap */
	protected Paint paint;
	/**
	 * Holds Matrix copies, oldest first; trimmed in onTouchEvent so it stays at 51 entries or
	 * fewer.
	 */
	private LinkedList undoList;
	private boolean touchEnabled = true;
	/**
	 * Scratch arrays allocated once in init and reused by initBaseMatrix, scaleMatrixClamped,
	 * fixMatrixBounds and centerImage.
	 */
	private float[] matrixValues;
	private float[] pointsBuffer;

	private float[] centerPoints;

	/**
	 * Set by onRestoreInstanceState and cleared only when a setBitmap call with restoreState and a
	 * non-null bitmap applies it.
	 */
	private BaseEffectSave savedState;

	float doubleTapScaleFactor = 1.5f;
	
	public float getDoubleTapScaleFactor() {
		return doubleTapScaleFactor;
	}

	public void setDoubleTapScaleFactor(float doubleTapScaleFactor) {
		this.doubleTapScaleFactor = doubleTapScaleFactor;
	}

	public void setBaseTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	public void setBaseActionListener(BaseActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Recycles the previous bitmap only when recycleOld is set and a different bitmap is given;
	 * restoring needs a non-null bitmap and a valid savedState.
	 */
	public final void setBitmap(Bitmap bitmap, boolean recycleOld, boolean restoreState) {
		synchronized (lock) {
			if(this.bitmap != null && this.bitmap != bitmap && recycleOld) {
				Bitmap bitmapToClean = this.bitmap;
				this.bitmap = null;
				bitmapToClean.recycle();
			}
			this.bitmap = bitmap;
			if(restoreState && this.bitmap != null && savedState != null && savedState.isValid()) {
				scale = savedState.orgScale;
				minScale = savedState.minScale;
				maxScale = savedState.maxScale;
				baseMatrix = new Matrix();
				baseMatrix.setValues(savedState.baseMatrixValues);
				currentMatrix.setValues(savedState.matrixValues);
				undoList = parseUndoList(savedState.basePositionUndoListStr);
				savedState = null;
			} else {
				// baseMatrix must be cleared first because initBaseMatrix only computes it while
				// null; if the view has no size yet it stays null until onLayout.
				baseMatrix = null;
				initBaseMatrix();
			}
		}
		postInvalidate();
	}

	public Bitmap getBaseBitmap() {
		return bitmap;
	}

	public Matrix getBaseMatrix() {
		return baseMatrix;
	}

	public Matrix getBaseCurrentMatrix() {
		return currentMatrix;
	}

	public void setSaveState(boolean saveState) {
	}

	public BaseEffectView(Context context) {
		super(context);
		init();
	}

	public BaseEffectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseEffectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint = new Paint();

		savedMatrix = new Matrix();
		currentMatrix = new Matrix();
		undoList = new LinkedList();
		matrixValues = new float[9];
		pointsBuffer = new float[4];
		centerPoints = new float[2];

		// dispatchGestureEvent passes every touch event to this detector before drag and zoom
		// handling.
		detector = new GestureDetector(getContext(), new DoubleTapListener(this));
	}

	/**
	 * Example: a 1000x500 bitmap in a 500x500 view gives fit scale 0.5, minScale 0.05 and maxScale
	 * max(1, 5) = 5.
	 */
	protected void initBaseMatrix() {
		if (baseMatrix == null && bitmap != null) {
			baseMatrix = createFitMatrix(bitmap);
			currentMatrix.set(baseMatrix);
			if (baseMatrix != null) {
				baseMatrix.getValues(matrixValues);
				scale = matrixValues[0];
				minScale = scale / 10f;
				maxScale = Math.max(scale * 2f, 5f);
				invalidate();
			}
		}
	}

	/**
	 * Returns null while the view or the bitmap has a zero side; CENTER keeps the aspect ratio and
	 * centers the image in createViewRect.
	 */
	protected final Matrix createFitMatrix(Bitmap bitmap) {
		int width = getWidth(), height = getHeight();

		if (width == 0 || height == 0 || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
			return null;
		}
		Matrix ret = new Matrix();
		RectF view = createViewRect(width, height);

		RectF image = new RectF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight());

		ret.setRectToRect(image, view, Matrix.ScaleToFit.CENTER);

		return ret;
	}

	protected RectF createViewRect(int width, int height) {
		return new RectF(0.0f, 0.0f, width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		initBaseMatrix();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		synchronized (lock) {
			if (bitmap != null && baseMatrix != null) {
				canvas.drawBitmap(bitmap, currentMatrix, paint);
			}
		}
	}

	/**
	 * Moves the image part of the way towards the view center and zooms it out.
	 */
	public final void centerImage(float ratio) {
		// Maps the bitmap center through currentMatrix, moves it toward the view center, then
		// zooms out by 1/1.5 around the view center.
		PointF delta = new PointF(0.0f, 0.0f);
		if (getBaseCurrentMatrix() != null && getBaseBitmap() != null) {
			centerPoints[0] = getBaseBitmap().getWidth() / 2f;
			centerPoints[1] = getBaseBitmap().getHeight() / 2f;

			getBaseCurrentMatrix().mapPoints(centerPoints);

			final float tattooX = centerPoints[0];
			final float tattooY = centerPoints[1];

			delta = new PointF(0.0f, 0.0f);
			final float d = distance(tattooX, tattooY, getWidth() / 2, getHeight() / 2);
			// Skips the shift when nearly centered, which also avoids dividing by a near-zero
			// distance.
			if (!(d < 0.1f)) {
				// The step is capped at a quarter of the view diagonal: in an 800x600 view (cap
				// 250), a center 500 px away moves by factor 0.5, i.e. 250 px.
				final float factor = Math.min(1.0f, getMaxPartialPhotoCenteringTranslateDistance() / d);
				delta.x = (getWidth() / 2 - tattooX) * factor;
				delta.y = (getHeight() / 2 - tattooY) * factor;
			}
		}

		applyTranslateScale(delta.x, delta.y, 1.0f / 1.5f);
	}

	protected float getMaxPartialPhotoCenteringTranslateDistance() {
		return 0.25f * distance(getWidth(), getHeight(), 0, 0);
	}

	private static float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
	}

	/**
	 * Shifts by half the target's offset from the view center, then scales; with width 800 and
	 * targetX 600, deltaX = (400 - 600) * 0.5 = -100.
	 */
	protected final boolean moveAndScale(float scaleFactor, float targetX, float targetY) {
		final float middleX = getWidth() / 2;
		final float middleY = getHeight() / 2;

		final float scaleFromDefaultCorrection = 1 / 2.0f;

		return applyTranslateScale((middleX - targetX) * scaleFromDefaultCorrection, (middleY - targetY)
				* scaleFromDefaultCorrection, scaleFactor);
	}

	/**
	 * Translates first, then scales around the view center, then pulls the image back in bounds;
	 * returns false only when currentMatrix is null.
	 */
	private boolean applyTranslateScale(float deltaX, float deltaY, float scaleFactor) {
		if (currentMatrix != null) {
			currentMatrix.postTranslate(deltaX, deltaY);
			scaleMatrixClamped(currentMatrix, scaleFactor, getWidth() / 2, getHeight() / 2);
			fixMatrixBounds(currentMatrix);
			invalidate();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Determine the space between the first two fingers
	 */
	protected static float spacing(MotionEvent event) {
		// Returns 0 for a single pointer, which fails the callers' 10 px check, so one finger
		// never starts a zoom.
		if (event.getPointerCount() >= 2) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}
		return 0;
	}

	/**
	 * Calculate the mid point of the first two fingers
	 */
	protected static void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Measures scale as max(|a|, |b|) of the matrix; example: scale 4, factor 2, maxScale 5 gives
	 * 8, so the factor becomes 1.25.
	 */
	private void scaleMatrixClamped(Matrix mtx, float scaleFactor, float px, float py) {
		mtx.getValues(matrixValues);
		float origScale = Math.max(Math.abs(matrixValues[0]), Math.abs(matrixValues[1]));
		float newScale = origScale * scaleFactor;

		if (newScale < minScale) {
			scaleFactor = minScale / origScale;
		} else if (newScale > maxScale) {
			scaleFactor = maxScale / origScale;
		}

		mtx.postScale(scaleFactor, scaleFactor, px, py);
	}

	/**
	 * Maps the top-left and bottom-right bitmap corners; if the left edge passes the view's
	 * horizontal center it is moved back to it, and if the right edge falls short it is moved up
	 * to it, and the same holds vertically; width 800 and left edge at 500 gives a -100 shift.
	 */
	private void fixMatrixBounds(Matrix mtx) {
		if (bitmap != null) {
			pointsBuffer[0] = 0f;
			pointsBuffer[1] = 0f;
			pointsBuffer[2] = bitmap.getWidth() - 1f;
			pointsBuffer[3] = bitmap.getHeight() - 1f;

			mtx.mapPoints(pointsBuffer);

			if (pointsBuffer[0] > getWidth() * 2 / 4) {
				mtx.postTranslate(getWidth() * 2 / 4 - pointsBuffer[0], 0);
			} else if (pointsBuffer[2] < getWidth() / 2) {
				mtx.postTranslate(getWidth() / 2 - pointsBuffer[2], 0);
			}

			if (pointsBuffer[1] > getHeight() * 2 / 4) {
				mtx.postTranslate(0, getHeight() * 2 / 4 - pointsBuffer[1]);
			} else if (pointsBuffer[3] < getHeight() / 2) {
				mtx.postTranslate(0, getHeight() / 2 - pointsBuffer[3]);
			}
		}
	}

	/**
	 * Restores the matrix saved at the most recent touch-down, so a plain tap also adds a step.
	 */
	public final void undo() {
		if (canUndo()) {
			Matrix undoMatrix = (Matrix) undoList.removeLast();
			currentMatrix.set(undoMatrix);
			invalidate();
		}
	}

	public final boolean canUndo() {
		return !(undoList.isEmpty());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap != null && touchEnabled) {

			// The gesture detector sees every event before the switch changes the matrix.
			dispatchGestureEvent(event);

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// drag: remember the current matrix as the starting one
					savedMatrix.set(currentMatrix);
					startPoint.set(event.getX(), event.getY());
					moveMode = MoveMode.DRAG;

					// Drops the oldest entries before adding, so the list holds at most 51
					// matrices.
					while (undoList.size() > 50) {
						undoList.removeFirst();
					}
					undoList.add(new Matrix(currentMatrix));

					if (listener != null) {
						listener.onUndoStepAdded();
					}
					break;

				// Lifting any finger ends the gesture; the remaining finger does not drag until a
				// new touch-down.
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_UP:
					moveMode = MoveMode.NONE;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					// pinch zoom
					startDistance = spacing(event);
					// Fingers under 10 px apart are ignored, since a tiny startDistance would make
					// the s / startDistance ratio huge.
					if (startDistance > 10f) {
						savedMatrix.set(currentMatrix);
						midPoint(midPoint, event);
						moveMode = MoveMode.ZOOM;
					}
					break;

				case MotionEvent.ACTION_MOVE:
					if (moveMode == MoveMode.DRAG) { // drag
						currentMatrix.set(savedMatrix);
						currentMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
					} else if (moveMode == MoveMode.ZOOM) { // pinch zoom
						float s = spacing(event);

						if (s > 10f) {
							currentMatrix.set(savedMatrix);
							// Ratio against the starting spread: 100 px at start and 150 px now
							// scales savedMatrix by 1.5 about the first midpoint.
							float scale = (s / startDistance);
							scaleMatrixClamped(currentMatrix, scale, midPoint.x, midPoint.y);
						}
					}

					fixMatrixBounds(currentMatrix);
					break;
			}

			invalidate();
		} else {
			// With no bitmap or touch disabled, the plain ImageView handling decides the result.
			return super.onTouchEvent(event);
		}
		return true;
	}

	protected final void dispatchGestureEvent(MotionEvent event) {
		detector.onTouchEvent(event);
	}
	
	private GestureDetector detector;
	
	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("baseEffectSuperState", super.onSaveInstanceState());

		BaseEffectSave state = new BaseEffectSave();

		state.orgScale = scale;
		state.minScale = minScale;
		state.maxScale = maxScale;

		// Matrices are saved only once baseMatrix exists; otherwise the snapshot is invalid and
		// will not be restored.
		if (baseMatrix != null) {
			state.baseMatrixValues = new float[9];
			baseMatrix.getValues(state.baseMatrixValues);
			state.matrixValues = new float[9];
			currentMatrix.getValues(state.matrixValues);
		}

		state.basePositionUndoListStr = serializeUndoList();

		bundle.putSerializable("baseEffectState", state);

		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Expects the Bundle built by onSaveInstanceState, with the super state inside it.
		Bundle bundle = ((Bundle) state);
		savedState = (BaseEffectSave) bundle.getSerializable("baseEffectState");

		super.onRestoreInstanceState(bundle.getParcelable("baseEffectSuperState"));

		// Applies the snapshot at once if a bitmap is already set; otherwise savedState waits for
		// a later setBitmap call with restoreState.
		setBitmap(bitmap, false, true);
	}

	/**
	 * Two matrices give "a0,...,a8;b0,...,b8"; the trailing ';' is removed.
	 */
	private String serializeUndoList() {
		StringBuilder result = new StringBuilder();
		for (Object objectMatrix : undoList) {
			result.append(matrixToString((Matrix) objectMatrix));
			result.append(";");
		}
		if (result.length() > 0) {
			result.deleteCharAt(result.length() - 1);
		}
		return result.toString();
	}

	private static String matrixToString(Matrix matrix) {
		if (matrix == null) {
			return null;
		}
		float[] vec = new float[9];
		matrix.getValues(vec);
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < 9; i++) {
			result.append(vec[i]);
			result.append(",");
		}
		if (result.length() > 0) {
			result.deleteCharAt(result.length() - 1);
		}
		return result.toString();
	}

	/**
	 * The length check is needed because splitting an empty string yields one empty element, which
	 * would not parse as a matrix.
	 */
	private LinkedList parseUndoList(String rawUndoList) {
		LinkedList result = new LinkedList();
		String[] strMatrices = rawUndoList.split(";");
		if (rawUndoList.length() > 0) {
			for (String strMatrix : strMatrices) {
				result.add(stringToMatrix(strMatrix));
			}
		}
		return result;
	}

	/**
	 * Float.parseFloat throws NumberFormatException on text that is not a number.
	 */
	private static Matrix stringToMatrix(String matrixStr) {
		if (matrixStr != null) {
			String[] strVec = matrixStr.split(",");
			float[] vec = new float[strVec.length];
			for (int i = 0; i < strVec.length; i++) {
				vec[i] = Float.parseFloat(strVec[i]);
			}
			Matrix result = new Matrix();
			result.setValues(vec);
			return result;
		}

		return null;
	}
}
