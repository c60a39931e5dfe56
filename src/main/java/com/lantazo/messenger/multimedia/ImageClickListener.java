/*
 * Handles a tap on one gallery cell. It first decodes the image as a check that it can be read,
 * shows a toast if that fails, and then acts on which child view was tapped and on the activity's
 * classId. For classId 1115 it stores the image as a chat background and finishes, and for 1117 it
 * returns the single path and finishes. For any other classId it toggles multi-selection, holding
 * to the activity's maxSelection and updating the mark, the counter text and the done button.
 */
package com.lantazo.messenger.multimedia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.lantazo.messenger.customview.ImagePathResolver;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.ChatBackgroundPrefs;
import com.lantazo.util.Logger;

class ImageClickListener implements View.OnClickListener {
    final ImageAdapter adapter;
    final int position;
    final ImageViewHolder holder;

    ImageClickListener(final ImageAdapter adapter, final int position, final ImageViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    public void onClick(View view) {
        // The path is trimmed before it is decoded and before it is stored in the background prefs
        // or the result intent.
        String path = adapter.imagePaths.get(position).trim();

        // The decoded bitmap is used only to prove the file can be decoded at 160; it is recycled
        // straight away to free its pixel memory.
        Bitmap bitmap = ImagePathResolver.decodeBitmap(path, 160, true);

        if (bitmap == null)
            Toast.makeText(App.getAppContext(), App.getAppContext().getString(R.string.image_preview_fail), Toast.LENGTH_SHORT).show();

        else

        {

            bitmap.recycle();


            // A tap on the image or the selected mark goes to the classId handling below; a tap on
            // the checkbox only toggles selection; a tap on any other view does nothing.
            if (view.getId() != holder.image.getId() && view.getId() != holder.selectedMark.getId()) {
                if (view.getId() == holder.checkBox.getId()) {
                    if (holder.checkBox.isChecked()) {
                        holder.checkBox.setChecked(false);
                        adapter.activity.selectedPaths.remove(path);
                    } else {
                        holder.checkBox.setChecked(true);
                        adapter.activity.selectedPaths.add(adapter.imagePaths.get(position));
                    }
                    // The done button shows only while at least one path is selected.
                    if (adapter.activity.selectedPaths.size() != 0) {
                        adapter.activity.doneButton.setVisibility(View.VISIBLE);
                    } else {
                        adapter.activity.doneButton.setVisibility(View.GONE);
                    }
                }

            } else {
                // 1115: picking a chat background
                if (adapter.activity.classId == 1115) {
                    // The main and thumbnail background for this friend both point to the same
                    // file URI; on Valentine's Day a special-background flag is also set.
                    ChatBackgroundPrefs.setMainBackground(adapter.activity.friendId, "file://" + path);
                    ChatBackgroundPrefs.setThumbBackground(adapter.activity.friendId, "file://" + path);
                    if (ChatBackgroundPrefs.isValentinesDay())
                        ChatBackgroundPrefs.setSpecialBackground(adapter.activity.friendId, true);
                    // A new background record, with nextChatItemId as its id, is saved only when
                    // this URI is not already among chatItemNames, so choosing the same image
                    // again adds no duplicate.
                    if (!adapter.activity.chatItemNames.contains("file://" + path)) {
                        adapter.activity.currentChatItem.setBackgroundId(adapter.activity.nextChatItemId);
                        adapter.activity.currentChatItem.setUrl("file://" + path);
                        adapter.activity.chatDataManager.saveChatBackground(adapter.activity.currentChatItem);
                    }
                    Logger.debug("CHAT_BACKGROUND", "on click>>custom image gallery");
                    Intent returnIntent = new Intent();
                    // The result intent carries no extras; the caller learns only that a
                    // background was set.
                    adapter.activity.setResult(Activity.RESULT_OK, returnIntent);
                    adapter.activity.finish();
                } else if (adapter.activity.classId == 1117) {

                    Intent returnIntent = new Intent();
                    // The result names the request as 1117 under "IMAGE_PACKEET_ID" and returns
                    // just the one tapped path under "imgPaths".
                    returnIntent.putExtra("IMAGE_PACKEET_ID", 1117);
                    returnIntent.putExtra("imgPaths", path);
                    adapter.activity.setResult(Activity.RESULT_OK, returnIntent);
                    adapter.activity.finish();


                } else {

                    // A second tap on a checked cell deselects it, and selection limits are not
                    // checked when removing.
                    if (holder.checkBox.isChecked()) {
                        holder.checkBox.setChecked(false);
                        Logger.debug("CustomImageGalleryActivity", "" + adapter.activity.selectedPaths.size());
                        adapter.activity.selectedPaths.remove(adapter.imagePaths.get(position));
                    } else {
                        Logger.debug("CustomImageGalleryActivity", "isComesFromChat:" + adapter.activity.fromChat + ":selectedList.size():" + adapter.activity.selectedPaths.size() + ":CHAT_MAX_IMAGE_COUNT:" + adapter.activity.maxSelection + " isComesImagePicker " + adapter.activity.fromPicker);

                        // The limit test adds the pending pick, for example with maxSelection 5
                        // and 5 already chosen, 6 > 5 shows the toast and nothing is added; when
                        // neither fromChat nor fromPicker is set there is no limit.
                        if (adapter.activity.fromChat && (adapter.activity.selectedPaths.size() + 1 > adapter.activity.maxSelection)) {
                            Toast.makeText(adapter.activity.getApplicationContext(), "Please select maximum image " + adapter.activity.maxSelection, Toast.LENGTH_LONG).show();
                        } else if (adapter.activity.fromPicker && (adapter.activity.selectedPaths.size() + 1 > adapter.activity.maxSelection)) {
                            Toast.makeText(adapter.activity.getApplicationContext(), "Please select maximum image " + adapter.activity.maxSelection, Toast.LENGTH_LONG).show();
                        } else {
                            holder.checkBox.setChecked(true);
                            adapter.activity.selectedPaths.add(adapter.imagePaths.get(position));
                        }
                    }

                    // These visibility rules match onBindViewHolder, so the cell looks the same
                    // after a tap as after it is rebound.
                    if (holder.checkBox.isChecked()) {
                        holder.checkBox.setVisibility(View.INVISIBLE);
                        holder.selectedMark.setVisibility(View.VISIBLE);
                        holder.fakeView.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkBox.setVisibility(View.INVISIBLE);
                        holder.selectedMark.setVisibility(View.INVISIBLE);
                        holder.fakeView.setVisibility(View.GONE);
                    }

                    // The counter reads "selected/max", for example "3/5", and is updated only in
                    // chat or picker mode.
                    if (adapter.activity.fromChat) {
                        adapter.activity.selectionCountText.setText(adapter.activity.selectedPaths.size() + "/" + adapter.activity.maxSelection);
                    } else if (adapter.activity.fromPicker) {
                        adapter.activity.selectionCountText.setText(adapter.activity.selectedPaths.size() + "/" + adapter.activity.maxSelection);
                    }

                    // With nothing selected the done button hides and the counter shows the
                    // pick_photo text in place of "0/max".
                    if (adapter.activity.selectedPaths.size() != 0) {
                        adapter.activity.doneButton.setVisibility(View.VISIBLE);
                    } else {
                        adapter.activity.doneButton.setVisibility(View.GONE);
                        adapter.activity.selectionCountText.setText(adapter.activity.getResources().getString(R.string.pick_photo));
                    }


                }
            }
        }

    }
}
