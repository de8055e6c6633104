/*
 * Screen where a slider sets a threshold that turns a source bitmap into a mask, which the user
 * then confirms or cancels. Bitmaps may arrive before or after the view is inflated, so
 * rebuildTattoo runs from both setBitmaps and onCreateView and acts only once both bitmaps and the
 * view exist. It builds a threshold effect plus a blur on that effect's output, and each slider
 * change reruns them through applyThreshold. The host activity must implement
 * CreateTattooCallback, and onDestroyView releases the effect, the blur and, when asked, the
 * bitmaps.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v8.renderscript.RSRuntimeException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.mobile.bizo.funny.facechanger.R;

public final class CreateTattooFragment extends BaseFragment {
    protected CreateTattooView tattooView;
    private SeekBar thresholdBar;
    private View cancelButton;
    private View confirmButton;
    protected CreateTattooCallback callback;
    protected Bitmap sourceBitmap;
    protected Bitmap maskBitmap;
    private RenderScriptEffect effect;
    private BlurProcessor maskBlur;
    /**
     * When true, onDestroyView recycles the source and mask, so the caller hands over ownership of
     * them.
     */
    private boolean recycleBitmaps;
    /**
     * Set once the effect and blur exist; applyThreshold and the confirm button do nothing until
     * then.
     */
    protected boolean tattooReady;

    public final void setBitmaps(Bitmap source, Bitmap mask, boolean recycle) {
        sourceBitmap = source;
        maskBitmap = mask;
        recycleBitmaps = recycle;
        rebuildTattoo();
    }

    private synchronized void rebuildTattoo() {
        //safety measures
        if (sourceBitmap == null
                || maskBitmap == null
                || tattooView == null) return;

        try {
            TattooLibraryApp app = getTattooApp();

            effect = app.createThresholdEffect(getActivity(), sourceBitmap, maskBitmap);
            // The blur shares the effect's RenderScript and gets the effect's output allocation
            // for both allocation arguments, so it works on the thresholded result.
            maskBlur = new BlurProcessor(getActivity(),
                    maskBitmap,
                    effect.getRenderScript(),
                    effect.getOutputAllocation(),
                    effect.getOutputAllocation());

            tattooView.setBitmaps(sourceBitmap, maskBitmap);
            tattooReady = true;

            // Produces the first mask from the current slider value.
            applyThreshold();
        }
        catch (RSRuntimeException e) {
            // A RenderScript failure is reported to the host; if the effect or blur could not be
            // created, tattooReady stays false.
            callback.onTattooError(e);
        }
    }

    protected final void applyThreshold() {
        if (tattooReady) {
            // The slider runs 0..255 and is inverted: progress 64 gives 64/255 ≈ 0.251, so process
            // receives about 0.749.
            float progress = (float)thresholdBar.getProgress() / thresholdBar.getMax();
            effect.process(1.0f - progress);
            maskBlur.blur(4.0f);

            if (tattooView != null) {
                tattooView.invalidate();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.create_tattoo, container, false);

        tattooView = (CreateTattooView)root.findViewById(R.id.createTattoo_image);
        thresholdBar = (SeekBar)root.findViewById(R.id.createTattoo_threshold);
        cancelButton = root.findViewById(R.id.createTattoo_cancel);
        confirmButton = root.findViewById(R.id.createTattoo_confirm);
        root.findViewById(R.id.createTattoo_adContainer);

        int progress = 0;
        if (savedInstanceState != null) {
            progress = savedInstanceState.getInt("thresholdProgress", 0);
        }

        thresholdBar.setMax(255);
        // Restores the saved value; the listener is attached afterwards, so this setProgress does
        // not call applyThreshold.
        thresholdBar.setProgress(progress);
        thresholdBar.setOnSeekBarChangeListener(new ThresholdSeekListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));

        rebuildTattoo();

        return root;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        if (tattooView != null) {
            // Detaches the bitmaps from the view before they may be recycled below.
            tattooView.setBitmaps(null, null);
        }

        //clear the bitmaps if needed
        if (recycleBitmaps) {
            if (sourceBitmap != null)
                sourceBitmap.recycle();
            if (maskBitmap != null)
                maskBitmap.recycle();
        }
        // References are dropped either way so a later rebuildTattoo cannot reuse them.
        sourceBitmap = null;
        maskBitmap = null;

        if (effect != null) {
            effect.destroy();
            effect = null;
        }

        if (maskBlur != null) {
            maskBlur.release();
            maskBlur = null;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (thresholdBar != null) {
            int progress = thresholdBar.getProgress();
            // Saved under the same key onCreateView reads, so the slider position survives
            // recreation.
            outState.putInt("thresholdProgress", progress);
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Casting here makes a host without the callback fail at attach time with a
            // descriptive message.
            callback = (CreateTattooCallback)activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCreateTattooActionSelectedCallback");
        }
    }

}
