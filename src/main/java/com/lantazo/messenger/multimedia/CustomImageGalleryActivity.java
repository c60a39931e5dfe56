/*
 * Shows the device's images from MediaStore in a three-column grid, newest first, and tracks how
 * many are selected against a limit of maxSelection. onCreate must call setupRecycler before
 * readIntentExtras, because setupRecycler creates the toolbar's count text and done button that
 * readIntentExtras updates. startImageLoad then shows a progress dialog and starts
 * ImageLoaderThread. The static instance points to the live activity and is cleared in onDestroy.
 * A child activity's result is passed back to this activity's caller as RESULT_OK, and the
 * activity then finishes.
 */
package com.lantazo.messenger.multimedia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantazo.messenger.chatsetting.BackgroundItem;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.ringlite.R;
import com.lantazo.util.BaseActivity;
import com.lantazo.util.Logger;

import java.io.File;
import java.util.ArrayList;

public class CustomImageGalleryActivity extends BaseActivity implements View.OnClickListener {
	ImageAdapter gridAdapter;
	Context context;
	File tempFile;
	boolean fromChat = false, fromPicker = false, fromFriendChat;
	ArrayList<String> imagePaths;
	ArrayList<String> selectedPaths;
	RecyclerView gridView;
	TextView selectionCountText, doneButton;
	/**
	 * Selection limit shown after the slash in the count text and checked by the done button when
	 * opened from chat.
	 */
	int maxSelection = 10;
	int classId;
	String indicatorPath = "";
	private Cursor cursor = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Static reference to the current activity, set in onCreate and cleared in onDestroy.
	 */
	public static CustomImageGalleryActivity instance = null;
	ArrayList<String> chatItemNames;
	private ArrayList<BackgroundItem> chatItems;
	BackgroundItem currentChatItem;
	/**
	 * One more than the last background id. Example: a last id of 7 gives 8.
	 */
	int nextChatItemId;
	ChatSmsDatabase chatDataManager;
	long friendId;
	int loadedCount = 0;
	int selectedCount = 0;
	int mode = 1;
	int pageIndex = 0;
	int initialMode = mode;
	int timeoutValue = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_gallery_screen_new);
		context = this;
		instance = this;

		// Must run first, since it creates the views that readIntentExtras writes to.
		setupRecycler();
		readIntentExtras();
		startImageLoad();
	}

	private void startImageLoad() {
		showProgress();
		Thread thread = new ImageLoaderThread(this);
		thread.start();
	}

	private void readIntentExtras() {
		Intent receivedIntent = getIntent();
		// The extra key is read as "clssId", and the value decides what the done button does.
		classId = receivedIntent.getIntExtra("clssId", 0);
		if (receivedIntent.hasExtra("RING_IMAGE_INDICATOR")) {
			indicatorPath = getIntent().getExtras().getString("RING_IMAGE_INDICATOR");
		}
		fromChat = receivedIntent.getBooleanExtra("isComesFromChat", false);
		fromPicker = receivedIntent.getBooleanExtra("isComeFromPicker", false);
		fromFriendChat = receivedIntent.getBooleanExtra("isComesFromFriendChat", false);
		if (fromFriendChat) {
			friendId = receivedIntent.getLongExtra("friendId", 0);
			timeoutValue = getIntent().getIntExtra("CHAT_TIMEOUT_VALUE", 0);
		}
		// friendId is read whenever the extra is present, not only for a friend chat.
		if (receivedIntent.hasExtra("friendId")) {
			friendId = receivedIntent.getLongExtra("friendId", 0);
		}

		// For classId 1115 the friend's backgrounds are loaded, and at least one is expected
		// because the last one's id is read.
		if (classId == 1115) {
			chatDataManager = ChatSmsDatabase.getInstance();
			chatItems = chatDataManager.getChatBackgrounds(friendId);
			nextChatItemId = chatItems.get(chatItems.size() - 1).getBackgroundId() + 1;
			chatItemNames = new ArrayList<String>();
			for (int i = 0; i < chatItems.size(); i++) {
				chatItemNames.add(chatItems.get(i).getUrl());
			}
			currentChatItem = new BackgroundItem();
		}
		if (receivedIntent.hasExtra("imgPaths_selected")) {
			selectedPaths = receivedIntent.getStringArrayListExtra("imgPaths_selected");
		} else {
			selectedPaths = new ArrayList<String>();
		}
		// set select count if necessary
		if (selectedPaths.size() != 0) {
			// Example: three preselected paths show "3/10", and the done button becomes visible.
			selectionCountText.setText(selectedPaths.size() + "/" + maxSelection);
			doneButton.setVisibility(View.VISIBLE);
		}
	}

	private void setupRecycler() {
		gridView = (RecyclerView) findViewById(R.id.gridview);
		GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
		gridView.setLayoutManager(layoutManager);
		gridView.setHasFixedSize(true);
		setupToolbar();
	}

	private void setupToolbar() {
		Toolbar toolbar = addToolbarView(this, R.layout.custom_actionbar_effect_image);
		doneButton = (TextView) toolbar.findViewById(R.id.edit_image_done);
		ImageView backButton = (ImageView) toolbar.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		doneButton.setVisibility(View.GONE);
		doneButton.setOnClickListener(this);
		selectionCountText = (TextView) toolbar.findViewById(R.id.title);
		selectionCountText.setText(getString(R.string.pick_photo));
	}

	/**
	 * Reads the DATA column of each row in DATE_ADDED descending order and adds only paths whose
	 * file exists, so imagePaths must already exist. The returned count is the cursor's row count,
	 * including skipped rows. This local cursor, not the field, is closed here.
	 */
	final int loadGalleryImages() {
		final String[] selectedColumns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selectedColumns, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		int count = 0;
		if (cursor != null) {
			cursor.moveToFirst();
			count = cursor.getCount();
			Logger.debug("CustomImageGalleryActivity", "count:" + count);
			for (int i = 0; i < count; i++) {
				cursor.moveToPosition(i);
				int datacolumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				String path = cursor.getString(datacolumnIndex);
				tempFile = new File(path);
				if (tempFile.exists()) {
					imagePaths.add(path);
				}
				tempFile = null;
			}
			cursor.close();
		}
		return count;
	}

	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Each call creates a new dialog and replaces the field, so dismissProgress acts only on the
	 * latest one.
	 */
	private void showProgress() {
		progressDialog = new ProgressDialog(context);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Loading image....");
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Dismisses the dialog so it is not left showing when the activity leaves the foreground.
	 */
	protected void onPause() {
		dismissProgress();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		overridePendingTransition(R.anim.slide_in_left_activity, R.anim.slide_out_right_activity);
		// Any result other than RESULT_CANCELED (0) is forwarded with its data as RESULT_OK, and
		// this activity finishes. Example: a child returning RESULT_OK (-1) passes its data
		// straight through.
		if (resultCode != 0) {
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button :
				finish();
				break;
			case R.id.edit_image_done :
				// Over the limit from chat, a toast is shown and the screen stays. For classId
				// 1112 a LoadImagesTask runs, on the thread pool from Honeycomb on so it does not
				// wait behind other AsyncTasks; any other case just finishes.
				if (fromChat && selectedPaths.size() > maxSelection) {
					Toast.makeText(getApplicationContext(), "Please select maximum image " + maxSelection, Toast.LENGTH_LONG).show();
				} else if (classId == 1112) {
					if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						LoadImagesTask loadImagesTask = new LoadImagesTask(CustomImageGalleryActivity.this);
						loadImagesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						LoadImagesTask loadImagesTask = new LoadImagesTask(CustomImageGalleryActivity.this);
						loadImagesTask.execute();
					}
				} else {
					finish();
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static instance so it no longer points to the destroyed activity.
		MediaHelper.recycleView(findViewById(R.id.customGalleryMain));
		if (cursor != null) {
			cursor.close();
		}
		instance = null;
		super.onDestroy();
	}
}
