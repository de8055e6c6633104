/*
 * onCreateView takes the icon pool from the activity and builds the grid through loadGallery.
 * loadGallery lists the saved files, clears the old adapter and recycles pooled items, then
 * attaches a new adapter. That adapter is bound to a bitmap loader stored on the activity, so the
 * loader outlives this fragment. Clicks go to the hosting activity, which must implement the
 * gallery callback. The first visible position is saved with instance state and on each click,
 * then reapplied after every reload.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.mobile.bizo.funny.facechanger.R;

import java.io.File;
import java.util.List;

/**
 * Fragment which shows a grid of saved photos.
 *
 * @see OnGalleryCallback
 */
public final class GalleryFragment extends BaseFragment {
    private GalleryImageAdapter adapter;
    private GridView gridView;
    protected File[] galleryFiles;
    private BitmapPool bitmapPool;
    OnGalleryCallback callback;
    /**
     * First visible grid position: restored from saved state, updated on item click, and reapplied
     * whenever the gallery reloads.
     */
    int scrollPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private synchronized BitmapLoader getImageCache() {
        BitmapLoader result = ((MainActivity)getActivity()).getBitmapHandler();

        // The loader is built only once per activity; later calls, including those from a
        // recreated fragment, reuse the one stored on the activity.
        if(result == null) {
            Bitmap maskBitmap = MainActivity.getMaskBitmap();
            if(bitmapPool != null && maskBitmap != null) {
                result = new BitmapPoolLoader(getActivity(), maskBitmap);
            } else {
                // Cache size in bytes is an eighth of the app's memory class in megabytes, with a
                // floor of 5 MB: a 64 MB class gives 8 MB, and a 32 MB class gives 5 MB.
                int cacheSize = Math.max(5, ((ActivityManager)getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 8) * 1024 * 1024;

                result = new BitmapLoader(getActivity(), cacheSize);
                int maxImageSize = Math.min(300, computeColumnWidth());
                // Thumbnails are capped at 300 pixels or the column width, whichever is smaller,
                // and each image's byte budget is a 25th of the cache, for example about 335,544
                // bytes of an 8 MB cache.
                result.setSampleSizeStrategy(new InSampleSizeCalculator(this, maxImageSize, cacheSize * 1.0f / 25));
            }

            ((MainActivity)getActivity()).setBitmapHandler(result);
        }

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery_layout, container, false);

        gridView = (GridView)view.findViewById(R.id.galleryView);
        ViewGroup adLayout = (ViewGroup)view.findViewById(R.id.adLayout);

        if(savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt("listScrollPosition", 0);
        }

        loadAdWithListener(getTattooApp().getBannerId(), adLayout, true);

        bitmapPool = ((MainActivity)getActivity()).getIconCache();

                loadGallery();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetGrid();
    }

    /**
     * Clears the adapter first, then asks the pool to recycle its items; loadGallery runs this
     * before it attaches a new adapter.
     */
    private void resetGrid() {
        if(gridView != null) {
            gridView.setAdapter(null);
        }

        if(bitmapPool != null) {
            bitmapPool.recycleAllItems();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(gridView != null) {
            outState.putInt("listScrollPosition", getScrollPosition());
        }
    }

    public void refresh() {
        if(gridView != null) {
            loadGallery();
        }
    }

    private synchronized void loadGallery() {
        // Complete load of files
        List<File> files = UsageManager.listSavedFiles(getActivity());
        galleryFiles = files.toArray(new File[files.size()]);

        if(galleryFiles.length <= 0) {
            Toast.makeText(getActivity(), R.string.gallery_no_photos, Toast.LENGTH_LONG).show();
        }

        resetGrid();

        adapter = new GalleryImageAdapter(getActivity(), R.layout.gallery_row_layout,
                R.id.imageView1, computeColumnWidth(), galleryFiles, getImageCache(), bitmapPool);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new GalleryItemClickListener(this));

        // Prevents restoring a position past the end when files were removed after the position
        // was saved.
        if(scrollPosition < galleryFiles.length)
            gridView.setSelection(scrollPosition);
    }

    int getScrollPosition() {
        return gridView != null ? gridView.getFirstVisiblePosition() : 0;
    }

    private int computeColumnWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        if(screenWidth < screenHeight) {
            // In portrait the cell fits three columns across or 5.5 rows down, whichever is
            // smaller: a 1080x1920 screen gives min(360, 349.09), which is cast to 349 pixels.
            return (int)Math.min(screenWidth / 3, screenHeight / 5.5);
        } else {
            return (int)Math.min(screenWidth / 5.5, screenHeight / 3);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (OnGalleryCallback)activity;
        } catch(ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnGalleryCallback");
        }
    }
}
