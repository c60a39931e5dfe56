/*
 * Handles the popup menu of the media details screen for the item at the position and file path
 * fixed when the menu was built. Send via chat looks up the stored ChatMessage by packet id and
 * hands it to ChatForwardActivity. Send to shares the file through a chooser after a storage
 * permission check. Save copies the item to the gallery and reports the outcome in a toast.
 */
package com.lantazo.messenger.chatsetting;

import android.support.v7.widget.PopupMenu;
import android.support.v4.app.ActivityCompat;
import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.Toast;

import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.recent.ChatForwardActivity;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.photosortr.GalleryHelper;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;
import com.lantazo.util.PermissionUtils;

class MediaMenuItemListener implements PopupMenu.OnMenuItemClickListener {
	final MediaDetailsActivity activity;
	final int position;
	final String path;
	
	MediaMenuItemListener(MediaDetailsActivity activity, int position, String path) {
		this.activity = activity;
		this.position = position;
		this.path = path;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_photo_send_via_chat: {
				// The item's getMainBackground() serves as the packet id; isSecret() picks the
				// friend-message lookup over the group one.
				String packetId = activity.mediaList.get(position).getMainBackground();
				Logger.debug("MEDIA_SHARE", "packetId"+packetId);
				ChatMessage chatMessage;
				if (!activity.mediaList.get(position).isSecret()) {
					chatMessage = ChatSmsDatabase.getInstance().getGroupMessageByPacketId(packetId);
				} else {
					chatMessage = ChatSmsDatabase.getInstance().getFriendMessageByPacketId(packetId);
				}
				Intent intent = new Intent(App.getAppContext(), ChatForwardActivity.class);
				intent.putExtra(ChatConstants.chatTypeFromKey, ChatConstants.stateOne);
				intent.putExtra(ChatConstants.chatMessageDtoName, chatMessage);
				// Started for result, so any result comes back to the details activity under
				// request code 1130.
				activity.startActivityForResult(intent, 1130);
			}
			break;
			case R.id.menu_photo_send_to: {
				if (PermissionUtils.hasStoragePermission(activity)) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/jpg");
					// With a null path, nothing at all happens on this tap.
					if (path != null) {
						try {
							// The file is inserted into MediaStore to get a URI to share. If that
							// throws or returns nothing, the user is told and no chooser opens.
							Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(
									activity.getContentResolver(), path,
									System.currentTimeMillis() + "", null));
							shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
							activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.send_link_via)));
						} catch (Exception e) {
							Toast.makeText(App.getAppContext(), "Unable to share this file", Toast.LENGTH_SHORT).show();
						}
					}
				}else {
					// Without storage permission, ActivityCompat.a is called with READ_EXTERNAL_STORAGE and
					// code 5, and nothing is shared on this tap.
					ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
				}
			}
			break;
			case R.id.menu_photo_save:
				// Uses the item's name as the file path; a false result is reported as already
				// saved.
				boolean saveToGallery = GalleryHelper.saveToGallery(activity.mediaList.get(position).getName());
				if (saveToGallery) {
					Toast.makeText(App.getAppContext(),
							App.getAppContext().getResources().getString(R.string.save_to_gallery),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(App.getAppContext(), App.getAppContext().getResources().getString(R.string.already_save_to_gallery),
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
		}
		// Every menu item, known or not, is reported as handled.
		return true;
	}
}
