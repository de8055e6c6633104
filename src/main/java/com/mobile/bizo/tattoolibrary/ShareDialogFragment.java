/*
 * Shows a full-screen share dialog for one saved photo: a thumbnail with its save path, up to six
 * share targets in two rows of three, a banner ad for non-pro users and, when the app has user
 * content, a preoptions panel that uploads the photo. setPhoto may run before or after the view
 * exists, because updateThumb does nothing until both the views and photoFile are present. The
 * click listeners created here keep the fragment and read photoFile and shareListener straight
 * from it. After a successful upload, updateLayoutWeights runs again to hide the panel and restore
 * the base weights.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.mobile.bizo.common.ShareHelper;
import com.mobile.bizo.common.ShareHelper.ShareOption;
import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.widget.TextFitTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ShareDialogFragment extends DialogFragment {
    
    private Dialog dialog;
    private ViewGroup backContainer;
    private ViewGroup adContainer;
    private View menu;
    private ImageView thumb;
    private View pathSeparator;
    private TextFitTextView savePathText;
    /**
     * Option slots in a fixed order, upper row left to right and then lower row;
     * populateShareOptions relies on this order when it shows three or six options.
     */
    private List<View> shareOptionViews;
    private View upperFirstOption;
    private View upperSecondOption;
    private View upperThirdOption;
    private ViewGroup lowerOptionsContainer;
    private View lowerFirstOption;
    private View lowerSecondOption;
    private View lowerThirdOption;
    
    private AdView adView;

    protected File photoFile;
    private Bitmap thumbBitmap;
    /**
     * True when this fragment owns thumbBitmap and recycles it in onDestroyView; false leaves the
     * bitmap to the caller.
     */
    private boolean recycleBitmap;
    protected OnShareCallback shareListener;
    
    /**
     * Base weights read once from the layout; updateLayoutWeights offsets from these, so repeated
     * calls do not build on each other.
     */
    private float preoptionsWeight;
    private float pryyntWeight;
    private ViewGroup preoptionsRoot;
    private LinearLayout preoptionsContainer;
    private ViewGroup pryyntContainer;    
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {          
        View v = inflater.inflate(R.layout.share_dialog, container, false);
        
        backContainer = (ViewGroup) v.findViewById(R.id.share_back_container);
        pryyntContainer = (ViewGroup) v.findViewById(R.id.share_pryynt_container);
        adContainer = (ViewGroup) v.findViewById(R.id.share_ad_container);
        menu = v.findViewById(R.id.share_menu);
        thumb = (ImageView) v.findViewById(R.id.share_thumb);
        pathSeparator = v.findViewById(R.id.share_path_separator);
        savePathText = (TextFitTextView) v.findViewById(R.id.share_save_path);
        v.findViewById(R.id.share_pryynt_button); 
        v.findViewById(R.id.share_options_container);
        v.findViewById(R.id.share_upper_options_container);
        upperFirstOption = v.findViewById(R.id.share_upper_option_first);
        upperSecondOption = v.findViewById(R.id.share_upper_option_second);
        upperThirdOption = v.findViewById(R.id.share_upper_option_third);
        lowerOptionsContainer = (ViewGroup) v.findViewById(R.id.share_lower_options_container);
        lowerFirstOption = v.findViewById(R.id.share_lower_option_first);
        lowerSecondOption = v.findViewById(R.id.share_lower_option_second);
        lowerThirdOption = v.findViewById(R.id.share_lower_option_third);
        
        this.shareOptionViews = Arrays.asList(upperFirstOption, upperSecondOption, upperThirdOption,
                lowerFirstOption, lowerSecondOption, lowerThirdOption);
        
        // Tapping the back area only dismisses the dialog, while tapping the menu also notifies
        // the host.
        backContainer.setOnClickListener(new DismissClickListener(this));
        menu.setOnClickListener(new DismissCallbackClickListener(this));
        
        
        // Only the photo path survives recreation; the bitmap is not saved in the bundle, so the
        // thumbnail sizing in updateThumb is skipped unless setPhoto runs again.
        if (savedInstanceState != null) {
            photoFile = new File(savedInstanceState.getString("savedPhotoPath"));
        }

        // Applies a photo that setPhoto supplied before the views existed.
        updateThumb();
        populateShareOptions();
        
        TattooLibraryApp app = (TattooLibraryApp) getActivity().getApplication();
        String adPlacementId = app.getBannerId();
        
        // Pro users get no banner and adView stays null, which onDestroy checks before destroying
        // it.
        if(!AppUtils.isProVersion(getActivity())) {
            adView = new AdView(getActivity(), adPlacementId, AdSize.BANNER_HEIGHT_50);
            adContainer.addView(adView);
            adView.loadAd();
        }
        
        preoptionsContainer = (LinearLayout) v.findViewById(R.id.share_preoptions_container);
        // Without user content the panel is made invisible rather than gone, so it still keeps its
        // space in the layout.
        if(app.hasUsersContent()) {
            preoptionsWeight = ((LinearLayout.LayoutParams)preoptionsContainer.getLayoutParams()).weight;
            pryyntContainer = (LinearLayout) v.findViewById(R.id.share_pryynt_container);
            pryyntWeight = ((LinearLayout.LayoutParams)pryyntContainer.getLayoutParams()).weight;
            preoptionsRoot = (ViewGroup) v.findViewById(R.id.share_preoptions_root);
            preoptionsRoot.setOnClickListener(new PreoptionsClickListener(this));
            updateLayoutWeights();
        } else {
            preoptionsContainer.setVisibility(View.INVISIBLE);
        }        
        
        return v;
    }

    /**
     * While the photo is not published, the panel is visible and takes 60 weight from the pryynt
     * container; once it is published, the panel is hidden and both containers go back to their
     * base weights. For example, base weights of 40 and 100 become 100 and 40 before publishing.
     * This needs the views that onCreateView stores only when the app has user content, and it
     * checks that same condition first.
     */
    protected final void updateLayoutWeights() {
        TattooLibraryApp app = (TattooLibraryApp) getActivity().getApplication();
        if(app.hasUsersContent()) {
            boolean isPhotoPublished = isPhotoPublished();
            preoptionsRoot.setVisibility(isPhotoPublished ? View.INVISIBLE : View.VISIBLE);
            
            LinearLayout.LayoutParams preoptionsParams = (LinearLayout.LayoutParams) preoptionsContainer.getLayoutParams();
            preoptionsParams.weight = preoptionsWeight + (isPhotoPublished ? 0f : 60f);
            preoptionsContainer.setLayoutParams(preoptionsParams);
            
            LinearLayout.LayoutParams pryyntParams = (LinearLayout.LayoutParams) pryyntContainer.getLayoutParams();
            pryyntParams.weight = pryyntWeight - (isPhotoPublished ? 0f : 60f);
            pryyntContainer.setLayoutParams(pryyntParams);
        }
    }
    
    /**
     * Delegates to TattooResultPhotoFragment.isFileUploading for this photo; the answer decides
     * both the toast in PreoptionsClickListener and the panel weights.
     */
    protected final boolean isPhotoPublished() {
        TattooLibraryApp app = (TattooLibraryApp) getActivity().getApplication();
        return TattooResultPhotoFragment.isFileUploading(app, photoFile);
    }

    /**
     * The ImageView is cleared first so it cannot draw the bitmap after recycling; the bitmap is
     * recycled only when this fragment owns it.
     */
    @Override
    public final void onDestroyView() {
        if(thumb != null) {
            thumb.setImageBitmap(null);
        }
        super.onDestroyView();
        if(thumbBitmap != null && recycleBitmap) {
            thumbBitmap.recycle();
            thumbBitmap = null;
        }
    }

    /**
     * Keeps at most five app-specific options and always adds the generic other option last, so
     * between one and six are shown. Slots are picked to keep the rows balanced: one option uses
     * the upper middle, two use the upper ends, three fill the upper row, four take the corners,
     * five take everything but the upper middle, and six fill all slots.
     */
    private void populateShareOptions() {

        List<ShareOption> shareOptions = ShareHelper.getShareOptions(getActivity(), null, getString(R.string.app_name), getString(R.string.share_text));
        
        // Removing index 5 repeatedly drops every entry past the fifth; for example, eight options
        // shrink to five.
        while(shareOptions.size() > 5) {
            shareOptions.remove(5);
        }
        
        shareOptions.add(ShareHelper.getOtherShareOption(getActivity(), null, getString(R.string.app_name), getString(R.string.share_text)));

        final int SHARE_OPTIONS_PER_ROW = 3;
        int optionsToDisplay = shareOptions.size();
        List<View> visibleShareViews = new ArrayList<View>();
        
        if(optionsToDisplay <= SHARE_OPTIONS_PER_ROW) {
            if(optionsToDisplay == 1) {
                visibleShareViews.add(upperSecondOption);
            } else if (optionsToDisplay == 2) {
                visibleShareViews.add(upperFirstOption);
                visibleShareViews.add(upperThirdOption);
            } else {
                for (int i = 0; i < optionsToDisplay; i++) {
                    visibleShareViews.add(shareOptionViews.get(i));
                }
            }
        } else {
            if(optionsToDisplay == 4) {
                visibleShareViews.addAll(Arrays.asList(upperFirstOption, upperThirdOption, lowerFirstOption, lowerThirdOption));
            } else {
                visibleShareViews.addAll(shareOptionViews);
                if(optionsToDisplay == 5) {
                    visibleShareViews.remove(upperSecondOption);
                }
            }
        }
        
        // The i-th option goes into the i-th chosen slot; with five options that means upper left,
        // upper right, then the lower row from left to right.
        for (int i = 0; i < Math.min(shareOptions.size(), visibleShareViews.size()); i++) {
            View v = visibleShareViews.get(i);
            ShareOption option = shareOptions.get(i);
            v.setBackgroundResource(option.resIconId);
            v.setOnClickListener(new ShareOptionClickListener(this, option));
            v.setVisibility(View.VISIBLE);
        }
        
        // Unchosen slots are set to gone so they take no space in their row.
        for (View v : shareOptionViews) {
            if(!visibleShareViews.contains(v)) {
                v.setVisibility(View.GONE);
            }
        }
        
        lowerOptionsContainer.setVisibility(optionsToDisplay > SHARE_OPTIONS_PER_ROW ? View.VISIBLE : View.GONE);
        
    }

    /**
     * Can be called before or after the view is created; updateThumb applies the values once both
     * the views and the file are present. Passing true for recycleBitmap gives this fragment
     * ownership of the bitmap.
     */
    public final void setPhoto(File photoFile, Bitmap thumbBitmap, boolean recycleBitmap) {
        this.photoFile = photoFile;
        this.thumbBitmap = thumbBitmap;        
        this.recycleBitmap = recycleBitmap;
        
        updateThumb();
    }

    /**
     * Returns the largest thumbnail box as 37.5% of the screen width by 16% of its height,
     * truncated; for example, a 1080x1920 pixel screen gives 405x307.
     */
    public static Point getThumbSize(Context context) {
        final float THUMB_SCREEN_WIDTH_RATIO = 0.25f * 1.5f;
        final float THUMB_SCREEN_HEIGHT_RATIO = 0.16f;
        int thumbMaxWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * THUMB_SCREEN_WIDTH_RATIO);
        int thumbMaxHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * THUMB_SCREEN_HEIGHT_RATIO);
        return new Point(thumbMaxWidth, thumbMaxHeight);
    }    
    
    /**
     * Does nothing until the views and photoFile exist; without a bitmap it only sets the path
     * label and the tap-to-view listener.
     */
    private synchronized void updateThumb() {
        if(thumb != null && pathSeparator != null && savePathText != null && photoFile != null) {            
            LinearLayout parentLayout = (LinearLayout) thumb.getParent();

            if(thumbBitmap != null) {
                // Thumb width follows the bitmap's aspect ratio, capped at 37.5% of the screen width
                float layoutWidthRatio = ((LinearLayout.LayoutParams)parentLayout.getLayoutParams()).weight / ((LinearLayout)parentLayout.getParent()).getWeightSum();
                
                float newLayoutWeight = parentLayout.getWeightSum();
    
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                int screenHeight = getResources().getDisplayMetrics().heightPixels;
                // The row's share of its parent's weight sum, applied to the screen height, gives
                // the maximum thumb height; for example, a share of 0.2 on a 1920 pixel tall
                // screen gives 384.
                int layoutMaxHeight = (int)(screenHeight * layoutWidthRatio);
                // Scales the bitmap to that height while keeping its aspect ratio: an 800x600
                // bitmap at 384 high becomes 512 wide, which a 1080 pixel wide screen caps at 405.
                int thumbWidth = (int) (thumbBitmap.getWidth() * 1.0f * layoutMaxHeight / thumbBitmap.getHeight());
                int layoutThumbWidth = (int) Math.min(screenWidth * 0.25f*1.5f, thumbWidth);
                
                LinearLayout.LayoutParams thumbParams = (LinearLayout.LayoutParams) thumb.getLayoutParams();
                // The thumb gets the same fraction of the row's weight sum as its width is of the
                // screen width; with a sum of 100, 405 of 1080 gives 37.5.
                thumbParams.weight = newLayoutWeight * layoutThumbWidth / screenWidth;
                thumb.setLayoutParams(thumbParams);
                
                thumb.setImageBitmap(thumbBitmap);
                float separatorWeight = ((LinearLayout.LayoutParams)pathSeparator.getLayoutParams()).weight;
                LinearLayout.LayoutParams savePathParams = (LinearLayout.LayoutParams) savePathText.getLayoutParams();                
                // The path label takes what remains after the thumb and the separator, so the
                // three weights still add up to the row's weight sum.
                savePathParams.weight = newLayoutWeight - thumbParams.weight - separatorWeight;
                savePathText.setLayoutParams(savePathParams);
            }
            
            updateSavePathLabel();
            // Tapping the thumbnail row opens the photo in an external viewer.
            parentLayout.setOnClickListener(new ViewImageClickListener(this));
        }
    }
    
    private synchronized void updateSavePathLabel() {
        if(savePathText != null && photoFile != null) {
            savePathText.setText(getString(R.string.share_dialog_save_label) + " " + photoFile.getAbsolutePath());
        }
    }
    
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog window also drops its title, matching the no-title theme set in onCreate.
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
    
    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onDestroy() {
        if(adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
    
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Stores the path that onCreateView reads back under the same key.
        super.onSaveInstanceState(outState);
        outState.putString("savedPhotoPath", photoFile.getAbsolutePath());
    }
    
    /**
     * The host must implement OnShareCallback; otherwise attaching fails at once with a
     * ClassCastException that names the activity.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            shareListener = (OnShareCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnShareCallback");
        }
    }
}
