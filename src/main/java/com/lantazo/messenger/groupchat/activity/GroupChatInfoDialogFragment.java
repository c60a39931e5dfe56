/*
 * Dialog that shows one group message's details: when it was delivered, the message itself as a
 * single chat item over the group's background image, and which members have seen it. onCreateView
 * registers with ChatEventListener and asks ChatManager for the seen list. The reply reaches
 * onMessageUpdate, which replaces members and posts ShowMembersRunnable or ShowEmptyStateRunnable
 * to the host activity's UI thread. Callers must call setup with the item and the host
 * GroupChatFragment before the dialog is created, because onCreate, bindViews and showMedia all
 * use the host.
 */
package com.lantazo.messenger.groupchat.activity;

import com.bumptech.glide.Glide;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantazo.imsdk.MemberDTO;
import com.lantazo.messenger.chat2.ChatEventListener;
import com.lantazo.messenger.chat2.ChatInfoStore;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.chat2.ChatRequestInfo;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.LinearLayoutManager;
import com.lantazo.messenger.customview.RingCustomListView;
import com.lantazo.messenger.fragment.GroupChatFragment;
import com.lantazo.messenger.groupchat.adapter.ChatHistoryAdapter;
import com.lantazo.messenger.groupchat.adapter.SeenListAdapter;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.MessageListener;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.ChatBackgroundPrefs;
import com.lantazo.util.DateUtils2;
import com.lantazo.util.Logger;

import java.util.ArrayList;
import java.util.Vector;

public class GroupChatInfoDialogFragment extends android.support.v4.app.DialogFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, MessageListener {
    /**
     * Id of the group the message belongs to; it keys the seen-list request, the background image,
     * the history adapter and the filter in onMessageUpdate.
     */
    long friendId;
    /**
     * Id of the message whose seen list and delivery status are shown.
     */
    String packetId;
    /**
     * Time value that is formatted as the delivered time when the info store has no status for
     * packetId.
     */
    long timeout;
    ChatInfoStore chatHistoryStore;
    GroupChatDao groupChatManager;
    ChatHistoryAdapter mediaAdapter;
    SwipeRefreshLayout refreshLayout;
    GroupChatFragment host;
    NestedScrollView scroller;
    SeenListAdapter memberAdapter;
    RelativeLayout backgroundLayout, infoLayout;
    /**
     * The message shown in the gallery; null hides the gallery in showMedia.
     */
    ChatItem mediaItem;
    RecyclerView mediaGallery;


    /**
     * Drag state for onTouch, set on ACTION_DOWN and read by the MOVE and UP events of the same
     * gesture.
     */
    private int dragOffset;
    private int touchDownY;
    private int savedBottomMargin = 0;
    private int dismissThreshold;

    RingCustomListView memberListView;
    /**
     * Seen list from the latest reply; setMembers either fills it in place or swaps in a new list.
     */
    ArrayList<MemberDTO> members;

    long groupId;
    TextView deliveredTimeView;
    TextView seenByView;
    TextView noMembersView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_chat_info, container, false);
        // Registering before the request below is sent lets onMessageUpdate receive its reply.
        ChatEventListener.getInstance().addListener(this);

        // requestFeature has to run before the dialog's content is set, which DialogFragment does
        // only after this view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setGravity(Gravity.CENTER);

        // bindViews reads host for a string, so setup must already have run.
        bindViews(view);
        Bundle extras = getArguments();

        packetId = extras.getString("packet_id");
        friendId = extras.getLong("friendId");
        timeout = extras.getLong("timeout");

        chatHistoryStore = new ChatInfoStore();
        groupChatManager = new GroupChatDao();

        members = new ArrayList();
        // Nothing is returned here; onMessageUpdate takes the members from a type 78 packet for
        // this group.
        ChatManager.getInstance().getGroupMessageSeenList(friendId, packetId);
        groupId = groupChatManager.countMembers(friendId);

        refreshLayout.setOnRefreshListener(new GroupInfoRefreshListener(this));

        return view;
    }

    /**
     * Must be called before the dialog is shown: without a host, onCreate dismisses the dialog,
     * and bindViews and showMedia need the host for strings, context and adapter callbacks.
     */
    public void setup(ChatItem gridItem, GroupChatFragment host) {
        mediaItem = gridItem;
        this.host = host;
    }

    private void bindViews(View view) {
        deliveredTimeView = (TextView) view.findViewById(R.id.tv_delivered_time);
        infoLayout = (RelativeLayout) view.findViewById(R.id.rr_info_layout);
        mediaGallery = (RecyclerView) view.findViewById(R.id.photo_gallery_rec);
        scroller = (NestedScrollView) view.findViewById(R.id.root_nested_scroller);
        backgroundLayout = (RelativeLayout) view.findViewById(R.id.relative_top);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // The same color is given for every step of the spinner animation.
        refreshLayout.setColorSchemeResources(R.color.ringIDColor, R.color.ringIDColor, R.color.ringIDColor);
        ImageView backIcon = (ImageView) view.findViewById(R.id.actionBar_backBtn);
        backIcon.setOnClickListener(this);
        ((RelativeLayout) view.findViewById(R.id.fakeView)).setVisibility(View.VISIBLE);
        ((RelativeLayout) view.findViewById(R.id.fakeView)).bringToFront();
        ((RelativeLayout) view.findViewById(R.id.fakeView)).setOnClickListener(this);

        seenByView = (TextView) view.findViewById(R.id.tv_seen_mem);
        seenByView.setText(host.getString(R.string.chat_seen_by));
        noMembersView = (TextView) view.findViewById(R.id.tv_no_seen_by_contact);
        memberListView = (RingCustomListView) view.findViewById(R.id.lv_member);
        memberListView.setOnItemClickListener(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (rotation, process restore), the dialog gets no setup call and so
        // has no host or item to show: it closes before its view is made.
        if (host == null) {
            dismiss();
        }
        // setStyle takes effect only before the dialog is created, so the tablet style is set
        // here; onStart repeats the call.
        if (App.getAppContext().getResources().getBoolean(R.bool.isTablet)) {
            // style 1: dialog without title
            setStyle(1, R.style.GroupStyle);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (App.getAppContext().getResources().getBoolean(R.bool.isTablet)) {
            // style 1: dialog without title
            setStyle(1, R.style.GroupStyle);
        } else {
            // Phones get a window that fills the screen; the dialog and its window exist by
            // onStart, which is why the layout is set here.
            final Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
        }
        Logger.log("GroupChatInfoDialogFragment", "on start" + packetId);
        // A stored status message takes precedence; without one, the delivered time is built from
        // timeout.
        ChatRequestInfo info = chatHistoryStore.getChatStatus(packetId);
        if (info != null) {
            deliveredTimeView.setText(info.getMessage());
        }
        if (info == null) {
            String mString = DateUtils2.formatWithWeekdayName(timeout, "dd MMM yyyy, hh:mm aaa");
            deliveredTimeView.setText(mString);
        }
        // Runs on every onStart, so the adapter and the background load are rebuilt each time the
        // dialog starts again.
        showMedia(mediaItem);
    }

    private void showMedia(ChatItem item) {
        if (item != null) {
            mediaGallery.setVisibility(View.VISIBLE);
            Vector<ChatItem> vector = new Vector<>();
            vector.add(item);
            // The host fragment serves as two of the adapter's callback arguments and also
            // supplies the context.
            mediaAdapter = new ChatHistoryAdapter(friendId, null, host, host, host.getContext());
            mediaAdapter.setMessages(vector, null);
            mediaGallery.setLayoutManager(new LinearLayoutManager(host.getContext()));
            mediaGallery.setAdapter(mediaAdapter);
            String currentImageUrl = ChatBackgroundPrefs.getMainBackground(friendId);

            // MemberBackgroundTarget ignores load start and failure, so the placeholder is handed
            // to a no-op and a failed load leaves backgroundLayout unchanged.
            MemberBackgroundTarget target = new MemberBackgroundTarget(this, backgroundLayout);
            // DiskCacheStrategy.SOURCE keeps the downloaded original on disk, and dontAnimate
            // skips the fade-in.
            Glide.with(App.getAppContext()).load(currentImageUrl).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate().placeholder(R.drawable.glide_default_placeholder).into(target);

        } else
            mediaGallery.setVisibility(View.GONE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both destroy and dismiss unblock the host and remove the listener, so whichever runs
        // first stops further events. A recreated dialog has no host.
        if (host != null) {
            host.setBlocked(false);
        }
        ChatEventListener.getInstance().removeListener(this);
        Logger.log("GroupChatInfoDialogFragment", "onDestroy");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        host.setBlocked(false);
        ChatEventListener.getInstance().removeListener(this);
        Logger.log("GroupChatInfoDialogFragment", "onDismiss");

    }

    @Override
    public void onClick(View v) {
        // Only the back button acts; fakeView is also given this listener in bindViews, but its id
        // reaches default, so taps on it are consumed with no action.
        switch (v.getId()) {
            case R.id.actionBar_backBtn:
                dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * View changes are posted to the host activity's UI thread rather than made on the thread that
     * delivered the event.
     */
    private void updateMemberVisibility() {
        Logger.log("GroupChatInfoDialogFragment", "memberObjectList size" + members.size());
        if (members.size() > 0) {
            host.getActivity().runOnUiThread(new ShowMembersRunnable(this));
        } else {
            host.getActivity().runOnUiThread(new ShowEmptyStateRunnable(this));
        }
    }

    /**
     * Runs from ShowMembersRunnable on the UI thread. The first call, or the first call after
     * setMembers dropped the adapter, builds a SeenListAdapter over members; later calls only
     * notify it.
     */
    final void refreshMemberAdapter() {
        if (memberAdapter == null) {
            memberAdapter = new SeenListAdapter(members, true);
            memberListView.setAdapter(memberAdapter);
        } else {
            memberAdapter.notifyDataSetChanged();
        }
        String setSeenByText = "";
        // Example: 3 members picks group_seen_by_friends with 3; a single member picks
        // group_seen_by_friend with 1.
        if (members.size() > 1) {
            setSeenByText = String.format(App.getAppContext().getResources().getString(R.string.group_seen_by_friends), members.size());
        } else {
            setSeenByText = String.format(App.getAppContext().getResources().getString(R.string.group_seen_by_friend), members.size());
        }
        seenByView.setText(setSeenByText);
    }


    /**
     * An empty list is filled in place, so an adapter already built over it sees the rows on
     * notify. A non-empty list is replaced and the adapter is dropped, so refreshMemberAdapter
     * builds a new one over the new list instead of notifying the old one, and a repeated reply
     * with the same members gives no duplicates.
     */
    private void setMembers(ArrayList<MemberDTO> newMembers) {
        if (members.size() == 0) {
            members.addAll(newMembers);
        } else {
            members = new ArrayList();
            members.addAll(newMembers);
            memberAdapter = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        // position indexes members directly, so the list view must show members in the same order.
        // A known contact opens its stored profile; for anyone else a minimal Profile holding only
        // the table id and ring id is built and opened.
        Logger.log("GroupChatInfoDialogFragment", "onItemClick>>>" + members.get(position).getMemberIdentity());
        Profile p = MediaHelper.getContact(members.get(position).getMemberIdentity());
        if (p != null) {
            MediaHelper.openFriendProfile(getActivity(), p);
        } else {
            p = new Profile();
            p.setUserTableId(members.get(position).getMemberIdentity());
            p.setUserIdentity("" + members.get(position).getRingId());
            MediaHelper.openFriendProfile(getActivity(), p);
        }
    }

    @Override
    public void onMessageUpdate(int packetType, ChatMessage packet) {
        Logger.log("GroupChatInfoDialogFragment", "onChatReceive packetType:" + packetType);
        // The packet's message id carries the group id here; events for any other group are
        // ignored.
        if (packet.getMessageId() != friendId) {
            Logger.log("GroupChatInfoDialogFragment", "2 " + packetType);
            return;
        }
        switch (packetType) {
            // Only type 78 is handled: its member list replaces the seen list, and the empty or
            // filled state follows.
            case 78:
                Logger.log("GroupChatInfoDialogFragment", "3 ");
                setMembers(packet.getMembers());
                updateMemberVisibility();
                break;
            default:
                break;
        }
    }

    /**
     * Drag down to close: MOVE shifts the view down by the finger's travel from the down point,
     * and UP either closes the dialog or snaps the view back.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int X = (int) event.getRawX() * 2;
        final int Y = (int) event.getRawY() * 2;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                FrameLayout.LayoutParams lParamsDown = (FrameLayout.LayoutParams) view.getLayoutParams();
                dragOffset = Y - lParamsDown.topMargin;
                // Raw screen Y of the down event; MOVE measures travel from it.
                touchDownY = (int) event.getRawY();
                savedBottomMargin = lParamsDown.bottomMargin;
                break;
            case MotionEvent.ACTION_UP:
                FrameLayout.LayoutParams lParamsUp = (FrameLayout.LayoutParams) view.getLayoutParams();
                // If the top margin has reached at least half of dismissThreshold on release, the
                // dialog closes; otherwise the margins return to the resting values saved on
                // ACTION_DOWN.
                if (lParamsUp.topMargin >= dismissThreshold / 2) {
                    getDialog().dismiss();
                } else {
                    lParamsUp.topMargin = 0;
                    lParamsUp.bottomMargin = savedBottomMargin;
                    view.setLayoutParams(lParamsUp);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                FrameLayout.LayoutParams lParamsMove = (FrameLayout.LayoutParams) view.getLayoutParams();
                // Example: down at raw Y 500 and a move to 620 give topMargin 120 and bottomMargin
                // -120, so the view slides down 120 px without changing height; moving above 500
                // gives a negative margin, which resets to the resting position.
                lParamsMove.topMargin = ((int) event.getRawY()) - touchDownY;
                if (lParamsMove.topMargin > 0) {
                    lParamsMove.bottomMargin = -lParamsMove.topMargin;
                    view.setLayoutParams(lParamsMove);
                } else {
                    lParamsMove.topMargin = 0;
                    lParamsMove.bottomMargin = savedBottomMargin;
                    view.setLayoutParams(lParamsMove);
                }
                break;
            default:
                break;
        }
        scroller.invalidate();
        // Returning true consumes every event, so this view receives the whole gesture, including
        // MOVE and UP.
        return true;
    }
}
