/*
 * Shows a set of picked media files as a thumbnail strip and a swipeable pager, and lets the user
 * toggle a caption and set a timer value per item before returning the list to the caller.
 * onCreate builds one MediaInfo per incoming path, and refreshImageViews rebuilds the strip, the
 * pager and its page listener from imagePaths, imageItems and currentIndex. onActivityResult adds
 * and removes entries in imagePaths, selectedPaths and imageItems at the same positions, so the
 * three lists must stay index-aligned. MediaInfo fields carry screen state: index holds the timer
 * value, duration holds caption visibility, position holds a video length or record time, and
 * selected is set for videos. The done button returns imageItems with RESULT_OK, guarded by
 * isBusy, which onResume and onActivityResult clear.
 */
package com.lantazo.messenger.multimedia;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantazo.messenger.chat2.ImagePagerAdapter;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.customview.ExtendedViewPager;
import com.lantazo.messenger.customview.NumberPicker;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.util.AppUtils;
import com.lantazo.util.ChatBackgroundPrefs;
import com.lantazo.util.Logger;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;

import java.util.ArrayList;

public class ChatImagePickerActivity extends Activity implements View.OnClickListener {
	LinearLayout imageHolder, timerLayout;
	TextView timerText;
	private boolean isFromFriendChat;
	NumberPicker timerPicker;
	RelativeLayout topBar, secretBar, arrowHolder;
	private boolean isInitialized = false;
	ExtendedViewPager viewPager;
	ImagePagerAdapter pagerAdapter;
	HorizontalScrollView photoScroll;
	RelativeLayout captionLayout;
	EditText captionEdit;
	ArrayList<ThumbnailHolder> imageViews;
	ArrayList<String> imagePaths, selectedPaths;
	/**
	 * One entry per imagePaths element, in the same order; the pager adapter and every control
	 * read the entry at currentIndex.
	 */
	ArrayList<MediaInfo> imageItems;
	String friendName;
	private boolean timerOpen = false;
	/**
	 * Position shown in the pager and highlighted in the strip; updateCaption and the timer and
	 * secret controls all read imageItems at this index.
	 */
	int currentIndex = 0;
	LinearLayout bottomLayout;
	ImageButton upArrow, downArrow, addTextButton, timerButton;
	final private String offLabel = "Off";
	/**
	 * Default timer value for new items; it stays 0 unless the friend's FRIEND_BG_PREFIX
	 * preference is true.
	 */
	int timeoutValue = 0;
	/**
	 * An empty string means no path is marked, so no item is locked or given the record time.
	 */
	String ringImagePath = "";
	private long friendId;
	private boolean isVideoIndicator = false;
	/**
	 * Set by the done button so a second tap shows a wait message instead of returning twice.
	 */
	private boolean isBusy = false;
	int chatTimeout = 0;
	/**
	 * Matched against the returned ids in onActivityResult to keep the same item current after a
	 * new selection.
	 */
	String currentPath = "";
	int recordTime = 0;
	ImageView secretButton;
	private ChatImagePageListener pageListener;
	private DescriptionWatcher descriptionWatcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, so it comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_picker_for_chat_new);

		upArrow = (ImageButton) findViewById(R.id.im_up_arraw);
		topBar = (RelativeLayout) findViewById(R.id.re_top);
		arrowHolder = (RelativeLayout) findViewById(R.id.re_arrow_holder);
		downArrow = (ImageButton) findViewById(R.id.im_down_arraw);
		bottomLayout = (LinearLayout) findViewById(R.id.ln_bottom);
		photoScroll = (HorizontalScrollView) findViewById(R.id.photo_scroll);
		addTextButton = (ImageButton) findViewById(R.id.btn_textadd);
		timerButton = (ImageButton) findViewById(R.id.btn_timeradd);
		timerPicker = (NumberPicker) findViewById(R.id.numberpickerID);
		secretBar = (RelativeLayout) findViewById(R.id.secret_bar);
		secretButton = (ImageView) findViewById(R.id.secretChatControllButton);
		secretButton.setOnClickListener(this);

		// A picker value of 0 means the timer is off and is shown as offLabel.
		timerPicker.setMaxValue(120);
		timerPicker.setMinValue(0);
		timerPicker.setFocusable(true);

		timerButton.setOnClickListener(this);
		addTextButton.setOnClickListener(this);
		upArrow.setOnClickListener(this);
		downArrow.setOnClickListener(this);

		selectedPaths = new ArrayList<String>();
		imageHolder = (LinearLayout) findViewById(R.id.imageview_holder);
		viewPager = (ExtendedViewPager) findViewById(R.id.view_pager_chat);
		captionLayout = (RelativeLayout) findViewById(R.id.re_caption_edit);
		captionEdit = (EditText) findViewById(R.id.et_caption);

		timerLayout = (LinearLayout) findViewById(R.id.lnLyTimerAddLayID);

		imagePaths = getIntent().getStringArrayListExtra("imgPaths");
		selectedPaths = getIntent().getStringArrayListExtra("imgPaths_selected");
		isFromFriendChat = getIntent().getBooleanExtra("isComesFromFriendChat", false);
		timerText = (TextView) findViewById(R.id.tv_timerstate);
		ImageView backButton = (ImageView) findViewById(R.id.back_button);
		TextView done = (TextView) findViewById(R.id.edit_image_done);
		backButton.setOnClickListener(this);
		done.setOnClickListener(this);

		if (getIntent().hasExtra("RING_IMAGE_INDICATOR")) {
			ringImagePath = getIntent().getExtras().getString("RING_IMAGE_INDICATOR");
		}
		if (getIntent().hasExtra("RING_IMAGE_VEDIO_INDICATOR")) {
			isVideoIndicator = getIntent().getBooleanExtra("RING_IMAGE_VEDIO_INDICATOR", false);
		}
		if (getIntent().hasExtra("record_time")) {
			recordTime = getIntent().getIntExtra("record_time", 0);
		}

		if (getIntent().hasExtra("friend_name")) {
			friendName = getIntent().getStringExtra("friend_name");
		}

		// Example: with the preference on, chatTimeout 0 and a stored timeout of 10, timeoutValue
		// becomes 10; with the video indicator set, the stored value replaces even a nonzero
		// chatTimeout.
		if (isFromFriendChat) {
			friendId = getIntent().getLongExtra("friendId", 0);
			chatTimeout = getIntent().getIntExtra("CHAT_TIMEOUT_VALUE", 0);
			boolean isEnable = AppPreferences.getBoolean(ChatBackgroundPrefs.FRIEND_BG_PREFIX + friendId, false);
			if (isEnable) {
				timeoutValue = chatTimeout;
				if (timeoutValue == 0) {
					timeoutValue = AppPreferences.getInt(ChatBackgroundPrefs.FRIEND_TIMEOUT_PREFIX + friendId, 0);
				}
				if (isVideoIndicator) {
					timeoutValue = AppPreferences.getInt(ChatBackgroundPrefs.FRIEND_TIMEOUT_PREFIX + friendId, 0);
				}
			}
		} else {
			// Outside a friend chat the timer and secret controls are hidden for the whole
			// session.
			timerButton.setVisibility(View.GONE);
			timerText.setVisibility(View.GONE);
			timerLayout.setVisibility(View.GONE);
			secretBar.setVisibility(View.GONE);
		}

		if (imagePaths != null && imagePaths.size() > 0) {
			imageItems = new ArrayList<MediaInfo>();
			for (int i = 0; i < imagePaths.size(); i++) {
				MediaInfo info = new MediaInfo();
				String path = imagePaths.get(i);

				Logger.debug("ChatImagePickerActivity", "ImagePathWithVisibilty path:" + path);
				// The marked path is flagged as selected with the record time as its position when
				// the video indicator is on, and locked otherwise; all other paths take
				// timeoutValue.
				if (ringImagePath != null && !ringImagePath.equals("")) {
					if (path.equals(ringImagePath)) {
						if (isVideoIndicator) {
							info.setSelected(true);
							if (timeoutValue > 0) {
								info.setIndex(chatTimeout);
							} else {
								info.setIndex(0);
							}
							info.setPosition(recordTime);
						} else {
							info.setIndex(timeoutValue);
							info.setLocked(true);
						}

					} else {
						info.setIndex(timeoutValue);
					}
				} else {
					info.setIndex(timeoutValue);
				}

				// Video files override the ring settings: they become selected and, when a timer
				// is on, take their own length as the timer. Example: a 15-second video with
				// timeoutValue 10 gets index 15 and position 15.
				if (MediaUtils.isVideoFile(path)) {
					info.setSelected(true);
					int videoDuration = MediaUtils.getSecondsPart(path, new MediaMetadataRetriever());
					Logger.debug("GALLERY_VIDEO", "secret timeout:" + videoDuration);
					if (timeoutValue > 0) {
						info.setIndex(videoDuration);
					} else {
						info.setIndex(0);
					}
					info.setPosition(videoDuration);
				}
				info.setMediaPath(imagePaths.get(i));
				// The duration holds the caption's visibility: every caption starts hidden.
				info.setDuration(View.GONE);
				imageItems.add(info);
			}
			// Runs before updateCaption, and both read imageItems at currentIndex, which is 0
			// here.
			refreshImageViews();
		}
		if (AppUtils.getSdkVersion() >= android.os.Build.VERSION_CODES.HONEYCOMB) {

			// Sets the initial timer label and button image from the first item's timer value, 0
			// showing offLabel.
			if (imageItems.get(currentIndex).getIndex() == 0) {
				timerText.setText(offLabel);
				timerButton.setBackgroundResource(R.drawable.timeradd_unselected);
			} else {
				timerText.setText(imageItems.get(currentIndex).getIndex() + "");
				timerButton.setBackgroundResource(R.drawable.timeradd_selected);
			}

			timerPicker.setValue(imageItems.get(currentIndex).getIndex());
			timerPicker.setFocusableInTouchMode(true);
			timerPicker.setOnValueChangedListener(new TimerPickerListener(this));
		}

		updateCaption();

		// CallingFrom 3 hides the timer and secret controls even for a friend chat.
		if (getIntent().hasExtra("CallingFrom")) {
			int callingFrom = getIntent().getExtras().getInt("CallingFrom");

			if (callingFrom == 3) {
				timerButton.setVisibility(View.GONE);
				timerText.setVisibility(View.GONE);
				secretBar.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Hides the top bar and slides the bottom bar down by its own height.
	 */
	final void hideArrowBar() {
		topBar.setVisibility(View.INVISIBLE);
		animateBottomBar(bottomLayout, false);
	}

	final void showArrowBar() {
		topBar.setVisibility(View.VISIBLE);
		animateBottomBar(bottomLayout, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button :
				onBackPressed();
				break;
			case R.id.edit_image_done :
				if (!isBusy) {
					// With an empty list the activity finishes without setting a result, so the
					// caller sees the default cancelled result.
					if (imagePaths.size() > 0) {
						Logger.debug("ChatImagePickerActivity", "done button:" + imageItems.size() + ":imagePathOrUrls:" + imagePaths);
						isBusy = true;
						Intent returningIntent = new Intent();
						returningIntent.putExtra("imgPaths", imageItems);
						setResult(Activity.RESULT_OK, returningIntent);
						finish();
					} else
						finish();
				} else {
					Toast.makeText(App.getAppContext(), getResources().getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
				}
				break;
			// The two arrows swap visibility so exactly one of them shows, matching whether the
			// top bar is shown.
			case R.id.im_up_arraw :
				downArrow.setVisibility(View.VISIBLE);
				upArrow.setVisibility(View.GONE);
				topBar.setVisibility(View.GONE);
				break;
			case R.id.im_down_arraw :
				downArrow.setVisibility(View.GONE);
				upArrow.setVisibility(View.VISIBLE);
				topBar.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_textadd :
				// Flips between View.GONE and View.VISIBLE; updateCaption applies the
				// value directly.
				if (imageItems.get(currentIndex).getDuration() == View.GONE) {
					imageItems.get(currentIndex).setDuration(View.VISIBLE);
				} else {
					imageItems.get(currentIndex).setDuration(View.GONE);
				}
				updateCaption();
				break;
			case R.id.btn_timeradd :
				// Refreshes the button image from the current timer value, then opens or closes
				// the picker panel; timerOpen tracks which.
				if (imageItems.get(currentIndex).getIndex() == 0) {
					timerButton.setBackgroundResource(R.drawable.timeradd_unselected);
				} else {
					timerButton.setBackgroundResource(R.drawable.timeradd_selected);
				}
				if (timerOpen) {
					timerLayout.setVisibility(View.GONE);
				} else {
					timerLayout.setVisibility(View.VISIBLE);
				}
				timerOpen = !timerOpen;
				break;
			case R.id.secretChatControllButton :

				// Turning secret mode on uses chatTimeout, or falls back to the item's stored
				// position when chatTimeout is 0. Example: chatTimeout 0 and a 12-second video
				// give index 12; tapping again resets it to 0.
				if (imageItems.get(currentIndex).getIndex() == 0) {
					if (chatTimeout != 0) {
						imageItems.get(currentIndex).setIndex(chatTimeout);
					} else {
						int videoDuration = imageItems.get(currentIndex).getPosition();
						Logger.debug("GALLERY_VIDEO", "onclick>>>videoDuration:" + videoDuration);
						imageItems.get(currentIndex).setIndex(videoDuration);
					}
					secretButton.setImageResource(R.drawable.secret_chat_on);
				} else {
					secretButton.setImageResource(R.drawable.secret_chat_off);
					imageItems.get(currentIndex).setIndex(0);
				}
				break;
		}
	}

	/**
	 * finish is called before the default back handling, which also finishes, so no result is set
	 * here.
	 */
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * For selected items (videos) the timer and caption controls are hidden and the secret bar
	 * shows only in a friend chat, with its icon on when the timer value is above 0. Other items
	 * show the caption button and, in a friend chat, the timer controls.
	 */
	public void updateSecretControls() {
		if (imageItems.get(currentIndex).isSelected()) {
			if (isFromFriendChat) {
				secretBar.setVisibility(View.VISIBLE);
				if (imageItems.get(currentIndex).getIndex() > 0) {
					secretButton.setImageResource(R.drawable.secret_chat_on);
				} else {
					secretButton.setImageResource(R.drawable.secret_chat_off);
				}
			} else {
				secretBar.setVisibility(View.GONE);
			}
			timerText.setVisibility(View.GONE);
			timerButton.setVisibility(View.GONE);
			addTextButton.setVisibility(View.GONE);
			timerLayout.setVisibility(View.GONE);
		} else {
			if (isFromFriendChat) {
				timerButton.setVisibility(View.VISIBLE);
				timerText.setVisibility(View.VISIBLE);
			} else {
				timerLayout.setVisibility(View.GONE);
				timerText.setVisibility(View.GONE);
				timerButton.setVisibility(View.GONE);
			}
			secretBar.setVisibility(View.GONE);
			addTextButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Rebuilds everything shown from the lists: one thumbnail per path tagged with its position,
	 * the current one highlighted, then a trailing plus tile whose index equals imagePaths.size().
	 * The old page listener is removed first so only one stays attached across rebuilds.
	 */
	public void refreshImageViews() {
		updateSecretControls();
		if (imageHolder.getChildCount() > 0) {
			imageHolder.removeAllViews();
		}
		imageViews = new ArrayList<ThumbnailHolder>();

		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int i;
		for (i = 0; i < imagePaths.size(); i++) {
			ThumbnailHolder holder = new ThumbnailHolder(this);
			holder.container = mInflater.inflate(R.layout.image_with_cross, null);
			holder.thumbnail = (ImageView) holder.container.findViewById(R.id.img_single_chat);
			holder.selectedIcon = (ImageView) holder.container.findViewById(R.id.vedio_preview_play_sender);
			holder.thumbnailSecondary = (ImageView) holder.container.findViewById(R.id.img_cancel);
			holder.setIndex(i);
			imageHolder.addView(holder.container);
			holder.container.setBackgroundColor(Color.TRANSPARENT);

			String path = imagePaths.get(i);
			Logger.debug("IMAGE_PICKER", "imagePath:" + path);
			loadThumbnail(path, holder.thumbnail, holder.selectedIcon);
			if (i == currentIndex) {
				loadThumbnail(imagePaths.get(currentIndex), holder.thumbnail, holder.selectedIcon);
				holder.container.setBackgroundColor(getResources().getColor(R.color.rng_orange));
			}

			holder.container.setOnClickListener(new ImagePickerThumbnailClickListener(ChatImagePickerActivity.this, holder));
			holder.thumbnailSecondary.setOnClickListener(new RemoveImageListener(ChatImagePickerActivity.this, holder));

			imageViews.add(holder);
		}

		// add the plus button next more button is needed
		ThumbnailHolder holder = new ThumbnailHolder(this);
		holder.container = mInflater.inflate(R.layout.view_with_plus, null);
		holder.setIndex(i);
		imageHolder.addView(holder.container);
		holder.container.setOnClickListener(new AddImageListener(this));

		// The pager and timer widgets are updated only when there is at least one item, since they
		// read imageItems at currentIndex.
		if (imagePaths.size() > 0) {
			pagerAdapter = new ImagePagerAdapter(imageItems, new ChatImagePickerCallback(ChatImagePickerActivity.this));
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(currentIndex);

			timerPicker.setValue(imageItems.get(currentIndex).getIndex());
			if (imageItems.get(currentIndex).getIndex() == 0) {
				timerText.setText(offLabel);
				timerButton.setBackgroundResource(R.drawable.timeradd_unselected);
			} else {
				timerText.setText(imageItems.get(currentIndex).getIndex() + "");
				timerButton.setBackgroundResource(R.drawable.timeradd_selected);
			}
		}

		if (pageListener != null) {
			viewPager.removeOnPageChangeListener(pageListener);
		}
		pageListener = new ChatImagePageListener(this);
		viewPager.addOnPageChangeListener(pageListener);
	}

	/**
	 * Videos show the play overlay and load a video frame; other files load through MediaHelper
	 * with the SOURCE disk cache strategy and hide the overlay.
	 */
	private void loadThumbnail(String path, ImageView imageView, ImageView secondView) {
		if (MediaUtils.isVideoFile(path)) {
			secondView.setVisibility(View.VISIBLE);
			MediaHelper.loadVideoThumb(path, imageView);
		} else {
			secondView.setVisibility(View.GONE);
			MediaHelper.loadImage(path, false, com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE, imageView);
		}
	}

	final void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(captionEdit.getWindowToken(), 0);
	}

	final void scrollToView(final HorizontalScrollView scrollViewParent, final View view) {
		// Defer the scroll to the message queue
		new Handler().post(new CenterScrollRunnable(this, view, scrollViewParent));
	}

	/**
	 * Caption visibility comes straight from the item's duration field. An empty caption clears
	 * the text and shows the hint. The previous watcher is removed before the new one is added, so
	 * only one watcher is attached at a time.
	 */
	public void updateCaption() {
		captionLayout.setVisibility(imageItems.get(currentIndex).getDuration());
		captionEdit.setVisibility(imageItems.get(currentIndex).getDuration());
		if (imageItems.get(currentIndex).getCaption().equals("")) {
			captionEdit.setText("");
			captionEdit.setHint(getResources().getString(R.string.add_description));
		} else {
			captionEdit.setText(imageItems.get(currentIndex).getCaption());
		}
		if (descriptionWatcher != null) {
			captionEdit.removeTextChangedListener(descriptionWatcher);
		}
		descriptionWatcher = new DescriptionWatcher(ChatImagePickerActivity.this);
		captionEdit.addTextChangedListener(descriptionWatcher);
	}

	@Override
	protected void onResume() {
		// Clears the flag so the done button works again after returning to this screen.
		isBusy = false;
		super.onResume();
	}

	/**
	 * Slides between the view's current height and 0 on translationY over 500 ms; showing moves it
	 * up into place, hiding moves it down.
	 */
	private void animateBottomBar(View v, final boolean show) {
		if (show) {
			ObjectAnimator mover = ObjectAnimator.ofFloat(v, "translationY", v.getHeight(), 0);
			mover.setDuration(500);
			mover.start();
		} else {
			ObjectAnimator mover = ObjectAnimator.ofFloat(v, "translationY", 0, v.getHeight());
			mover.setDuration(500);
			mover.start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Clears the busy flag whether or not the child returned a result.
		isBusy = false;
		overridePendingTransition(R.anim.slide_in_left_activity, R.anim.slide_out_right_activity);
		if (resultCode == RESULT_OK) {
			// For request 1112 the returned selection replaces the current one: new ids are
			// appended to all three lists, then ids no longer returned are removed.
			if (requestCode == 1112) {
				if (data != null) {
					ArrayList<String> imagePathOrUrls = data.getStringArrayListExtra("imgPaths");
					ArrayList<String> imageIds = data.getStringArrayListExtra("imgPaths_selected");
					if (data.hasExtra("RING_IMAGE_INDICATOR")) {
						ringImagePath = data.getExtras().getString("RING_IMAGE_INDICATOR");
					}
					Logger.debug("ringFilePath", "5 " + ringImagePath);
					boolean isEnable = AppPreferences.getBoolean(ChatBackgroundPrefs.FRIEND_BG_PREFIX + friendId, false);
					if (isEnable) {
						timeoutValue = AppPreferences.getInt(ChatBackgroundPrefs.FRIEND_TIMEOUT_PREFIX + friendId, 0);
					}
					boolean currentFound = false;
					// currentIndex takes the position of currentPath in the returned list;
					// currentFound records whether it was present.
					for (int i = 0; i < imageIds.size(); i++) {
						if (imageIds.get(i).equals(currentPath)) {
							currentIndex = i;
							currentFound = true;
						}
						if (!selectedPaths.contains(imageIds.get(i))) {
							imagePaths.add(imagePathOrUrls.get(i));
							selectedPaths.add(imageIds.get(i));

							String path = imagePathOrUrls.get(i);
							MediaInfo info = new MediaInfo();

							if (ringImagePath != null && !ringImagePath.equals("")) {
								if (path.equals(ringImagePath)) {
									if (isVideoIndicator) {
										info.setSelected(true);
										info.setPosition(recordTime);
									} else {
										info.setLocked(true);
									}
								}
							}

							info.setMediaPath(path);
							info.setDuration(View.GONE);
							// The timer is set after the ring check, so marked items also start at
							// timeoutValue; videos then switch to their own length only when a
							// timer is on.
							info.setIndex(timeoutValue);
							if (MediaUtils.isVideoFile(path)) {
								info.setSelected(true);
								int videoDuration = MediaUtils.getSecondsPart(path, new MediaMetadataRetriever());
								info.setPosition(videoDuration);
								if (timeoutValue > 0) {
									info.setIndex(videoDuration);
								}
							}
							imageItems.add(info);
						}
					}
					// j advances only when an entry is kept, because removal shifts the next entry
					// into slot j. Example: selected [a, b] with returned [b, c] becomes [a, b, c]
					// and then [b, c].
					for (int j = 0; j < selectedPaths.size();) {
						if (!imageIds.contains(selectedPaths.get(j))) {
							selectedPaths.remove(j);
							imagePaths.remove(j);
							imageItems.remove(j);
						}
						else
							j++;
					}
					// If the current item is gone and the index is past the end, it moves to the
					// last item. Example: 3 items with currentIndex 4 gives 2.
					if (!currentFound && imageItems.size() <= currentIndex) {
						currentIndex = imageItems.size() - 1;
					}
					if (imageHolder.getChildCount() > 0) {
						imageHolder.removeAllViews();
					}

					refreshImageViews();
					updateCaption();
					if (imageItems.get(currentIndex).getIndex() == 0) {
						timerText.setText(offLabel);
					} else {
						timerText.setText(imageItems.get(currentIndex).getIndex() + "");
					}
					timerPicker.setValue(imageItems.get(currentIndex).getIndex());
					timerPicker.setFocusableInTouchMode(true);
					if (imageItems.get(currentIndex).getIndex() == 0) {
						timerText.setText(offLabel);
					} else {
						timerText.setText(imageItems.get(currentIndex).getIndex() + "");
					}
				}
			} else if (requestCode == 1123) {
				// Request 1123 only rebuilds the views from the existing lists.
				getIntent().getStringExtra("image_path_for_effect");
				refreshImageViews();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
