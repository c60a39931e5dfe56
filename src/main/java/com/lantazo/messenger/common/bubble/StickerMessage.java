/*
 * Binds a sticker chat message and loads its image through StickerImageTarget. loadSticker derives
 * a local file from the message's JSON data, loads it if it exists, and otherwise shows a download
 * button and loads a density-specific remote path with a progress animation. Tapping the download
 * button, when no send is pending, splits the JSON data on "/" into two ids and starts a
 * StickerApiTask for them. Taps on the sticker image only select while a send is pending; long
 * presses always select.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

import com.bumptech.glide.Glide;
import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.common.MessageItem;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.ringlite.App;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.ringlite.R;
import com.lantazo.stickermarket.download.StickerApiTask;
import com.lantazo.stickermarket.utils.StickerUtils;
import com.lantazo.util.DateUtils2;

import java.io.File;

public class StickerMessage extends MessageItem implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Set in bindItem; loadSticker, loadStickerFile and StickerImageTarget read it.
	 */
	MessageViewHolder holder;

	/**
	 * Read time formatted as a 12-hour clock with AM/PM, set on each bind.
	 */
	String timeText = "";

	@Override
	public int getOffset() {
		return 7;
	}

	@Override
	public void bindItem(MessageViewHolder holder, View fastRecyclerView) {
		this.holder = holder;
		MessageViewHolder.setEmptyVisibility(this.holder, View.VISIBLE);
		// The download button starts hidden; loadSticker shows it only when no local file exists.
		holder.stickerDownload.setVisibility(View.GONE);
		holder.stickerDownload.setOnClickListener(this);
		holder.remoteStickerRight.setOnClickListener(this);
		holder.stickerDownload.setOnLongClickListener(this);
		holder.remoteStickerRight.setOnLongClickListener(this);
		timeText = DateUtils2.formatWithWeekdayName(getMessage().getReadTime(), "hh:mm a");
		holder.stickerDateText.setText("");
		holder.stickerDateText.append(ChatUtils.styleTimeText(timeText, R.color.gray));
		holder.remoteStickerRight.setVisibility(View.VISIBLE);
		// A transparent background so the sticker shows without a bubble.
		holder.rightMessageLayout.setBackgroundResource(R.color.transparent);
		loadSticker();
		hideAnimation(holder.rightStickerProgress, holder.stickerProgressAnimation);
	}

	public void loadSticker() {

		// The sticker id is the JSON data with the png extension text removed; the local path is
		// the sticker directory, a slash, then that id.
		String stickerid = getMessage().getJsonData().replace(
				StickerUtils.pngExtension, "");

		String path = MediaHelper.getStickerDir(App.getAppContext()) + "/" + stickerid;
		try {
			File sticker = new File(path);

			// A local file is loaded directly; otherwise the remote path is the density folder
			// followed by the trimmed JSON data.
			if (sticker.exists()) {
				hideAnimation(holder.rightStickerProgress, holder.stickerProgressAnimation);
				loadStickerFile(path);

			} else {
				holder.stickerDownload.setVisibility(View.VISIBLE);
				String download_path = StickerUtils.getDensityFolder(App
						.getAppContext()) + getMessage().getJsonData().trim();
				loadStickerFile(download_path);
				showAnimation(holder.rightStickerProgress, holder.stickerProgressAnimation);
			}
		} catch (Exception e) {

		}
	}

	public void loadStickerFile(String path) {
		// A new target is created per load, tied to this item and its current holder.
		StickerImageTarget target = new StickerImageTarget(this, holder.remoteStickerRight);
		Glide.with(App.getAppContext())
				.load(path)
				.placeholder(R.color.transparent)
				.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
				.into(target);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.remoteStickerRight: {
				// Without a pending send, a tap on the sticker image does nothing.
				if (ChatConstants.hasPendingSend) {
					getViewHolder().onMessageSelected(getMessage());

				}
				break;
			}

			case R.id.stickerdownload: {

				if (ChatConstants.hasPendingSend) {
					getViewHolder().onMessageSelected(getMessage());

				} else {

					getViewHolder().showProgress();

					// The JSON data must hold at least two "/"-separated parts, or indexing md[1]
					// throws. The second part must parse as an int, or Integer.parseInt throws
					// NumberFormatException.
					String[] md = getMessage().getJsonData().split("/");
					String clId = md[0].trim();
					String ctId = md[1].trim();
					// The request URL is the handler URL followed by clId and ctId as query
					// parameters.
					String value = StickerUtils.getIStickerHandlerUrl() + "clId=" + clId + "&ctId=" + ctId;

					StickerApiTask task = new StickerApiTask(getSticker(), value, 1, Integer.parseInt(ctId));
					task.execute();

				}
				break;
			}

			default: {

			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		getViewHolder().onMessageSelected(getMessage());

		// Returning true consumes the long press.
		return true;
	}

}
