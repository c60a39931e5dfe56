/*
 * Shows a contact's media as a grid with a date header entry before each group and lets the user
 * select items to delete. loadMedia can show a progress dialog and starts a MediaLoadThread with
 * this activity; buildMediaList reads the items from ChatSmsDatabase for friendId and the
 * CallingFrom flag and adds the headers. The MediaSelectionCallback methods onComplete and
 * onResult switch the toolbar between its normal title and a removal bar with a selected count and
 * a delete button. Actions 1013 and 1014 from ActivityRegistry reload the list without the dialog.
 */
package com.lantazo.messenger.chatsetting;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.messenger.events.ActivityListener;
import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.DialogHelper;
import com.lantazo.util.Logger;

import java.util.Vector;

public class MediaHistoryActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener, MediaSelectionCallback, ActivityListener {
    RecyclerView mediaRecycler;
    MediaHistoryAdapter adapter;
    Toolbar toolbar;
    GridLayoutManager layoutManager;
    long friendId;
    boolean fromChat;
    Vector<ChatSettings> mediaList;
    String contactName;
    private ProgressDialog loadingDialog = null;
    private int[] receivedActions = {1013, 1014};
    private TextView selectedCountText;
    private ImageView deleteLogButton;
    private LinearLayout removeLogContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRegistry.getInstance().register(receivedActions, this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        setContentView(R.layout.media_history_gallery_recycler_view);
        mediaRecycler = (RecyclerView) findViewById(R.id.photo_gallery_rec);
        mediaRecycler.setBackgroundResource(R.color.transparent);
        mediaRecycler.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        mediaRecycler.setHasFixedSize(true);
        friendId = getIntent().getLongExtra("friendId", 0);
        // CallingFrom is read here as a boolean and passed to the database query in
        // buildMediaList.
        fromChat = getIntent().getBooleanExtra("CallingFrom", false);
        contactName = getIntent().getStringExtra("contactName");
        initToolbar();
        loadMedia(true);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Media");
        getSupportActionBar().setSubtitle(contactName);
        toolbar.setNavigationIcon(R.drawable.actionbar_back_selection_style);
        toolbar.setNavigationOnClickListener(new BackPressClickListener(this));
        // The removal bar and its views sit inside the toolbar layout; onClick in this activity
        // handles both its delete and back buttons.
        removeLogContainer = (LinearLayout) toolbar.findViewById(R.id.remove_log_container);
        selectedCountText = (TextView) toolbar.findViewById(R.id.total_selected_log);
        deleteLogButton = (ImageView) toolbar.findViewById(R.id.delete_log);
        deleteLogButton.setOnClickListener(this);
        ImageView backButton = (ImageView) toolbar.findViewById(R.id.back_btn_remove_log);
        backButton.setOnClickListener(this);
    }

    /**
     * Leaves selection mode: hides the removal bar, turns selection off in the adapter, and
     * restores the up arrow, title and subtitle that initToolbar set.
     */
    final void resetToolbar() {
        removeLogContainer.setVisibility(View.GONE);
        adapter.setSelectionMode(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Media");
        getSupportActionBar().setSubtitle(contactName);
        toolbar.setNavigationIcon(R.drawable.actionbar_back_selection_style);
    }

    /**
     * canShowLoading is true only for the first load from onCreate; reloads after a deletion event
     * or after leaving selection pass false, so no dialog appears.
     */
    private void loadMedia(boolean canShowLoading) {
        if (canShowLoading) {
            showLoading();
        }
        MediaLoadThread thread = new MediaLoadThread(this, canShowLoading);
        thread.start();
    }

    /**
     * Replaces mediaList with the database items and returns a new list that gets a header entry
     * whenever an item's getThumbBackground() differs, ignoring case, from the one before. Headers
     * carry only that value and are marked setSpecial(false), while real items are marked
     * setSpecial(true). For items dated A, A, B the result is [header A, A1, A2, header B, B1],
     * five entries. Headers are added only on a change of value, so grouping follows the order the
     * database returns.
     */
    Vector<ChatSettings> buildMediaList(long friendId) {
        Vector<ChatSettings> list = new Vector<>();
        mediaList = new Vector<>();
        mediaList = ChatSmsDatabase.getInstance().getMediaItems(friendId, fromChat);
        String date = "null";
        for (ChatSettings model : mediaList) {
            // a header item is inserted before the first item of each date
            if (!date.equalsIgnoreCase(model.getThumbBackground())) {
                ChatSettings dateModel = new ChatSettings();
                dateModel.setThumbBackground(model.getThumbBackground());
                dateModel.setSpecial(false);
                list.add(dateModel);
                date = model.getThumbBackground();
                model.setSpecial(true);
                list.add(model);
            } else {
                model.setSpecial(true);
                list.add(model);
            }
        }
        Logger.debug("MediaHistoryAdapter", "mediaListDTO2:" + list.size());
        return list;
    }

    /**
     * Does nothing when no dialog exists or it is already hidden; onPause calls it so the dialog
     * does not stay over the paused screen.
     */
    final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        // Each call creates a new dialog and replaces the reference that dismissLoading uses.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setMessage("Loading media....");
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }


    @Override
    public void onActivity(int action, Object object) {
        switch (action) {
            case 1013:
            case 1014:
                Logger.debug("DELETE_CHAT", "onReceivedAction MediaHistoryActivity");
                loadMedia(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityChanged(int action, Object object) {

    }

    @Override
    protected void onPause() {
        dismissLoading();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ActivityRegistry.getInstance().unregister(receivedActions, this);
        super.onDestroy();
    }

    @Override
    public void onComplete() {
        removeLogContainer.setVisibility(View.VISIBLE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onResult(int count) {
        // A count above zero shows the delete button and "N selected", so 3 gives "3 selected";
        // zero leaves selection mode through resetToolbar. Nothing happens while these views are
        // still null.
        if (deleteLogButton != null && selectedCountText != null) {
            if (count > 0) {
                deleteLogButton.setVisibility(View.VISIBLE);
                selectedCountText.setText(count + " selected");
            } else {
                resetToolbar();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_log:
                MediaNoOpClickListener cancelListener = new MediaNoOpClickListener(MediaHistoryActivity.this);
                DeleteMediaClickListener deleteMediaClickListener = new DeleteMediaClickListener(MediaHistoryActivity.this);
                String message;
                // More than one selected item uses the plural message and one or zero the
                // singular, each formatted with the count; the confirm button goes to
                // DeleteMediaClickListener and cancel to MediaNoOpClickListener.
                int size = adapter.getSelectedIds().size();
                if (size > 1) {
                    message = String.format(App.getAppContext().getString(R.string.more_media_delete_message), size);
                } else {
                    message = String.format(App.getAppContext().getString(R.string.media_delete_message), size);
                }
                DialogHelper.createTwoButtonDialog(MediaHistoryActivity.this, App.getAppContext().getString(R.string.media_delete_title), message,
                        App.getAppContext().getString(R.string.delete),
                        App.getAppContext().getString(R.string.cancel), deleteMediaClickListener, cancelListener,
                        false);
                break;
            case R.id.back_btn_remove_log:
                // Leaving selection mode also reloads the list, without a dialog.
                resetToolbar();
                loadMedia(false);
                break;
            default:
                break;
        }
    }
}
