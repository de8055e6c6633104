/*
 * Shows one photo from a list of file paths passed in the fragment arguments, and lets the user
 * swipe between photos and share, delete or publish them. onCreateView wires the buttons and a
 * swipe detector. loadPhoto then wraps the requested index, records it in the arguments and starts
 * a load task through the TaskManager. PhotoLoadCallback brings the result back to
 * handleLoadResult, which puts the bitmap in the EffectView. When the activity offers a current
 * photo bitmap, the load reuses it and the activity's work bitmap instead of allocating new ones.
 * The host must implement ResultPhotoActionListener and is cast to MainActivity.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.bizo.common.HashHelper;
import com.mobile.bizo.common.Log;
import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.tattoolibrary.social.UsersContentUploader;
import com.mobile.bizo.widget.TextFitHelper;
import com.mobile.bizo.widget.TextFitTextView;

import java.io.File;

public final class TattooResultPhotoFragment extends BaseFragment
{
   protected ResultPhotoActionListener listener;
   protected File photoFile;
   private TextFitTextView shareText;
   private TextFitTextView deleteText;
   private View shareButton;
   private View deleteButton;
   private EffectView effectView;
   /**
    * Non-null only while loading or showing the activity's own current photo bitmap. The flag
    * passed to setBitmap is true exactly when this is null.
    */
   private Bitmap cachedBitmap;
   private ViewGroup middleLayout;
   private View middleButton;
   private TextFitTextView middleText;
   private TextFitHelper textFitHelper;
   /**
    * Runs load tasks and delivers each result to PhotoLoadCallback. It is created in onCreateView
    * before the first loadPhoto, which needs it.
    */
   private TaskManager loader;

   public final Bitmap getBaseBitmap()
   {
      // Null before onCreateView has set effectView.
      return this.effectView != null ? this.effectView.getBaseBitmap() : null;
   }

   @Override
   public final void onCreate(final Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      this.setHasOptionsMenu(true);
   }

   @Override
   public final void onStart()
   {
      super.onStart();
   }

   @Override
   public final void onStop()
   {
      super.onStop();
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View result = inflater.inflate(R.layout.photo_activity, container, false);
      effectView = (EffectView) result.findViewById(R.id.photo_image);
      deleteButton = result.findViewById(R.id.photo_delete);
      shareButton = result.findViewById(R.id.photo_share);
      deleteText = (TextFitTextView) result.findViewById(R.id.photo_delete_text);
      shareText = (TextFitTextView) result.findViewById(R.id.photo_share_text);
      middleText = (TextFitTextView) result.findViewById(R.id.photo_middle_text);
      fitTexts(deleteText, shareText);
      textFitHelper = new TextFitHelper();
      textFitHelper.addViews(deleteText, shareText);
      if (middleText != null)
      {
         textFitHelper.addViews(middleText);
      }
      updatePublishButton();
      // getBoolean returns false for an absent key, so a button stays visible unless its flag is
      // set. INVISIBLE keeps each hidden button's layout space.
      if (this.getArguments().getBoolean("hideDelete"))
      {
         deleteButton.setVisibility(View.INVISIBLE);
         deleteText.setVisibility(View.INVISIBLE);
      }
      if (this.getArguments().getBoolean("hideShare"))
      {
         shareButton.setVisibility(View.INVISIBLE);
         shareText.setVisibility(View.INVISIBLE);
      }
      loadAd(getTattooApp().getBannerId(), (ViewGroup) result.findViewById(R.id.linearLayout1));
      deleteButton.setOnClickListener(new DeleteClickListener(this));
      shareButton.setOnClickListener(new ShareClickListener(this));
      // On a 1080 px wide screen, a swipe must cover 270 px and move faster than 675 px per second
      // (270 × 2.5).
      int swipeMinDistance = getResources().getDisplayMetrics().widthPixels / 4;
      int swipeThresholdVelocity = (int) (swipeMinDistance * 2.5F);
      GestureDetector gestureDetector = new GestureDetector(this.getContext(), new SwipeListener(this, swipeMinDistance, swipeThresholdVelocity));
      effectView.setOnTouchListener(new GestureTouchListener(this, gestureDetector));
      loader = new TaskManager(getActivity(), new PhotoLoadCallback(this));
      loadPhoto(getArguments().getInt("photoIndex"));
      middleLayout = (ViewGroup)result.findViewById(R.id.photo_middle_layout);
      middleButton = result.findViewById(R.id.photo_middle);
      if (getTattooApp().hasUsersContent())
      {
         middleLayout.setVisibility(View.VISIBLE);
         middleButton.setBackgroundResource(R.drawable.users_content_publish_selector);
         middleButton.setOnClickListener(new PublishClickListener(this));
         // The earlier call ran before middleLayout was assigned and so did nothing, which is why
         // the label is set here once the layout exists.
         updatePublishButton();
      }
      return result;
   }

   protected final void showNextPhoto()
   {
      this.loadPhoto(getArguments().getInt("photoIndex") + 1);
   }

   protected final void showPreviousPhoto()
   {
      this.loadPhoto(getArguments().getInt("photoIndex") - 1);
   }

   private LoadImageTask loadPhoto(int idx)
   {
      String[] photosPaths = this.getArguments().getStringArray("photosPaths");
      // Wraps any index into range, negatives included, so swipes loop past either end. With 5
      // paths, -1 becomes (-1 % 5 + 5) % 5 = 4 and 5 becomes 0. An empty path array throws
      // ArithmeticException here.
      idx = (idx % photosPaths.length + photosPaths.length) % photosPaths.length;
      String path = photosPaths[idx];
      this.photoFile = new File(path);
      // Writing the wrapped index back lets showNextPhoto and showPreviousPhoto step from the
      // photo now shown, and fragment arguments survive recreation.
      this.getArguments().putInt("photoIndex", idx);
      if (this.cachedBitmap != null)
      {
         // The view lets go of the shared activity bitmap before that same bitmap is handed to the
         // reusing task below.
         effectView.setBitmap(null, false, false);
      }
      // Requires an attached MainActivity. A null result selects the plain LoadImageTask, which
      // allocates its own bitmap.
      this.cachedBitmap = ((MainActivity) this.getActivity()).getCurrentPhotoBitmap();
      LoadImageTask job;
      if (this.cachedBitmap != null)
      {
         job = new ReusableLoadImageTask(Uri.fromFile(this.photoFile), this.getActivity(), this.cachedBitmap, ((MainActivity) this.getActivity()).getWorkBitmap());
         ((ReusableLoadImageTask) job).disableTransform(false);
      }
      else
      {
         job = new LoadImageTask(Uri.fromFile(this.photoFile), this.getActivity(), false);
      }
      // The tag is null, and PhotoLoadCallback ignores it.
      loader.execute(job, null);
      return job;
   }

   protected final void handleLoadResult(TaskResult result)
   {
      if (!result.isSuccess())
      {
         // Any failed load, an unreadable file included, is reported to the activity as a missing
         // photo.
         this.listener.onPhotoMissing();
      }
      else
      {
         Bitmap photoBitmap = ((ImageLoadResult) result.getData()).bitmap;
         // The flag is true exactly when loadPhoto found no shared activity bitmap and used a
         // plain LoadImageTask.
         this.effectView.setBitmap(photoBitmap, this.cachedBitmap == null, true);
         Bitmap prevCache = null;
         // The fragment may be detached when the result arrives. Then prevCache stays null and
         // cachedBitmap is cleared.
         if (this.getActivity() != null)
         {
            prevCache = ((MainActivity) this.getActivity()).getCurrentPhotoBitmap();
         }
         // Kept only when the decoded bitmap is the very object the activity holds. Any other
         // bitmap clears it, so onDestroyView treats the shown bitmap as the fragment's own.
         this.cachedBitmap = photoBitmap != prevCache ? null : prevCache;
      }
   }

   @Override
   public final void onResume()
   {
      super.onResume();
      // Upload state may have changed while the fragment was paused, so the label is recomputed.
      updatePublishButton();
   }

   protected final void updatePublishButton()
   {
      // Does nothing until both the middle layout and its text exist. The label reads published
      // while the photo is uploading or already uploaded.
      if(middleLayout != null && middleText != null)
      {
         middleText.setText(isUploading() ? R.string.photo_published : R.string.photo_publish);
         fitText(middleText);
      }
   }

   protected final boolean isUploading()
   {
      return isFileUploading(getTattooApp(), photoFile);
   }

   /**
    * True when the photo's key has a pending upload, or a stored photo under that key by the local
    * author. The author is matched by the SHA-256 of the stored local author, or by an empty
    * string when none is stored. Any error, a null file included, is logged and gives false.
    */
   public static boolean isFileUploading(TattooLibraryApp tattooApp, File file)
   {
      boolean uploading;
      boolean uploaded;
      try
      {
         String authorHash = tattooApp.getUsersContentDb().getLocalAuthor();
         if (authorHash != null)
         {
            authorHash = HashHelper.calculateSHA256(authorHash);
         }
         else
         {
            authorHash = "";
         }

         String key = UsersContentUploader.getFileKey(Uri.fromFile(file));
         uploading = tattooApp.getUsersContentDb().hasUploadWithName(key);
         uploaded = tattooApp.getUsersContentDb().hasPhotoByNameAndAuthor(key, authorHash);
      }
      catch(Throwable throwable)
      {
         Log.e("TattooResultPhoto", "isUploading has failed", throwable);
         return false;
      }
      return uploading || uploaded;
   }

   @Override
   public final void onDestroyView()
   {
      if (this.effectView != null)
      {
         // The view is cleared with the same shared-or-own flag that was used when the bitmap was
         // set.
         this.effectView.setBitmap(null, cachedBitmap == null, false);
      }
      if (this.loader != null)
      {
         // Dismisses any progress the task manager shows, so it does not outlive the view.
         this.loader.dismissProgress();
      }
      super.onDestroyView();
   }

   @Override
   public final void onAttach(Activity activity)
   {
      super.onAttach(activity);
      try
      {
         // Fails at attach time, with a readable message, for any host activity that does not
         // implement the listener.
         this.listener = (ResultPhotoActionListener) activity;
      }
      catch (ClassCastException e)
      {
         throw new ClassCastException(activity.toString() + " must implement OnResultPhotoActionSelectedCallback");
      }
   }
}
