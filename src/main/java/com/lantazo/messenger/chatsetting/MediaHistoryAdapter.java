/*
 * Grid adapter for the media history screen. The constructor copies mediaList into allItems, which
 * is handed whole to the details screen, and flattens imageFiles into a list of header and media
 * rows. Row type comes from each row's item count: 0 means a header, anything else means media.
 * HeaderSpanLookup uses that type to give headers the full row width. Taps and long taps on media
 * cells go to MediaClickListener and MediaLongClickListener, which share selectionMode,
 * selectedIds and listener with this adapter.
 */
package com.lantazo.messenger.chatsetting;

import android.support.v7.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MediaHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private String logTag = "MediaHistoryAdapter";
	Activity activity;
	ArrayList<ChatSettings> allItems = new ArrayList<>();
	MediaSelectionCallback listener;
	/**
	 * Ids (getMainBackground values) of the selected media; a bound cell shows its checkbox when
	 * its id is in this list.
	 */
	ArrayList<String> selectedIds;
	private List<BaseCountAdapter> displayRows = new ArrayList<>();

	boolean selectionMode = false;

	public MediaHistoryAdapter(
			Activity activity, MediaSelectionCallback listener,
			Vector<ChatSettings> imageFiles,Vector<ChatSettings> mediaList, GridLayoutManager gridLayoutManager) {
		super();
		for(ChatSettings item : mediaList){
			allItems.add(item);
		}
		prepareItems(imageFiles);
		this.activity = activity;
		this.listener = listener;
		gridLayoutManager.setSpanSizeLookup(new HeaderSpanLookup(this));
		selectedIds = new ArrayList<>();
		Logger.debug(logTag, "MediaHistoryAdapter fileDTOs.size()  === " + imageFiles.size() + " mHeaderFileHistoryDTOs.size() == " + displayRows.size());
	}
	
	
	/**
	 * Returns the live list; a later setSelectionMode call replaces it, and the caller's reference
	 * then no longer follows the selection.
	 */
	public ArrayList<String> getSelectedIds() {
		return selectedIds;
	}


	/**
	 * Entering and leaving selection mode both start from an empty selection, because the id list
	 * is replaced.
	 */
	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
		selectedIds = new ArrayList<String>();
	}


	/**
	 * Items with isSpecial() false become headers titled by getThumbBackground(). Each isSpecial()
	 * item becomes a media row carrying the latest header text and that header's index. Example:
	 * [header a, m, m, header b, m] gives header(0), m(a,0), m(a,0), header(3), m(b,3). Media
	 * before any header get "" and -1.
	 */
	private void prepareItems(List<ChatSettings> items) {

		Logger.debug(logTag, "onPrepareItem items.size() === " + items.size());
		String headerText = "";
		int position = -1;
		for (int i = 0; i < items.size();i++) {
			if(items.get(i).isSpecial()){
				MediaRow row = new MediaRow();
				row.setItem(items.get(i));
				row.setHeaderText(headerText);
				row.setPosition(position);
				Logger.debug(logTag, "onPrepareItem headerText === " + headerText);
				addRow(row);
			}else{
			HeaderRow headerRow = new HeaderRow();
			
			headerText = items.get(i).getThumbBackground();
			headerRow.setItem(items.get(i));
			headerRow.setHeaderText(headerText);
			headerRow.setPosition(i);
			
				addRow(headerRow);
			Logger.debug(logTag, "onPrepareItem headerText === " + headerText);
			position = i;
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

		// getItemViewType yields only 0 or 1, so the null-returning default is not reached.
		switch (viewType) {
			case 0: {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transfer_history_header_row, parent, false);
				view.setBackgroundResource(R.color.transparent);
				holder = new HeaderViewHolder(this, view);
			}
				break;

			case 1: {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_effect, null);
				holder = new MediaViewHolder(this, view);
			}
				break;
			default:
				break;
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Logger.debug(logTag, "onBindViewHolder>>>"+holder.getItemViewType()+":"+ getRowType(position));
		switch (getRowType(position)) {
			case 0: {
				HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
				String headerText = ((HeaderRow) displayRows.get(position)).getHeaderText();
				headerHolder.titleView.setText(headerText);

				Logger.debug(logTag, "headerText == " + headerText);
			}
			break;

			case 1: {
				final MediaViewHolder mediaHolder = (MediaViewHolder) holder;
				ChatSettings item = ((MediaRow) displayRows.get(position)).getItem();
				String imagePath = item.getName();
				Logger.debug(logTag, "onBindViewHolder == " + imagePath);
				// Checkbox visibility is set on every bind because holders are recycled between
				// items.
				if (selectedIds.contains(item.getMainBackground())) {
					mediaHolder.checkBox.setVisibility(View.VISIBLE);
				} else {
					mediaHolder.checkBox.setVisibility(View.GONE);
				}
				if (item.isEnabled()) {// video item
					mediaHolder.playButton.setVisibility(View.VISIBLE);
					MediaHelper.loadVideoThumb(imagePath, mediaHolder.thumbView);
				} else {
					mediaHolder.playButton.setVisibility(View.GONE);
					Glide.with(App.getAppContext())
							.load(imagePath)
							.placeholder(R.drawable.glide_default_placeholder).diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.error(R.drawable.glide_default_placeholder).into(mediaHolder.thumbView);
				}
				// New listeners are made on each bind so they capture this position's item and
				// holder, not those of an earlier binding.
				holder.itemView.setOnClickListener(new MediaClickListener(this, imagePath, mediaHolder, item));

				holder.itemView.setOnLongClickListener(new MediaLongClickListener(this, item, mediaHolder));
			}
			break;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// getRowType repeats this rule, so the span lookup and the bind code agree with the view
		// type.
		return (displayRows.get(position).getItemCount() == 0) ? 0 : 1;
	}

	int getRowType(int position) {
		return (displayRows.get(position).getItemCount() == 0) ? 0 : 1;
	}

	public void addRow(BaseCountAdapter row) {
		displayRows.add(row);
	}
	
	@Override
	public int getItemCount() {
		// The guard returns 0 for an empty list; otherwise the count is simply the number of rows.
		return ((displayRows != null && displayRows.size() > 0) ? displayRows.size() : 0);
	}
}
