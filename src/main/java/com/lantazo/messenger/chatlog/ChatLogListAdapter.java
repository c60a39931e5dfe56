/*
 * Binds ChatItem rows for a ProfileActivity and keeps the multi-select state used to delete them.
 * Each bound row gets a LogClickListener, a LogItemClickListener and a LogLongClickListener, which
 * read and write this adapter's package-private fields (selectedPacketIds, editMode, allSelected,
 * hoverPacketId, selectedPosition), so those fields are state shared across the package. A long
 * press enters selection mode, later taps toggle rows, and setSpeaker acts as a select-all or
 * clear switch. onCallEnd starts deletion: a worker thread runs DeleteChatLogRunnable, then
 * DismissDialogRunnable on the UI thread dismisses progressDialog, clears the selection and calls
 * the ChatLogCallback. On tablets, hoverPacketId marks the row whose chat is shown in the
 * activity's secondary container.
 */
package com.lantazo.messenger.chatlog;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.ChatHelper;
import com.lantazo.messenger.chat2.MediaUrls;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.groupchat.model.GroupInfo;
import com.lantazo.messenger.prefs.ChatCounter;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.util.DateUtils2;
import com.lantazo.util.ImageLoader;
import com.lantazo.util.Logger;
import com.lantazo.voicecall.callback.CallStateListener;
import com.lantazo.widgets.ProfileImageView;

import java.io.File;
import java.util.ArrayList;

public class ChatLogListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CallStateListener {

	ProfileActivity activity;
	ArrayList<ChatItem> logs;
	ChatLogCallback callback;
	/**
	 * True once every log's chat id is selected. onBindViewHolder then paints every row as
	 * selected without consulting selectedPacketIds, and row taps go to toggleSelection.
	 */
	public boolean allSelected;
	/**
	 * True while the list is in selection mode. A long press or selectAll sets it; clearSelection
	 * clears it, and so does toggleSelection when the selection becomes empty. While it is set,
	 * row taps toggle the row instead of opening a chat.
	 */
	public boolean editMode;
	/**
	 * Created by startDeleteLogs and dismissed only by DismissDialogRunnable, which acts only
	 * while this dialog is still showing.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Written on the delete worker thread: true on tablets when at least one log was deleted. The
	 * value is then passed to onLogsDeleted.
	 */
	public boolean fragmentShown = false;

	/**
	 * The tag argument is only logged. The tablet flag is read once here from the isTablet boolean
	 * resource. For the adapter's lifetime it decides whether chats open in a fragment or on a
	 * separate screen.
	 */
	public ChatLogListAdapter(ProfileActivity activity, ChatLogCallback callback, String tag) {
		this.activity = activity;
		logs = new ArrayList<ChatItem>();
		this.callback = callback;
		selectedPacketIds = new ArrayList<>();
		tablet = App.getAppContext().getResources().getBoolean(R.bool.isTablet);
		Logger.debug("ChatLogListRecyclerViewAdapter", "ChatLogListRecyclerViewAdapter:from:" + tag);

	}

	/**
	 * This CallStateListener callback is used to start deleting the currently selected logs.
	 */
	@Override
	public void onCallEnd() {
		startDeleteLogs();
	}

	/**
	 * The dialog is shown before the worker starts so that DismissDialogRunnable finds it showing.
	 * The worker runs on a plain new Thread, not on the UI thread.
	 */
	private void startDeleteLogs() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage(activity.getString(R.string.deleting_log));
		progressDialog.show();

		Thread deleteThread = new Thread(new DeleteChatLogRunnable(this));
		deleteThread.start();
	}

	/**
	 * Used as a select-all toggle. True with a partial selection selects everything (2 of 5
	 * selected gives 5/5), and true with everything selected clears. True with nothing selected
	 * and a non-empty list does nothing. False always clears. With an empty list and an empty
	 * selection, 0 equals 0, so true clears.
	 */
	@Override
	public void setSpeaker(boolean isSpeaker) {

		if (isSpeaker) {
			if (selectedPacketIds.size() != 0 && selectedPacketIds.size() != logs.size()) {
				selectAll();
			} else if (selectedPacketIds.size() == logs.size()) {
				clearSelection();
			}

		} else {
			clearSelection();
		}
	}

	/**
	 * Empties the selection, leaves selection mode, redraws every row and tells the activity to
	 * exit selection mode. DismissDialogRunnable also calls this after a delete.
	 */
	void clearSelection() {
		selectedPacketIds.clear();
		allSelected = false;
		editMode = false;
		notifyDataSetChanged();
		if (activity != null) {
			activity.exitSelectionMode();
		}
	}

	/**
	 * Rebuilds the selection from every log's chat id in list order. The activity then shows the
	 * count over the list size, for example 5/5 for five logs.
	 */
	private void selectAll() {
		selectedPacketIds = new ArrayList<>();
		for (int i = 0; i < logs.size(); i++) {
			selectedPacketIds.add(logs.get(i).getChatId());
		}

		allSelected = true;
		editMode = true;
		notifyDataSetChanged();
		if (activity != null) {
			activity.setSelectionCount(selectedPacketIds.size() + "/" + logs.size());
		}
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show up here. It does not
	 * redraw, so the caller must notify. A packetId of 0 or less leaves the current hover row
	 * unchanged. Selected ids are kept even if their logs are gone.
	 */
	public void setAdapterData(ArrayList<ChatItem> logs, long packetId, String from) {
		this.logs = logs;
		Logger.debug("ChatLogListRecyclerViewAdapter", "setAdapterData>>>hoverPacketId:" + packetId + ":from:" + from);
		if (packetId > 0) {
			this.hoverPacketId = packetId;
		}
	}

	public
	@Override
	RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_log_list_adapter_layout, parent, false);

		ChatHistoryViewHolder holder = new ChatHistoryViewHolder(v);
		return holder;
	}

	/**
	 * Chat id highlighted on tablets. It is set by setAdapterData or by a tap, and
	 * onBindViewHolder compares it with each row's chat id.
	 */
	long hoverPacketId;
	/**
	 * Chat ids of the selected rows, in selection order. The delete worker clears it after
	 * deleting, and clearSelection clears it too.
	 */
	ArrayList<Long> selectedPacketIds;
	/**
	 * Comes from the isTablet resource. It switches row highlighting, tap navigation and the
	 * onLogsDeleted callback.
	 */
	boolean tablet = false;

	/**
	 * Background and checkbox follow a fixed order of precedence: all selected first, then this
	 * row's id being selected, then the hover highlight on tablets, otherwise plain white with the
	 * checkbox hidden.
	 */
	public
	@Override
	void onBindViewHolder(RecyclerView.ViewHolder parentHolder, final int position) {
		parentHolder.getAdapterPosition();

		ChatHistoryViewHolder holder = (ChatHistoryViewHolder) parentHolder;

		final ChatItem chatItem = logs.get(position);
		final long packetId = chatItem.getChatId();

		if (chatItem != null) {

			if (allSelected) {
				setItemSelected(holder.itemView, true, holder.checkBox);
			} else if (selectedPacketIds.contains(packetId)) {
				Logger.debug("ChatLogListRecyclerViewAdapter", "onBindViewHolder>>>log selected");
				setItemSelected(holder.itemView, true, holder.checkBox);
			} else if (tablet) {
				holder.checkBox.setVisibility(View.GONE);
				Logger.debug("ChatLogListRecyclerViewAdapter", "onBindViewHolder>>>mLogListDTO.getPacketId()"
					+ packetId
					+ ":"
					+ hoverPacketId
					+ ":mSelectedList>>"
					+ selectedPacketIds);
				if (packetId == hoverPacketId) {
					Logger.debug("ChatLogListRecyclerViewAdapter", "onBindViewHolder>>>got it");
					holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.rng_new_ringID_light));
				} else {
					holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.white));
				}
			} else {
				setItemSelected(holder.itemView, false, holder.checkBox);
			}

			chatItem.getConversationId();
			int type = chatItem.getItemType();
			String sentTime = DateUtils2.formatDayAndTime(chatItem.getTimestamp());
			holder.timeText.setText(sentTime);

			// Here getUnreadCount picks the row layout: 20 and 22 bind a one-to-one row and 21 a
			// group row. Any other value binds no name, avatar or message.
			switch (chatItem.getUnreadCount()) {
				case 20:    // single chat
				case 22:
					// Group rows show a small member avatar, so it is hidden here in case a
					// recycled holder showed one.
					holder.groupMemberImage.setVisibility(View.GONE);
					// ChatCounter is keyed by chat id. INVISIBLE rather than GONE keeps the
					// badge's space in the layout.
					if (ChatCounter.getInstance().hasCount(packetId)) {
						holder.unreadCounter.setVisibility(View.VISIBLE);
						holder.unreadCounter.setText("" + ChatCounter.getInstance().getCount(packetId));
					} else {
						holder.unreadCounter.setVisibility(View.INVISIBLE);
					}
					// Exceptions from profile binding are logged and swallowed, so the row's
					// message, icon and listeners still get bound.
					try {
						ChatHelper.bindProfile(packetId, holder.userName, holder.profileImage);

					} catch (NullPointerException e) {
						e.printStackTrace();
						Logger.warn("ChatLogListRecyclerViewAdapter", e.toString());
					} catch (Exception e) {
						Logger.warn("ChatLogListRecyclerViewAdapter", e.toString());
					}

					// Item type 11 gets the incoming icon and any other type gets the outgoing
					// one. The message is set the same way in both branches.
					if (type == 11) {
						setMessageText(holder.message, chatItem.getMessage(), chatItem.getStatus());
						holder.typeImage.setImageResource(R.drawable.chat_in);
					} else {
						setMessageText(holder.message, chatItem.getMessage(), chatItem.getStatus());
						holder.typeImage.setImageResource(R.drawable.chat_out);
					}
					break;
				case 21:    // group chat
					// bindGroupChatItem fills the name, avatars and message. A failure is logged,
					// and the row still gets its counter, icon and listeners below.
					try {
						bindGroupChatItem(chatItem.getChatId(), chatItem.getFriendId(), chatItem.getMessage(), holder);
					} catch (NullPointerException e) {
						Logger.warn("ChatLogListRecyclerViewAdapter", e.toString());
					} catch (Exception e) {
						Logger.warn("ChatLogListRecyclerViewAdapter", e.toString());
					}

					if (ChatCounter.getInstance().hasCount(packetId)) {
						holder.unreadCounter.setVisibility(View.VISIBLE);
						holder.unreadCounter.setText("" + ChatCounter.getInstance().getCount(packetId));
					} else {
						holder.unreadCounter.setVisibility(View.INVISIBLE);
					}

					if (type == 11) {
						holder.typeImage.setImageResource(R.drawable.chat_in);
					} else {
						holder.typeImage.setImageResource(R.drawable.chat_out);
					}
					break;
			}

			// Listeners are rebuilt on every bind and capture this bind's item, chat id and
			// position. An avatar tap goes to LogItemClickListener and a row tap to
			// LogClickListener.
			holder.profileImage.setOnClickListener(new LogItemClickListener(this, chatItem, packetId));
			holder.itemView.setOnClickListener(new LogClickListener(this, chatItem, holder, packetId, position));
			holder.itemView.setOnLongClickListener(new LogLongClickListener(this, chatItem, holder));
		}
	}

	/**
	 * Returns the position last opened in the secondary container on tablets, or -1 if none has
	 * been opened.
	 */
	protected int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Adds or removes the chat id, repaints only this row, leaves selection mode when nothing
	 * remains, recomputes allSelected, then reports the count. Selecting the 2nd of 3 rows from an
	 * empty selection reports 1/3. When the last id is removed, the activity gets
	 * exitSelectionMode and then 0/3.
	 */
	void toggleSelection(ChatItem chatItem, View view, ImageView checkBox) {
		if (!selectedPacketIds.contains(chatItem.getChatId())) {
			selectedPacketIds.add(chatItem.getChatId());
			setItemSelected(view, true, checkBox);
		} else {
			selectedPacketIds.remove(chatItem.getChatId());
			setItemSelected(view, false, checkBox);
		}

		if (selectedPacketIds.size() == 0) {
			editMode = false;
			if (activity != null) {
				activity.exitSelectionMode();
			}
		}

		if (selectedPacketIds.size() == logs.size()) {
			allSelected = true;
		} else {
			allSelected = false;
		}

		if (activity != null)
			activity.setSelectionCount(selectedPacketIds.size() + "/" + logs.size());
	}

	/**
	 * Selection is shown only through the background colour and the checkbox's visibility; nothing
	 * else in the row changes.
	 */
	private void setItemSelected(View view, boolean selected, ImageView checkBox) {

		if (selected) {
			view.setBackgroundColor(activity.getResources().getColor(R.color.log_selected_color));
			checkBox.setVisibility(View.VISIBLE);
		} else {
			view.setBackgroundColor(activity.getResources().getColor(R.color.white));
			checkBox.setVisibility(View.GONE);
		}

	}

	public
	@Override
	int getItemCount() {
		return logs == null ? 0 : logs.size();
	}

	/**
	 * Written by ShowSingleChatRunnable, ShowGroupChatRunnable and their FromHover counterparts
	 * when a chat opens in the secondary container.
	 */
	int selectedPosition = -1;

	/**
	 * The item status picks the rendering. Status 3 or 5 turns the message into HTML with emoticon
	 * images, and 4 adds a location icon to the left of plain text. Anything else turns newlines
	 * into breaks and parses the result as HTML. A null message leaves the view untouched,
	 * including any old icon.
	 */
	private void setMessageText(TextView txtMessage, String message, int status) {
		if (message != null) {
			// Clears a location icon left over from a recycled row before the status decides
			// whether to add it back.
			txtMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			if (status == 3 || status == 5) {
				String replaceToHtmlCorrected = ChatUtils.formatMessageHtml(message);
				Logger.debug("CHAT_LOG", "EMOTICON_MESSAGE replaceToHtmlCorrected>>:" + replaceToHtmlCorrected);
				// Emoticon images are sized from the view's text size through EmoticonImageGetter.
				Spanned spanned = Html.fromHtml(replaceToHtmlCorrected, new EmoticonImageGetter((int) txtMessage.getTextSize()), null);
				txtMessage.setText(spanned);
			} else if (status == 4) {
				txtMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.write_location, 0, 0, 0);
				txtMessage.setText(message);
			} else {
				Spanned spanned = Html.fromHtml(ChatUtils.newlineToBreak(message), null, null);
				txtMessage.setText(spanned);
			}
		}
	}

	/**
	 * tagId is the group's chat id. The cover image goes into the main avatar and the sender's
	 * avatar into the small member image. The caller catches any exception thrown here.
	 */
	void bindGroupChatItem(long tagId, final long userId, String message, ChatHistoryViewHolder holder) {
		GroupChatDao groupDao = new GroupChatDao();
		String coverImage = groupDao.getTagImage(tagId);
		GroupInfo groupInfo = groupDao.getTag(tagId);
		Logger.debug("GROUP_CHAT_LOG", "coverImage:" + coverImage + ":userId:" + userId + "      " + groupInfo.getName());

		holder.groupMemberImage.setVisibility(View.VISIBLE);

		CoverImageTarget target = new CoverImageTarget(holder.profileImage, holder.profileImage);
		// The cover URL is the fallback CDN base followed by the stored image name. The
		// placeholder and the error image are both the default group cover.
		Glide.with(App.getAppContext())
			.load(MediaUrls.getFallbackCdnUrl() + coverImage)
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.placeholder(R.drawable.group_chat_cover_image)
			.error(R.drawable.group_chat_cover_image)
			.into(target);

		// When the sender is the signed-in user, the avatar comes from the session profile instead
		// of a contact lookup.
		if (userId == UserSession.getInstance(App.getAppContext()).getUserId()) {
			String imageUrl = UserSession.getInstance(App.getAppContext()).getProfile().getProfileThumbUrl();
			ImageLoader.loadProfileImage(Glide.with(App.getAppContext()),
				holder.groupMemberImage,
				imageUrl,
				UserSession.getInstance(App.getAppContext()).getProfile().getTrimmedFirstName(),
				UserSession.getInstance(App.getAppContext()).getProfile().getProfileColor());
		} else {
			// bindProfile also writes the sender's name into userName. The group name below
			// overwrites it, so this order has to stay.
			ChatHelper.bindProfile(userId, holder.userName, holder.groupMemberImage);
		}

		// A null or empty group name falls back to a generic string resource.
		if (groupInfo.getName() != null && !groupInfo.getName().equals("")) {
			holder.userName.setText(groupInfo.getName());
		} else {
			holder.userName.setText(App.getAppContext().getResources().getString(R.string.group_list));
		}

		// Group rows never show the location icon, so it is cleared for recycled holders.
		holder.message.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		holder.message.setText(message);
	}

	/**
	 * Hands Glide's placeholder, result and error drawables to ProfileImageView.setImage.
	 * bindGroupChatItem passes the same view both as the image and as the target view.
	 */
	private class CoverImageTarget extends ViewTarget<ProfileImageView, GlideDrawable> {
		final ProfileImageView image;

		CoverImageTarget(ProfileImageView image, ProfileImageView view) {
			super(view);
			this.image = image;
		}

		@Override
		public void onLoadStarted(Drawable placeholder) {
			image.setImage(placeholder);
		}

		@Override
		public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> animation) {
			image.setImage(glideDrawable.getCurrent());
		}

		@Override
		public void onLoadFailed(Exception e, Drawable errorDrawable) {
			image.setImage(errorDrawable);
		}
	}

	/**
	 * Treats each img source as a local file path and draws it as a square twice the text size, so
	 * 14 px text gives a 28 by 28 image. If the file is absent or cannot be decoded, the result is
	 * null.
	 */
	private class EmoticonImageGetter implements Html.ImageGetter {
		int textSize;

		public EmoticonImageGetter(int textSize) {
			this.textSize = textSize;
		}

		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			try {
				File file = new File(source);
				if (file.exists()) {
					drawable = Drawable.createFromPath(file.getAbsolutePath());
				}
				drawable.setBounds(0, 0, 2 * textSize, 2 * textSize);

			} catch (Exception ignored) {
			}
			return drawable;
		}
	}

}
