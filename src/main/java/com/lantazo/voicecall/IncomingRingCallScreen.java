/*
 * Runs the full-screen incoming call: it loads the caller, starts and binds
 * RingIncomingCallService, starts the call session only after the needed permissions are granted,
 * and switches from the ringing layout (drag targets, shimmer texts, ring animation) to the
 * connected layout once the user answers. SDK and receiver callbacks (onCallStateChanged,
 * onCallProgress, onCallError, onHeadsetState, onCameraError) drive video surfaces, speaker state,
 * network-quality text and closing. State is shared through the CallState and CallProperty
 * singletons, static CallUtils fields and default SharedPreferences flags. initAll has a required
 * order: the intent flags and the friend profile must be read before the service is started and
 * the views are bound, because both use them.
 */
package com.lantazo.voicecall;

import android.Manifest.permission;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;
import com.lantazo.util.ActivityTracker;
import com.lantazo.util.ChatBackgroundPrefs;
import com.lantazo.util.Logger;
import com.lantazo.util.PermissionUtils;
import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.messenger.storage.NonProfileFriendDao;
import com.lantazo.voicecall.adapter.QuickBusyMsgAdapter;
import com.lantazo.voicecall.audio.AudioServiceManager;
import com.lantazo.voicecall.audio2.RingtonePlayer;
import com.lantazo.voicecall.customview.RingDragView;
import com.lantazo.voicecall.customview.ShimmerAnimator;
import com.lantazo.voicecall.customview.ShimmerFrameLayout;
import com.lantazo.voicecall.customview.ShimmerTextView;
import com.lantazo.voicecall.media.OpponentRenderer;
import com.lantazo.voicecall.media.RenderListener;
import com.lantazo.voicecall.notification.CallNotificationService;
import com.lantazo.voicecall.receiver.HeadsetStateListener;
import com.lantazo.voicecall.receiver.HeadsetStateReceiver;
import com.lantazo.voicecall.session.CallUtils;
import com.lantazo.voicecall.session.DialogProvider;
import com.lantazo.voicecall.view.CallBubble;
import com.lantazo.voicecall.view.OpponentSurfaceView;
import com.lantazo.voicecall.view.OwnSurfaceView;
import com.lantazo.voicecall.view.ViewSlider;
import com.lantazo.voicesdk.CallProperty;
import com.lantazo.voicesdk.VoiceChat;

public class IncomingRingCallScreen extends AppCompatActivity implements ServiceConnection, View.OnClickListener, View.OnTouchListener, CallStateListener, RenderListener,
    HeadsetStateListener {

  /**
   * Log tag for SDK and receiver callback messages; also used when VideoEnd is sent from onPause.
   */
  public static String serviceEventTag = "IncomingScreenServiceEvent";
  /**
   * Request code passed to startActivityForResult when the overlay-permission settings screen is
   * opened; onActivityResult only logs it, so the bubble is not shown on that pass.
   */
  public static int overlayPermissionRequestCode = 1234;
  FrameLayout callScreenParent;
  private LinearLayout blackBackground;
  private ImageView calleePhoto;
  private ImageView chatSwitchIcon;
  ImageView muteIcon;
  ImageView speakerIcon;
  private ImageView videoToggleIcon;
  private ImageView rejectIcon;
  private ImageView rejectOrReceiveIcon;
  ImageView quickChatIcon;
  private ImageView answerIcon;
  private ImageView incomingAnimationIcon;
  private ImageView callIdImage;
  private TableRow callingStateRow;
  private TextView callerNameText;
  TextView callHoldText;
  TextView networkQualityText;
  ShimmerTextView shimmerText;
  Chronometer elapsedTimer;
  private LinearLayout networkQualityContainer;
  private LinearLayout bottomOverlayContainer;
  LinearLayout topOverlayContainer;
  private LinearLayout dragViewContainer;
  ShimmerAnimator shimmerAnimator;
  private Animation clickAnimation;
  private RingDragView dragView;
  private Intent incomingIntent;
  private int screenWidthDp;
  private int screenHeightDp;
  private int screenWidthPx;
  private int screenHeightPx;
  private int dragOffsetX;
  private int dragOffsetY;
  private AnimationDrawable animationDrawable;
  /**
   * Caller id copied from CallProperty in loadFriendInfo; sent with the own-video signals and
   * passed to the service and the quick-reply dialog.
   */
  long friendIdentity;
  /**
   * Caller profile, taken from the session when known, otherwise built with the id and a fallback
   * first name; bindViews, bindCallerInfo and startCallService all read it.
   */
  Profile friendInfo;
  OwnSurfaceView ownSurface;
  OpponentSurfaceView opponentSurface;
  OpponentSurfaceView opponentSmallSurface;
  /**
   * Shows the quick busy-reply dialog when the quick chat icon is tapped.
   */
  QuickBusyMsgAdapter quickChatSender;
  private long currentTime;
  /**
   * Time of the last accepted video-toggle tap in ms; 0 means no tap yet. shouldProcessTap updates
   * it and endVideoCall resets it.
   */
  long lastActionTime;
  private long elapsedSinceLastAction;
  private ImageView switchCameraIcon;
  private ImageView minimizeIcon;
  private ImageView switchCameraLeftFake;
  private ImageView switchCameraRightFake;
  private ShimmerFrameLayout answerVoiceShimmer;
  private RelativeLayout shimmerHolder;
  private boolean shimmerAnswered;
  private TextView answerVoiceText;
  private ImageView answerVoiceIcon;
  private ImageView gainSettingsIcon;
  /**
   * Pixel offset subtracted from the finger position while sliding the voice-only answer icon; set
   * to 75 dp in measureScreen and restored on release.
   */
  private int answerSlideOffset;
  private int screenWidth;
  private float density;
  /**
   * Self reference set in onCreate and passed to helpers that need an activity; set to null only
   * when finishCallScreen fails.
   */
  public IncomingRingCallScreen screenInstance;
  RingIncomingCallService callService;
  String logTag = "IncomingRingCallScreen";
  private String signallingTag = "IncomingCallSignalling";
  int defaultState = -1;
  private int unknownState = -2;
  /**
   * Passed to ViewSlider.toggleSlide as the current overlay state; set back to true whenever own
   * video starts or video ends.
   */
  boolean controlsVisible = true;
  /**
   * Latch that makes the voice-only slide answer once; it also stops ACTION_UP from snapping the
   * icon back after answering.
   */
  private boolean voiceSlideDone = false;
  /**
   * When true, the answer tap and unholdCallView treat the call as voice-only even if the media
   * type is 2.
   */
  boolean voiceOnlyAnswer = false;
  /**
   * This activity is its own ServiceConnection; the same object is used to bind, to unbind and is
   * handed to the service.
   */
  private ServiceConnection serviceConnection = this;
  /**
   * Read from the intent extra: when true, CallState is reset and the service is started before
   * binding; when false, bindViews restores the connected layout if the call is already up.
   */
  private boolean startedFromService = false;
  /**
   * Set when the user rejects, sends busy or denies a required permission; onPause then shows no
   * call bubble and skips the second VideoEnd branch.
   */
  boolean callEndedByUser = false;
  String friendName = "";
  /**
   * True after toggleSmallView moved the remote video into the small surface; decides which
   * surface gets full bounds on rotation and what a tap on the own surface does.
   */
  boolean opponentInSmallView = false;
  /**
   * Start time of the current touch on a draggable surface; dragSurface compares it with the
   * release time to tell a tap from a drag.
   */
  long touchDownTime = 0;
  long  touchDuration = 0;

  /**
   * Status bar height in px, 0 when the system dimen is missing; dragSurface adds it when checking
   * the bottom edge.
   */
  private int statusBarHeight = 0;
  /**
   * Set by dragSurface when the last touch lasted under 150 ms; toggleSmallView only swaps
   * surfaces while it is true.
   */
  boolean tapDetected = false;

  /**
   * Set before the camera-switch thread starts; switchCamera ignores taps while it is true.
   */
  boolean isSwitchingCamera = false;

  /**
   * Tracks the last orientation seen in onConfigurationChanged; toggleSmallView uses it to size
   * the own surface.
   */
  boolean isLandscape = false;

  /**
   * Order matters: the layout must be set before initAll looks up views, and readDisplayMetrics
   * runs last, so screenWidthDp, screenHeightDp, screenWidthPx and screenHeightPx are still 0
   * while initAll runs.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Portrait is the default; unholdCallView switches to sensor rotation for video calls, and
    // endVideoCall and stopOpponentVideo lock portrait again.
    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


    setContentView(R.layout.incoming_call_screen);
    screenInstance = this;
    broadcastIncomingScreen();

    initAll();

    IncomingCallSetup.prepare();

    readDisplayMetrics();
  }

  /**
   * Sends a broadcast with this action string and no extras, so receivers learn that the incoming
   * screen was opened.
   */
  private void broadcastIncomingScreen() {
    sendBroadcast(new Intent("com.lantazo.voicecall.receiver.EXTRA_RING_CALL"));
  }

  /**
   * Converts the display size to dp by dividing pixels by density, e.g. 1080 x 1920 px at density
   * 3.0 gives 360 x 640 dp, and keeps the raw pixel size for drag clamping.
   */
  private void readDisplayMetrics() {
    Display display = getWindowManager().getDefaultDisplay();

    DisplayMetrics displayMetrics = new DisplayMetrics();
    display.getMetrics(displayMetrics);

    DisplayMetrics dm = this.getResources().getDisplayMetrics();
    float density = dm.density;

    screenWidthDp = (int) (displayMetrics.widthPixels / density);
    screenHeightDp = (int) (displayMetrics.heightPixels / density);

    Point size = new Point();
    display.getSize(size);
    screenWidthPx = size.x;
    screenHeightPx = size.y;

    // getIdentifier returns 0 when the system has no such dimen, in which case statusBarHeight
    // stays 0.
    int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (statusBarHeightId > 0) {
      statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
    }
  }

  /**
   * Each step depends on the earlier ones: the intent flags decide whether the service is started,
   * and friendInfo must exist before the service extras and the caller views are filled in.
   */
  private void initAll() {
    measureScreen();
    handleIntentExtras();
    resetCallState();
    loadFriendInfo();
    startOrBindService();
    bindViews();
    bindCallerInfo();
    setupCameraAndPermissions();
    HeadsetStateReceiver.getInstance().register(screenInstance);
  }

  /**
   * Takes the start source and the calling mode from the intent; when the mode extra is absent,
   * CallState keeps its previous mode, or its reset mode if the screen was started from the
   * service.
   */
  private void handleIntentExtras() {
    incomingIntent = getIntent();
    if (incomingIntent.hasExtra(CallUtils.newActivitySessionKey)) {
      startedFromService = incomingIntent.getExtras().getBoolean(CallUtils.newActivitySessionKey, false);
    }
    if (startedFromService) {
      CallState.getInstance().reset();
    }
    if (incomingIntent.hasExtra(CallUtils.callingModeKey)) {
      CallState.getInstance().setCallMode(incomingIntent.getIntExtra(CallUtils.callingModeKey, 1));
    }
  }

  /**
   * Clearing receiverRegistered blocks the surface-swap taps in onClick until the remote video is
   * registered again.
   */
  private void resetCallState() {
    CallUtils.receiverRegistered = false;
    callEndedByUser = false;
  }

  /**
   * Tries three name sources in order: the session profile, then the non-profile friend store,
   * then the numeric id as text, e.g. an unknown id 42 gets first name "42". The returned name is
   * empty when the session profile was used.
   */
  private String loadFriendInfo() {
    String displayName = "";
    friendIdentity = CallProperty.getInstance().getFriendIdentity();
    if (UserSession.getInstance(this).containsProfile(friendIdentity)) {
      friendInfo = UserSession.getInstance(this).getProfile(friendIdentity);
    }
    else {
      friendInfo = new Profile();
      friendInfo.setUserTableId(friendIdentity);
      NonProfileFriendDao nonProfileFriendDao = new NonProfileFriendDao();
      if (nonProfileFriendDao.isNonProfileFriend(friendIdentity)) {
        displayName = nonProfileFriendDao.loadFriend(friendIdentity).getFirstName();
      }
      else {
        displayName = friendIdentity + "";
      }
      friendInfo.setFirstName(displayName);
    }
    Logger.debug(VoiceCallEventHandler.logTag, "Incoming Screen =friendUtID " + friendIdentity);
    return displayName;
  }

  /**
   * Replaces the layout params with a centered box of the given dp size, so any margins from an
   * earlier drag are dropped.
   */
  private void setSurfaceBounds(final SurfaceView surface, final int widthDp, final int heightDp) {

    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    layoutParams.width = AppUtils.dpToPx(widthDp);
    layoutParams.height = AppUtils.dpToPx(heightDp);
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    surface.setLayoutParams(layoutParams);
  }

  /**
   * Makes the surface fill the parent and centers it; used for the remote video in landscape.
   */
  private void centerSurface(SurfaceView surface) {
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    surface.setLayoutParams(layoutParams);
  }

  /**
   * Reads the system auto-rotate setting; a missing value counts as off.
   */
  final boolean isAutoRotateOn() {
    return android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
  }

  /**
   * Only reacts while the call is connected and video is established; otherwise rotation changes
   * nothing here. Both branches restart the camera so the preview matches the new orientation.
   */
  @Override
  public void onConfigurationChanged(final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    boolean isConnected = CallProperty.getInstance().isConnected();
    boolean isVideoEstablished = CallProperty.getInstance().isVideoCallEstablished();

    if (isConnected && isVideoEstablished) {
      if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        isLandscape = true;
        // The height passed in is screenHeightDp converted back to px, so it reflects the display
        // as measured in onCreate.
        opponentSurface.setRatioAndOrientation(true, AppUtils.dpToPx(screenHeightDp));
        blackBackground.setVisibility(View.VISIBLE);
        ownSurface.restartCamera();
        centerSurface(opponentSurface);
      }
      else {
        isLandscape = false;
        opponentSurface.setRatioAndOrientation(false, AppUtils.dpToPx(screenHeightDp));
        blackBackground.setVisibility(View.GONE);
        ownSurface.restartCamera();
        // In portrait the surface currently shown full-screen gets the full screen bounds: the own
        // surface when the remote video is small, otherwise the remote surface.
        if (opponentInSmallView) {
          setSurfaceBounds(ownSurface, screenWidthDp, screenHeightDp);
        }
        else {
          setSurfaceBounds(opponentSurface, screenWidthDp, screenHeightDp);
        }
      }
    }
  }

  /**
   * Mode 2 needs audio, camera and phone-state permission and also shows the own camera preview;
   * other modes need audio and phone state only. When permissions are missing, the request codes 7
   * and 6 are handled in onRequestPermissionsResult, which starts the session there instead.
   */
  private void setupCameraAndPermissions() {

    if (CallState.getInstance().getCallMode() == 2) {
      if (PermissionUtils.hasRecordAudioPermission(this) && PermissionUtils.hasCameraPermission(this) && PermissionUtils.hasPhoneStatePermission(this)) {
        ownSurface = (OwnSurfaceView) findViewById(R.id.ownSurfaceView);
        setViewVisible(ownSurface, true);
        ownSurface.setCameraErrorListener(this);
        // CallState.isConnected is the own-video flag in this class: toggleVideo stops video when
        // it is true and starts it when false.
        CallState.getInstance().setConnected(true);
        switchCameraIcon = (ImageView) findViewById(R.id.img_switch_camera);
        setViewVisible(switchCameraIcon, true);
        switchCameraLeftFake = (ImageView) findViewById(R.id.img_switch_camera_fake_left);
        switchCameraLeftFake.setVisibility(View.INVISIBLE);
        switchCameraRightFake = (ImageView) findViewById(R.id.img_switch_camera_fake_right);
        switchCameraRightFake.setVisibility(View.INVISIBLE);
        // The muted flag stays true while this screen owns the call; onPause acts only while it is
        // set, and finishCallScreen clears it.
        CallState.getInstance().setMuted(true);
        VoiceCallEventHandler.getInstance().startCallSession();
      }
      else {
        ActivityCompat.requestPermissions(this, new String[]{permission.RECORD_AUDIO, permission.CAMERA, permission.READ_PHONE_STATE}, 7);
      }
    }
    else {
      if (PermissionUtils.hasRecordAudioPermission(this) && PermissionUtils.hasPhoneStatePermission(this)) {
        CallState.getInstance().setMuted(true);
        VoiceCallEventHandler.getInstance().startCallSession();
      }
      else {
        ActivityCompat.requestPermissions(this, new String[]{permission.RECORD_AUDIO, permission.READ_PHONE_STATE}, 6);
      }
    }
  }

  /**
   * Stores the density and the screen width in px for the voice-only slide, e.g. at density 2.0
   * the slide offset becomes 150 px.
   */
  private void measureScreen() {
    WindowManager windowManager = ((WindowManager) screenInstance.getSystemService(WINDOW_SERVICE));
    Display display = windowManager.getDefaultDisplay();

    DisplayMetrics displayMetrics = new DisplayMetrics();
    display.getMetrics(displayMetrics);

    DisplayMetrics dm = this.getResources().getDisplayMetrics();
    density = dm.density;

    float dpWidth = displayMetrics.widthPixels / density;

    screenWidth = displayMetrics.widthPixels;
    answerSlideOffset = AppUtils.dpToPx(75);
  }

  /**
   * Sets window flags and the ringtone audio mode first, then looks up every view and wires its
   * listeners. finish() only schedules closing, so the rest of the binding still runs and the
   * views must exist.
   */
  private void bindViews() {
    ViewSlider.getInstance(screenInstance).setWindowFlags(this, ViewSlider.MODE_NORMAL);
    AudioServiceManager.getInstance().setAudioMode(AudioManager.MODE_RINGTONE, this);

    if (friendInfo.getUserIdentity().equalsIgnoreCase("0")) {
      this.finish();
    }

    CallUtils.receiverRegistered = false;
    clickAnimation = AnimationUtils.loadAnimation(screenInstance, R.anim.click_animation);
    this.callScreenParent = (FrameLayout) findViewById(R.id.callscreen_parent_ll);
    // Foreground alpha 0 keeps the screen undimmed; finishCallScreen raises it to 125 to dim the
    // screen while closing.
    callScreenParent.getForeground().setAlpha(0);
    callScreenParent.invalidate();
    this.blackBackground = (LinearLayout) findViewById(R.id.blackBg);
    this.blackBackground.setOnClickListener(this);
    this.gainSettingsIcon = (ImageView) findViewById(R.id.gain_settings_icon);
    this.gainSettingsIcon.setOnClickListener(this);
    this.networkQualityContainer = (LinearLayout) findViewById(R.id.lin_network_quality_container);
    this.bottomOverlayContainer = (LinearLayout) findViewById(R.id.bottom_overlay_container);
    this.topOverlayContainer = (LinearLayout) findViewById(R.id.top_overlay_container);
    this.dragViewContainer = (LinearLayout) findViewById(R.id.incoming_call_dragview_container);
    this.callerNameText = (TextView) findViewById(R.id.tv_caller_name);
    this.rejectOrReceiveIcon = (ImageView) findViewById(R.id.img_reject_or_receive);
    this.rejectOrReceiveIcon.setOnClickListener(this);
    this.callHoldText = (TextView) findViewById(R.id.tv_call_hold);
    this.networkQualityText = (TextView) findViewById(R.id.tv_network_quality);
    minimizeIcon = (ImageView) findViewById(R.id.img_minimize_screen);
    minimizeIcon.setOnClickListener(this);
    switchCameraIcon = (ImageView) findViewById(R.id.img_switch_camera);
    switchCameraIcon.setOnClickListener(this);
    switchCameraLeftFake = (ImageView) findViewById(R.id.img_switch_camera_fake_left);
    switchCameraRightFake = (ImageView) findViewById(R.id.img_switch_camera_fake_right);
    answerVoiceShimmer = (ShimmerFrameLayout) findViewById(R.id.answer_with_voice_only);
    shimmerHolder = (RelativeLayout) findViewById(R.id.shimmer_holder);
    shimmerHolder.setOnClickListener(this);
    answerVoiceShimmer.setDuration(1500);
    answerVoiceShimmer.startShimmer();
    answerVoiceIcon = (ImageView) findViewById(R.id.img_answer_with_voice_only);
    answerVoiceIcon.setOnTouchListener(this);
    answerVoiceText = (TextView) findViewById(R.id.shimmer_txt_answer_with_voice_only);
    shimmerText = (ShimmerTextView) findViewById(R.id.shimmer_textview);
    shimmerText.setText(getString(R.string.incoming_call_text));
    shimmerAnimator = new ShimmerAnimator();
    shimmerAnimator.setStartDelay(100L);
    shimmerAnimator.setDuration(1500L);
    shimmerText.setTextColor(getResources().getColor(R.color.rng_gray_lite));
    shimmerAnimator.start(shimmerText);
    this.quickChatSender = new QuickBusyMsgAdapter();

    this.elapsedTimer = (Chronometer) findViewById(R.id.chr_call_elapsed_time);
    elapsedTimer.setOnChronometerTickListener(new IncomingCallTimerListener(IncomingRingCallScreen.this));
    this.calleePhoto = (ImageView) findViewById(R.id.img_callee_profile_photo);
    this.chatSwitchIcon = (ImageView) findViewById(R.id.img_switch_to_chat_screen);
    this.chatSwitchIcon.setOnClickListener(this);
    muteIcon = (ImageView) findViewById(R.id.img_mute_on_off);
    muteIcon.setOnClickListener(this);
    speakerIcon = (ImageView) findViewById(R.id.img_loud_speaker);
    speakerIcon.setOnClickListener(this);
    this.videoToggleIcon = (ImageView) findViewById(R.id.img_stop_or_start_video);
    this.videoToggleIcon.setOnClickListener(this);
    this.rejectIcon = (ImageView) findViewById(R.id.img_reject_call);
    this.rejectIcon.setOnClickListener(this);
    this.callingStateRow = (TableRow) findViewById(R.id.tr_calling_state);
    this.quickChatIcon = (ImageView) findViewById(R.id.quick_chat_response);
    this.quickChatIcon.setOnClickListener(this);
    this.quickChatIcon.setOnTouchListener(this);
    this.answerIcon = (ImageView) findViewById(R.id.img_answer_call);
    this.answerIcon.setOnClickListener(this);
    this.answerIcon.setOnTouchListener(this);
    this.incomingAnimationIcon = (ImageView) findViewById(R.id.animation_incoming_call);
    this.callIdImage = (ImageView) findViewById(R.id.img_call_id_main);

    ownSurface = (OwnSurfaceView) findViewById(R.id.ownSurfaceView);
    ownSurface.setOnClickListener(this);

    opponentSurface = (OpponentSurfaceView) findViewById(R.id.opponentSurfaceView);
    opponentSurface.setOnClickListener(this);

    opponentSmallSurface = (OpponentSurfaceView) findViewById(R.id.opponentSmallSurfaceView);
    opponentSmallSurface.setOnClickListener(this);

    Logger.debug(logTag, "getCurrentCallType== " + CallProperty.getInstance().getCurrentCallMediaType());

    dragView = (RingDragView) findViewById(R.id.incoming_call_dragview);

    // The drag handle is the caller-id image; dropping it on one of the three targets is handled
    // by ButtonClickListener.
    if (AppUtils.getSdkVersion() >= 11) {
      dragView.setDragHandle(callIdImage);
      dragView.setAllowVerticalDrag(true);
      dragView.addDropTarget(findViewById(R.id.img_reject_or_receive));
      dragView.addDropTarget(findViewById(R.id.quick_chat_response));
      dragView.addDropTarget(findViewById(R.id.img_answer_call));
      dragView.setDropListener(new ButtonClickListener(this));
    }

    // The own surface gets a touch listener for taps and moves, and the small remote surface gets
    // one for dragging it around the screen.
    ownSurface.setOnTouchListener(new ScreenTouchListener(this));
    opponentSmallSurface.setOnTouchListener(new DragTouchListener(this));
    // Mode 2 hides the profile photo, shows the incoming video text, switches the answer icon and
    // offers the voice-only answer slider.
    if (CallState.getInstance().getCallMode() == 2) {
      calleePhoto.setVisibility(View.GONE);
      shimmerText.setText(getString(R.string.txt_incoming_video_call));
      this.answerIcon.setImageResource(R.drawable.call_r_video_selector);
      answerVoiceShimmer.setVisibility(View.VISIBLE);
    }
    else {

      calleePhoto.setVisibility(View.VISIBLE);
    }
    updateAudioIcons();
    // When the screen is reopened rather than started by the service, the call may already be
    // connected, so the connected layout is restored.
    if (!startedFromService) {
      restoreConnectedState();
    }
  }

  /**
   * Moves a surface with the finger by keeping the offset between the touch point and the
   * surface's top-left margins recorded at ACTION_DOWN. Releases within 150 ms mark a tap for
   * toggleSmallView.
   */
  void dragSurface(MotionEvent event, SurfaceView surface) {
    final int X = (int) event.getRawX();
    final int Y = (int) event.getRawY();

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        tapDetected = false;
        touchDownTime = System.currentTimeMillis();
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) surface.getLayoutParams();
        dragOffsetX = X - lParams.leftMargin;
        dragOffsetY = Y - lParams.topMargin;
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_DOWN:
      case MotionEvent.ACTION_POINTER_UP:
        touchDuration = System.currentTimeMillis() - touchDownTime;
        if (touchDuration < 150) {
          tapDetected = true;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surface.getLayoutParams();

        int dx = X - dragOffsetX;
        int dy = Y - dragOffsetY;

        // Horizontal clamp keeps the surface on screen, e.g. screen 1080 px, surface 300 px, dx
        // 900 becomes 900 - (900 + 300 - 1080) = 780, so the right edge sits at 1080.
        if (dx < 0) {
          dx = 0;
        }
        else if (dx + surface.getWidth() > screenWidthPx) {
          dx -= dx + surface.getWidth() - screenWidthPx;
        }

        if (dy < 0) {
          dy = 0;
        }
        Logger.debug(logTag, "dy " + dy + "  == " + ((dy + surface.getHeight() + statusBarHeight) <= screenHeightPx));
        // Vertically only the top is clamped; a move that would push the bottom past the screen is
        // dropped, e.g. screen 1920 px, surface 400 px, status bar 72 px accepts dy up to 1448 and
        // leaves the surface where it was for 1449.
        if ((dy + surface.getHeight() + statusBarHeight) <= screenHeightPx) {
          layoutParams.leftMargin = dx;
          layoutParams.topMargin = dy;
          // Right and bottom margins are zeroed so that only left and top place the surface.
          layoutParams.rightMargin = 0;
          layoutParams.bottomMargin = 0;
          surface.setLayoutParams(layoutParams);
        }

        break;
    }
  }

  /**
   * Only sets the highlighted backgrounds when the mic is muted or the speaker is on; an icon is
   * left as it is when its setting is off.
   */
  private void updateAudioIcons() {
    if (AudioServiceManager.getInstance().isMicMuted()) {
      ViewSlider.getInstance(this).setViewBackground(muteIcon, R.drawable.video_call_mute_h);
    }
    if (AudioServiceManager.getInstance().isSpeakerOn(this)) {
      ViewSlider.getInstance(this).setViewBackground(speakerIcon, R.drawable.video_call_speaker_h);
    }
  }

  /**
   * The service is started only when this screen was opened from it, but it is always bound so
   * callService can stop the ringtone.
   */
  private void startOrBindService() {
    if (startedFromService) {
      startCallService();
    }
    bindCallService();
  }

  private void startCallService() {
    // The service receives the caller name and id, so friendInfo must already be loaded.
    Intent callService = new Intent(App.getAppContext(), RingIncomingCallService.class);
    callService.putExtra(CallUtils.fullNameKey, friendInfo.getFirstName());
    callService.putExtra(CallUtils.friendUtIdKey, friendIdentity);
    App.getAppContext().startService(callService);
  }

  private void bindCallService() {
    // BIND_AUTO_CREATE creates the service if it is not running, so binding alone keeps it alive
    // while bound.
    App.getAppContext().bindService(new Intent(App.getAppContext(), RingIncomingCallService.class), serviceConnection, BIND_AUTO_CREATE);
  }

  /**
   * Unbinds before stopping; a bound service would otherwise stay alive after stopService.
   */
  private void stopCallService() {
    unbindCallService();
    App.getAppContext().stopService(new Intent(App.getAppContext(), RingIncomingCallService.class));
    CallNotificationService.getInstance().stopCallNotification();
  }

  private void restoreConnectedState() {
    Logger.debug(logTag, "CallProperty.getInstance().getEventType() ===" + CallProperty.getInstance().getEventType() + " " + CallProperty.getInstance().isConnected());
    if (CallProperty.getInstance().isConnected()) {
      showConnectedUi();
    }
  }

  /**
   * Code 6 is the audio request, 7 the audio-and-camera request and 15 the camera-only request
   * from toggleVideo. Denial for 6 or 7 ends the call as busy; denial for 15 only turns own video
   * off and keeps the call.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    Logger.debug(logTag, "  grantResults    " + grantResults + "  permissions   " + permissions);
    switch (requestCode) {
      case 6:
        // Only the first result, the audio permission, decides code 6.
        if (grantResults != null && grantResults.length > 0) {
          if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            VoiceCallEventHandler.getInstance().startCallSession();
            CallState.getInstance().setMuted(true);
          }
          else {
            Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            callEndedByUser = true;
            busyCall();
          }
        }
        break;

      case 7:
        if (grantResults != null && grantResults.length > 0) {
          // Only the first two results are checked; both requests that use code 7 list audio then
          // camera first.
          if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            Logger.debug(logTag, "  grantResults granted      permissions  granted ");
            // Media type 2 uses the after-permission start, which skips setVideoStart; any other
            // type uses the full startOwnVideoCall.
            if (CallProperty.getInstance().getCurrentCallMediaType() == 2) {
              startOwnVideoAfterPermission();
            }
            else {
              startOwnVideoCall();
            }
            VoiceCallEventHandler.getInstance().startCallSession();
            CallState.getInstance().setMuted(true);
          }
          else {
            Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            callEndedByUser = true;
            busyCall();
          }
        }
        break;

      case 15:
        if (grantResults != null && grantResults.length > 0) {
          if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (CallProperty.getInstance().getCurrentCallMediaType() == 2) {
              startOwnVideoAfterPermission();
            }
            else {
              startOwnVideoCall();
            }
          }
          else {
            CallState.getInstance().setConnected(false);
            Toast.makeText(screenInstance, "Permission Denied", Toast.LENGTH_SHORT).show();
          }
        }
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Logger.debug(logTag, "onActivityResult  " + requestCode);
  }

  /**
   * Shows the floating call bubble; a connected call gets state 16 for event types 16 and 55 and
   * state 11 otherwise, and a ringing call shows the incoming text.
   */
  private void checkOverlayPermissionStart() {
    CallBubble.getInstance().show(this);
    if (CallProperty.getInstance().isConnected()) {
      if (CallProperty.getInstance().getEventType() == 16 || CallProperty.getInstance().getEventType() == 55) {
        notifyCallView(16);
      }
      else {
        notifyCallView(11);
      }
    }
    else {
      CallBubble.getInstance().showStatus(getResources().getString(R.string.incoming_call_text));
    }
  }

  /**
   * From Android M the overlay needs a user grant, so without it the system settings page for this
   * package is opened instead of showing the bubble.
   */
  public void checkOverlayPermission() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (!Settings.canDrawOverlays(this)) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, overlayPermissionRequestCode);
      }
      else {
        checkOverlayPermissionStart();
      }
    }
    else {
      checkOverlayPermissionStart();
    }
  }

  /**
   * Resets videoReceived, which onPause sets, re-requests any permission revoked while away, and
   * hides the bubble because the screen is in front again.
   */
  @Override
  protected void onResume() {
    super.onResume();
    Logger.debug(logTag, "onResume()");
    CallState.getInstance().setVideoReceived(false);
    if (CallProperty.getInstance().getCurrentCallMediaType() == 2) {
      if (!(PermissionUtils.hasRecordAudioPermission(this) && PermissionUtils.hasCameraPermission(this))) {
        ActivityCompat.requestPermissions(this, new String[]{permission.RECORD_AUDIO, permission.CAMERA}, 7);
      }
    }
    else {
      if (!PermissionUtils.hasRecordAudioPermission(this)) {
        ActivityCompat.requestPermissions(this, new String[]{permission.RECORD_AUDIO}, 6);
      }
    }
    // Calls toggleSlide with the current controlsVisible state when the slider was showing at the
    // time the user returned.
    if (CallProperty.getInstance().isConnected() && ViewSlider.getInstance(screenInstance).isShown()) {
      ViewSlider.getInstance(screenInstance).toggleSlide(topOverlayContainer, bottomOverlayContainer, ownSurface, controlsVisible);
    }
    CallBubble.getInstance().hide();
  }

  /**
   * Acts only when the screen is on and unlocked, so the screen turning off or the lock screen
   * appearing does not trigger it; leaving this way shows the bubble and stops own video.
   */
  @Override
  protected void onPause() {
    super.onPause();
    PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
    KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
    boolean isPhoneLocked = keyguardManager.inKeyguardRestrictedInputMode();
    Logger.debug(logTag, "powerManager.isScreenOn() " + powerManager.isScreenOn() + " locked" + isPhoneLocked);
    if (powerManager.isScreenOn() && !isPhoneLocked) {
      CallState.getInstance().setVideoReceived(true);
      Logger.debug(logTag, "onPause " + HeadsetStateReceiver.getInstance().isInterrupted());
      // Only while this screen still owns the call (muted flag set) and the headset receiver
      // reports no interruption.
      if (CallState.getInstance().isMuted() && !HeadsetStateReceiver.getInstance().isInterrupted()) {
        Logger.debug(logTag, "iscallEndButtonPressed =====" + callEndedByUser);
        if (!callEndedByUser) {
          checkOverlayPermission();
        }
        Logger.debug(logTag, "onPause   " + CallProperty.getInstance().isConnected() + "  " + CallProperty.getInstance().isVideoCallEstablished());

        // A connected call with own video on or video established sends VideoEnd and drops to
        // voice without a dialog, because endVideoCall gets false.
        if (CallProperty.getInstance().isConnected()) {
          if (CallState.getInstance().isConnected() || CallProperty.getInstance().isVideoCallEstablished()) {
            VoiceChat.getInstance().VideoEnd(CallProperty.getInstance().getFriendIdentity());
            Logger.debug(serviceEventTag, "VideoEnd send from onPause");
            endVideoCall(false);
            Logger.debug(logTag, "onPause VideoEnd Signal Sent " + CallState.getInstance().isConnected());
          }
        }
        else if (CallProperty.getInstance().getCurrentCallMediaType() == 2 && !callEndedByUser) {
          Logger.debug(logTag, "VideoEnd called from Onpause ");
          CallState.getInstance().setVideoCall(true);
          Logger.debug(serviceEventTag, "VideoEnd send from onPause 2");
          VoiceChat.getInstance().VideoEnd(CallProperty.getInstance().getFriendIdentity());
          endVideoCall(false);
          Logger.debug(logTag, "onPause VideoEnd Signal Sent ");
        }
      }
    }
  }

  /**
   * Without a profile image the URL stays empty and loadImage falls back to the default profile
   * drawable.
   */
  private void bindCallerInfo() {
    this.callerNameText.setText(friendInfo.getFirstName());
    friendName = friendInfo.getFirstName();
    String imageUrl = "";
    if (friendInfo.hasImage()) {
      imageUrl = friendInfo.getProfileCropUrl();
    }
    Logger.debug(logTag, "url " + imageUrl);
    CallUtils.loadImage(imageUrl, calleePhoto, R.drawable.profile_image);
  }

  /**
   * Replaces the ringing controls with the in-call overlays and starts the timer. While the
   * open-incoming-call preference is set and CallProperty does not yet report the call connected,
   * "connecting" is shown instead of the timer until unholdCallView swaps them.
   */
  final void showConnectedUi() {
    setViewVisible(dragViewContainer, false);
    setViewVisible(topOverlayContainer, true);
    setViewVisible(bottomOverlayContainer, true);
    setViewVisible(networkQualityContainer, true);
    setViewVisible(callingStateRow, false);
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    final boolean holdStatus = prefs.getBoolean(CallUtils.actionOpenIncomingCall, false);
    if (holdStatus && !CallProperty.getInstance().isConnected()) {
      setViewVisible(callHoldText, true);
      callHoldText.setTextColor(getResources().getColor(R.color.network_good));
      callHoldText.setText(getResources().getString(R.string.connecting));
    }
    else {
      setViewVisible(elapsedTimer, true);
      // A start time of 0 makes the base now, so the timer starts at 00:00; otherwise the stored
      // start time is used directly as the Chronometer base, so it must be on the
      // SystemClock.elapsedRealtime clock, e.g. a base 5000 ms in the past shows 00:05.
      if (CallState.getInstance().getStartTime() == 0) {
        elapsedTimer.setBase(SystemClock.elapsedRealtime() + CallState.getInstance().getStartTime());
      }
      else {
        elapsedTimer.setBase(CallState.getInstance().getStartTime());
      }
      elapsedTimer.start();
    }
    stopRingAnimation();
  }

  /**
   * Clears the muted flag first so the onPause that follows does nothing, stops the service and
   * notification, dims the screen, resets the audio mode and hands the actual closing to
   * DelayedUiRunnable on a new thread.
   */
  public void finishCallScreen() {
    CallState.getInstance().setMuted(false);
    if (CallUtils.isServiceRunning(RingIncomingCallService.class)) {
      stopCallService();
    }
    Logger.debug(logTag, "Finished Started");
    try {
      if (callScreenParent != null) {
        callScreenParent.getForeground().setAlpha(125);
        callScreenParent.invalidate();
      }
      // Integer.MIN_VALUE is passed to setAudioMode to end the ringtone and call modes set earlier
      // in this class.
      AudioServiceManager.getInstance().setAudioMode(Integer.MIN_VALUE, this);
      // On versions before Lollipop, when this is the last activity in its task, ExitActivity.exit
      // is called as well.
      if (this.isTaskRoot() && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        ExitActivity.exit(this);
      }

      Thread t = new Thread(new DelayedUiRunnable(this));
      t.start();
      Logger.debug(logTag, "Finished Completed");
    } catch (Exception e) {
      Logger.warn(logTag, " finishCallScreen ====" + e.toString());
      finish();
      screenInstance = null;
    }
  }

  /**
   * The ring animation is started on focus because an AnimationDrawable attached to a view in
   * onCreate cannot run until the window is shown.
   */
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      startRingAnimation();
    }
  }

  /**
   * Returns false without calling super, so the Activity's own key-down handling does not run on
   * this screen.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return false;
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    Logger.debug(logTag, "onDetachedFromWindow");
  }

  /**
   * Routes taps on every clickable view; answering and rejecting also switch the layout or close
   * the screen here.
   */
  @Override
  public void onClick(View item) {
    switch (item.getId()) {
      case R.id.img_switch_to_chat_screen:
        startClickAnimation(chatSwitchIcon);
        // The chat preference only changes the last flag passed to startSingleFriendChat; the call
        // screen is then closed while the call is left running.
        if (friendInfo != null) {
          if (AppPreferences.getBoolean(Logger.CHAT_PREF_KEY, false)) {
            ChatNavigator.startSingleFriendChat(screenInstance, friendInfo.getUserTableId(), friendInfo.getFirstName(), false, true);
          }
          else {
            ChatNavigator.startSingleFriendChat(screenInstance, friendInfo.getUserTableId(), friendInfo.getFirstName(), false, false);
          }

          this.finish();
        }
        break;
      case R.id.img_mute_on_off:
        startClickAnimation(muteIcon);
        // Mute and speaker are flipped from their current state in AudioServiceManager, which also
        // updates the icon.
        AudioServiceManager.getInstance().setMicMute(screenInstance, muteIcon, !AudioServiceManager.getInstance().isMicMuted());
        break;
      case R.id.img_loud_speaker:
        startClickAnimation(speakerIcon);
        AudioServiceManager.getInstance().setSpeaker(screenInstance, speakerIcon, !AudioServiceManager.getInstance().isSpeakerOn(App.getAppContext()));
        break;
      case R.id.img_stop_or_start_video:
        toggleVideo();
        break;
      case R.id.img_reject_call:
        // callEndedByUser is set before rejecting so the onPause caused by closing shows no
        // bubble.
        callEndedByUser = true;
        startClickAnimation(rejectIcon);
        rejectCall();
        break;
      case R.id.gain_settings_icon:
        openSettings();
        break;
      case R.id.img_switch_camera:
        startClickAnimation(switchCameraIcon);
        if (ownSurface != null) {
          switchCamera();
        }
        break;
      case R.id.img_minimize_screen:
        startClickAnimation(minimizeIcon);
        // Minimizing only closes the activity; onPause may then show the call bubble and the
        // service keeps the call.
        finish();
        break;
      case R.id.quick_chat_response:
        this.quickChatSender.showQuickBusyDialog(this, friendName, callScreenParent, topOverlayContainer, friendIdentity, new IncomingAnswerListener(IncomingRingCallScreen.this));
        break;
      case R.id.img_answer_call:
        // Answers with type 2 for media type 2 unless voice-only was chosen, and shows the
        // connected layout at once without waiting for an SDK event.
        if (CallProperty.getInstance().getCurrentCallMediaType() == 2 && !voiceOnlyAnswer) {
          answerCall(2);
        }
        else {
          answerCall(1);
        }
        showConnectedUi();
        break;
      case R.id.img_reject_or_receive:
        callEndedByUser = true;
        busyCall();
        break;
      // Tapping the voice-only shimmer answers with type 1; shimmerAnswered makes unholdCallView
      // keep own video off.
      case R.id.shimmer_holder:
        shimmerAnswered = true;
        answerCall(1);
        showConnectedUi();
        break;
      case R.id.blackBg:
        if (CallProperty.getInstance().isVideoCallEstablished()) {
          ViewSlider.getInstance(screenInstance).toggleSlide(topOverlayContainer, bottomOverlayContainer, ownSurface, controlsVisible);
        }
        break;
      case R.id.opponentSurfaceView:
        if (CallProperty.getInstance().isVideoCallEstablished()) {
          ViewSlider.getInstance(screenInstance).toggleSlide(topOverlayContainer, bottomOverlayContainer, ownSurface, controlsVisible);
        }
        break;
      // Swapping surfaces needs a connected call with established video and a registered remote
      // renderer; with the remote video already small, the tap toggles the overlays instead.
      case R.id.ownSurfaceView:
        if (CallProperty.getInstance().isConnected() && CallProperty.getInstance().isVideoCallEstablished() && CallUtils.receiverRegistered) {
          if (opponentInSmallView) {
            ViewSlider.getInstance(screenInstance).toggleSlide(topOverlayContainer, bottomOverlayContainer, ownSurface, controlsVisible);
          }
          else {
            toggleSmallView(true);
          }
        }
        break;
      case R.id.opponentSmallSurfaceView:
        if (CallProperty.getInstance().isConnected() && CallProperty.getInstance().isVideoCallEstablished() && CallUtils.receiverRegistered) {
          toggleSmallView(false);
        }
        break;
      default:
        break;
    }
  }

  private void openSettings() {
    DialogProvider.showGainDialog(this);
  }

  /**
   * The switch runs on a separate thread so the camera restart does not block the UI.
   */
  private void switchCamera() {
    Logger.debug(logTag, "isSwitchingCamera " + isSwitchingCamera);
    if (!isSwitchingCamera) {
      isSwitchingCamera = true;
      Thread switchCamera = new Thread(new CameraSwitchTask(this));
      switchCamera.start();
    }
  }

  private void startClickAnimation(View view) {
    view.startAnimation(clickAnimation);
  }

  /**
   * Logs the call with its duration as now minus the timer base, e.g. a base set 30 s ago logs
   * 30000, then sends Bye and closes.
   */
  private void rejectCall() {
    CallLogs.addIncomingCallLog(CallProperty.getInstance().getFriendIdentity(),
        friendName,
        SystemClock.elapsedRealtime() - this.elapsedTimer.getBase(),
        CallProperty.getInstance().getCurrentCallMediaType());
    VoiceChat.getInstance().Bye(CallProperty.getInstance().getFriendIdentity());
    finishCallScreen();
  }

  /**
   * Logs a zero-length call, sends Busy, then makes the "call end" text blink: in the hold text
   * when the timer was showing, otherwise in the incoming-call text.
   */
  final void busyCall() {
    CallLogs.addIncomingCallLog(CallProperty.getInstance().getFriendIdentity(), friendName, 0, CallProperty.getInstance().getCurrentCallMediaType());
    VoiceChat.getInstance().Busy(CallProperty.getInstance().getFriendIdentity());
    if (elapsedTimer.getVisibility() == View.VISIBLE) {
      setViewVisible(elapsedTimer, false);
      setViewVisible(callHoldText, true);
      setTextVisible(callHoldText, getResources().getString(R.string.call_end));
      startShimmerText(shimmerAnimator, callHoldText);
    }
    else {
      setTextVisible(shimmerText, getResources().getString(R.string.call_end));
      startShimmerText(shimmerAnimator, shimmerText);
    }
    finishCallScreen();
  }

  /**
   * Stops the ringtone in both the player and the bound service. Answer is sent at once unless the
   * open-incoming-call preference is set and the call screen is not marked ready; in that case
   * only the answer-pending flag is stored and no Answer goes out from here. The audio mode
   * switches to communication in all three cases.
   */
  final void answerCall(int callType) {
    RingtonePlayer.getInstance().stopRingtone(1);
    if (callService != null) {
      callService.stopRingtone();
    }
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    if (!prefs.getBoolean(CallUtils.actionOpenIncomingCall, false)) {
      VoiceChat.getInstance().Answer(CallProperty.getInstance().getFriendIdentity(), callType);
      Logger.debug(logTag, "MyGcmListenerService.GCM_OPEN_INCOMING_CALL_SCREEN");
    }
    else if (prefs.getBoolean(CallUtils.actionCallScreenReady, false)) {
      VoiceChat.getInstance().Answer(CallProperty.getInstance().getFriendIdentity(), callType);
      Logger.debug(logTag, "MyGcmListenerService.PUSH_INCOMING_CALL_SCREEN_READY");
    }
    else {
      prefs.edit().putBoolean(CallUtils.actionAnswerPending, true).apply();
      Logger.debug(logTag, "MyGcmListenerService.GCM_ANSWER_CALL_PENDING ....");
    }
    AudioServiceManager.getInstance().setAudioMode(AudioManager.MODE_IN_COMMUNICATION, App.getAppContext());
  }

  /**
   * Below SDK 19 setVisible with restart true is also called so the frames play from the first
   * one.
   */
  private void startRingAnimation() {
    animationDrawable = ((AnimationDrawable) incomingAnimationIcon.getDrawable());
    animationDrawable.start();
    if (AppUtils.getSdkVersion() < 19) {
      animationDrawable.setVisible(true, true);
    }
  }

  /**
   * The field is cleared after stopping, so later calls do nothing until startRingAnimation runs
   * again.
   */
  private void stopRingAnimation() {
    try {
      if (animationDrawable != null) {
        animationDrawable.stop();
        animationDrawable = null;
      }
    } catch (Exception e) {
      Logger.warn(logTag, e.toString());
    }
  }

  /**
   * Sizes the own preview in dp with 10 px margins and marks it as a media overlay so it draws
   * above the remote video surface.
   */
  void setOwnSurfaceBounds(final int widthDp, final int heightDp) {

    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    layoutParams.width = AppUtils.dpToPx(widthDp);
    layoutParams.height = AppUtils.dpToPx(heightDp);
    layoutParams.setMargins(10, 10, 10, 10);
    ownSurface.setLayoutParams(layoutParams);
    ownSurface.setZOrderMediaOverlay(true);
  }

  /**
   * Stops remote rendering and blocks surface swaps. With own video also off, the call falls back
   * to voice: speaker off and the switching-to-voice dialog. With own video on, only a camera-off
   * notice is shown. The remote surface is hidden and portrait is locked again.
   */
  final void stopOpponentVideo() {
    Logger.debug(logTag, "stopOpponentVideoRendering");
    OpponentRenderer.getInstance().stop();
    CallUtils.receiverRegistered = false;
    boolean status = CallState.getInstance().isConnected();
    if (!status) {
      ViewSlider.getInstance(screenInstance).setViewBackground(videoToggleIcon, R.drawable.video_call_video);
      AudioServiceManager.getInstance().setSpeaker(screenInstance, speakerIcon, false);
      DialogProvider.showDialog(screenInstance, 0, null, null, App.getAppContext().getString(R.string.video_popup_title), R.drawable.video_call, App.getAppContext().getString(R.string.switching_to_voice_call), null, true);
      controlsVisible = true;
    }
    else {
      DialogProvider.showDialog(screenInstance, 0, null, null, App.getAppContext().getString(R.string.video_popup_title), R.drawable.video_call, App.getAppContext().getString(R.string.friends_camera_off), null, true);
    }
    if (ViewSlider.getInstance(screenInstance).isShown()) {
      ViewSlider.getInstance(screenInstance).toggleSlide(topOverlayContainer, bottomOverlayContainer, ownSurface, controlsVisible);
    }
    opponentSurface.setVisibility(View.GONE);
    calleePhoto.setVisibility(View.VISIBLE);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  /**
   * Asks the user to turn the camera on when own video is off, turning the speaker on first unless
   * a wired headset or Bluetooth is in use; the choice goes to IncomingCameraPermissionListener.
   */
  final void promptTurnOnVideo() {
    controlsVisible = true;
    boolean status = CallState.getInstance().isConnected();
    Logger.debug(signallingTag, "isMyVideoOn == " + status);
    if (!status) {
      if (!(AudioServiceManager.getInstance().getAudioManager(this).isWiredHeadsetOn() || AudioServiceManager.getInstance().isBluetoothOn())) {
        AudioServiceManager.getInstance().setSpeaker(screenInstance, speakerIcon, true);
      }
      DialogProvider.showDialog(screenInstance, 2, App.getAppContext().getString(R.string.turn_on), App.getAppContext().getString(R.string.cancel), null, 0, App.getAppContext().getString(R.string.switch_camera_on), new IncomingCameraPermissionListener(this), true);
    }
    HeadsetStateReceiver.getInstance().onVideoStateChanged();
  }

  /**
   * Without camera permission it requests code 15 and does nothing else. With permission it needs
   * a connected call and a tap that passes the throttle, then starts or stops own video by the
   * CallState flag.
   */
  private void toggleVideo() {
    if (PermissionUtils.hasCameraPermission(this)) {
      if (CallProperty.getInstance().isConnected() && shouldProcessTap()) {
        startClickAnimation(videoToggleIcon);
        if (!CallState.getInstance().isConnected()) {
          startOwnVideoCall();
        }
        else {
          stopOwnVideo();
        }
      }
    }
    else {
      ActivityCompat.requestPermissions(this, new String[]{permission.CAMERA}, 15);
    }
  }

  /**
   * Signals the sender-side end, stops sending and hides the camera controls. The speaker is
   * turned off only when this side cannot receive video and no wired or Bluetooth headset is in
   * use.
   */
  private void stopOwnVideo() {
    VoiceChat.getInstance().VideoSenderSideEnd(friendIdentity);
    ownSurface.setSendingVideo(false, 3);
    CallState.getInstance().setConnected(false);
    ViewSlider.getInstance(screenInstance).setViewBackground(videoToggleIcon, R.drawable.video_call_video);
    setViewVisible(ownSurface, false);
    setViewVisible(switchCameraIcon, false);
    setViewVisible(switchCameraLeftFake, false);
    setViewVisible(switchCameraRightFake, false);
    setViewVisible(calleePhoto, true);
    if (!CallProperty.getInstance().isAbleToReceiveVideo() && !(AudioServiceManager.getInstance().getAudioManager(this).isWiredHeadsetOn() || AudioServiceManager.getInstance().isBluetoothOn())) {
      AudioServiceManager.getInstance().setSpeaker(screenInstance, speakerIcon, false);
    }
  }

  /**
   * Full start of own video: sets up the preview for the caller id, registers the camera error
   * listener and starts sending, then turns the speaker on unless a headset is in use.
   */
  final void startOwnVideoCall() {
    Logger.debug(signallingTag, "startOwnVideoCall() Called " + CallProperty.getInstance().getCurrentCallMediaType());
    setViewVisible(ownSurface, true);
    ownSurface.setVideoStart(true, friendIdentity);
    ownSurface.setCameraErrorListener(this);
    ownSurface.setSendingVideo(true, 3);
    setViewVisible(switchCameraIcon, true);
    CallState.getInstance().setConnected(true);
    controlsVisible = true;
    switchCameraLeftFake.setVisibility(View.INVISIBLE);
    switchCameraRightFake.setVisibility(View.INVISIBLE);
    HeadsetStateReceiver.getInstance().onVideoStateChanged();
    ViewSlider.getInstance(screenInstance).setViewBackground(videoToggleIcon, R.drawable.video_call_video_h);
    if (!(AudioServiceManager.getInstance().getAudioManager(this).isWiredHeadsetOn() || AudioServiceManager.getInstance().isBluetoothOn())) {
      AudioServiceManager.getInstance().setSpeaker(screenInstance, speakerIcon, true);
    }
    Logger.debug(logTag, "startOwnVideoCall");
  }

  /**
   * Same as startOwnVideoCall but without setVideoStart or the error listener, and with 12 instead
   * of 3 passed to setSendingVideo.
   */
  private void startOwnVideoAfterPermission() {
    Logger.debug(signallingTag, "startOwnVideoCallAfterPermission() Called ");
    setViewVisible(ownSurface, true);
    ownSurface.setSendingVideo(true, 12);
    setViewVisible(switchCameraIcon, true);
    CallState.getInstance().setConnected(true);
    controlsVisible = true;
    switchCameraLeftFake.setVisibility(View.INVISIBLE);
    switchCameraRightFake.setVisibility(View.INVISIBLE);
    HeadsetStateReceiver.getInstance().onVideoStateChanged();
    ViewSlider.getInstance(screenInstance).setViewBackground(videoToggleIcon, R.drawable.video_call_video_h);
    if (!(AudioServiceManager.getInstance().getAudioManager(this).isWiredHeadsetOn() || AudioServiceManager.getInstance().isBluetoothOn())) {
      AudioServiceManager.getInstance().setSpeaker(screenInstance, speakerIcon, true);
    }
    Logger.debug(logTag, "startOwnVideoCall");
  }

  /**
   * Unbinding a connection that is not bound throws, which can happen when stopCallService already
   * unbound before onDestroy; the exception is ignored.
   */
  private void unbindCallService() {
    try {
      if (serviceConnection != null) {
        App.getAppContext().unbindService(serviceConnection);
      }
    } catch (Exception ignored) {}
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unbindCallService();
    Logger.debug(logTag, "onDestroy  ");
  }

  /**
   * The answer and quick-chat icons only get pressed-state alpha and return false, so their click
   * handlers still fire. The voice-only icon consumes its events and acts as a slider.
   */
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    boolean processed = false;
    if (view.getId() == R.id.img_answer_call) {
      switch (event.getAction()) {

        case MotionEvent.ACTION_DOWN:
          answerIcon.setAlpha(0.5f);
          break;

        case MotionEvent.ACTION_UP:
          answerIcon.setAlpha(1.0f);
          break;
      }
    }
    else if (view.getId() == R.id.quick_chat_response) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          quickChatIcon.setAlpha(0.5f);
          break;

        case MotionEvent.ACTION_UP:
          quickChatIcon.setAlpha(1.0f);
          break;
      }
    }
    else if (view.getId() == R.id.img_answer_with_voice_only) {
      // Fresh WRAP_CONTENT params on every event, so only the margins set below place the icon.
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
          (RelativeLayout.LayoutParams.WRAP_CONTENT,
              RelativeLayout.LayoutParams.WRAP_CONTENT);
      final int width = view.getWidth();
      final float x = event.getRawX();
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          answerVoiceShimmer.stopShimmer();
          answerVoiceText.setText(getString(R.string.slide_right_to_answer));
          answerVoiceText.setTextColor(getResources().getColor(R.color.rng_white));
          break;

        case MotionEvent.ACTION_UP:

          // If the slide did not reach the answer point, the icon snaps back to its start, the
          // offset is restored and the hint text and shimmer return.
          if (!voiceSlideDone) {
            layoutParams.topMargin = AppUtils.dpToPx(5);
            layoutParams.leftMargin = 10;
            answerSlideOffset = AppUtils.dpToPx(75);
            answerVoiceIcon.setLayoutParams(layoutParams);
            answerVoiceText.setText(getString(R.string.answer_with_voice_only));
            answerVoiceText.setTextColor(getResources().getColor(R.color.rng_gray));
            answerVoiceShimmer.startShimmer();
          }
          break;

        case MotionEvent.ACTION_MOVE:
          answerVoiceShimmer.stopShimmer();
          // The icon follows the finger once it passes offset plus half the icon width: leftMargin
          // = x - width/2 - offset, e.g. width 100 px, offset 150 px, x 300 gives 100.
          if (x > answerSlideOffset + (width / 2)) {
            layoutParams.leftMargin = ((int) x - (width / 2)) - answerSlideOffset;
            layoutParams.topMargin = AppUtils.dpToPx(5);
            answerVoiceIcon.setLayoutParams(layoutParams);

            // Answers once the icon reaches a third of the screen width, e.g. 360 px on a 1080 px
            // screen, reached at x = 560 in the example above. shimmerAnswered is set first, so
            // the call goes out as answerCall(1) and unholdCallView keeps own video off.
            if (layoutParams.leftMargin >= (screenWidth / 3) && !voiceSlideDone) {
              voiceSlideDone = true;
              shimmerAnswered = true;
              if (CallProperty.getInstance().getCurrentCallMediaType() == 2 && !shimmerAnswered) {
                answerCall(2);
              }
              else {
                answerCall(1);
              }
              showConnectedUi();
            }
          }
          break;
      }
      processed = true;
    }
    return processed;
  }

  /**
   * Forwards a state code to the floating call bubble.
   */
  private void notifyCallView(int state) {
    CallBubble.getInstance().updateState(state);
  }

  /**
   * SDK events may arrive on another thread, so the handling is posted to the UI thread as
   * IncomingCallActionTask.
   */
  @Override
  public void onCallStateChanged(int eventType) {
    Logger.debug(serviceEventTag, "sdkEventCallBack IncomingScreen == " + eventType);
    runOnUiThread(new IncomingCallActionTask(this, eventType));
  }

  /**
   * Swaps the "connecting" text for the running timer when the open-incoming-call preference is
   * set, using the same base rule as showConnectedUi. For a type-2 call not answered as
   * voice-only, it allows rotation when auto-rotate is on, sends own video unless the slide answer
   * was used, and turns the speaker on unless a headset is in use.
   */
  final void unholdCallView() {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    if (prefs.getBoolean(CallUtils.actionOpenIncomingCall, false)) {
      setViewVisible(callHoldText, false);
      callHoldText.setTextColor(getResources().getColor(R.color.rng_gray));
      callHoldText.setText(getString(R.string.callHold));
      setViewVisible(elapsedTimer, true);
      Logger.debug(logTag, "CallConstants.RINGCALL_CHRONOMETER===" + CallState.getInstance().getStartTime());
      if (CallState.getInstance().getStartTime() == 0) {
        elapsedTimer.setBase(SystemClock.elapsedRealtime() + CallState.getInstance().getStartTime());
      }
      else {
        elapsedTimer.setBase(CallState.getInstance().getStartTime());
      }
      elapsedTimer.start();
    }
    if (CallProperty.getInstance().getCurrentCallMediaType() == 2 && !voiceOnlyAnswer) {
      Logger.debug(signallingTag, "CallConstants.CALLING_MODE_VIDEO ==" + shimmerAnswered);
      if (isAutoRotateOn()) {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
      }
      if (!shimmerAnswered) {
        CallState.getInstance().setConnected(true);
        ownSurface.setSendingVideo(true, 1);
        ViewSlider.getInstance(screenInstance).setViewBackground(videoToggleIcon, R.drawable.video_call_video_h);
      }
      else {
        CallState.getInstance().setConnected(false);
        ownSurface.setSendingVideo(false, 2);
      }
      if (!(AudioServiceManager.getInstance().getAudioManager(this).isWiredHeadsetOn() || AudioServiceManager.getInstance().isBluetoothOn())) {
        AudioServiceManager.getInstance().setSpeaker(screenInstance, speakerIcon, true);
      }
    }
  }

  /**
   * Hides the hold text and shows the timer; the bubble is hidden only when this activity is on
   * top, so it stays visible while the user is in another screen.
   */
  public void onCallResumed() {
    setViewVisible(elapsedTimer, true);
    setViewVisible(callHoldText, false);
    if ((ActivityTracker.getTopActivityName(this)).equals(IncomingRingCallScreen.class.getCanonicalName())) {
      CallBubble.getInstance().hide();
    }
  }

  /**
   * Returns the screen to the voice layout: own video off, remote rendering stopped, surfaces
   * hidden, portrait lock, call mode 1 and the voice answer icon. When message is true and the
   * call is connected, the switching-to-voice dialog is shown. lastActionTime is reset so the next
   * video tap is accepted at once.
   */
  void endVideoCall(boolean message) {
    lastActionTime = 0;
    controlsVisible = true;
    CallState.getInstance().setConnected(false);
    OpponentRenderer.getInstance().stop();
    CallUtils.receiverRegistered = false;
    ownSurface.setSendingVideo(false, 6);
    blackBackground.setVisibility(View.GONE);
    setViewVisible(ownSurface, false);
    setViewVisible(switchCameraIcon, false);
    setViewVisible(switchCameraLeftFake, false);
    setViewVisible(switchCameraRightFake, false);
    CallState.getInstance().setCallMode(1);
    calleePhoto.setVisibility(View.VISIBLE);
    opponentSurface.setVisibility(View.GONE);
    if (CallProperty.getInstance().isConnected()) {
      if (message) {
        DialogProvider.showDialog(screenInstance, 0, null, null, App.getAppContext().getString(R.string.video_popup_title), R.drawable.video_call, App.getAppContext().getString(R.string.switching_to_voice_call), null, true);
      }
      AudioServiceManager.getInstance().setSpeaker(screenInstance, speakerIcon, false);
    }
    ViewSlider.getInstance(screenInstance).setViewBackground(videoToggleIcon, R.drawable.video_call_video);
    Logger.debug(logTag, "CallSDKTypes.CallSDK_EventType.VideoEnded");
    if (ViewSlider.getInstance(screenInstance).isShown()) {
      ViewSlider.getInstance(screenInstance).toggleSlide(topOverlayContainer, bottomOverlayContainer, ownSurface, controlsVisible);
    }
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    if (shimmerText.getVisibility() == View.VISIBLE) {
      shimmerText.setText(getString(R.string.incoming_call_text));
    }
    answerIcon.setImageResource(R.drawable.receive_call_layout);
    answerVoiceShimmer.setVisibility(View.GONE);
  }

  /**
   * Only while own video is on. Each handled code is saved first; 205 fixes the capture size at
   * 640 x 480, while 207 and 208 read the size from ChatBackgroundPrefs. The camera restarts only
   * when the current size differs from the one checked, e.g. at 640 x 480 a 207 event loads the
   * stored size and restarts, and at 352 x 288 it only saves the code.
   */
  @Override
  public void onCallProgress(int eventType) {
    Logger.debug(OwnSurfaceView.cameraLogTag, "onVideoResolutionEventUpdate Event InComingScreen =" + eventType);
    boolean isVideoOn = CallState.getInstance().isConnected();
    if (isVideoOn) {
      switch (eventType) {
        case 205:
          ChatBackgroundPrefs.saveResolutionCode(205);
          if (CallUtils.videoWidth != 640 ||
              CallUtils.videoHeight != 480) {
            CallUtils.videoWidth = 640;
            CallUtils.videoHeight = 480;
            if (ownSurface != null) {
              ownSurface.restartCamera();
            }
          }
          break;
        case 207:
          ChatBackgroundPrefs.saveResolutionCode(207);
          if (CallUtils.videoWidth != 352 ||
              CallUtils.videoHeight != 288) {
            CallUtils.videoWidth = ChatBackgroundPrefs.getResolutionWidth();
            CallUtils.videoHeight = ChatBackgroundPrefs.getResolutionHeight();
            if (ownSurface != null) {
              ownSurface.restartCamera();
            }
          }
          break;
        case 208:
          ChatBackgroundPrefs.saveResolutionCode(208);
          if (CallUtils.videoWidth != 352 ||
              CallUtils.videoHeight != 288) {
            CallUtils.videoWidth = ChatBackgroundPrefs.getResolutionWidth();
            CallUtils.videoHeight = ChatBackgroundPrefs.getResolutionHeight();
            if (ownSurface != null) {
              ownSurface.restartCamera();
            }
          }
          break;
      }
    }
  }

  /**
   * The SDK's finish callback closes the screen the same way a local end does.
   */
  @Override
  public void onCallFinished() {
    Logger.debug(VoiceCallEventHandler.logTag, "notifyCallScreenForFinish 3");
    finishCallScreen();
  }

  /**
   * Maps each handled code to a quality label and color: 0 poor in red, 202 good, 203 average, 204
   * excellent; other codes leave the text unchanged.
   */
  @Override
  public void onCallError(int errorCode) {
    Logger.debug(serviceEventTag, "onNetworkStrengthUpdate IncomingScreen ==" + errorCode);
    switch (errorCode) {
      case 0:
        showNetworkStrength(CallUtils.qualityPoor, App.getAppContext().getResources().getColor(R.color.red));
        break;
      case 202:
        showNetworkStrength(CallUtils.qualityGood, App.getAppContext().getResources().getColor(R.color.network_good));
        break;
      case 203:
        showNetworkStrength(CallUtils.qualityAverage, App.getAppContext().getResources().getColor(R.color.network_average));
        break;
      case 204:
        showNetworkStrength(CallUtils.qualityExcellent, App.getAppContext().getResources().getColor(R.color.network_excellent));
        break;
    }
  }

  /**
   * Posted to the UI thread because onCallError may arrive on another thread.
   */
  private void showNetworkStrength(final String qualityText, final int textColor) {
    runOnUiThread(new IncomingCallTextColorRunnable(this, qualityText, textColor));
  }

  /**
   * Throttles taps by whole seconds: the values are truncated to seconds before subtracting, e.g.
   * last tap at 10.9 s and now 12.1 s gives 2 and is rejected, while 13.0 s gives 3 and is
   * accepted. A lastActionTime of 0 always accepts, and a current time not after lastActionTime
   * returns true without updating it.
   */
  private boolean shouldProcessTap() {
    boolean status = true;
    currentTime = System.currentTimeMillis();
    if (currentTime > lastActionTime) {
      elapsedSinceLastAction = currentTime / 1000 - lastActionTime / 1000;
      if (elapsedSinceLastAction > 2 || lastActionTime == 0) {
        lastActionTime = currentTime;
      }
      else {
        status = false;
      }
    }
    return status;
  }

  /**
   * Hidden views use GONE, so they give up their layout space; a null view is ignored.
   */
  void setViewVisible(View viewName, boolean visible) {
    if (viewName != null) {
      if (visible) {
        viewName.setVisibility(View.VISIBLE);
      }
      else {
        viewName.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Makes a text view visible with the given text; a null view is ignored.
   */
  void setTextVisible(TextView viewName, String text) {
    if (viewName != null) {
      viewName.setVisibility(View.VISIBLE);
      viewName.setText(text);
    }
  }

  /**
   * Cancels any running shimmer, then makes the text white and blinks it by fading alpha 0 to 1 in
   * 200 ms, reversing without end; errors are ignored so closing is not interrupted.
   */
  void startShimmerText(ShimmerAnimator shimmerAnimator, TextView textView) {
    try {
      if (shimmerAnimator != null && shimmerAnimator.isAnimating()) {
        shimmerAnimator.cancel();
      }
      textView.setTextColor(getResources().getColor(R.color.white));
      final Animation anim = new AlphaAnimation(0.0f, 1.0f);
      anim.setDuration(200);
      anim.setStartOffset(0);
      anim.setRepeatMode(Animation.REVERSE);
      anim.setRepeatCount(Animation.INFINITE);
      textView.startAnimation(anim);
    } catch (Exception ignored) {}
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    boolean isProcessed;
    switch (event.getKeyCode()) {
      case KeyEvent.KEYCODE_VOLUME_DOWN:
      case KeyEvent.KEYCODE_VOLUME_UP:
        // Before the call connects, volume keys only silence the ringtone and are consumed, so the
        // volume does not change. Once connected, the case falls through to the default handling.
        if (!CallProperty.getInstance().isConnected()) {
          RingtonePlayer.getInstance().stopRingtone(5);
          if (callService != null) {
            callService.stopRingtone();
          }
          isProcessed = true;
          break;
        }
      default:
        isProcessed = super.dispatchKeyEvent(event);
        break;
    }
    return isProcessed;
  }

  /**
   * Runs only after a short tap (tapDetected from dragSurface). Making the remote video small
   * gives the own preview the full size (the remote surface's current size in landscape, the
   * screen size in portrait) and moves rendering to the small surface drawn on top. The reverse
   * gives the own preview 120 x 170 dp with no rules or margins, which places it at the parent's
   * top-left, and moves rendering back to the large surface.
   */
  private void toggleSmallView(boolean makeOpponentSmall) {

    if (tapDetected) {

      if (makeOpponentSmall) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
            (RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        if (isLandscape) {
          layoutParams.width = opponentSurface.getWidth();
          layoutParams.height = opponentSurface.getHeight();
        }
        else {
          layoutParams.width = AppUtils.dpToPx(screenWidthDp);
          layoutParams.height = AppUtils.dpToPx(screenHeightDp);
        }

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ownSurface.setLayoutParams(layoutParams);

        opponentSurface.setVisibility(View.GONE);
        opponentSmallSurface.setVisibility(View.VISIBLE);
        opponentSmallSurface.setZOrderMediaOverlay(true);
        opponentSmallSurface.setZOrderOnTop(true);
        OpponentRenderer.getInstance().restart(opponentSmallSurface);
        opponentInSmallView = true;
      }
      else {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
            (RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.width = AppUtils.dpToPx(120);
        layoutParams.height = AppUtils.dpToPx(170);
        ownSurface.setLayoutParams(layoutParams);

        opponentSurface.setVisibility(View.VISIBLE);
        opponentSmallSurface.setVisibility(View.GONE);
        OpponentRenderer.getInstance().restart(opponentSurface);
        opponentInSmallView = false;
      }
    }
  }

  /**
   * State 1 turns the speaker off. State 22 resumes a held connected call. State 11 closes a
   * ringing call, or for a connected call ends own video with a dialog and shows the hold text in
   * place of the timer. State 13 closes the screen. State 33 is accepted and does nothing.
   */
  @Override
  public void onHeadsetState(int headsetState) {
    Logger.debug(serviceEventTag, "receiverCallBack state in IncomingScreen  = " + headsetState);

    switch (headsetState) {

      case 0:
        Logger.debug(logTag, "Headset is unplugged");
        break;
      case 1:
        AudioServiceManager.getInstance().setSpeaker(screenInstance, speakerIcon, false);
        Logger.debug(logTag, "Headset is plugged");
        break;
      case 33:
        //no implementation
        break;
      case 22:
        if (CallProperty.getInstance().isConnected()) {
          VoiceChat.getInstance().Unhold(CallProperty.getInstance().getFriendIdentity());
          onCallResumed();
        }
        break;
      case 11:
        if (!CallProperty.getInstance().isConnected()) {
          finishCallScreen();
        }
        else {
          if (CallState.getInstance().isConnected()) {
            endVideoCall(true);
          }
          setViewVisible(elapsedTimer, false);
          setViewVisible(callHoldText, true);
        }
        break;
      case 13:
        finishCallScreen();
        Logger.debug(logTag, "Bye .......");
        break;
      default:
        Logger.debug(logTag, "I have no idea what the headset state is");
    }
  }

  /**
   * A camera failure ends the call screen through CallEndTask on the UI thread.
   */
  @Override
  public void onCameraError() {
    runOnUiThread(new CallEndTask(new DelayedUiRunnable(this)));
  }

  /**
   * The binder must come from RingIncomingCallService. The service receives this activity and the
   * connection so it can call back and unbind the screen itself.
   */
  @Override
  public void onServiceConnected(ComponentName name, IBinder binder) {
    Logger.warn(logTag, "onServiceConnected");
    callService = ((RingIncomingCallBinder) binder).getService();
    callService.bindCallScreen(this, serviceConnection);
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {

  }
}
