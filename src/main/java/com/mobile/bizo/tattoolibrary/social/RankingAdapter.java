/*
 * Binds ranking entries (UsersContentAuthor) into list rows, each showing rank, avatar, name and
 * total likes. Inflated rows are reused through a view holder kept in the view's tag. Every row's
 * height is forced to the value given to the constructor, and avatars load asynchronously through
 * the shared Picasso instance.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.widget.TextFitTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public final class RankingAdapter extends ArrayAdapter {
  private Picasso picasso;
  private int itemHeight;

  public RankingAdapter(Context context, int itemHeight, Picasso picasso, List authors) {
    super(context, 0, authors);

    this.picasso = picasso;
    this.itemHeight = itemHeight;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    UsersContentAuthor author = (UsersContentAuthor) getItem(position);

    RankingViewHolder vh;

    // A recycled row already carries its holder in its tag (set below), so the findViewById
    // lookups run only once per inflated row.
    if (view != null)
      vh = (RankingViewHolder) view.getTag();
    else {
      view = LayoutInflater.from(getContext()).inflate(R.layout.users_content_ranking_item, parent, false);

      vh = new RankingViewHolder((TextFitTextView) view.findViewById(R.id.usersContentRankingItem_rank),
          (ImageView) view.findViewById(R.id.usersContentRankingItem_photo),
          (TextFitTextView) view.findViewById(R.id.usersContentRankingItem_name),
          (TextFitTextView) view.findViewById(R.id.usersContentRankingItem_likes));

      view.setTag(vh);
    }

    // The height is overwritten on every bind, so recycled rows also get itemHeight.
    ViewGroup.LayoutParams lp = view.getLayoutParams();
    if (lp != null) {
      lp.height = itemHeight;
      view.setLayoutParams(lp);
    }

    // Even positions get one background selector and odd ones the other, e.g. rows 0, 2 and 4
    // share bg0. Because it is set on every bind, the stripe follows the position even for
    // recycled rows.
    int bgRes = position % 2 == 0 ? R.drawable.users_content_ranking_item_bg0_selector : R.drawable.users_content_ranking_item_bg1_selector;
    view.setBackgroundResource(bgRes);

    int textColor =
        getContext().getResources().getColor(
            author.isMe() ? R.color.users_content_ranking_item_me_text_color : R.color.users_content_ranking_item_text_color);

    vh.rankText.setText(String.valueOf(author.getRank()));
    vh.nameText.setText(author.getName());
    vh.nameText.setTextColor(textColor);
    vh.nameText.setMaxLines(1);
    vh.nameText.setFitOnlyHeight(true);
    vh.likesText.setText(String.valueOf(author.getAllLikesCount()));

    // The tag groups these requests so they can be cancelled together. The default photo is shown
    // while loading and on failure, and fit() with centerCrop() sizes the image to the ImageView.
    picasso.load(author.getPhotoUri()).tag("UsersContentRanking").error(R.drawable.users_content_ranking_default_photo)
        .placeholder(R.drawable.users_content_ranking_default_photo).fit().centerCrop().into(vh.photoView);

    return view;
  }
}
