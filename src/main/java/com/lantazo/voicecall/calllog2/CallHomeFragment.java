/*
 * Shows call logs in a RecyclerView, with an empty-state view when there are none. loadCallLogs
 * reads the logs on a new thread through LoadCallsTask, which posts UpdateEmptyTask to the UI
 * thread to toggle the empty container and refresh the adapter. The fragment registers for the
 * server message types in messageTypes when its view is first built and unregisters in onDestroy.
 * Successful type 127 and 327 replies post tasks that reload only while resumed is true. resumed
 * is set in onUserVisible and cleared in onUserInvisible.
 */
package com.lantazo.voicecall.calllog2;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.contacts2.LazyLoadFragment;
import com.lantazo.core.PacketInfo;
import com.lantazo.model.Profile;
import com.lantazo.model.UserInfo;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.ringlite.SearchActivity;
import com.lantazo.ringlite.SearchMode;
import com.lantazo.util.JsonKeys;
import com.lantazo.voicecall.adapter.CallLogAdapter;
import com.lantazo.voicecall.calllog.CallLogManager;
import com.lantazo.voicecall.session.CallUtils;

import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class CallHomeFragment extends LazyLoadFragment implements OnClickListener, ResponseListener {

    private String tag = CallHomeFragment.class.getSimpleName();
    /**
     * Cached so the view tree, database helper and listener registration are made once, even if
     * onCreateView runs again.
     */
    private View rootView;
    private Intent pendingIntent = null;
    private LinearLayoutManager layoutManager;
    RecyclerView callLogRecycler;
    LinearLayout noLogContainer;
    private CallLogAdapter adapter;
    /**
     * contains calllogs
     */
    List<UserInfo> callLogs;
    CallLogManager callLogDb;
    private ProfileActivity profileActivity;
    /**
     * The message types this fragment registers for; onMessage acts only on 127 and 327.
     */
    private int[] messageTypes = new int[]{224, 128, 328, 127, 327};
    private TextView noLogText;
    private TextView noLogInvisibleText;
    /**
     * True while the fragment is visible to the user; the posted reload tasks skip reloading when
     * it is false.
     */
    boolean resumed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (profileActivity == null) {
            profileActivity = (ProfileActivity) getActivity();
        }
        if (rootView == null) {
            // Inflated without a parent, so layout parameters from the container are not applied
            // to the root.
            rootView = inflater.inflate(R.layout.call_home_fragment, null);
            callLogDb = new CallLogManager(App.getInstance());
            callLogRecycler = (RecyclerView) rootView.findViewById(R.id.call_log_recycler);
            layoutManager = new LinearLayoutManager(profileActivity);
            callLogRecycler.setLayoutManager(layoutManager);
            noLogContainer = (LinearLayout) rootView.findViewById(R.id.no_log_yet_container);
            noLogText = (TextView) rootView.findViewById(R.id.no_log_yet);
            noLogText.setOnClickListener(this);
            noLogInvisibleText = (TextView) rootView.findViewById(R.id.no_log_yet_invisible);
            // Adds bottom padding of one third of the screen height to the invisible text view.
            noLogInvisibleText.setPadding(0, 0, 0, profileActivity.getScreenHeight() / 3);

            // Registered only on the first inflation, matching the single unregister in onDestroy.
            CommunicationProvider.getInstance().registerListener(messageTypes, this);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isReadyToLoad()) {
            loadCallLogs();
        }
    }

    @Override
    protected void onUserVisible() {
        resumed = true;
        if (profileActivity != null) {
            profileActivity.setCallLogVisible(true);
        }
        // Clears call notifications each time the list becomes visible, before reloading.
        cancelNotifications();
        loadCallLogs();

    }

    @Override
    protected void onUserInvisible() {

        resumed = false;
    }

    final void loadCallLogs() {
        // Each call starts a new thread; the result is applied on the UI thread by
        // UpdateEmptyTask.
        new Thread(new LoadCallsTask(this)).start();
    }

    void updateAdapter(RecyclerView recycler) {
        // The first call creates and attaches the adapter; later calls swap in the new list and
        // notify a full refresh.
        if (adapter == null) {
            adapter = new CallLogAdapter(profileActivity, callLogs);
            recycler.setAdapter(adapter);
        } else {
            adapter.setCallLogs(callLogs);
            adapter.notifyDataSetChanged();
        }
        adapter.setEmptyView(noLogContainer);
    }

    private void cancelNotifications() {
        try {
            NotificationManager notificationManager = (NotificationManager) App.getInstance()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Each key in the CallUtils cache is used as a notification id; all of them are
            // cancelled, then the cache is emptied.
            Set<Integer> keys = CallUtils.getCacheMap().keySet();
            for (Integer key : keys) {
                notificationManager.cancel(key);
            }
            CallUtils.getCacheMap().clear();
        } catch (Exception e) {

        }
    }

    @Override
    public void onMessage(PacketInfo message) {
        try {
            JSONObject json = message.getJson();
            // Both handled cases act only on a successful reply. Each hands the futId to a task
            // posted to the UI thread, which reloads if the fragment is visible and the id is
            // known to the call log.
            switch (message.getType()) {

                case 127:

                    long callLogUpdateFutureID = json.getLong("futId");
                    boolean success = json.getBoolean(JsonKeys.successKey);
                    if (success) {
                        // Created here if still null, because the posted task reads it.
                        if (callLogDb == null)
                            callLogDb = new CallLogManager(App.getInstance());
                        getActivity().runOnUiThread(new CallLogUpdateTask(this, callLogUpdateFutureID));
                    }
                    break;
                case 327:
                    success = json.getBoolean(JsonKeys.successKey);
                    if (success) {
                        if (callLogDb == null)
                            callLogDb = new CallLogManager(App.getInstance());
                        long callRetriggerFutureId = json.getLong("futId");
                        // For a known id, the stored name is replaced with the profile's trimmed
                        // first name before the reload.
                        if (callLogDb.isFriendExists(callRetriggerFutureId)) {
                            Profile profile = UserSession.getInstance(App.getInstance()).getProfile(callRetriggerFutureId);
                            callLogDb.updateFriendName(callRetriggerFutureId, profile.getTrimmedFirstName(), 5);
                        }
                        getActivity().runOnUiThread(new CallLogRetryTask(this, callRetriggerFutureId));
                    }

                    break;

                default:

                    break;

            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onResult(int messageType, Object obj) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops messages reaching this fragment after onDestroy() runs.
        CommunicationProvider.getInstance().unregisterListener(messageTypes, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_log_yet:
                // Tapping the empty-state text opens SearchActivity in search mode.
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("SEARCH_TYPE", SearchMode.Search);
                startActivity(intent);
                break;


            default:
                break;
        }
    }
}
