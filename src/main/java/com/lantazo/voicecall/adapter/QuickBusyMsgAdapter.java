/*
 * Builds and runs the quick busy-reply popup for an incoming call, and serves as the RecyclerView
 * adapter for its rows. showQuickBusyDialog is called on one instance, which owns the popup's
 * buttons, dims the given frame layout, pauses ringing and lists stored custom messages followed
 * by the built-in string array. It creates a second instance as the list's adapter, and the row
 * listeners it binds act on that second instance. The helper listener classes read and write this
 * adapter's package-private fields, and the static messageSent flag tells the dismiss handler
 * whether a reply went out.
 */
package com.lantazo.voicecall.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.voicecall.IncomingRingCallScreen;
import com.lantazo.voicecall.QuickMessageHelper;
import com.lantazo.voicecall.audio2.RingtonePlayer;
import com.lantazo.voicecall.calllog.CallLogDatabase;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class QuickBusyMsgAdapter extends RecyclerView.Adapter {


    Button sendButton;
    EditText customInput;
    Button doneButton;
    RecyclerView listView;
    IncomingRingCallScreen screen;
    RelativeLayout customLayout;
    PopupWindow popup;
    /**
     * Static, so one flag is shared by every instance: the constructor and the back button clear
     * it, sending sets it, and dismissal reads it.
     */
    static boolean messageSent = false;
    private Button backButton;
    private LayoutInflater inflater;
    private LinearLayoutManager layoutManager;
    long callId;
    /**
     * Full row list, with stored custom messages first and built-in messages after; the list
     * instance holds this same list object as busyMessages.
     */
    ArrayList<QuickMessageHelper> messages;
    ArrayList<QuickMessageHelper> busyMessages;
    String tag = "CustomMsgAdapter";
    FinishCallback finishListener;
    /**
     * Adapter whose rows are refreshed after a delete or edit. showQuickBusyDialog points it at
     * the list instance, and showMessageOptions points it at the instance it is called on.
     */
    QuickBusyMsgAdapter parentAdapter;
    /**
     * Message text of the row whose options were last opened; delete and edit look up rows by it.
     */
    String selectedId;
    String peerRingId;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessageView((CustomMsgViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageHolder(parent, viewType);
    }

    public QuickBusyMsgAdapter() {
    }

    public QuickBusyMsgAdapter(ArrayList<QuickMessageHelper> busyMessages,
                               IncomingRingCallScreen screen, RecyclerView listView,
                               RelativeLayout customLayout, PopupWindow popup,
                               EditText customInput, long callId, FinishCallback finishCallback) {
        this.busyMessages = busyMessages;
        this.screen = screen;
        this.listView = listView;
        this.customLayout = customLayout;
        this.popup = popup;
        this.customInput = customInput;
        this.callId = callId;
        this.finishListener = finishCallback;
        // Each new list instance resets the shared flag, so every newly opened popup starts as
        // unsent.
        messageSent = false;
        inflater = LayoutInflater.from(screen);
    }

    public CustomMsgViewHolder createMessageHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.single_line_layoutstyle, parent, false);
        CustomMsgViewHolder viewHolder = new CustomMsgViewHolder(view);
        return viewHolder;
    }

    public void bindMessageView(CustomMsgViewHolder holder, int position) {
        // The helper's packet ID is the text shown and sent. Its message type decides the delete
        // button: 1 shows it and any other value hides it.
        final QuickMessageHelper message = busyMessages.get(position);
        final String packetId = message.getPacketId();
        holder.customMessage.setText(packetId);

        holder.deleteButton.setOnClickListener(new BusyMsgMenuClickListener(this, message, packetId));
        if (message.getMessageType() == 1) {//custom message
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        // The position is captured at bind time; BusyMsgSelectListener compares it with the list
        // size to tell the last two control rows from messages.
        holder.customMessage.setOnClickListener(new BusyMsgSelectListener(this, message, position));
    }

    @Override
    public int getItemCount() {
        return busyMessages.size();
    }

    /**
     * Sets up and shows the popup, then wires its listeners. The frame layout needs a foreground
     * drawable, because it is dimmed here and restored on dismissal.
     */
    public void showQuickBusyDialog(IncomingRingCallScreen callScreen, String ringId, final FrameLayout frameLayout,
                                    View anchorView, long callId, FinishCallback finishCallback) {
        this.screen = callScreen;
        this.peerRingId = ringId;
        // Any exception ends setup at the failing step and is swallowed, so later listeners stay
        // unattached.
        try {

            frameLayout.getForeground().setAlpha(125);
            frameLayout.invalidate();

            LayoutInflater layoutInflater = (LayoutInflater) screen.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View quickResponseView = layoutInflater.inflate(R.layout.custom_quick_busy_msg_layout, null);

            String[] msgArray = screen.getResources().getStringArray(R.array.busymsgarray);

            // One fifth of the screen height, for example 384 px on a 1920 px display, used as the
            // popup's offset from the top.
            int height = getPopupHeight(screen);

            popup = new PopupWindow(quickResponseView, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            popup.setBackgroundDrawable(new BitmapDrawable());
            // Outside touches close the popup, and focus lets the custom text field take keyboard
            // input.
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);

            popup.showAtLocation(anchorView, Gravity.TOP, 0, height);
            listView = (RecyclerView) quickResponseView.findViewById(R.id.quickbusylistview);

            // Stored custom messages come first. Built-in ones are appended with their index as
            // message text and type 0, so they get no delete button.
            messages = CallLogDatabase.getInstance(screen).getCustomMessages();
            for (int i = 0; i < msgArray.length; i++) {
                QuickMessageHelper helper = new QuickMessageHelper();
                helper.setMessageText("" + i);
                helper.setPacketId(msgArray[i]);
                helper.setMessageType(0);
                messages.add(helper);
            }

            customLayout = (RelativeLayout) quickResponseView.findViewById(R.id.quick_CustomMsgLayout);
            sendButton = (Button) quickResponseView.findViewById(R.id.msg_sendBtn);
            customInput = (EditText) quickResponseView.findViewById(R.id.custom_edittext);
            backButton = (Button) quickResponseView.findViewById(R.id.msg_backBtn);
            doneButton = (Button) quickResponseView.findViewById(R.id.doneBtn);

            listView.setVisibility(View.VISIBLE);
            customLayout.setVisibility(View.GONE);

            layoutManager = new LinearLayoutManager(screen);
            listView.setLayoutManager(layoutManager);

            // The list gets its own instance: row taps and delete menus act on it, while the send,
            // back and done buttons below act on this one.
            parentAdapter = new QuickBusyMsgAdapter(messages, screen, listView, customLayout, popup, customInput, callId, finishCallback);
            listView.setAdapter(parentAdapter);

            // Ringing pauses while the popup is open, and PopupDismissListener resumes it unless a
            // message was sent.
            RingtonePlayer.getInstance().pauseRingtone();
            RingtonePlayer.getInstance().cancelVibrationInBackground();

            sendButton.setOnClickListener(new CustomMsgSendListener(this, callId, finishCallback, callScreen));

            backButton.setOnClickListener(new BackButtonListener(this));

            popup.setOnDismissListener(new PopupDismissListener(this, callScreen, frameLayout));

            doneButton.setOnClickListener(new DoneClickListener(this, callScreen));

        } catch (Exception ex) {
        }
    }


    /**
     * Both buttons send the text, and Yes also stores it as a custom message. The return value is
     * always false.
     */
    boolean showSendConfirm(long callId, String packetId, FinishCallback finishCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(screen);
        builder.setMessage(screen.getResources().getString(R.string.custommsg));

        builder.setCancelable(true);
        builder.setPositiveButton(screen.getResources().getString(R.string.yes), new ConfirmSendListener(this, callId, packetId, finishCallback));

        builder.setNegativeButton(screen.getResources().getString(R.string.no), new CancelSendListener(this, callId, packetId, finishCallback));

        AlertDialog alert = builder.create();
        alert.show();
        return false;
    }


    private int getPopupHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels / 5;
    }


    /**
     * Records the tapped row's message text, plus the list and adapter to update, then shows a
     * two-item menu. DeleteMessageListener acts only on item 0, the delete entry.
     */
    final void showMessageOptions(QuickBusyMsgAdapter adapter, ArrayList<QuickMessageHelper> messages, QuickMessageHelper message, String packetId) {
        selectedId = message.getMessageText();
        this.parentAdapter = adapter;
        this.messages = messages;
        AlertDialog.Builder builder = new AlertDialog.Builder(screen);

        List<String> dialogList = new ArrayList<>();
        dialogList.add(App.getAppContext().getString(R.string.delete_message_text));
        dialogList.add(App.getAppContext().getString(R.string.cancel));

        CharSequence[] itemlist = new CharSequence[dialogList.size()];
        itemlist = dialogList.toArray(itemlist);

        builder.setItems(itemlist, new DeleteMessageListener(this));
        AlertDialog menuDialog = builder.create();
        menuDialog.show();
    }

}
