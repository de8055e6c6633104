/*
 * Shows one photo out of an id list passed in the arguments ("photosIds" plus the current
 * "photoIndex"), with author info, like, report, delete, tattoo and previous/next controls.
 * onCreateView wires views and listeners, then loads the current photo; showPhoto wraps the index,
 * resolves the photo id and owner hash, starts an image load through TaskManager whose result
 * arrives in PhotoLoadCallback, and submits an AuthorLoader to a single-thread executor. The
 * package listeners share fields such as released, currentBitmap, imageView and optionsPopup.
 * onDestroyView sets released first, so a load that finishes later has its bitmap recycled, not
 * shown. The hosting activity must implement ViewerActionCallback.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.bizo.common.HashHelper;
import com.mobile.bizo.common.Log;
import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.tattoolibrary.BaseFragment;
import com.mobile.bizo.tattoolibrary.EffectView;
import com.mobile.bizo.tattoolibrary.LoadImageTask;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.ReusableLoadImageTask;
import com.mobile.bizo.tattoolibrary.TaskManager;
import com.mobile.bizo.widget.TextFitGroup;
import com.mobile.bizo.widget.TextFitTextView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * UI fragment used for viewing photos published by other users.
 */
public final class UsersContentViewerFragment extends BaseFragment {
	/**
	 * Key of the owner of this currently presented photo.
	 */
	protected String ownerKey;

	/**
	 * Currently loaded photo.
	 */
	protected Bitmap currentBitmap;

	/**
	 * Callback object.
	 */
	protected ViewerActionCallback actionCallback;

	/**
	 * Image view used for presentation. Can't be accessed outside activity GUI thread.
	 */
	protected EffectView imageView;

	/**
	 * Loader used for retrieving bitmap.
	 */
	private TaskManager imageLoader;
	/**
	 * Kept so onDestroyView can dismiss it; it stays null until a report dialog is opened.
	 */
	private AlertDialog reportDialog;
	
	/**
	 * Id of the shown photo, picked from photosIds in showPhoto; like, report, delete and
	 * cache-file lookups are all keyed by it.
	 */
	private int photoId;
	
	private AlertDialog deleteDialog;
	/**
	 * Profile used by bindAuthor and isOwnPhoto; while null, bindAuthor leaves the author views as
	 * they are.
	 */
	protected UsersContentAuthor author;
	protected ViewGroup authorContainer;
	protected ImageView authorPhoto;
	protected TextView authorName;
	protected ProgressBar authorLoading;
	
	/**
	 * Runs author loads one at a time; created in onCreateView and nulled in onDestroyView, which
	 * showPhoto checks before submitting.
	 */
	private ExecutorService executor;
	/**
	 * Latest submitted author load, cancelled before a newer photo's load is submitted.
	 */
	private Future authorFuture;
	protected ViewGroup rootView;
	/**
	 * Cleared in onCreateView and set in onDestroyView; PhotoLoadCallback reads it to drop results
	 * that arrive after the view is gone.
	 */
	protected boolean released;
	
	private View optionsButton;
	protected PopupWindow optionsPopup;
	private ViewGroup deleteOption;
	private LinearLayout optionsContainer;
	private View deleteButton;
	private View likeButton;
	private View likeLayout;
	private TextFitTextView reportText;
	private TextFitTextView deleteText;
	private TextFitTextView likeText;
	
	private View tattooButton;
	private TextFitTextView prevText;
	private TextFitTextView nextText;
	private TextFitTextView tattooText;
	private View nextButton;
	private View nextLayout;
	private View prevButton;
	private View prevLayout;
	
	/**
	 * Returns true only when a visible popup was closed, so the caller can tell whether there was
	 * anything to close.
	 */
	public final boolean dismissOptionsPopup()
	{
		if(optionsPopup != null && optionsPopup.isShowing())
		{
			optionsPopup.dismiss();
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.users_content_viewer, container, false);
		
		rootView = (ViewGroup) root.findViewById(R.id.usersContentViewer_root);
		
		imageView = (EffectView) root.findViewById(R.id.usersContentViewer_image);
		
		root.findViewById(R.id.usersContentViewer_deleteLayout);
		
		deleteButton = root.findViewById(R.id.usersContentViewer_delete);
		
		root.findViewById(R.id.usersContentViewer_tattooLayout);
		
		tattooButton = root.findViewById(R.id.usersContentViewer_tattoo);
		
		likeButton = root.findViewById(R.id.usersContentViewer_like);
		
		prevButton = root.findViewById(R.id.usersContentViewer_prevImage);
		
		nextButton = root.findViewById(R.id.usersContentViewer_nextImage);
		
		root.findViewById(R.id.usersContentViewer_deleteSeparator);
		
		root.findViewById(R.id.usersContentViewer_tattooSeparator);
		
		likeLayout = root.findViewById(R.id.usersContentViewer_likeLayout);
		
		prevLayout = root.findViewById(R.id.usersContentViewer_prevLayout);
		
		nextLayout = root.findViewById(R.id.usersContentViewer_nextLayout);
		
		deleteText = (TextFitTextView) root.findViewById(R.id.usersContentViewer_delete_text);
		
		tattooText = (TextFitTextView) root.findViewById(R.id.usersContentViewer_tattoo_text);
		
		likeText = (TextFitTextView) root.findViewById(R.id.usersContentViewer_like_text);
		
		prevText = (TextFitTextView) root.findViewById(R.id.usersContentViewer_prevImage_text);
		
		nextText = (TextFitTextView) root.findViewById(R.id.usersContentViewer_nextImage_text);
		
		new TextFitGroup().add(deleteText, tattooText, likeText, prevText, nextText);
		
		// Missing arguments or keys read as false, so every optional part shows by default.
		likeLayout.setVisibility(getBooleanArg("hideLike") ? View.GONE : View.VISIBLE);
		prevLayout.setVisibility(getBooleanArg("hideNavigation") ? View.GONE : View.VISIBLE);
		nextLayout.setVisibility(getBooleanArg("hideNavigation") ? View.GONE : View.VISIBLE);
		
		authorContainer = (ViewGroup) root.findViewById(R.id.usersContentViewer_authorContainer);
		authorPhoto = (ImageView) root.findViewById(R.id.usersContentViewer_authorPhoto);
		authorName = (TextView) root.findViewById(R.id.usersContentViewer_authorName);
		authorLoading = (ProgressBar) root.findViewById(R.id.usersContentViewer_authorLoading);
		
		// A fresh executor per view, since onDestroyView shuts the previous one down.
		executor = Executors.newSingleThreadExecutor();
		
		// INVISIBLE rather than GONE keeps the author area's space in the layout.
		authorContainer.setVisibility(getBooleanArg("hideAuthor") ? View.INVISIBLE : View.VISIBLE);
		
		String bannerAdId = getTattooApp().getBannerId();
		ViewGroup adContainer = (ViewGroup) root.findViewById(R.id.linearLayout1);
		loadAd(bannerAdId, adContainer);
		
		imageLoader = new TaskManager(getActivity(), new PhotoLoadCallback(this), new LoadCancelAction(this));
		// Reset because a fragment instance can get a new view after onDestroyView has set it.
		released = false;
		
		deleteButton.setOnClickListener(new DeleteButtonClickListener(this));
		tattooButton.setOnClickListener(new ShareClickListener(this));
		likeButton.setOnClickListener(new LikeClickListener(this));
		prevButton.setOnClickListener(new PreviousClickListener(this));
		nextButton.setOnClickListener(new NextClickListener(this));
		
		optionsButton = root.findViewById(R.id.usersContentViewer_options);
		// rootView is passed only for layout params and the view is not attached; the PopupWindow
		// holds it.
		View optionsPopupView = LayoutInflater.from(getActivity()).inflate(R.layout.users_content_viewer_options_popup, rootView, false);
		optionsPopupView.findViewById(R.id.usersContentViewer_optionsPopupRoot).setOnClickListener(new PopupDismissClickListener(this));
		optionsContainer = (LinearLayout) optionsPopupView.findViewById(R.id.usersContentViewer_optionsPopupContainer);
		// Full-screen and not focusable (the last argument).
		optionsPopup = new PopupWindow(optionsPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
		
		TextFitGroup fitter = new TextFitGroup();
		
		View reportOption = optionsPopupView.findViewById(R.id.usersContentViewer_optionsPopupReport);
		((ImageView)reportOption.findViewById(R.id.usersContentViewer_optionIcon)).setImageResource(R.drawable.users_content_viewer_report_selector);
		reportText = (TextFitTextView) reportOption.findViewById(R.id.usersContentViewer_optionText);
		// updateButtons later replaces this label with report or reported, depending on the photo.
		reportText.setMaxLines(1);
		fitter.add(reportText);
		reportText.setText(R.string.users_content_viewer_report);
		reportOption.setOnClickListener(new ReportClickListener(this));
		
		deleteOption = (ViewGroup) optionsPopupView.findViewById(R.id.usersContentViewer_optionsPopupDelete);
		((ImageView)deleteOption.findViewById(R.id.usersContentViewer_optionIcon)).setImageResource(R.drawable.users_content_viewer_delete_selector);
		TextFitTextView deleteOptionText = (TextFitTextView) deleteOption.findViewById(R.id.usersContentViewer_optionText);
		deleteOptionText.setMaxLines(1);
		fitter.add(deleteOptionText);
		deleteOptionText.setText(R.string.users_content_viewer_delete);
		fitText(deleteOptionText);
		// updateDeleteVisibility shows or hides this entry per photo.
		deleteOption.setOnClickListener(new DeleteClickListener(this));
		
		optionsButton.setOnClickListener(new PopupShowClickListener(this));
		
		// Created before the first load, since each load's download target is a file in this
		// directory.
		getPhotosDir().mkdirs();
		
		// Binds whatever author is already set; with author still null this does nothing.
		bindAuthor(((MainActivity)getActivity()).getPicasso());
		
		// Needs arguments with photosIds and photoIndex; unlike getBooleanArg, this path assumes
		// arguments exist.
		loadCurrentPhoto();
		
		return root;
	}

	private boolean getBooleanArg(String name) {
		// getBoolean returns false for an absent key.
		return getArguments() != null && getArguments().getBoolean(name);
	}

	/**
	 * Load photo currently assigned to arguments.
	 */
	public final void loadCurrentPhoto() {
		showPhoto(getArguments().getInt("photoIndex"));
	}

	/**
	 * Load next photo.
	 */
	protected final void showNextPhoto() {
		// The index may step past either end of the list; showPhoto wraps it.
		showPhoto(getArguments().getInt("photoIndex") + 1);
	}

	/**
	 * Load previous photo.
	 */
	protected final void showPreviousPhoto() {
		showPhoto(getArguments().getInt("photoIndex") - 1);
	}
	
	/**
	 * Normalises the index, resolves photoId and ownerKey, writes the index back into the
	 * arguments so next, previous and reload continue from it, starts the image and author loads,
	 * then refreshes buttons; returns the started task.
	 */
	private LoadImageTask showPhoto(int index) {
		int[] photos = getArguments().getIntArray("photosIds");
		// Wrap around in both directions
		index = (index % photos.length + photos.length) % photos.length;
		// With 5 ids, -1 becomes (-1 % 5 + 5) % 5 = 4 and 5 becomes 0; the added length handles
		// Java's negative remainder. An empty array divides by zero in that step.
		photoId = photos[index];
		try {
			ownerKey = getTattooApp().getUsersContentDb().getAuthorHash(photoId);
		} catch (Throwable e) {
			// A null owner makes isOwnPhoto false and ends in isDeletable's catch as false.
			ownerKey = null;
		}
		getArguments().putInt("photoIndex", index);
		
		// currentBitmap stays non-null only while the view shows the shared MainActivity bitmap,
		// and the next task is handed that same bitmap, so the view releases it first.
		if(currentBitmap != null) {
			imageView.setBitmap(null, false, false);
		}
		
		currentBitmap = MainActivity.getCurrentPhotoBitmap();
		
		LoadImageTask task;
		if(currentBitmap != null) {
			Uri uri = getPhotoUri();
			task = new ReusableLoadImageTask(uri, getActivity(), currentBitmap, MainActivity.getWorkBitmap());
			((ReusableLoadImageTask) task).disableTransform(false);
		} else {
			Uri uri = getPhotoUri();
			task = new LoadImageTask(uri, getActivity(), false);
		}
		
		// Once this per-photo file exists, getPhotoUri returns it instead of the remote URL.
		task.setDownloadDir(getPhotoFile(photoId));
		imageLoader.execute(task, null);

		// Own photos skip the author load; isOwnPhoto compares against the ownerKey set above.
		if(!getBooleanArg("hideAuthor") && !isOwnPhoto()) {
			final String key = ownerKey;
			setAuthorLoading(true);
			if(executor != null) {
				if(authorFuture != null) {
					// cancel(true) interrupts the previous photo's load if it is still running.
					authorFuture.cancel(true);
				}
				authorFuture = executor.submit(new AuthorLoader(this, key));
			}
		}
		
		// Both read photoId and ownerKey, so they run after those are set.
		updateButtons();
		updateDeleteVisibility();

		return task;
	}

	/**
	 * May be called off the UI thread; the change is posted to the UI thread and skipped when the
	 * fragment has no activity.
	 */
	protected final void setAuthorLoading(final boolean visible) {
		MainActivity activity = (MainActivity) getActivity();
		if(activity != null) {
			activity.runOnUiThread(new AuthorViewUpdater(this, visible, activity));
		}
	}

	/**
	 * Any earlier Picasso request on authorPhoto is cancelled before loading, so a slower old
	 * image cannot land over the new one; the default photo serves as placeholder and error image.
	 */
	protected final void bindAuthor(Picasso picasso) {
		if(author != null) {
			authorName.setText(author.getName());
			picasso.cancelRequest(authorPhoto);
			picasso.load(author.getPhotoUri()).error(R.drawable.users_content_ranking_default_photo)
					.placeholder(R.drawable.users_content_ranking_default_photo).fit().centerCrop().into(authorPhoto);
			authorContainer.setOnClickListener(new AuthorClickListener(this));
			authorLoading.setVisibility(View.INVISIBLE);
			authorContainer.setVisibility(View.VISIBLE);
		}
	}

	protected final boolean isOwnPhoto() {
		// A null author or null ownerKey gives false.
		return author != null && author.getAuthorHash().equals(ownerKey);
	}

	/**
	 * Get uri of currently loaded photo.
	 *
	 */
	protected final Uri getPhotoUri() {
		// A previously saved file wins; otherwise the photo is loaded from the URL built by
		// UsersContentDownloadingService.
		File file = getPhotoFile(photoId);
		if(file.exists()) {
			return Uri.fromFile(file);
		} else {
			return Uri.parse(UsersContentDownloadingService.getPhotoUrl(getTattooApp(), photoId));
		}
	}
	
	private File getPhotosDir () {
		return new File(getActivity().getFilesDir(), "usersPhotos");
	}
	
	private File getPhotoFile(int photoId) {
		// Named by photo id, for example 42.jpg.
		return new File(getPhotosDir(), String.valueOf(photoId) + ".jpg"); 
	}
	
	/**
	 * Re-reads the liked and reported state for photoId, so it runs after navigation and after a
	 * like or a report.
	 */
	private void updateButtons() {
		if(reportText != null) {
			reportText.setText(isReported() ? R.string.users_content_viewer_reported : R.string.users_content_viewer_report);
			fitText(reportText);
		}
		if(likeText != null) {
			likeText.setText(isLiked() ? R.string.users_content_viewer_liked : R.string.users_content_viewer_like);
			fitText(likeText);
		}
		if(deleteText != null) {
			deleteText.setText(R.string.users_content_viewer_delete);
			fitText(deleteText);
		}
		
		fitTexts(tattooText, prevText, nextText);
	}
	
	protected final void updateDeleteVisibility() {
		boolean deletable = isDeletable();
		deleteOption.setVisibility(deletable ? View.VISIBLE : View.GONE);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) optionsContainer.getLayoutParams();
		// 170 when the delete entry shows beside report, 85 with report alone, so the container
		// grows with its entry count.
		params.weight = deletable ? 2*85 : 85;
		optionsContainer.setLayoutParams(params);
	}
	
	/**
	 * Notify the action callback.
	 */
	protected final void notifyCallback(boolean cancelled) {
		// Skipped while detached; actionCallback comes from onAttach.
		if(getActivity() != null) {
			getPhotoUri();
			actionCallback.onResult(cancelled);
		}
	}

	/**
	 * One-way: a liked photo only gets an info toast. Otherwise the flag is set, the like count
	 * incremented and the label refreshed; a database failure is logged and the label stays.
	 */
	protected final void toggleLike() {
		if(isLiked()) {
			Toast.makeText(getActivity(), R.string.users_content_viewer_like_info, Toast.LENGTH_LONG).show();
		} else {
			try {
				PhotosDatabase db = getTattooApp().getUsersContentDb();
				if(!isLiked()) {
					db.setLiked(photoId, true);
					db.incrementLikes(photoId);
				}
				updateButtons();
			} catch (Throwable e) {
				Log.e("UsersContentViewer", "like has failed", e);
			}
		}
	}

	/**
	 * Does nothing for photos that are not deletable; yes goes to DeleteConfirmListener, and
	 * cancel only closes.
	 */
	protected final void confirmDelete() {
		if(isDeletable()) {
			deleteDialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.users_content_viewer_delete_title)
				.setMessage(R.string.users_content_viewer_delete_message)
				.setPositiveButton(android.R.string.yes, new DeleteConfirmListener(this))
				.setNegativeButton(android.R.string.cancel, null)
				.show();
		}
	}

	/**
	 * A reported photo gets a toast, so each photo is reported once here; otherwise the issue
	 * picker's choice goes to ReportIssueListener.
	 */
	protected final void showReportDialog() {
		if(isReported()) {
			Toast.makeText(getActivity(), R.string.users_content_viewer_report_info, Toast.LENGTH_LONG).show();
		} else {
			reportDialog = createReportDialog(getActivity(), new ReportIssueListener(this));
		}
	}
	
	/**
	 * Builds a single-choice list of every ReportIssue value inside an AlertDialog and returns it
	 * already shown.
	 */
	public static AlertDialog createReportDialog(final Context context, ReportListener listener) {
		ListView listView = new ListView(context);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		ReportIssueAdapter adapter = new ReportIssueAdapter(context, android.R.layout.simple_list_item_single_choice, UsersContentPhoto.ReportIssue.values());
		listView.setAdapter(adapter);
		
		AlertDialog dialog = new AlertDialog.Builder(context)
			.setView(listView)
			.setTitle(R.string.users_content_viewer_report_title)
			.setMessage(R.string.users_content_viewer_report_message)
			.setPositiveButton(android.R.string.yes, null)
			.setNegativeButton(android.R.string.cancel, null)
			.show();
		
		// getButton returns the button only after show, hence this order; replacing the listener
		// here stops the builder's automatic dismiss, and ReportSubmitListener gets the dialog
		// itself.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ReportSubmitListener(listView, listener, context, dialog));
		
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The list takes 55% of the screen height, e.g. 1920 px gives 1056 px.
		params.height = (int)(context.getResources().getDisplayMetrics().heightPixels * 0.55F);
		listView.setLayoutParams(params);
		
		return dialog;
	}
	
	/**
	 * A database error counts as not reported.
	 */
	private boolean isReported() {
		try {
			return getTattooApp().getUsersContentDb().isReported(photoId);
		} catch (Throwable e) {
			Log.e("UsersContentViewer", "isReported has failed", e);
			return false;
		}
	}

	/**
	 * Stores the issue id and the reported flag, then refreshes the label; failures are only
	 * logged.
	 */
	protected final void reportPhoto(UsersContentPhoto.ReportIssue issue) {
		try {
			getTattooApp().getUsersContentDb().setReportIssue(photoId, issue.issueId);
			getTattooApp().getUsersContentDb().setReported(photoId, true);
			updateButtons();
		} catch (Throwable e) {
			Log.e("UsersContentViewer", "report has failed", e);
		}
	}

	/**
	 * A database error counts as not liked.
	 */
	private boolean isLiked() {
		try {
			return getTattooApp().getUsersContentDb().isLiked(photoId);
		} catch (Throwable e) {
			Log.e("UsersContentViewer", "isLiked has failed", e);
			return false;
		}
	}
	
	/**
	 * False once a removal is recorded or the photo is marked deleted. Otherwise ownerKey is
	 * compared, ignoring case, with the SHA-256 of the local author token: no local author leaves
	 * hash null and gives false, and a null ownerKey throws into the catch, also false.
	 */
	private boolean isDeletable() {
		try {
			PhotosDatabase db = getTattooApp().getUsersContentDb();
			if(db.hasRemoval(photoId) || db.isDeleted(photoId)) {
				return false;
			}
			String author = db.getLocalAuthor();
			String hash = null;
			if(author != null) {
				hash = HashHelper.calculateSHA256(author);
			}
			
			return ownerKey.equalsIgnoreCase(hash);
		} catch (Throwable e) {
			Log.e("UsersContentViewer", "isDeletable has failed", e);
			return false;
		}
	}

	/**
	 * Records a RemovedPhoto for the local author and marks the photo deleted, after which
	 * isDeletable returns false; failures are only logged.
	 */
	protected final void deletePhoto() {
		try {
			PhotosDatabase db = getTattooApp().getUsersContentDb();
			String author = db.getLocalAuthor();
			RemovedPhoto removal = new RemovedPhoto(photoId, author);
			db.insertRemoval(removal);
			db.setDeleted(removal.getPhotoId(), true);
		} catch (Throwable e) {
			Log.e("UsersContentViewer", "delete has failed", e);
		}
	}

	@Override
	public final void onDestroyView() {
		// A load still running finds the view gone and recycles its result.
		released = true;
		
		if(executor != null) {
			// shutdownNow interrupts a running author load; the null stops showPhoto from
			// submitting more.
			executor.shutdownNow();
			executor = null;
		}
		
		if(optionsPopup != null) {
			optionsPopup.dismiss();
		}
		
		if(imageView != null) {
			// The flag is true only when no shared MainActivity bitmap is held, the same test
			// PhotoLoadCallback uses.
			imageView.setBitmap(null, currentBitmap == null, false);
		}
		
		if(imageLoader != null) {
			imageLoader.dismissProgress();
		}
		
		try {
			// Either dialog may never have been created; the dismiss on null throws and is
			// ignored.
			reportDialog.dismiss();
		} catch (Throwable e) {
		}
		
		try {
			deleteDialog.dismiss();
		} catch (Throwable e) {
		}
		
		super.onDestroyView();
	}

	/**
	 * Casting here makes a host without ViewerActionCallback fail at attach time instead of at the
	 * first notifyCallback.
	 */
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// notifyCallback relies on the activity implementing ViewerActionCallback.
			actionCallback = (ViewerActionCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnUsersContentViewerActionSelectedCallback");
		}
	}
}
