/*
 * Lets the user mark a rectangle on the displayed bitmap, either by dragging any one of its four
 * edges or by dragging the whole rectangle. Drawing clips the base image and a DST_IN-masked
 * overlay to an inset clip area, then draws each edge as a line with a scaled arrow. A touch-down
 * picks the nearest edge within a tolerance, or MOVE inside the rectangle, and each later move
 * changes selectedArea within clipArea and minSize. clipArea and minSize exist only after
 * initBaseMatrix has run with a nonzero view size, and touch handling relies on them.
 * getSelectedOrgArea maps the selection back to fractions of the bitmap.
 */
package com.mobile.bizo.tattoolibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.mobile.bizo.funny.facechanger.R;

import java.util.ArrayList;
import java.util.List;

public class CreateTattooView extends BaseEffectView {

	enum SelectMode {
		NONE, LEFT, TOP, RIGHT, BOTTOM, MOVE
	}

	/**
	 * The RGB multipliers are zero, so every arrow pixel becomes the added colour while its alpha
	 * is kept, giving a solid red or magenta arrow shape.
	 */
	private static final ColorFilter redFilter = new LightingColorFilter(0xFF000000, Color.RED);
	private static final ColorFilter magentaFilter = new LightingColorFilter(0xFF000000, Color.MAGENTA);
	private static final SelectMode[] selectModes = new SelectMode[] {
		SelectMode.LEFT, SelectMode.TOP, SelectMode.RIGHT, SelectMode.BOTTOM
	};
	/**
	 * Fraction of the view's width and height used as the border, half on each side, so the clip
	 * area is inset 5% per side; the same ratio sets the arrow size.
	 */
	private static PointF borderRatio = new PointF(0.1f, 0.1f);
	private boolean initialized;
	private Paint maskPaint;
	private Paint strokePaint;
	private float strokeWidth;
	private Bitmap arrowBitmap;
	private Point lastTouch = new Point();
	private PointF lineStart = new PointF();
	private PointF lineEnd = new PointF();
	private Matrix arrowMatrix = new Matrix();
	private RectF arrowBounds = new RectF();
	private RectF arrowRect = new RectF();
	private Paint arrowPaint = new Paint();
	/**
	 * Reused on each draw to hold the edges in painting order.
	 */
	private List<SelectMode> drawOrder = new ArrayList<SelectMode>();

	/**
	 * Selection in view pixels; it is kept inside clipArea and never smaller than minSize.
	 */
	private Rect selectedArea;
	private Rect clipArea;
	private Point minSize;
	private Bitmap overlayBitmap;

	private boolean dragging;

	private SelectMode selectMode = SelectMode.NONE;

	public CreateTattooView(Context context) {
		super(context);
		init();
	}

	public CreateTattooView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CreateTattooView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Every constructor calls this, so the flag keeps the setup to a single run.
	 */
	private void init() {
		if (!initialized) {
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
			maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// DST_IN keeps what is already drawn only where the overlay has alpha, so the overlay
			// acts as a mask over the base image.
			maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

			strokePaint = new Paint();
			strokePaint.setStyle(Paint.Style.STROKE);
			// 4dp converted to pixels for the current screen density.
			strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
			strokePaint.setStrokeWidth(strokeWidth);

			arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.create_tattoo_arrow);
			arrowBounds.set(0, 0, arrowBitmap.getWidth(), arrowBitmap.getHeight());

			initialized = true;
		}
	}

	public final void setBitmaps(Bitmap tattooBitmap, Bitmap overlayBitmap) {
		this.overlayBitmap = overlayBitmap;
		setBitmap(tattooBitmap, false, true);
	}

	/**
	 * Inverts the current matrix to map the view-space selection into bitmap pixels, clamps it to
	 * [0, size-1], then divides by the bitmap size. Example: bitmap width 1000, mapped left -20
	 * and right 1200 give 0 and 0.999. selectedArea must already be set.
	 */
	public RectF getSelectedOrgArea() {
		Matrix inverted = new Matrix();
		getBaseCurrentMatrix().invert(inverted);
		RectF tempRect = new RectF(selectedArea);
		inverted.mapRect(tempRect);

		RectF result = new RectF();
		result.left = Math.max(0, tempRect.left) / getBaseBitmap().getWidth();
		result.top = Math.max(0, tempRect.top) / getBaseBitmap().getHeight();
		result.right = Math.min(getBaseBitmap().getWidth() - 1, tempRect.right) / getBaseBitmap().getWidth();
		result.bottom = Math.min(getBaseBitmap().getHeight() - 1, tempRect.bottom) / getBaseBitmap().getHeight();
		return result;
	}

	@Override
	protected final void initBaseMatrix() {
		// Example for a 1000x800 view: default selection (300,240,700,560), clip (50,40,950,760),
		// minSize (225,180). An existing selection, such as a restored one, is kept unchanged.
		super.initBaseMatrix();
		if (getWidth() > 0 && getHeight() > 0) {
			if (selectedArea == null) {
				selectedArea = new Rect((int) (getWidth()*0.3f), (int)(getHeight()*0.3f), (int)(getWidth()*0.7f), (int)(getHeight()*0.7f));
			}
			clipArea = new Rect((int) ((borderRatio.x / 2) * getWidth()), (int) ((borderRatio.y / 2) * getHeight()), (int) ((1 - borderRatio.x / 2) * getWidth()), (int) ((1 - borderRatio.y / 2) * getHeight()));
			minSize = new Point((int) (0.25f * clipArea.width()), (int) (0.25f * clipArea.height()));
		}
		invalidate();
	}

	@Override
	protected final RectF createViewRect(int width, int height) {
		return new RectF((int) ((borderRatio.x / 2) * getWidth()), (int) ((borderRatio.y / 2) * getHeight()), (int) ((1 - borderRatio.x / 2) * getWidth()),
				(int) ((1 - borderRatio.y / 2) * getHeight()));
	}

	@SuppressLint("WrongCall")
	@Override
	protected void onDraw(Canvas canvas) {
		// Save and restore limit the clip to the image and overlay, so edge arrows may extend past
		// the clip area.
		canvas.save();
		if (clipArea != null) {
			canvas.clipRect(clipArea);
		}
		super.onDraw(canvas);
		if (overlayBitmap != null) {
			canvas.drawBitmap(overlayBitmap, getBaseCurrentMatrix(), maskPaint);
		}
		canvas.restore();
		if (getBaseBitmap() != null && selectedArea != null) {
			// The currently selected edge is drawn last, so it stays on top
			drawOrder.clear();
			// Example with selectMode TOP: the list builds up as [LEFT], [LEFT,TOP],
			// [RIGHT,LEFT,TOP], [BOTTOM,RIGHT,LEFT,TOP].
			for (SelectMode smode : selectModes) {
				if (smode == selectMode)
					drawOrder.add(smode);
				else
					drawOrder.add(0, smode);
			}
			for (SelectMode smode : drawOrder) {
				boolean draw = false;
				boolean horizontal = false;
				Rect selected = selectedArea;
				// Arrows take 10% of the view size, centred on the middle of their edge.
				float arrowWidth = borderRatio.x*getWidth();
				float arrowHeight = borderRatio.y*getHeight();
				switch (smode) {
				case NONE:
				case MOVE:
					break;
				case LEFT:
					draw = true;
					// Lines are extended by half the stroke width so that adjacent edges meet
					// cleanly at the corners.
					lineStart.set(selected.left, selected.top - strokeWidth / 2);
					lineEnd.set(selected.left, selected.bottom + strokeWidth / 2);
					arrowRect.set(selected.left - arrowWidth / 2, selected.centerY() - arrowHeight / 2, selected.left + arrowWidth / 2, selected.centerY() + arrowHeight / 2);
					break;
				case TOP:
					draw = true;
					horizontal = true;
					lineStart.set(selected.left - strokeWidth / 2, selected.top);
					lineEnd.set(selected.right + strokeWidth / 2, selected.top);
					arrowRect.set(selected.centerX() - arrowWidth / 2, selected.top - arrowHeight / 2, selected.centerX() + arrowWidth / 2, selected.top + arrowHeight / 2);
					break;
				case RIGHT:
					draw = true;
					lineStart.set(selected.right, selected.top - strokeWidth / 2);
					lineEnd.set(selected.right, selected.bottom + strokeWidth / 2);
					arrowRect.set(selected.right - arrowWidth / 2, selected.centerY() - arrowHeight / 2, selected.right + arrowWidth / 2, selected.centerY() + arrowHeight / 2);
					break;
				case BOTTOM:
					draw = true;
					horizontal = true;
					lineStart.set(selected.left - strokeWidth / 2, selected.bottom);
					lineEnd.set(selected.right + strokeWidth / 2, selected.bottom);
					arrowRect.set(selected.centerX() - arrowWidth / 2, selected.bottom - arrowHeight / 2, selected.centerX() + arrowWidth / 2, selected.bottom + arrowHeight / 2);
					break;
				}
				if (draw) {
					// In MOVE mode all four edges are highlighted; otherwise only the edge being
					// dragged is.
					strokePaint.setColor((selectMode == SelectMode.MOVE || selectMode == smode) ? Color.MAGENTA : Color.RED);
					canvas.drawLine(lineStart.x, lineStart.y, lineEnd.x, lineEnd.y, strokePaint);
					// CENTER keeps the arrow's aspect ratio. The rotation is prepended, so it
					// turns the bitmap about its own centre before it is mapped, which makes the
					// arrow point across horizontal edges.
					arrowMatrix.setRectToRect(arrowBounds, arrowRect, Matrix.ScaleToFit.CENTER);
					if (horizontal)
						arrowMatrix.preRotate(90, arrowBitmap.getWidth()/2, arrowBitmap.getHeight()/2);
					arrowPaint.setColorFilter((selectMode == SelectMode.MOVE || selectMode == smode) ? magentaFilter : redFilter);
					canvas.drawBitmap(arrowBitmap, arrowMatrix, arrowPaint);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no bitmap there is nothing to select, so the event goes to the default handling.
		if (getBaseBitmap() == null)
			return super.onTouchEvent(event);
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN: {
			break;
		}
		case MotionEvent.ACTION_DOWN: {
			float closestDistance = Float.MAX_VALUE;
			SelectMode tempSelectMode = SelectMode.NONE;
			float startDistance;
			float endDistance;
			Rect selected = selectedArea;
			// The hit tolerance is the smaller of 30% of the selection and 15% of the clip area.
			// Example: selection width 400 and clip width 900 give min(120, 135) = 120.
			float epsilonX = Math.min(0.3f * selected.width(), 0.15f * clipArea.width());
			float epsilonY = Math.min(0.3f * selected.height(), 0.15f * clipArea.height());
			if (Math.abs(y - selected.centerY()) <= selected.height() / 2) {
				startDistance = Math.abs(x - selected.left);
				endDistance = Math.abs(x - selected.right);
				// LEFT is tested first, so when both side edges are within tolerance LEFT is
				// taken.
				if (startDistance <= epsilonX && startDistance < closestDistance) {
					closestDistance = startDistance;
					tempSelectMode = SelectMode.LEFT;
				} else if (endDistance <= epsilonX && endDistance < closestDistance) {
					closestDistance = endDistance;
					tempSelectMode = SelectMode.RIGHT;
				}
			}
			if (Math.abs(x - selected.centerX()) <= selected.width() / 2) {
				startDistance = Math.abs(y - selected.top);
				endDistance = Math.abs(y - selected.bottom);
				// A top or bottom edge replaces a side already picked only when it is strictly
				// closer.
				if (startDistance <= epsilonY && startDistance < closestDistance) {
					closestDistance = startDistance;
					tempSelectMode = SelectMode.TOP;
				} else if (endDistance <= epsilonY && endDistance < closestDistance) {
					closestDistance = endDistance;
					tempSelectMode = SelectMode.BOTTOM;
				}
			}
			// A press inside the rectangle that is near no edge moves the whole selection.
			if (tempSelectMode == SelectMode.NONE && selectedArea.contains(x, y)) {
				tempSelectMode = SelectMode.MOVE;
			}
			lastTouch.set(x, y);
			selectMode = tempSelectMode;
			dragging = selectMode != SelectMode.NONE;
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			selectMode = SelectMode.NONE;
			dragging = false;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (dragging) {
				int dx = (int) event.getX();
				int dy = (int) event.getY();
				// The delta is the previous position minus the current one, so it is positive when
				// the finger moves left or up, and it is subtracted from the edge.
				dx = lastTouch.x - dx;
				dy = lastTouch.y - dy;
				switch (selectMode) {
				case LEFT:
					// Example: with right 700 and minSize.x 225, left stays between clipArea.left
					// and 475.
					selectedArea.left = Math.min(selectedArea.right - minSize.x, Math.max(clipArea.left, selectedArea.left - dx));
					break;
				case TOP:
					selectedArea.top = Math.min(selectedArea.bottom - minSize.y, Math.max(clipArea.top, selectedArea.top - dy));
					break;
				case RIGHT:
					selectedArea.right = Math.max(selectedArea.left + minSize.x, Math.min(clipArea.right, selectedArea.right - dx));
					break;
				case BOTTOM:
					selectedArea.bottom = Math.max(selectedArea.top + minSize.y, Math.min(clipArea.bottom, selectedArea.bottom - dy));
					break;
				case MOVE:
				{
					// The offset is clamped so the rectangle stays inside clipArea. Example: left
					// 60 and clip left 50 let a leftward drag of 30 move it by only -10.
					dx = Math.min(clipArea.right - selectedArea.right, Math.max(clipArea.left - selectedArea.left, - dx));
					dy = Math.min(clipArea.bottom - selectedArea.bottom, Math.max(clipArea.top - selectedArea.top, - dy));
					selectedArea.offset(dx, dy);
					break;	
				}
				case NONE:
				default: {
					break;
				}
				}
				// Storing the current position makes each move apply only the change since the
				// previous event.
				lastTouch.set(x, y);
			}
			break;
		}
		}
		// The gesture is consumed while dragging, and each change is redrawn.
		if (dragging) {
			invalidate();
			return true;
		} else
			return super.onTouchEvent(event);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = (Bundle) super.onSaveInstanceState();
		// The selection is saved in view pixels, so it comes back with the same pixel coordinates.
		bundle.putParcelable("screenSelectedArea", selectedArea);
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		Bundle bundle = (Bundle) state;
		// Because the restored selection is not null, initBaseMatrix keeps it instead of creating
		// the default one.
		selectedArea = bundle.getParcelable("screenSelectedArea");
		super.onRestoreInstanceState(state);
	}
}
