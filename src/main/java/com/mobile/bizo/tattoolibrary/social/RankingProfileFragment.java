/*
 * Shows one author's profile: avatar, name, photo count, total likes and a grid of that author's
 * photos, read from the local users-content database sorted by likes. The author comes from the
 * "author" argument. Grid taps go through ProfileItemClickListener to the PhotoSelectedCallback
 * that the hosting activity must implement, which onAttach checks. The scroll position survives
 * recreation through the saved-state bundle. onDestroyView frees the default bitmap this fragment
 * decoded and cancels its tagged Picasso requests.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.tattoolibrary.BaseFragment;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.widget.TextFitTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public final class RankingProfileFragment extends BaseFragment {
  private ImageView avatarView;
  private TextFitTextView nameText;
  private TextFitTextView photosText;
  private TextFitTextView likesText;
  private GridView photoGrid;

  private Bitmap defaultThumb;
  private Picasso picasso;

  private PhotoGridAdapter adapter;

  /**
   * Photos shown in the grid; ProfileItemClickListener reads this list together with the tapped
   * position.
   */
  protected List photos;

  // save/restore state
  private int scrollPosition;

  protected PhotoSelectedCallback callback;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.users_content_ranking_profile, container, false);

    if (savedInstanceState != null) {
      scrollPosition = savedInstanceState.getInt("listScrollPosition", 0);
    }

    // getArguments() must hold a UsersContentAuthor under "author"; with no arguments bundle this
    // line throws.
    UsersContentAuthor author = (UsersContentAuthor) getArguments().getSerializable("author");

    avatarView = (ImageView) view.findViewById(R.id.usersContentRankingProfile_photo);
    nameText = (TextFitTextView) view.findViewById(R.id.usersContentRankingProfile_name);
    photosText = (TextFitTextView) view.findViewById(R.id.usersContentRankingProfile_photos);
    likesText = (TextFitTextView) view.findViewById(R.id.usersContentRankingProfile_likes);
    photoGrid = (GridView) view.findViewById(R.id.usersContentRankingProfile_gallery);

    int displayHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();

    // Grid row spacing is 1% of the display height, e.g. 1920 px gives 19 px.
    photoGrid.setVerticalSpacing((int) (displayHeight * 0.01f));
    photoGrid.setOnItemClickListener(new ProfileItemClickListener(this));

    defaultThumb = BitmapFactory.decodeResource(getResources(), R.drawable.users_content_default_thumb);
    picasso = ((MainActivity) getActivity()).getPicasso();

    try {
      // Any failure reading the database leaves an empty grid instead of breaking view creation.
      photos = getTattooApp().getUsersContentDb().getPhotosSortedByLikes(false, false, null, author.getAuthorHash(), null, null, null);
    } catch (Throwable t) {
      Log.e("UsersContentRankingProfileFragment", "Error while getting photos", t);
      photos = new ArrayList();
    }

    // Each cell is 45% of the screen width, with a height of 85% of that width. For example, 1080
    // px wide gives 486 x 413 (486 * 0.85 = 413.1, truncated).
    int itemWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.45f);
    int itemHeight = (int) (itemWidth * 0.85f);
    Point thumbSize = new Point(itemWidth, itemHeight);
    adapter =
        new PhotoGridAdapter((MainActivity) getActivity(), thumbSize, defaultThumb, picasso, "UsersContentRankingProfile", photos);

    photoGrid.setAdapter(adapter);
    // A saved position at or past the current item count is ignored, and the grid starts at the
    // top.
    if (scrollPosition < adapter.getCount()) {
      photoGrid.setSelection(scrollPosition);
    }

    picasso.load(author.getPhotoUri()).placeholder(R.drawable.users_content_ranking_default_photo).error(R.drawable.users_content_ranking_default_photo)
        .into(avatarView);

    nameText.setText(author.getName());
    nameText.setMaxLines(2);
    nameText.setFitOnlyHeight(true);
    // The photo count is the size of the list loaded here, while the likes total comes from the
    // author object.
    photosText.setText(getString(R.string.users_content_ranking_profile_photos) + ": " + photos.size());
    likesText.setText(getString(R.string.users_content_ranking_profile_likes) + ": " + author.getAllLikesCount());

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // This bitmap was decoded in onCreateView for this fragment alone, so recycling it here is its
    // only release.
    if (defaultThumb != null) {
      defaultThumb.recycle();
      defaultThumb = null;
    }

    if (adapter != null) {
      adapter.recycleThumbs();
    }

    if (photoGrid != null) {
      photoGrid.setAdapter(null);
    }

    if (picasso != null) {
      // Cancels pending Picasso requests that carry this screen's tag, the same string handed to
      // PhotoGridAdapter.
      picasso.cancelTag("UsersContentRankingProfile");
      picasso = null;
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (photoGrid != null) {
      // Saves the first visible grid item, which onCreateView reads back into scrollPosition.
      outState.putInt("listScrollPosition", photoGrid != null ? photoGrid.getFirstVisiblePosition() : 0);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // This makes sure that the container activity has implemented
    // the callback interface. If not, it throws an exception
    try {
      this.callback = (PhotoSelectedCallback) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
          + " must implement OnUsersContentRankingProfileActionSelectedCallback");
    }
  }
}
