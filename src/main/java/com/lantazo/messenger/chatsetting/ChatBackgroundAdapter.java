/*
 * Feeds the chat background grid from the shared backgrounds list. Entries not yet downloaded load
 * their thumbnail through Glide into a ThumbnailTarget, while downloaded entries show the add-more
 * tile instead. Every bound cell gets a new BackgroundClickListener, which reads friendId,
 * backgrounds and the activity callback back from this adapter.
 */
package com.lantazo.messenger.chatsetting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lantazo.messenger.customview.SquareImageView;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

import java.util.ArrayList;

/**
 * Grid adapter for the selectable chat backgrounds.
 */
public class ChatBackgroundAdapter extends BaseAdapter {

  ChatSettingsCallback activity;
  long                 friendId;
  ArrayList<BackgroundItem> backgrounds;
  /**
   * Feeds getCount, so it decides how many cells the grid shows; at its default of 0 no cells are
   * shown.
   */
  private int selectedPosition = 0;

  public ChatBackgroundAdapter(ChatSettingsCallback activity, long friendId,
      ArrayList<BackgroundItem> backgrounds) {
    this.activity = activity;
    this.friendId = friendId;
    this.backgrounds = backgrounds;
  }

  public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }

  @Override
  public int getCount() {
    // The count is the stored selected position, not backgrounds.size(). For example, after
    // setSelectedPosition(3) the grid asks for positions 0 to 2.
    return getSelectedPosition();
  }

  @Override
  public Object getItem(int i) {
    // Returns the position itself, not the BackgroundItem at that position.
    return i;
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    BackgroundViewHolder holder;
    // Views are inflated and looked up only for a new cell; a recycled cell gets its holder back
    // from the tag.
    if (convertView == null) {
      holder = new BackgroundViewHolder(this);
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      convertView = inflater.inflate(R.layout.row_multiphoto_item, null);
      holder.thumbImage =
          (SquareImageView) convertView.findViewById(R.id.imageView1);
      holder.backgroundImage = (SquareImageView) convertView.findViewById(R.id.im_background);
      holder.addMoreHolder =
          (RelativeLayout) convertView.findViewById(R.id.re_add_more_holder);
      holder.selectIcon = (ImageView) convertView.findViewById(R.id.chat_bg_select);
      holder.multiSelectLayout =
          (RelativeLayout) convertView.findViewById(R.id.multiple_selection_layout_main);
      convertView.setTag(holder);
    } else {
      holder = (BackgroundViewHolder) convertView.getTag();
    }

    final BackgroundItem background = backgrounds.get(position);
    Logger.debug("ChatBackgroudnAdapter", "imageUrl>>>is downloaded" + background.isDownloaded());

    if (!background.isDownloaded()) {
      holder.backgroundImage.setVisibility(View.VISIBLE);
      holder.addMoreHolder.setVisibility(View.GONE);
      String url = background.getUrl();
      Logger.debug("ChatBackgroudnAdapter", "imageUrl>>>" + url);

      // The target writes into holder.thumbImage, which is the same view the target is built on.
      final ThumbnailTarget target = new ThumbnailTarget(this, holder.thumbImage, holder);
      Glide
          .with(App.getAppContext())
          .load(url)
          .diskCacheStrategy(DiskCacheStrategy.SOURCE)
          .placeholder(R.drawable.glide_default_placeholder)
          .into(target);
      // Only the first cell shows the selection marker. Every other cell hides it, which also
      // resets a recycled cell that showed it before.
      if (position == 0) {
        holder.selectIcon.setVisibility(View.VISIBLE);
        holder.multiSelectLayout.setVisibility(View.VISIBLE);
      } else {
        holder.selectIcon.setVisibility(View.GONE);
        holder.multiSelectLayout.setVisibility(View.GONE);
      }
    } else {
      // INVISIBLE keeps the thumbnail's space in the layout while the add-more tile is shown.
      holder.thumbImage.setVisibility(View.INVISIBLE);
      holder.backgroundImage.setVisibility(View.GONE);
      holder.selectIcon.setVisibility(View.GONE);
      holder.addMoreHolder.setVisibility(View.VISIBLE);
    }
    // A new listener on each bind replaces the one that a recycled view carried from its previous
    // position.
    convertView.setOnClickListener(new BackgroundClickListener(this, background, position));
    return convertView;
  }
}
