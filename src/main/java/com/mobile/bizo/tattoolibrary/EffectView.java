/*
 * Shows a base photo with a stack of tattoo bitmaps over it, lets the user drag, pinch-scale,
 * rotate, resize, flip and erase the active tattoo by touch, and composites everything into a
 * full-size bitmap. Each tattoo carries its own matrix, erase path, mode, transparency and colour
 * settings, and the active one's matrix is also held in imageMatrix, which every gesture edits.
 * Tattoo matrices map tattoo pixels into the space that the base class's baseMatrix maps the base
 * image into. Drawing and touch convert between that space and view coordinates through baseMatrix
 * and getBaseCurrentMatrix, with the view-to-tattoo-space mapping cached in inverseBaseMatrix.
 * Tattoos should be activated through insertTattoo or setActiveTattooIndex so that imageMatrix,
 * sourceBitmap and the scale bounds match the active tattoo.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.tattoolibrary.EffectFragment.Mode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class EffectView extends BaseEffectView
{
    /**
     * Base scale, read from the first entry of the fit matrix in fitToView or from saved state;
     * minScale and maxScale are derived from it.
     */
    private float scale = 1f;
    /**
     * Set only by setScale, as minScale = minScaleMult * scale and maxScale = max(2 * scale, 5);
     * until setScale runs, both are 0.
     */
    private float minScale, maxScale;
    private float minScaleMult = 0.025f;

    /**
     * Snapshot of imageMatrix taken at touch-down or pinch start; each move restores it and
     * reapplies the whole gesture, so small errors do not pile up from event to event.
     */
    private Matrix savedMatrix = new Matrix();
    /**
     * Scratch result for getInvertMatrix, overwritten on every call.
     */
    private Matrix invertMatrix = new Matrix();
    /**
     * Rebuilt in onDraw as inverse(baseMatrix) followed by getBaseCurrentMatrix, so it carries
     * tattoo-matrix space onto the view.
     */
    private Matrix inverseDrawMatrix = new Matrix();
    /**
     * Maps view coordinates into tattoo-matrix space; refreshed by updateInverseBaseMatrix, and
     * zoomAtCenter leaves a different mapping in it until the next refresh.
     */
    private Matrix inverseBaseMatrix = new Matrix();

    /**
     * DRAG after one finger goes down, ZOOM once a second finger lands more than 10 px away, NONE
     * after any finger lifts.
     */
    private MoveMode moveMode = MoveMode.NONE;

    private GestureAdapter actionListener;

    /** Matrix of the active tattoo's bitmap. */
    private Matrix imageMatrix;

    /** The current Bitmap of the tattoo image. */
    private Bitmap sourceBitmap;

    /**
     * View position of the first finger at ACTION_DOWN; drag offsets are measured from it.
     */
    private PointF downPoint = new PointF();

    /**
     * Pivot in view coordinates for pinch scaling, fixed at the fingers' midpoint when the pinch
     * starts.
     */
    private PointF pinchCenter = new PointF();
    /**
     * Finger spacing at pinch start; the current spacing divided by it gives the scale factor.
     */
    private float pinchStartDistance = 1f;
    private PointF pinchStartPoint = new PointF();
    /**
     * Vector from finger 0 to finger 1 at pinch start; the rotation angle is measured against it.
     */
    private PointF pinchStartVector = new PointF();
    private PointF previousVector = new PointF();
    private PointF currentVector = new PointF();
    private PointF previousStartPoint = new PointF();
    private PointF previousFingerPoint = new PointF();
    private PointF fingerOnePoint = new PointF();
    private PointF fingerTwoPoint = new PointF();

    /**
     * Scratch arrays for point mapping, reused so touch handling allocates nothing per event.
     */
    private float[] mappedPoint = new float[2];
    private float[] rotationCenter = new float[2];
    private float[] resizeCenter = new float[2];
    private float[] flipCenter = new float[2];

    /**
     * Nine-value scratch for Matrix.getValues, shared by fitToView, scaleMatrixClamped and
     * onSaveInstanceState.
     */
    private float[] matrixValues = new float[9];
    private float[] touchPoint = new float[2];

    /**
     * Values of inverseBaseMatrix; its scale entries turn drag distances in view pixels into
     * tattoo-space distances.
     */
    private float[] translateValues = new float[9];

    private Paint bitmapPaint = new Paint();
    private Paint borderPaint = new Paint();

    private Path borderPath = new Path();

    /**
     * Outline of the base image's rectangle as it appears on screen; tattoos are clipped to it in
     * onDraw.
     */
    private Path clipPath = new Path();

    /**
     * Identity until setEffectFilter runs; it feeds each tattoo's colour matrix, while
     * colorFilter, null until then, tints the base image.
     */
    private ColorMatrix filterMatrix = new ColorMatrix();
    private ColorFilter colorFilter;

    private Mode mode = Mode.MOVE;
    private Path tempPath = new Path();
    /**
     * Eraser radius in view pixels; applyEraseAt converts it into tattoo space with mapRadius.
     */
    private float eraseRadius = 75;
    /**
     * Last erase touch in view coordinates, where onDraw draws the eraser circle.
     */
    private float eraseCenterX;
    private float eraseCenterY;
    private Paint eraserPaint = new Paint();

    /** List of the current Tattoos drawn into the view in render order. */
    private LinkedList tattoos = new LinkedList();
    /**
     * -1 when no tattoo is active; getCurrentTattoo returns null for any index outside the list.
     */
    private int activeTattooIndex;

    /**
     * When set, onDraw shows the eraser circle at the view centre even with no finger down.
     */
    private boolean showEraserPreview;

    /**
     * When false, touches go to the base class and no tattoo gets the dashed border.
     */
    private boolean touchEnabled = true;

    /**
     * True between a finger going down and ACTION_UP (or ACTION_CANCEL in erase mode); onDraw
     * shows the eraser circle only then.
     */
    private boolean touching = false;

    /**
     * If restoring from saved state, this stores active tattoo index to be applied after
     * tattoos are all loaded.
     */
    private int restoredActiveTattooIndex = -1;

    public EffectView(Context context)
    {
        super(context);
        initView();
    }

    public EffectView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public EffectView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView()
    {
        setSoftwareLayerOnOldApis();

        // Dashed border of 10 dp dashes and 10 dp gaps, stroked 1.5 dp wide, drawn around the
        // active tattoo.
        borderPaint.setColor(Color.parseColor("#282828"));
        borderPaint.setStyle(Paint.Style.STROKE);
        float pw = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        borderPaint.setPathEffect(new DashPathEffect(new float[] {pw, pw}, 0));
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics()));

        eraserPaint.setAntiAlias(true);
    }

    // Uses a software layer on API 11 to 20.
    @SuppressLint("NewApi")
    protected void setSoftwareLayerOnOldApis()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setActionListener(GestureAdapter actionListener)
    {
        this.actionListener = actionListener;
    }

    public void setTouchEnabled(boolean enabled)
    {
        touchEnabled = enabled;
        invalidate();
    }

    public float getEraseRadius()
    {
        return eraseRadius;
    }

    public void setEraseRadius(float eraseRadius)
    {
        this.eraseRadius = eraseRadius;
        invalidate();
    }

    public void setShowEraserPreview(boolean showEraserPreview)
    {
        this.showEraserPreview = showEraserPreview;
        invalidate();
    }

    public void setEffectFilter(EffectFilter filter)
    {
        // A null filter yields an identity matrix, so tattoos and base image are drawn unchanged.
        filterMatrix = toColorMatrix(filter);
        colorFilter = new ColorMatrixColorFilter(filterMatrix);
        invalidate();
    }

    private static ColorMatrix toColorMatrix(EffectFilter filter)
    {
        // Copies the filter's 4x5 array into a fresh ColorMatrix.
        return filter != null ? new ColorMatrix(filter.getColorMatrixArray()) : new ColorMatrix();
    }

    protected ColorMatrix getFilterColorMatrix() {
        return filterMatrix;
    }

    protected ColorFilter getFilterColorFilter() {
        return colorFilter;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.sourceBitmap = bitmap;
        imageMatrix = null;
        fitToView();
    }

    @Override
    public void setImageResource(int resId) {
        // Decodes the resource at full size and takes the same path as setImageBitmap.
        setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    /**
     * Adds the provided Tattoo to the end of the draw order.
     *
     * @param t The tattoo to add. This instance's setMode, getMatrix and getBitmap methods are
     *          called to sync up the display state.
     * @param saveMatrix Ignored; the tattoo's saved matrix is always used.
     */
    public final void addTattoo(TattooEffect t, boolean saveMatrix) {
        // Appends at the end, so the new tattoo is drawn on top and becomes active.
        insertTattoo(t, tattoos.size(), true);
    }

    /**
     * Inserts the provided Tattoo at the given index (0 at back), and sets the matrix if configured
     * to do so.
     *
     * @param tattoo The tattoo to add. This instance's setMode, getMatrix and getBitmap methods are
     *          called to sync up the display state.
     * @param matchToTattoo Whether to use the tattoo's saved matrix.
     */
    public final void insertTattoo(TattooEffect tattoo, int index, boolean matchToTattoo) {
        // Valid indexes run from 0 to size; LinkedList.add throws outside that range.
        tattoos.add(index, tattoo);

        tattoo.setMode(mode);
        Matrix m = tattoo.getMatrix();
        // Runs before the matrix check, so imageMatrix first holds the fit matrix for this bitmap
        // and is replaced only when the tattoo's own matrix is used.
        setImageBitmap(tattoo.getBitmap());
        if (m != null && matchToTattoo) {
            tattoo.setMatrix(m);
            imageMatrix = m;
        }
        // A tattoo with no matrix yet takes the fit matrix just computed, so it appears centred at
        // 85 % of the fitted size once baseMatrix exists.
        if (tattoo.getMatrix() == null)
            tattoo.setMatrix(imageMatrix);

        // The inserted tattoo becomes active whatever its position; a tattoo inserted at 0 is
        // active but drawn beneath the others.
        activeTattooIndex = index;
        invalidate();
        Log.i("test", "addTattoo, activeTattooIndex=" + activeTattooIndex + ", size=" + tattoos.size());
    }

    /**
     * Removes and returns the Tattoo currently being edited.
     *
     * @return The Tattoo removed from the instance state.
     */
    public final TattooEffect removeActiveTattoo() {
        return removeTattoo(activeTattooIndex);
    }

    /**
     * Removes and returns the Tattoo at the given index. This will change the index of tattoos after
     * the index.
     *
     * @param index Index of the tattoo to remove.
     * @return The removed tattoo.
     */
    public final TattooEffect removeTattoo(int index) {
        // LinkedList.remove throws for an index outside 0..size-1.
        TattooEffect t = (TattooEffect) tattoos.remove(index);

        // Give the last tattoo edit focus; with none left, no tattoo has it.
        if (tattoos.isEmpty())
            activeTattooIndex = -1;
        else
            setActiveTattooIndex(getTattoosCount() - 1);
        return t;
    }

    /**
     * Gives edit focus to the tattoo with the given index.
     *
     * @param index Index of the tattoo to activate for editing.
     */
    public void setActiveTattooIndex(int index) {
        activeTattooIndex = index;
        // index must lie in 0..size-1, since get throws outside that range.
        TattooEffect t = (TattooEffect) tattoos.get(index);
        t.setMode(mode);
        Matrix m = t.getMatrix();
        setImageBitmap(t.getBitmap());
        if (m != null) {
            t.setMatrix(m);
            imageMatrix = m;
        }
        invalidate();
    }

    /**
     * @return Active tattoo index for editing.
     */
    public int getActiveTattooIndex() {
        return activeTattooIndex;
    }

    /**
     * Hands the index saved by onRestoreInstanceState to the caller once, then resets it to -1. An
     * index past the end also yields -1: a saved 3 with two tattoos loaded returns -1.
     */
    public int getAndClearRestoredActiveTattooIndex() {
        if (tattoos == null || restoredActiveTattooIndex >= tattoos.size())
            restoredActiveTattooIndex = -1;

        int ret = restoredActiveTattooIndex;
        restoredActiveTattooIndex = -1;
        return ret;
    }

    /**
     * @return Number of tattoos in the draw order such that the last tattoo drawn on top of other
     * tattoos possibly having a lower index.
     */
    public int getTattoosCount() {
        return tattoos.size();
    }

    /**
     * Gets the active tattoo.
     *
     * @return The active tattoo.
     */
    public TattooEffect getCurrentTattoo()
    {
        // Covers the -1 left by removing the last tattoo as well as indexes stale after
        // setTattoos.
        if (activeTattooIndex < 0 || activeTattooIndex >= tattoos.size()) {
            return null;
        }
        return (TattooEffect) tattoos.get(activeTattooIndex);
    }

    /**
     * Replaces the list of tattoos.
     *
     * @param list             LinkedList of Tattoos.
     */
    public void setTattoos(LinkedList list) {
        // The list is taken as is; activeTattooIndex and imageMatrix are left as they were.
        if (tattoos != list) {
            tattoos = list;
            invalidate();
        }
    }

    /**
     * @return LinkedList of Tattoos, corresponding to the draw order of tattoos.
     */
    public LinkedList getTattoos() {
            return tattoos;
    }

    public void setTattooTransparency(float tattooTransparency)
    {
        // Does nothing when no tattoo is active.
        TattooEffect tattoo = getCurrentTattoo();
        if (tattoo != null) {
            tattoo.setTransparency(tattooTransparency);
            invalidate();
        }
    }

    public Bitmap getFinalBitmap() {
        // The output has the base bitmap's full pixel size, not the view's, and is rendered
        // without filter or text.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        renderToBitmap(bitmap, result, baseMatrix, tattoos, EffectFilter.NONE, null);
        return result;
    }

    @SuppressWarnings("unchecked")
	public static void renderToBitmap(Bitmap baseBm, Bitmap result, Matrix baseMatrix, List tattoos, EffectFilter filter, TextOverlay textOverlay) {
        Paint paint = new Paint();
        // This first filter applies only to the base bitmap; each tattoo gets its own filter
        // below.
        paint.setColorFilter(new ColorMatrixColorFilter(toColorMatrix(filter)));

        Matrix invertMatrix = new Matrix();
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(baseBm, new Matrix(), paint);
        Iterator it = tattoos.iterator();
        while (it.hasNext()) {
            TattooEffect t = (TattooEffect) it.next();
            Bitmap bitmap = t.getBitmap();
            Matrix matrix = t.getMatrix();
            // Tattoos lacking a bitmap or a matrix are skipped without error.
            if (bitmap != null && matrix != null) {
                canvas.save();
                Matrix drawMatrix = new Matrix();
                baseMatrix.invert(drawMatrix);
                drawMatrix.preConcat(matrix);

                // Works on a copy so the transforms below leave the tattoo's stored path
                // untouched.
                Path clipPath = new Path(t.getErasePath());
                // In ERASE mode the path is treated as lying in tattoo-matrix space, so the
                // inverse tattoo matrix first brings it back to the tattoo's own pixels; in other
                // modes it is used as already in those pixels.
                if (t.getMode() == Mode.ERASE) {
                    matrix.invert(invertMatrix);
                    clipPath.transform(invertMatrix);
                }
                // drawMatrix carries the path from tattoo pixels into result pixels, the same
                // mapping used for the bitmap.
                clipPath.transform(drawMatrix);
                // DIFFERENCE keeps the erased areas unpainted, so the base image shows through
                // them.
                canvas.clipPath(clipPath, Region.Op.DIFFERENCE);

                // Transparency from 0 to 1 becomes alpha from 0 to 255, clamped; 0.5 gives 127.
                paint.setAlpha((int) Math.max(0, Math.min(255, t.getTransparency() * 255)));
                paint.setColorFilter(new ColorMatrixColorFilter(tattooColorMatrix(t, toColorMatrix(filter))));
                canvas.drawBitmap(bitmap, drawMatrix, paint);
                canvas.restore();
            }
        }

        // Fit the text overlay into its box before drawing the text
        if (textOverlay != null && textOverlay.isVisible() && textOverlay.text.length() > 0) {
            Rect rect = new Rect();
            Paint paintText = new Paint();
            paintText.setAntiAlias(true);
            paintText.setTextAlign(Paint.Align.CENTER);
            // The text is measured at 20 px and the size scaled linearly. With a 400x100 box and
            // text measuring 200x15 at 20 px, scaleX is 2 and scaleY about 6.67, so the size
            // becomes 20 * 2 = 40 px.
            int textSize = 20;
            paintText.setTextSize(textSize);
            paintText.getTextBounds(textOverlay.text, 0, textOverlay.text.length(), rect);

            // Calculate a new text size that will fit text overlay in the box when drawn on canvas
            Rect textOverlayBounds = new Rect((int) (textOverlay.bounds.left * canvas.getWidth()),
                    (int) (textOverlay.bounds.top * canvas.getHeight()),
                    (int) (textOverlay.bounds.right * canvas.getWidth()),
                    (int) (textOverlay.bounds.bottom * canvas.getHeight()));
            // Bounds are fractions of the canvas; 0.25 of a 2000 px wide canvas starts at x = 500.
            float scaleX = textOverlayBounds.width() / (float) rect.width();
            float scaleY = textOverlayBounds.height() / (float) rect.height();
            float minScale = Math.min(scaleX, scaleY);
            float newSize = textSize * minScale;

            // Apply the fitted text size and measure the text again
            paintText.setTextSize(newSize);
            paintText.getTextBounds(textOverlay.text, 0, textOverlay.text.length(), rect);

            // Position text overlay in its bounds according to its gravity
            Point textPos = new Point(textOverlayBounds.centerX(), (int) (textOverlayBounds.centerY() - paintText.descent() + rect.height() / 2));
            // TOP and BOTTOM shift the baseline by half the free height; with neither, the text
            // stays centred.
            if ((textOverlay.gravity & Gravity.TOP) == Gravity.TOP) {
                textPos.y -= (textOverlayBounds.height() - rect.height()) / 2;
            } else if ((textOverlay.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                textPos.y += (textOverlayBounds.height() - rect.height()) / 2;
            }
            // LEFT or START shifts the centred text by half the free width; RIGHT or END shifts it
            // the other way.
            if ((textOverlay.gravity & Gravity.LEFT) == Gravity.LEFT
                    || (textOverlay.gravity & Gravity.START) == Gravity.START) {
                textPos.x -= (textOverlayBounds.width() - rect.width()) / 2;
            } else if ((textOverlay.gravity & Gravity.RIGHT) == Gravity.RIGHT
                    || (textOverlay.gravity & Gravity.END) == Gravity.END) {
                textPos.x += (textOverlayBounds.width() - rect.width()) / 2;
            }

            // Draw text fill
            paintText.setStyle(Paint.Style.FILL);
            paintText.setColor(textOverlay.fillColor);
            canvas.drawText(textOverlay.text, textPos.x, textPos.y, paintText);

            // Draw text outline
            paintText.setStyle(Paint.Style.STROKE);
            // The outline is drawn after the fill so it sits on top, with a width of 3 % of the
            // measured text height.
            paintText.setStrokeWidth(rect.height() * 0.03f);
            paintText.setColor(textOverlay.outlineColor);
            canvas.drawText(textOverlay.text, textPos.x, textPos.y, paintText);
        }

        try {
            // Detaches result from the canvas once drawing is done.
            canvas.setBitmap(null);
        } catch (NullPointerException npe) { /* Ignored. */ }

    }

    protected Matrix getInvertMatrix() {
        // imageMatrix must be set; the shared matrix returned is overwritten by the next call.
        imageMatrix.invert(invertMatrix);
        return invertMatrix;
    }

    public void setMode(Mode mode) {
        TattooEffect tattoo = getCurrentTattoo();
        if (tattoo != null) {
            tattoo.setMode(mode);
        }

        // The stored mode is handed on to every tattoo later activated by insertTattoo or
        // setActiveTattooIndex.
        this.mode = mode;
    }

    public String getTattooUndoLabel() {
        TattooEffect tattoo = getCurrentTattoo();
        if (tattoo != null) {
            return tattoo.getUndoLabel(getContext());
        }
        // Empty string when no tattoo is active.
        return "";
    }

    /**
     * Sets the active tattoo's matrix from the provided PositionEffect.
     *
     * @param positionEffect PositionEffect holding the new matrix.
     */
    public final void applyMatrixState(PositionEffect positionEffect) {
        TattooEffect tattoo = getCurrentTattoo();
        if (tattoo != null) {
            // The matrix is changed while the tattoo is in MOVE mode and its earlier mode is put
            // back afterwards, the same pattern resizeTattoo and flipTattoo follow.
            Mode savedMode = tattoo.getMode();
            tattoo.setMode(Mode.MOVE);
            // Copies the values into the existing imageMatrix object rather than replacing it.
            imageMatrix.set(positionEffect.getMatrix());
            tattoo.setMode(savedMode);
         invalidate();
     }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        // Any state that is not a Bundle is ignored, including the base class's part.
        if (state instanceof Bundle)
        {
            Bundle bundle = (Bundle) state;

            // Restores the scale bounds; the saved matrix values are not read here.
            if (bundle.containsKey("org_scale_save"))
                setScale(bundle.getFloat("org_scale_save"));

            // Bundle.getInt returns 0 when the key is missing; the value waits for
            // getAndClearRestoredActiveTattooIndex once tattoos are reloaded.
            restoredActiveTattooIndex = bundle.getInt("activeTattooIndex");
            super.onRestoreInstanceState(bundle.getParcelable("EffectView_save"));
        }
    }

    @Override
    protected Parcelable onSaveInstanceState()
    {
        Bundle bundle = new Bundle();

        // The base class's own state is nested under its own key and unpacked first on restore.
        bundle.putParcelable("EffectView_save", super.onSaveInstanceState());

        // Matrix and scale are saved only once a fit or tattoo matrix exists.
        if (imageMatrix != null) {
            imageMatrix.getValues(matrixValues);
            bundle.putFloatArray("matrix_save", matrixValues);
            bundle.putFloat("org_scale_save", scale);
        }

        // Each tattoo gets a chance to prepare its own state before the view state is saved.
        for(Object o : tattoos) {
            TattooEffect e = (TattooEffect) o;
            e.prepareForSave();
        }

        bundle.putInt("activeTattooIndex", activeTattooIndex);
        return bundle;
    }

    /**
     * With scale 0.4 and minScaleMult 0.025, minScale becomes 0.01 and maxScale max(0.8, 5) = 5.
     */
    private void setScale(float scale)
    {
        this.scale = scale;
        minScale = minScaleMult * this.scale;
        maxScale = Math.max(scale * 2, 5);
    }

    public void setMinScaleMult(float minScaleMult)
    {
        // Bounds derive from the current scale, so they are recomputed at once.
        this.minScaleMult = minScaleMult;
        // Recalculate scale settings
        setScale(scale);
    }

    /**
     * Builds a fit matrix only when a bitmap exists and none is set yet; called from
     * setImageBitmap and again from onLayout, so a null result from createFitMatrix is retried at
     * the next layout.
     */
    private void fitToView()
    {
        if (sourceBitmap != null && imageMatrix == null)
        {
            imageMatrix = createFitMatrix(sourceBitmap);
            if (imageMatrix != null) {
                imageMatrix.getValues(matrixValues);
                // Entry 0 is the x scale of the fit, which sets the pinch bounds.
                setScale(matrixValues[0]);
                if (baseMatrix != null) {
                    Matrix invertMatrix = new Matrix();
                    // inverse(current) followed by baseMatrix turns the view-space fit into
                    // tattoo-matrix space: imageMatrix becomes baseMatrix * inverse(current) *
                    // fit.
                    getBaseCurrentMatrix().invert(invertMatrix);
                    invertMatrix.postConcat(baseMatrix);
                    imageMatrix.postConcat(invertMatrix);
                    // Must run before scaleMatrixClamped, which maps its pivot through
                    // inverseBaseMatrix.
                    updateInverseBaseMatrix();
                    // Shrinks the new tattoo to 85 % about the view centre, clamped to the bounds
                    // just set.
                    scaleMatrixClamped(imageMatrix, 0.85f, getWidth() / 2, getHeight() / 2);

                }

                invalidate();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        fitToView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // paint belongs to the base class; the effect filter tints the base image it draws.
        paint.setColorFilter(colorFilter);
        super.onDraw(canvas);

        // Tattoos are drawn only after the base image and its matrix exist.
        if (bitmap != null && baseMatrix != null) {

            baseMatrix.invert(inverseDrawMatrix);
            // Maps tattoo-matrix space to view coordinates, so each tattoo can be drawn with its
            // own matrix on top.
            inverseDrawMatrix.postConcat(getBaseCurrentMatrix());
            canvas.save();
            clipPath.reset();
            // Clips tattoos to the base image's on-screen rectangle so they never spill outside
            // the photo.
            clipPath.addRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), Path.Direction.CW);
            clipPath.transform(getBaseCurrentMatrix());
            canvas.clipPath(clipPath, Region.Op.INTERSECT);
            canvas.concat(inverseDrawMatrix);
            for (int i = 0; i < tattoos.size(); i++)
            {
                // The active tattoo, while touch is on, is drawn without the photo clip so it and
                // its dashed border stay visible past the photo's edges; the clip and transform
                // are then reapplied for later tattoos, keeping list order as draw order.
                if (i == activeTattooIndex && touchEnabled)
                {
                    canvas.restore();
                    canvas.save();
                    canvas.concat(inverseDrawMatrix);
                    drawTattoo(canvas, (TattooEffect) tattoos.get(i), touchEnabled);
                    canvas.restore();
                    canvas.save();
                    canvas.clipPath(clipPath, Region.Op.INTERSECT);
                    canvas.concat(inverseDrawMatrix);
                }
                else
                {
                    drawTattoo(canvas, (TattooEffect) tattoos.get(i), false);
                }
            }
            canvas.restore();
            // The eraser circle follows the finger only during an erase touch; otherwise the
            // preview sits at the view centre.
            boolean erasing = mode == Mode.ERASE && touchEnabled && touching;

            if (erasing || showEraserPreview) {
                float x = erasing ? eraseCenterX : canvas.getWidth() / 2;
                float y = erasing ? eraseCenterY : canvas.getHeight() / 2;
                // White fill then a 3 px black outline, drawn in view pixels over everything else.
                eraserPaint.setStyle(Paint.Style.FILL);
                eraserPaint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, eraseRadius, eraserPaint);
                eraserPaint.setStyle(Paint.Style.STROKE);
                eraserPaint.setStrokeWidth(3);
                eraserPaint.setColor(Color.BLACK);
                canvas.drawCircle(x, y, eraseRadius, eraserPaint);
            }
        }
    }

    /**
     * Colour matrix a tattoo is drawn with, on screen and in the saved picture: contrast, then
     * brightness, then tint, then the photo filter (if any).
     */
    private static ColorMatrix tattooColorMatrix(TattooEffect t, ColorMatrix filterMatrix) {
        // Tint the tattoo
        ColorMatrix tintMatrix = new ColorMatrix();
        // The 4x5 colour matrix is row-major: indexes 0, 6, 12 and 18 scale R, G, B and A, and 4,
        // 9, 14 and 19 are the added offsets. A tint of (255, 128, 0) keeps red, halves green and
        // removes blue.
        float[] m = tintMatrix.getArray();
        m[0] = (Color.red(t.getTintColor()) / 255f);
        m[6] = Color.green(t.getTintColor()) / 255f;
        m[12] = Color.blue(t.getTintColor()) / 255f;
        m[18] = 1;

        // The offset colour's channels are added after tinting, from 0 to 255 per channel.
        m[4] = Color.red(t.getOffsetColor());
        m[9] = Color.green(t.getOffsetColor());
        m[14] = Color.blue(t.getOffsetColor());
        m[19] = 0;

        // Change the contrast
        float contrast = t.getContrast();
        // Scales about mid-grey: out = c * in + (1 - c) / 2 * 255. With contrast 2, adjust is
        // -127.5, so 200 becomes 272.5 before clamping and 127.5 stays put.
        float adjust = (1f - contrast) / 2 * 255;
        ColorMatrix contrastMatrix = new ColorMatrix();
        m = contrastMatrix.getArray();
        m[0] = contrast;
        m[6] = contrast;
        m[12] = contrast;
        m[4] = adjust;
        m[9] = adjust;
        m[14] = adjust;

        // Change the brightness
        float brightness = t.getBrightness();
        ColorMatrix brightnessMatrix = new ColorMatrix();
        m = brightnessMatrix.getArray();
        // Adds the same amount to R, G and B.
        m[4] = brightness;
        m[9] = brightness;
        m[14] = brightness;

        // Combine contrast, brightness, tint and the effect filter
        ColorMatrix combinedMatrix = new ColorMatrix();
        // setConcat(a, b) applies b first, so brightness is added before contrast scales;
        // postConcat then applies tint after both, and the filter last.
        combinedMatrix.setConcat(contrastMatrix, brightnessMatrix);
        combinedMatrix.postConcat(tintMatrix);

        if (filterMatrix != null) {
            combinedMatrix.postConcat(filterMatrix);
        }
        return combinedMatrix;
    }

    private void drawTattoo(Canvas canvas, TattooEffect t, boolean border) {
        Bitmap bitmap = t.getBitmap();
        Matrix matrix = t.getMatrix();
        // Recycled bitmaps and tattoos without a matrix are skipped.
        if (bitmap != null && !bitmap.isRecycled() && matrix != null) {
            canvas.save();
            tempPath.set(t.getErasePath());
            // In MOVE mode the erase path is in the tattoo's own pixels and must be moved by its
            // matrix; otherwise it is used as already in canvas (tattoo-matrix) space.
            if (t.getMode() == Mode.MOVE) {
                tempPath.transform(matrix);
            }
            bitmapPaint.setAlpha((int) Math.max(0, Math.min(255, t.getTransparency() * 255)));
            canvas.clipPath(tempPath, Region.Op.DIFFERENCE);

            // bitmapPaint is shared by all tattoos, so the colour filter is cleared right after
            // each draw.
            bitmapPaint.setColorFilter(new ColorMatrixColorFilter(tattooColorMatrix(t, filterMatrix)));
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
            bitmapPaint.setColorFilter(null);

            canvas.restore();

            if (border) {
                // The border box is 2.5 % larger on each side; a 400x200 bitmap gets a box from
                // (-10, -5) to (410, 205) in its own pixels, then moved by its matrix.
                float margin = 0.025f;
                float dxp = bitmap.getWidth() * margin;
                float dyp = bitmap.getHeight() * margin;
                borderPath.reset();
                borderPath.addRect(-dxp, -dyp, bitmap.getWidth() + dxp, bitmap.getHeight() + dyp, Path.Direction.CW);
                canvas.save();
                canvas.concat(matrix);
                canvas.drawPath(borderPath, borderPaint);
                canvas.restore();
            }
        }
    }

    /**
     * Needs an active tattoo and a fresh inverseBaseMatrix, which ACTION_DOWN provides. The touch
     * point and radius are converted to tattoo space; the eraser circle keeps view coordinates.
     */
    private void applyEraseAt(int px, int py) {
        touchPoint[0] = px;
        touchPoint[1] = py;
        inverseBaseMatrix.mapPoints(touchPoint);
        this.eraseCenterX = px;
        this.eraseCenterY = py;
        TattooEffect tattoo = getCurrentTattoo();
        // mapRadius scales the radius by the matrix's average scale; with an inverse scale of 0.5,
        // a 75 px eraser cuts a circle of 37.5.
        tattoo.addEraseCircle(touchPoint[0], touchPoint[1], inverseBaseMatrix.mapRadius(eraseRadius));
        invalidate();
        if (actionListener != null) {
            // The listener gets the position as a fraction of the view size: x = 540 in a 1080 px
            // wide view gives 0.5.
            float percentWidth = px * 1f / getWidth();
            float percentHeight = py * 1f / getHeight();
            actionListener.onMove(percentWidth, percentHeight);
        }
    }

    private void scaleMatrixClamped(Matrix matrix, float scale, float sx, float sy) {
        matrix.getValues(matrixValues);
        // Takes the larger of the first row's entries, which still reflects the size after
        // rotation or a flip.
        float curScale = Math.max(Math.abs(matrixValues[0]), Math.abs(matrixValues[1]));
        float newScale = curScale * scale;
        // A request that would leave the range is cut to the bound. With curScale 1, scale 10 and
        // maxScale 5, the factor becomes 5. setScale must have run first: with both bounds still
        // 0, every request clamps to a factor of 0.
        if (newScale < minScale) {
            scale = minScale / curScale;
        } else if (newScale > maxScale) {
            scale = maxScale / curScale;
        }
        mappedPoint[0] = sx;
        mappedPoint[1] = sy;
        // The pivot arrives in view coordinates and is moved into tattoo space, where imageMatrix
        // is scaled.
        inverseBaseMatrix.mapPoints(mappedPoint);
        matrix.postScale(scale, scale, mappedPoint[0], mappedPoint[1]);
    }

    public void setTattooWidth(float w) {
        resizeTattoo(w, null);
    }

    public void setTattooHeight(float h) {
        resizeTattoo(null, h);
    }

    /**
     * Resizes the current Tattoo to the dimensions provided. To keep an axis unchanged,
     * pass null for that axis.
     *
     * @param w New tattoo width.
     * @param h New tattoo height.
     */
    private void resizeTattoo(Float w, Float h) {
        // Resizing needs an active tattoo and its bitmap.
        TattooEffect t = getCurrentTattoo();
        if (t == null || sourceBitmap == null) {
            return;
        }

        Mode savedMode = t.getMode();
        t.setMode(Mode.MOVE);

        // Pivot is the tattoo bitmap's centre, mapped to where it now lies, so the tattoo grows or
        // shrinks in place.
        resizeCenter[0] = (float) sourceBitmap.getWidth() / 2;
        resizeCenter[1] = (float) sourceBitmap.getHeight() / 2;
        imageMatrix.mapPoints(resizeCenter);

        // The factor is the requested size over the tattoo's recorded size: 200 to 300 gives 1.5;
        // a null axis keeps factor 1.
        float factorW = w != null ? w / t.getWidth() : 1;
        float factorH = h != null ? h / t.getHeight() : 1;

        imageMatrix.postScale(factorW, factorH, resizeCenter[0], resizeCenter[1]);

        // The new size is recorded on the tattoo so the next resize divides by it.
        if (w != null) t.setWidth(w);
        if (h != null) t.setHeight(h);
        t.setMode(savedMode);

        invalidate();
    }

    public final boolean flipVertical() {
        return flipTattoo(false, true);
    }

    public final boolean flipHorizontal() {
        return flipTattoo(true, false);
    }

    /**
     * Flips the current tattoo horizontally or vertically around the tattoo's current center
     * point.
     *
     * @param horizontal Set to true to flip horizontally.
     * @param vertical Set to true to flip vertically.
     * @return True if tattoo flipped, false otherwise.
     */
    private boolean flipTattoo(boolean horizontal, boolean vertical) {
        TattooEffect t = getCurrentTattoo();
        if (t == null || sourceBitmap == null) {
            return false;
        }

        Mode savedMode = t.getMode();
        t.setMode(Mode.MOVE);

        // Pivot is the tattoo's current centre, so the flip leaves it in place.
        flipCenter[0] = (float) sourceBitmap.getWidth() / 2;
        flipCenter[1] = (float) sourceBitmap.getHeight() / 2;
        imageMatrix.mapPoints(flipCenter);

        // -1 on an axis mirrors it; flipVertical passes (false, true).
        int scaleX = horizontal ? -1 : 1;
        int scaleY = vertical ? -1 : 1;
        imageMatrix.postScale(scaleX, scaleY, flipCenter[0], flipCenter[1]);
        t.setMode(savedMode);
        invalidate();

        return true;
    }

    public final void setTattooColors(int tintColor, int offsetColor) {
        TattooEffect t = getCurrentTattoo();
        // Skipped when no tattoo or bitmap is active.
        if (t == null || sourceBitmap == null) {
            return;
        }

        t.setColors(tintColor, offsetColor);
        invalidate();
    }

    /**
     * Sets the blur of the current tattoo.
     *
     * @param blur The blur amount.
     */
    public void setTattooBlur(float blur) {
        TattooEffect t = getCurrentTattoo();
        if (t == null || sourceBitmap == null) {
            return;
        }

        t.setBlur(blur);
        invalidate();
    }

    /**
     * Change the contrast the current tattoo.
     *
     * @param contrast The contrast value.
     */
    public void setTattooContrast(float contrast) {
        TattooEffect t = getCurrentTattoo();
        if (t == null || sourceBitmap == null) {
            return;
        }

        t.setContrast(contrast);
        invalidate();
    }

    /**
     * Change the brightness the current tattoo.
     *
     * @param brightness The brightness value.
     */
    public void setTattooBrightness(float brightness) {
        TattooEffect t = getCurrentTattoo();
        if (t == null || sourceBitmap == null) {
            return;
        }

        t.setBrightness(brightness);
        invalidate();
    }

    /**
     * Notifies the action listener if there is a current tattoo.
     */
    public final void notifyAddUndone() {
        TattooEffect t = getCurrentTattoo();
        // The listener is told only while an active tattoo and its bitmap exist.
        if (t == null || sourceBitmap == null) {
            return;
        }

        if (actionListener != null) {
            actionListener.onAddUndone();
        }
    }

    public final void zoomAtCenter(float zoomFactor) {
        // The zoom pivot defaults to the view centre and moves to the active tattoo's centre when
        // one exists.
        PointF center = new PointF(getWidth() / 2, getHeight() / 2);
        if (imageMatrix != null && sourceBitmap != null) {
            mappedPoint[0] = (float) sourceBitmap.getWidth() / 2;
            mappedPoint[1] = (float) sourceBitmap.getHeight() / 2;

            updateInverseBaseMatrix();
            // Inverting gives tattoo space to view, and preConcat with imageMatrix makes it bitmap
            // to view, so the bitmap centre lands in view coordinates. The field keeps this
            // mapping until updateInverseBaseMatrix runs again.
            inverseBaseMatrix.invert(inverseBaseMatrix);
            inverseBaseMatrix.preConcat(imageMatrix);
            inverseBaseMatrix.mapPoints(mappedPoint);
            center.set(mappedPoint[0], mappedPoint[1]);
        }

        moveAndScale(zoomFactor, center.x, center.y);
    }

    private void updateInverseBaseMatrix() {
        // Maps view coordinates into base image coordinates
        if (baseMatrix != null) {
            // With a null baseMatrix the previous mapping is kept.
            getBaseCurrentMatrix().invert(inverseBaseMatrix);
            inverseBaseMatrix.postConcat(baseMatrix);
        }
    }

    private void recordFingerPoints(MotionEvent event) {
        // currentVector runs from finger 0 to finger 1, the same direction as pinchStartVector, so
        // their angle difference is the rotation.
        fingerOnePoint.set(event.getX(0), event.getY(0));
        fingerTwoPoint.set(event.getX(1), event.getY(1));
        currentVector.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    /**
     * Moves, scales and rotates the active tattoo, or erases from it, depending on the mode.
     *
     * @param event Event from <code>View.onTouchEvent</code>.
     * @return True if the touch has been handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a tattoo bitmap and matrix, or with touch off, events go to the base class.
        if (sourceBitmap != null && imageMatrix != null && touchEnabled) {
            if (mode == Mode.MOVE) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A pinch starts only when the fingers are over 10 px apart; otherwise the
                        // drag state stays as it was.
                        pinchStartDistance = spacing(event);
                        if (pinchStartDistance > 10f) {
                            savedMatrix.set(imageMatrix);
                            midPoint(pinchCenter, event);
                            midPoint(pinchStartPoint, event);
                            pinchStartVector.set(event.getX(1) - event.getX(0),
                                    event.getY(1) - event.getY(0));
                            recordFingerPoints(event);
                            moveMode = MoveMode.ZOOM;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        touching = false;
                        moveMode = MoveMode.NONE;
                        break;

                    // Lifting any finger ends the gesture; the remaining finger does nothing until
                    // a new ACTION_DOWN.
                    case MotionEvent.ACTION_POINTER_UP:
                        moveMode = MoveMode.NONE;
                        break;

                    case MotionEvent.ACTION_DOWN:
                        touching = true;
                        savedMatrix.set(imageMatrix);
                        downPoint.set(event.getX(), event.getY());
                        // Refreshed here so the drag conversion below uses the current view
                        // mapping.
                        updateInverseBaseMatrix();
                        moveMode = MoveMode.DRAG;
                        if (actionListener != null) {
                            actionListener.onBegin();
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (moveMode == MoveMode.DRAG) {
                            imageMatrix.set(savedMatrix);
                            inverseBaseMatrix.getValues(translateValues);
                            // Only the inverse's scale entries convert the offset: dragging 100 px
                            // with an inverse scale of 0.5 moves the tattoo 50 units in tattoo
                            // space.
                            imageMatrix.postTranslate((event.getX() - downPoint.x) * translateValues[Matrix.MSCALE_X], (event.getY() - downPoint.y) * translateValues[Matrix.MSCALE_Y]);
                        } else if (moveMode == MoveMode.ZOOM) {
                            float distance = spacing(event);
                            if (distance > 10f) {
                                imageMatrix.set(savedMatrix);
                                // Scale is relative to the spacing at pinch start: fingers going
                                // from 200 to 300 px apart ask for 1.5, then clamped.
                                scaleMatrixClamped(imageMatrix, distance / pinchStartDistance, pinchCenter.x, pinchCenter.y);
                            }

                            // Rotation pivots on the tattoo bitmap's centre as placed after
                            // scaling.
                            rotationCenter[0] = sourceBitmap.getWidth() / 2;
                            rotationCenter[1] = sourceBitmap.getHeight() / 2;
                            imageMatrix.mapPoints(rotationCenter);
                            // Rotate by 1.5 times the angle between the start and current finger vectors
                            if (event.getActionIndex() < 2) {
                                previousStartPoint.set(fingerOnePoint);
                                previousFingerPoint.set(fingerTwoPoint);
                                previousVector.set(currentVector);
                                recordFingerPoints(event); // Update points
                                // The finger-vector angle change is multiplied by 1.5 and turned
                                // into degrees: a 20-degree turn of the fingers rotates the tattoo
                                // 30 degrees.
                                float angle = (float) ((Math.atan2(currentVector.y, currentVector.x)
                                        - Math.atan2(pinchStartVector.y, pinchStartVector.x)) * 1.5 * 180.0 / Math.PI);
                                imageMatrix.postRotate(angle, rotationCenter[0], rotationCenter[1]);
                            }
                        }
                        break;
                }

                // Each event handled in MOVE mode is also passed to the base class's gesture
                // dispatch.
                dispatchGestureEvent(event);
            } else if (mode == Mode.ERASE) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        touching = false;
                        if (actionListener != null) {
                            // Each finished erase stroke is reported to the listener.
                            actionListener.onCancel();
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        touching = true;
                        // Each touch-down starts a new erase path on the active tattoo before the
                        // first circle is added.
                        getCurrentTattoo().startNewPath();
                        updateInverseBaseMatrix();
                        applyEraseAt((int) event.getX(), (int) event.getY());
                        if (actionListener != null) {
                            actionListener.onEraseBegin();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        applyEraseAt((int) event.getX(), (int) event.getY());
                        break;
                }
            }

            // Every handled event redraws, which moves the eraser circle and shows the updated
            // matrix.
            invalidate();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }
}
