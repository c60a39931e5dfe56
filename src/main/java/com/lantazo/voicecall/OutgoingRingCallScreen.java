/*
 * Runs the screen for an outgoing voice or video call. It reads the call request from the
 * launching intent and loads the callee's profile. It then starts and binds the ring service,
 * wires the buttons and video surfaces, and checks permissions before sending the call auth signal
 * and starting the call session. Call progress, errors, headset changes and camera errors arrive
 * through listener callbacks, and most are posted to the UI thread as small task objects that call
 * back into this class's package-private methods. Call and UI state live in shared singletons
 * (CallState, CallProperty, ViewSlider, CallBubble, AudioServiceManager), so the order of setup
 * steps matters. Leaving the screen during a live call can turn video off and show a floating call
 * bubble, and finishCallScreen stops the ring service and hands the actual close to a background
 * task.
 */
package com.lantazo.voicecall;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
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

import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.messenger.storage.NonProfileFriendDao;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.ActivityTracker;
import com.lantazo.util.AppUtils;
import com.lantazo.util.ChatBackgroundPrefs;
import com.lantazo.util.Logger;
import com.lantazo.util.PermissionUtils;
import com.lantazo.voicecall.audio.AudioServiceManager;
import com.lantazo.voicecall.calllog.CallLogManager;
import com.lantazo.voicecall.customview.ShimmerAnimator;
import com.lantazo.voicecall.customview.ShimmerTextView;
import com.lantazo.voicecall.media.OpponentRenderer;
import com.lantazo.voicecall.media.RenderListener;
import com.lantazo.voicecall.media.VoiceChatManager;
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

public class OutgoingRingCallScreen extends AppCompatActivity implements ServiceConnection, View.OnClickListener, CallStateListener, CallEventCallback, RenderListener, HeadsetStateListener
{
	public static String logTag = "OutgoingRingCallScreen";
	FrameLayout parentLayout;
	private LinearLayout blackBackground;
	private TableRow callingStateRow;
	private ImageView calleeProfilePhoto;
	private ImageView callingIcon;
	private ImageView switchToChatIcon;
	ImageView muteIcon;
	ImageView speakerIcon;
	private ImageView videoToggleIcon;
	private ImageView rejectIcon;
	TextView callerNameView;
	TextView callHoldText;
	TextView networkQualityText;
	ShimmerTextView shimmerText; // For ringing and calling text
	Chronometer callChronometer; // For showing connected time
	private LinearLayout networkQualityContainer; // Container for network quality text
	private LinearLayout topOverlayContainer;
	private LinearLayout bottomOverlayContainer;
	ShimmerAnimator shimmerAnimator;
	private Animation clickAnimation;
	private Animation vibrateAnimation;
	private ImageView switchCameraIcon;
	private ImageView minimizeIcon;
	private ImageView gainSettingsIcon;
	private ImageView switchCameraFakeLeft;
	private ImageView switchCameraFakeRight;
	OwnSurfaceView ownSurfaceView;
	OpponentSurfaceView opponentSurfaceView;
	OpponentSurfaceView opponentSmallSurfaceView;
	private CallLogManager callController;
	private Intent intent;
	RingOutgoingCallService ringService;
	/**
	 * The activity itself is the ServiceConnection. onDestroy unbinds through this field, and
	 * onServiceConnected passes it on to the bound service.
	 */
	private ServiceConnection serviceConnection = this;
	private String videoLogTag = "CallOutgoingSignalReceiver";
	private String userInfoExtraKey = "CallOutgoingDeatailsUserInfo";
	/**
	 * Full name from the intent. It becomes the callee's first name only when neither a stored
	 * profile nor a non-profile friend record exists, and stays empty when the extra is absent.
	 */
	private String friendNameExtra = "";
	private Profile friendInfo;
	/**
	 * currentTime, lastClickTime and clickElapsed are the state of the rate limiter in
	 * shouldProcessClick. onVideoEnded resets lastClickTime to 0 so the next toggle is accepted at
	 * once.
	 */
	private long currentTime;
	long lastClickTime;
	private long clickElapsed;
	int noValue = -1;
	private int invalidValue = -2;

	private int[] networkQualityDpSizes = {174, 204};

	/**
	 * Filled once by computeScreenSize. The px values bound drag moves and the dp values size the
	 * video surfaces.
	 */
	private int screenWidthDp, screenHeightDp, screenWidthPx, screenHeightPx;

	/**
	 * Offset from the touch point to the dragged view's left and top margins, captured on
	 * ACTION_DOWN so the view follows the finger without jumping to it.
	 */
	private int dragOffsetX;
	private int dragOffsetY;
	/**
	 * Set by handleSurfaceTouch when a touch lasts under 150 ms. resizeOwnSurface swaps the
	 * surfaces only while it is true, so a drag does not also resize.
	 */
	boolean isTap = false;
	long touchDownTime = 0;
	long touchDuration = 0;
	/**
	 * Passed to ViewSlider.toggleSlide. Every path that stops video sets it back to true.
	 */
	boolean overlayVisible = true;
	public static int overlayRequestCode = 1234;
	/**
	 * True when the intent starts a fresh call. Only then are CallState reset, the ring service
	 * started and the auth signal sent; otherwise initViews rebuilds the UI from the live call
	 * state.
	 */
	private boolean isNewSession = false;
	/**
	 * Set by the reject button before finishing, so the pause that follows neither asks for the
	 * overlay bubble nor ends video.
	 */
	private boolean callEndPressed = false;
	long friendUtId;
	String callerName = "";
	/**
	 * True while the own preview fills the screen and the opponent is shown in the small surface.
	 * It decides what a tap on the own surface does and how portrait layout is restored.
	 */
	boolean ownSurfaceLarge = false;
	String authKey;
	private int statusBarHeight = 0;
	boolean isLandscape = false;
	/**
	 * Guard for switchCamera: a camera switch thread is started only while this is false.
	 */
	boolean switchingCamera = false;
	/**
	 * Self reference used as the Context for singletons and listeners. finishCallScreen sets it to
	 * null on its failure path.
	 */
	OutgoingRingCallScreen screen;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Starts locked to portrait. startVideoOnConnect may later allow sensor rotation, and the
		// video-stop paths lock it back.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.outgoing_call_screen);
		screen = this;
		// Sent before any setup, with no extras, so receivers learn of the outgoing call even if
		// setup later finishes the screen.
		broadcastRingCall();
		initCallScreen();
		// Measured after initCallScreen. The values are read later by the touch and configuration
		// handlers.
		computeScreenSize();

		// Hardware volume keys then change the voice call stream rather than the media stream.
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

	}

	private void broadcastRingCall()
	{
		// Only the action string is sent; nothing identifies the callee.
		Intent intent = new Intent("com.lantazo.voicecall.receiver.EXTRA_RING_CALL");
		sendBroadcast(intent);

	}

	/**
	 * Computes screen size in both dp and px. dp is px divided by density and truncated, e.g. 1080
	 * px at density 3.0 gives 360 dp.
	 */
	private void computeScreenSize()
	{
		// dp
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = getResources().getDisplayMetrics().density;
		float dpHeight = outMetrics.heightPixels / density;
		float dpWidth = outMetrics.widthPixels / density;
		screenWidthDp = (int) dpWidth;
		screenHeightDp = (int) dpHeight;

		// px
		Point point = new Point();
		display.getSize(point);
		screenWidthPx = point.x;
		screenHeightPx = point.y;

		// Looks up the platform's own status bar dimension. If the id is not found, getIdentifier
		// returns 0 and the height stays 0.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
		{
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}

	}

	/**
	 * Call mode 2 needs camera, microphone and phone state; other modes need microphone and phone
	 * state. When everything is granted, the auth signal and call session start here. Otherwise a
	 * request with code 7 or 6 is made, and onRequestPermissionsResult completes the same steps.
	 */
	private void checkPermissionsAndSetup()
	{
		if (CallState.getInstance().getCallMode() == 2)
		{
			if (PermissionUtils.hasCameraPermission(this) && PermissionUtils.hasRecordAudioPermission(this) && PermissionUtils.hasPhoneStatePermission(this))
			{

				sendAuthRequest();

				ownSurfaceView = (OwnSurfaceView) findViewById(R.id.ownSurfaceView);
				ownSurfaceView.setVisibility(View.VISIBLE);
				// CallState's connected flag is used across this class as "own video is being
				// sent": toggleVideo reads it to pick start or stop, and the stop paths clear it.
				CallState.getInstance().setConnected(true);
				ownSurfaceView.setCameraErrorListener(this);
				switchCameraIcon = (ImageView) findViewById(R.id.img_switch_camera);
				setViewVisibility(switchCameraIcon, true);

				switchCameraFakeLeft = (ImageView) findViewById(R.id.img_switch_camera_fake_left);
				switchCameraFakeLeft.setVisibility(View.INVISIBLE);

				switchCameraFakeRight = (ImageView) findViewById(R.id.img_switch_camera_fake_right);
				switchCameraFakeRight.setVisibility(View.INVISIBLE);
				// The muted flag acts as "call screen active": onPause acts on it, and
				// finishCallScreen clears it. It is set only once setup has succeeded.
				CallState.getInstance().setMuted(true);

				VoiceCallEventHandler.getInstance().startCallSession();

				Logger.debug(logTag, "All permission are granted");

			}
			else
			{
				// Cleared while permissions are pending, so the pause caused by the system
				// permission dialog does not open the bubble or end video.
				CallState.getInstance().setMuted(false);
				Logger.debug(logTag, "Request for RECORD_AUDIO_Permission - PHONE_STATE_Permission - Manifest.permission.CAMERA");
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE }, 7);
			}

		}
		else
		{
			if (PermissionUtils.hasRecordAudioPermission(this) && PermissionUtils.hasPhoneStatePermission(this))
			{
				sendAuthRequest();
				Logger.debug(logTag, "Audio and phone state  permissions are granted");

				CallState.getInstance().setMuted(true);
				VoiceCallEventHandler.getInstance().startCallSession();
				Logger.debug(logTag, "setupSensorManager");
			}
			else
			{
				Logger.debug(logTag, "Request for RECORD_AUDIO_Permission - PHONE_STATE_Permission");
				CallState.getInstance().setMuted(false);
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE }, 6);
			}

		}

	}

	/**
	 * Called only when the intent says the call came from a push. It starts the registration
	 * service if it is not already running.
	 */
	private void startAuthServiceIfNeeded()
	{
		Logger.debug(logTag, "startAuthServiceIfNeed " + App.isServiceRunning(AuthRegisterService.class, this));

		if (App.isServiceRunning(AuthRegisterService.class, this) == false)
		{
			Logger.debug(logTag, "AuthRegisterService start from OutGoingCallScreen");
			this.startService(new Intent(this, AuthRegisterService.class));
		}
	}

	/**
	 * Centres a surface at a fixed size given in dp and converted to px.
	 */
	private void layoutSurfaceSized(SurfaceView v, int dpWidth, int dpHeight)
	{
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rParams.width = AppUtils.dpToPx(dpWidth);
		rParams.height = AppUtils.dpToPx(dpHeight);
		rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		v.setLayoutParams(rParams);

	}

	/**
	 * Centres a surface and lets it fill its parent.
	 */
	private void layoutSurfaceFull(SurfaceView v)
	{
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		v.setLayoutParams(rParams);
	}

	/**
	 * Acts only while a video call is connected. Landscape lets the opponent fill the screen over
	 * the black background. Portrait hides the background and sizes whichever surface is large to
	 * the portrait dp size measured at startup. Both branches restart the camera and pass the new
	 * orientation to the opponent view.
	 */
	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (CallProperty.getInstance().isConnected() && CallProperty.getInstance().isVideoCallEstablished())
		{
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				isLandscape = true;
				opponentSurfaceView.setRatioAndOrientation(isLandscape, AppUtils.dpToPx(screenHeightDp));
				blackBackground.setVisibility(View.VISIBLE);

				ownSurfaceView.restartCamera();
				layoutSurfaceFull(opponentSurfaceView);
			}
			else
			{
				isLandscape = false;
				opponentSurfaceView.setRatioAndOrientation(isLandscape, AppUtils.dpToPx(screenHeightDp));
				blackBackground.setVisibility(View.GONE);
				ownSurfaceView.restartCamera();

				if (ownSurfaceLarge)
				{
					layoutSurfaceSized(ownSurfaceView, screenWidthDp, screenHeightDp);

				}
				else
				{
					layoutSurfaceSized(opponentSurfaceView, screenWidthDp, screenHeightDp);
				}
			}
		}
	}

	@Override protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * readIntentExtras must run first because it sets friendUtId, authKey, isNewSession and the
	 * call mode that every later step reads. loadFriendProfile must come before startCallService,
	 * because startRingService reads friendInfo. The views must exist before bindCallerInfo and
	 * before checkPermissionsAndSetup, which touches the own surface.
	 */
	private void initCallScreen()
	{
		readIntentExtras();
		resetCallState();
		loadFriendProfile();
		startCallService();
		initViews();
		bindCallerInfo();
		callController = new CallLogManager(screen);
		// Clears this friend's unseen missed-call entries, since the user is now calling them.
		callController.removeUnseenMissedCall(friendUtId);
		checkPermissionsAndSetup();
		// Registers this screen for onHeadsetState callbacks.
		HeadsetStateReceiver.getInstance().register(screen);

	}

	private void resetCallState()
	{
		// sendAuthRequest treats incoming == false as "signal not sent yet" and flips it after
		// sending, so clearing it here re-arms one send.
		CallState.getInstance().setIncoming(false);
		CallUtils.receiverRegistered = false;
		callEndPressed = false;

	}

	/**
	 * Sends the call auth signal at most once per new session. The incoming flag is set right
	 * after sending, so later calls from onCreate or permission results do nothing. A resumed
	 * screen never sends.
	 */
	private void sendAuthRequest()
	{
		if (isNewSession)
		{
			if (CallState.getInstance().isIncoming() == false)
			{
				AuthServerRequests.sendFriendCallAuthSignal(friendUtId, CallState.getInstance().getCallMode(), authKey);
				CallState.getInstance().setIncoming(true);

				// The friend-name slot of CallState holds the generated call id (see
				// readIntentExtras), so this logs the id.
				Logger.debug(logTag, "callID=====" + CallState.getInstance().getFriendName());
			}
		}
		else
		{
			Logger.debug(logTag, "Already authrequest sent key1=====" + CallState.getInstance().getFriendName() + "  " + authKey);
		}

	}

	private void startCallService()
	{
		// The service is started only for a new call. It is always bound, so a reopened screen
		// reattaches to the service that is already running.
		if (isNewSession)
		{
			startRingService();
		}
		bindRingService();

	}

	/**
	 * Fills friendInfo from one of three sources in order: a stored profile, a non-profile friend
	 * record, or the name from the intent. In the last case it also asks the server for the user's
	 * status. Returns the first name it set, or an empty string when a stored profile was used.
	 */
	final String loadFriendProfile()
	{
		String trimmedFirstName = "";
		if (UserSession.getInstance(this).containsProfile(friendUtId))
		{
			Logger.debug(logTag, "FRIEND DOES  HAVE PROFILE  " + friendUtId);
			friendInfo = UserSession.getInstance(this).getProfile(friendUtId);
		}
		else
		{
			Logger.debug(logTag, "FRIEND DOES NOT HAVE PROFILE  " + friendUtId);

			friendInfo = new Profile();
			friendInfo.setUserTableId(friendUtId);

			NonProfileFriendDao nonProfileFriendDao = new NonProfileFriendDao();
			if (nonProfileFriendDao.isNonProfileFriend(friendUtId))
			{
				trimmedFirstName = nonProfileFriendDao.loadFriend(friendUtId).getTrimmedFirstName();
				Logger.debug(logTag, "isNonProfileExist FRIEND DOES NOT HAVE PROFILE  ");
			}
			else
			{
				trimmedFirstName = "" + friendNameExtra;
				// Asks the server for details of an unknown user. The reply is not handled in this
				// method.
				AuthServerRequests.sendUserStatusByIdRequest(friendUtId);
				Logger.debug(logTag, "SENDUSERDETAILSREQUEST ");
			}

			friendInfo.setFirstName(trimmedFirstName);
		}
		return trimmedFirstName;
	}

	/**
	 * Copies the call request from the intent into fields and into CallState.
	 */
	private void readIntentExtras()
	{
		intent = getIntent();

		Logger.debug(logTag, "EXTRA_FROM_PUSH==" + intent.hasExtra("is_comesfrom_push") + "  " + intent.getExtras().getBoolean("is_comesfrom_push", false));

		authKey = intent.getExtras().getString(CallUtils.generatedCallIdKey);

		if (intent.hasExtra("is_comesfrom_push") && intent.getExtras().getBoolean("is_comesfrom_push", false))
		{

			startAuthServiceIfNeeded();
		}

		if (intent.hasExtra(CallUtils.newActivitySessionKey))
		{
			// Defaults to false, so an intent without the key is treated as reopening a live call.
			isNewSession = intent.getExtras().getBoolean(CallUtils.newActivitySessionKey, false);

		}

		if (isNewSession)
		{
			// Only a new call wipes CallState. A reopened screen must keep the live call's flags.
			CallState.getInstance().reset();
		}

		// CallState's friend name is set to the generated call id, not to a display name.
		CallState.getInstance().setFriendName(authKey);
		// Defaults to 0 when absent, and 0 closes the screen further down.
		friendUtId = intent.getLongExtra(CallUtils.friendUtIdKey, 0);

		if (intent.hasExtra(CallUtils.fullNameKey))
		{
			friendNameExtra = intent.getStringExtra(CallUtils.fullNameKey);
		}

		if (intent.hasExtra(CallUtils.callingModeKey))
		{
			// Left unchanged when the extra is absent, so a reused CallState keeps its previous
			// mode.
			CallState.getInstance().setCallMode(intent.getIntExtra(CallUtils.callingModeKey, 1));
		}

		CallState.getInstance().setEngaged(true);
		if (intent.hasExtra(CallNotificationService.callFromNotiServiceKey))
		{
			VoiceChatManager.initEngine();

			long longID = intent.getLongExtra("friendId", 0);
			// The notification id is the friend id truncated to int plus 374; friend id 5 cancels
			// notification 379. The same id is the key removed from the cache map.
			int notiID = (int) longID + 374;

			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancel(notiID);
			CallUtils.getCacheMap().remove(Integer.valueOf(notiID));
		}

		Logger.debug(VoiceCallEventHandler.logTag, "callingMode = " + CallState.getInstance().getCallMode() + " isNewActivitySession==" + isNewSession + " friendUtID OutGOingScreen== " + friendUtId);
		// Without a friend id there is no one to call, so the screen closes.
		if (friendUtId == 0)
		{
			finishCallScreen();
		}
	}

	private void initViews()
	{
		CallUtils.receiverRegistered = false;
		// Puts the window into ViewSlider's normal mode before any view is touched.
		ViewSlider.getInstance(screen).setWindowFlags(this, ViewSlider.MODE_NORMAL);

		clickAnimation = AnimationUtils.loadAnimation(this, R.anim.click_animation);
		parentLayout = (FrameLayout) findViewById(R.id.callscreen_parent_ll);
		// The foreground starts fully transparent. finishCallScreen raises it to 125 of 255 to dim
		// the screen while it closes.
		parentLayout.getForeground().setAlpha(0);
		parentLayout.invalidate();
		blackBackground = (LinearLayout) findViewById(R.id.blackBg);
		blackBackground.setOnClickListener(this);
		networkQualityContainer = (LinearLayout) findViewById(R.id.lin_network_quality_container);
		topOverlayContainer = (LinearLayout) findViewById(R.id.top_overlay_container);
		bottomOverlayContainer = (LinearLayout) findViewById(R.id.bottom_overlay_container);

		callerNameView = (TextView) findViewById(R.id.tv_caller_name);
		callHoldText = (TextView) findViewById(R.id.tv_call_hold);
		networkQualityText = (TextView) findViewById(R.id.tv_network_quality);
		callingStateRow = (TableRow) findViewById(R.id.tr_calling_state);
		minimizeIcon = (ImageView) findViewById(R.id.img_minimize_screen);
		minimizeIcon.setOnClickListener(this);
		switchCameraIcon = (ImageView) findViewById(R.id.img_switch_camera);
		switchCameraIcon.setOnClickListener(this);
		gainSettingsIcon = (ImageView) findViewById(R.id.gain_settings_icon);
		gainSettingsIcon.setOnClickListener(this);
		switchCameraFakeLeft = (ImageView) findViewById(R.id.img_switch_camera_fake_left);
		switchCameraFakeRight = (ImageView) findViewById(R.id.img_switch_camera_fake_right);

		shimmerText = (ShimmerTextView) findViewById(R.id.shimmer_textview);
		shimmerAnimator = new ShimmerAnimator();
		// The shimmer on the calling text starts after 100 ms and runs 1500 ms per sweep.
		shimmerAnimator.setStartDelay(100); // milliseconds
		shimmerAnimator.setDuration(1500); // milliseconds
		shimmerText.setTextColor(getResources().getColor(R.color.rng_gray_lite));
		shimmerAnimator.start(shimmerText);

		callChronometer = (Chronometer) findViewById(R.id.chr_call_elapsed_time);
		callChronometer.setOnChronometerTickListener(new OutgoingChronometerListener(this));
		calleeProfilePhoto = (ImageView) findViewById(R.id.img_callee_profile_photo);
		callingIcon = (ImageView) findViewById(R.id.img_calling_icon);
		// ViewSlider keeps this icon and animates it when startRingingVibration runs.
		ViewSlider.getInstance(screen).setImageView(callingIcon);

		switchToChatIcon = (ImageView) findViewById(R.id.img_switch_to_chat_screen);
		switchToChatIcon.setOnClickListener(this);
		muteIcon = (ImageView) findViewById(R.id.img_mute_on_off);
		muteIcon.setOnClickListener(this);
		speakerIcon = (ImageView) findViewById(R.id.img_loud_speaker);
		speakerIcon.setOnClickListener(this);
		videoToggleIcon = (ImageView) findViewById(R.id.img_stop_or_start_video);
		// Video toggling stays dimmed and disabled until showConnectedState enables it.
		videoToggleIcon.setAlpha(0.5f);
		videoToggleIcon.setEnabled(false);
		videoToggleIcon.setOnClickListener(this);

		rejectIcon = (ImageView) findViewById(R.id.img_reject_call);
		rejectIcon.setOnClickListener(this);

		ownSurfaceView = (OwnSurfaceView) findViewById(R.id.ownSurfaceView);
		ownSurfaceView.setOnClickListener(this);

		opponentSurfaceView = (OpponentSurfaceView) findViewById(R.id.opponentSurfaceView);
		opponentSurfaceView.setOnClickListener(this);

		opponentSmallSurfaceView = (OpponentSurfaceView) findViewById(R.id.opponentSmallSurfaceView);
		opponentSmallSurfaceView.setOnClickListener(this);

		// The own preview and the small opponent surface can be dragged; handleSurfaceTouch holds
		// the drag and tap logic.
		ownSurfaceView.setOnTouchListener(new OutgoingPreviewTouchListener(this));
		opponentSmallSurfaceView.setOnTouchListener(new OutgoingTouchListener(this));

		// A video call shows the camera preview instead of the callee's photo.
		if (CallState.getInstance().getCallMode() == 2)
		{
			calleeProfilePhoto.setVisibility(View.GONE);
		}
		else
		{
			calleeProfilePhoto.setVisibility(View.VISIBLE);
		}

		// Shows the highlighted mute and speaker icons when those are already on, for example when
		// the screen is reopened mid-call.
		updateAudioButtons();

		// A reopened screen shows the current stage of the call instead of the default calling
		// text.
		if (isNewSession == false)
		{
			updateCallState();
		}
	}

	/**
	 * Drags a surface by changing its RelativeLayout margins, using raw screen coordinates. For
	 * example, a down at x 500 on a view with left margin 300 stores offset 200, and a move to x
	 * 700 sets the margin to 500.
	 */
	void handleSurfaceTouch(final MotionEvent event, SurfaceView surfaceView)
	{
		final int x = (int) event.getRawX();
		final int y = (int) event.getRawY();

		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			this.isTap = false;
			this.touchDownTime = System.currentTimeMillis();
			final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
			this.dragOffsetX = x - params.leftMargin;
			this.dragOffsetY = y - params.topMargin;

			break;
		case MotionEvent.ACTION_MOVE:
			final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
			int xDiff = x - this.dragOffsetX;
			int yDiff = y - this.dragOffsetY;

			// keep the dragged view inside the screen bounds
			if (xDiff < 0)
			{
				xDiff = 0;
			}
			else if ((surfaceView.getWidth() + xDiff) > screenWidthPx)
			{
				xDiff -= (surfaceView.getWidth() + xDiff) - screenWidthPx;
			}

			if (yDiff < 0)
			{
				yDiff = 0;
			}
			// Vertically only the top is clamped. A move that would push the bottom, plus the
			// status bar, past the screen height is dropped, and the view stays where it was.
			if ((surfaceView.getHeight() + yDiff + statusBarHeight) <= screenHeightPx)
			{
				layoutParams.leftMargin = xDiff;
				layoutParams.topMargin = yDiff;
				layoutParams.rightMargin = 0;
				layoutParams.bottomMargin = 0;
				surfaceView.setLayoutParams(layoutParams);
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// Pointer up and down events also end the timing. Anything shorter than 150 ms counts
			// as a tap; isTap is cleared only on the next ACTION_DOWN.
			this.touchDuration = System.currentTimeMillis() - this.touchDownTime;
			if (this.touchDuration < 150)
			{
				this.isTap = true;
			}
			break;

		}
	}

	/**
	 * Only switches icons to their highlighted state. Icons start unhighlighted, so nothing needs
	 * resetting here.
	 */
	private void updateAudioButtons()
	{
		if (AudioServiceManager.getInstance().isMicMuted())
		{
			ViewSlider.getInstance(this).setViewBackground(muteIcon, R.drawable.video_call_mute_h);
		}

		if (AudioServiceManager.getInstance().isSpeakerOn(this))
		{
			ViewSlider.getInstance(this).setViewBackground(speakerIcon, R.drawable.video_call_speaker_h);
		}
	}

	/**
	 * Chooses the call stage UI from CallProperty: connected shows the timer, event type 10 starts
	 * the ringing animation, and anything else shows the calling text.
	 */
	void updateCallState()
	{
		Logger.debug(logTag, "CallProperty.getInstance().getEventType() ===" + CallProperty.getInstance().getEventType());

		if (CallProperty.getInstance().isConnected())
		{
			showConnectedState();
		}
		else if (CallProperty.getInstance().getEventType() == 10)
		{
			startRingingVibration();
		}
		else
		{
			showOutgoingCallingText();
		}
	}

	/**
	 * Passes the callee name, friend id and generated call id to the service, so friendInfo must
	 * already be loaded.
	 */
	private void startRingService()
	{
		Intent serviceIntent = new Intent(this, RingOutgoingCallService.class);
		serviceIntent.putExtra(CallUtils.fullNameKey, friendInfo.getTrimmedFirstName());
		serviceIntent.putExtra(CallUtils.friendUtIdKey, friendUtId);
		serviceIntent.putExtra(CallUtils.generatedCallIdKey, authKey);
		startService(serviceIntent);
	}

	private void stopRingService()
	{
		Logger.debug(logTag, "stopService");
		stopService(new Intent(this, RingOutgoingCallService.class));
		// Also removes the ongoing call notification.
		CallNotificationService.getInstance().stopCallNotification();
	}

	private void bindRingService()
	{
		bindService(new Intent(this, RingOutgoingCallService.class), serviceConnection, BIND_AUTO_CREATE);
	}

	/**
	 * Handles the return from the overlay permission settings screen. The bubble is shown only if
	 * the permission was granted; a refusal does nothing. Nothing happens below API 23, where this
	 * screen is never launched.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == overlayRequestCode)
		{
			if (Build.VERSION.SDK_INT >= 23)
			{
				if (Settings.canDrawOverlays(this) == true)
				{
					showCallStatusOverlay(2);
				}
			}
		}
	}

	/**
	 * Completes setup after the permission requests in this class. Code 6 (voice) checks only the
	 * first result. Code 7 (video) checks the first two results. Code 15 (camera for the video
	 * toggle) checks the first. A denial for 6 or 7 logs an outgoing call of zero duration and
	 * closes the screen. A denial for 15 keeps the call and only marks own video off.
	 */
	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		Logger.debug(logTag, "  grantResults    grantResults lenght" + grantResults.length + "  " + grantResults.toString() + "  permissions   " + permissions.length + " lenght " + permissions.toString());
		switch (requestCode)
		{
		case 6:
		{
			if (grantResults != null && grantResults.length > 0)
			{

				if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					sendAuthRequest();
					VoiceCallEventHandler.getInstance().startCallSession();
					CallState.getInstance().setMuted(true);

				}
				else
				{
					Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
					CallLogs.addOutgoingCallLog(friendUtId, this.callerName, 0L, CallState.getInstance().getCallMode());
					finishCallScreen();
				}

			}
		}
			break;
		case 7:
		{
			if (grantResults != null && grantResults.length > 0)
			{
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
				{
					Logger.debug(logTag, "  grantResults granted      permissions  granted ");

					// Media type 2 takes the lighter start that skips setVideoStart; other types
					// run the full startOwnVideoCall.
					if (CallProperty.getInstance().getCurrentCallMediaType() == 2)
					{
						startOwnVideoCallAfterPermission();
					}
					else
					{
						startOwnVideoCall();
					}
					VoiceCallEventHandler.getInstance().startCallSession();
					CallState.getInstance().setMuted(true);
					sendAuthRequest();
				}
				else
				{
					Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
					CallLogs.addOutgoingCallLog(friendUtId, this.callerName, 0L, CallState.getInstance().getCallMode());
					finishCallScreen();
				}
			}
		}
			break;
		case 15:
		{
			if (grantResults != null && grantResults.length > 0)
			{
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					if (CallProperty.getInstance().getCurrentCallMediaType() == 2)
					{
						startOwnVideoCallAfterPermission();
					}
					else
					{
						startOwnVideoCall();
					}
				}
				else
				{
					CallState.getInstance().setConnected(false);
					Toast.makeText(screen, "Permission Denied", Toast.LENGTH_SHORT).show();
				}
			}
		}
			break;
		}
	}

	/**
	 * Shows the floating call bubble and its status. A connected call gets bubble state 16 for
	 * event types 16 or 55 and state 11 otherwise. An unconnected call shows the ringing text for
	 * event type 10 and the calling text otherwise. callfrom is used only in the log.
	 */
	private void showCallStatusOverlay(int callfrom)
	{
		CallBubble.getInstance().show(this);

		Logger.debug(logTag, "CallProperty.getInstance().getEventType() " + CallProperty.getInstance().getEventType() + " callfrom=" + callfrom);
		if (CallProperty.getInstance().isConnected())
		{
			if (CallProperty.getInstance().getEventType() == 16 || CallProperty.getInstance().getEventType() == 55)
			{
				showOverlayState(16);
			}
			else
			{
				showOverlayState(11);
			}
		}
		else
		{
			if (CallProperty.getInstance().getEventType() == 10)
			{
				CallBubble.getInstance().showStatus(getResources().getString(R.string.call_ringing_text));
			}
			else
			{
				CallBubble.getInstance().showStatus(getResources().getString(R.string.outgoing_calling_text));
			}
		}

	}

	/**
	 * From API 23 the overlay needs a user grant. Without it the settings screen opens, and
	 * onActivityResult finishes the job; with it the bubble shows at once. Earlier versions need
	 * no runtime grant and show the bubble directly.
	 */
	public void requestOverlayPermission()
	{
		if (Build.VERSION.SDK_INT >= 23)
		{

			if (Settings.canDrawOverlays(this) == false)
			{
				Intent overlayIntent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
				startActivityForResult(overlayIntent, overlayRequestCode);
			}
			else
			{
				showCallStatusOverlay(1);
			}
		}
		else
		{
			showCallStatusOverlay(2);
		}
	}

	/**
	 * Only unbinds. Stopping the ring service is done in finishCallScreen, so minimizing or
	 * switching to chat leaves the call running.
	 */
	@Override protected void onDestroy()
	{
		super.onDestroy();
		Logger.debug(logTag, "onDestroy  ");
		try
		{
			if (serviceConnection != null)
			{
				unbindService(serviceConnection);
			}

		}
		catch (Exception e)
		{
			// ignored when the service is not bound
		}

	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// key presses, including back, are not handled on this screen
		return false;
	}

	/**
	 * A profile without an image passes an empty URL, and the placeholder drawable is shown
	 * instead.
	 */
	private void bindCallerInfo()
	{
		callerNameView.setText(friendInfo.getTrimmedFirstName());
		callerName = friendInfo.getTrimmedFirstName();
		String imageUrl = friendInfo.hasImage() ? friendInfo.getProfileCropUrl() : "";
		CallUtils.loadImage(imageUrl, calleeProfilePhoto, R.drawable.profile_image);
	}

	/**
	 * The vibrate animation and ViewSlider blinking are set up only on the first call, since
	 * vibrateAnimation then stays non-null. The ringing text task is posted on every call.
	 */
	final void startRingingVibration()
	{
		if (vibrateAnimation == null)
		{
			vibrateAnimation = AnimationUtils.loadAnimation(App.getAppContext(), R.anim.vibrate);
			ViewSlider.getInstance(screen).setAnimation(vibrateAnimation, true);
			ViewSlider.getInstance(screen).startBlinking();

		}
		runOnUiThread(new RingingTextTask(this));
	}

	final void showOutgoingCallingText()
	{
		setTextAndShow(shimmerText, getResources().getString(R.string.outgoing_calling_text));
	}

	/**
	 * Clearing the muted flag first stops onPause, which runs as the activity closes, from showing
	 * the bubble or ending video. The screen is dimmed and the ViewSlider animation stopped. The
	 * actual finish runs in DelayedFinishTask on a new thread, with ExitActivity also used when
	 * this is the task root below Lollipop. If any step throws, the activity finishes immediately.
	 */
	final void finishCallScreen()
	{
		try
		{
			CallState.getInstance().setMuted(false);

			if (CallUtils.isServiceRunning(RingOutgoingCallService.class))
			{
				stopRingService();
			}
			CallState.getInstance().setVideoEnabled(true);

			if (parentLayout != null)
			{
				parentLayout.getForeground().setAlpha(125);
			}
			ViewSlider.getInstance(screen).setRunning(false);
			Logger.debug(logTag, "finishCallScreen");

			if (isTaskRoot() && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			{
				ExitActivity.exit(this);
			}
			new Thread(new DelayedFinishTask(this)).start();

		}
		catch (Exception e)
		{
			finish();
			screen = null;
		}

	}

	/**
	 * Enables the video toggle and swaps the calling row for the timer and network quality text.
	 */
	void showConnectedState()
	{
		videoToggleIcon.setAlpha(1.0f);
		videoToggleIcon.setEnabled(true);

		ViewSlider.getInstance(screen).setRunning(false);
		setViewVisibility(callingStateRow, false);
		setViewVisibility(callChronometer, true);
		setViewVisibility(networkQualityContainer, true);
		Logger.debug(logTag, "CallConstants.RINGCALL_CHRONOMETER===" + CallState.getInstance().getStartTime());

		// A start time of 0 means no stored start, so the timer counts from now and shows 00:00.
		// Otherwise the stored value is used directly as the Chronometer base, so it must be on
		// the SystemClock.elapsedRealtime clock.
		if (CallState.getInstance().getStartTime() == 0)
		{
			callChronometer.setBase(SystemClock.elapsedRealtime() + CallState.getInstance().getStartTime());
		}
		else
		{
			callChronometer.setBase(CallState.getInstance().getStartTime());
		}

		callChronometer.start();

	}

	/**
	 * Dispatches every button and surface click on this screen by view id.
	 */
	@Override public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.img_switch_to_chat_screen:
		{
			animateView(switchToChatIcon);
			if (friendInfo != null)
			{
				// The stored preference decides the last flag passed to the chat screen. The call
				// screen then finishes but the call keeps running.
				if (AppPreferences.getBoolean(Logger.prefKey, false))
				{
					ChatNavigator.startSingleFriendChat(screen, friendInfo.getUserTableId(), friendInfo.getTrimmedFirstName(), false, true);
				}
				else
				{
					ChatNavigator.startSingleFriendChat(screen, friendInfo.getUserTableId(), friendInfo.getTrimmedFirstName(), false, false);
				}

				finish();
			}
			Logger.debug(logTag, "img_switch_to_chat_screen");
		}
			break;
		case R.id.img_mute_on_off:
		{
			animateView(muteIcon);
			// Sets the microphone to the opposite of its current state; the manager also updates
			// the icon.
			AudioServiceManager.getInstance().setMicMute(screen, muteIcon, (AudioServiceManager.getInstance().isMicMuted() == false));
			Logger.debug(logTag, "img_mute_on_off");
		}
			break;
		case R.id.img_loud_speaker:
		{
			animateView(speakerIcon);
			AudioServiceManager.getInstance().setSpeaker(screen, speakerIcon, (AudioServiceManager.getInstance().isSpeakerOn(App.getAppContext()) == false));
			Logger.debug(logTag, "img_loud_speaker");
		}
			break;
		case R.id.img_stop_or_start_video:
		{
			toggleVideo();
			Logger.debug(logTag, "img_stop_or_start_video");
		}
			break;
		case R.id.img_reject_call:
		{
			// Flagged before finishCallScreen so the resulting pause does not try to show the
			// bubble or end video.
			callEndPressed = true;
			animateView(rejectIcon);

			// Ends the call with the engine and then sends the callee a missed-call push for this
			// call id.
			VoiceChatManager.endCall(friendUtId, this.callerName, CallState.getInstance().getCallMode());

			VoiceChatManager.sendMissCallPush(friendUtId, authKey);

			// A visible timer means the call was connected: the blinking end text then replaces
			// the timer. Before connection it replaces the shimmer text.
			if (callChronometer.getVisibility() == View.VISIBLE)
			{
				setViewVisibility(callChronometer, false);
				setViewVisibility(callHoldText, true);
				setTextAndShow(callHoldText, getResources().getString(R.string.call_end));
				startBlinkAnimation(shimmerAnimator, callHoldText);
			}
			else
			{
				setTextAndShow(shimmerText, getResources().getString(R.string.call_end));
				startBlinkAnimation(shimmerAnimator, shimmerText);
			}
			Logger.debug(logTag, "img_reject_call");
			finishCallScreen();
		}
			break;
		case R.id.gain_settings_icon:
		{
			openGainSettings();
			Logger.debug(logTag, "gain_settings_icon");
		}
			break;
		case R.id.img_switch_camera:
		{
			animateView(switchCameraIcon);
			if (ownSurfaceView != null)
			{
				switchCamera();
			}
			Logger.debug(logTag, "img_switch_camera");
		}
			break;
		case R.id.img_minimize_screen:
		{
			animateView(minimizeIcon);
			Logger.debug(logTag, "img_minimize_screen");
			// Only finishes the activity. The call continues, and the pause that follows shows the
			// call bubble.
			finish();
		}
			break;
		case R.id.blackBg:
		{
			// While video is on, tapping the background or opponent video shows or hides the
			// control overlays.
			if (CallProperty.getInstance().isVideoCallEstablished())
			{
				ViewSlider.getInstance(screen).toggleSlide(topOverlayContainer, bottomOverlayContainer, ownSurfaceView, overlayVisible);
			}
			Logger.debug(logTag, "blackBg");
		}
			break;
		case R.id.opponentSurfaceView:
		{
			if (CallProperty.getInstance().isVideoCallEstablished())
			{
				ViewSlider.getInstance(screen).toggleSlide(topOverlayContainer, bottomOverlayContainer, ownSurfaceView, overlayVisible);
			}
			Logger.debug(logTag, "opponentSurfaceView");
		}
			break;
		case R.id.ownSurfaceView:
		{
			// Before the opponent's video has arrived, as indicated by
			// CallUtils.receiverRegistered, taps are ignored. A tap on the small preview enlarges
			// it; a tap on the enlarged preview toggles the overlays.
			if (CallProperty.getInstance().isConnected() && CallProperty.getInstance().isVideoCallEstablished() && CallUtils.receiverRegistered)
			{
				if (ownSurfaceLarge)
				{
					ViewSlider.getInstance(screen).toggleSlide(topOverlayContainer, bottomOverlayContainer, ownSurfaceView, overlayVisible);
				}
				else
				{
					resizeOwnSurface(true);
				}
			}
			Logger.debug(logTag, "ownSurfaceView " + CallProperty.getInstance().isVideoCallEstablished() + " VIDEO_DATA_RECEIVED =" + CallUtils.receiverRegistered + " isOwnSurfaceViewLarge=" + ownSurfaceLarge);
		}
			break;
		case R.id.opponentSmallSurfaceView:
		{
			if (CallProperty.getInstance().isConnected() && CallProperty.getInstance().isVideoCallEstablished() && CallUtils.receiverRegistered)
			{
				resizeOwnSurface(false);
			}
			Logger.debug(logTag, "opponentSmallSurfaceView");
		}
			break;
		}
	}

	private void openGainSettings()
	{
		DialogProvider.showGainDialog(this);
	}

	/**
	 * The switch runs on a worker thread. The flag makes repeated taps start no second thread
	 * while one is pending.
	 */
	private void switchCamera()
	{
		Logger.debug(logTag, "isSwitchingCamera " + switchingCamera);

		if (switchingCamera == false)
		{
			switchingCamera = true;
			new Thread(new OutgoingCameraSwitchTask(this)).start();
		}
	}

	private void animateView(View view)
	{
		view.startAnimation(clickAnimation);
	}

	/**
	 * Stops sending own video but keeps the call. The engine is told, the preview and camera
	 * buttons are hidden and the photo returns. If no video is coming in and no wired or Bluetooth
	 * headset is in use, audio moves from the speaker back to the earpiece.
	 */
	private void stopVideoSending()
	{
		VoiceChat.getInstance().VideoSenderSideEnd(friendUtId); // videoEnd
		ownSurfaceView.setSendingVideo(false, 10);
		ViewSlider.getInstance(screen).setViewBackground(videoToggleIcon, R.drawable.video_call_video);
		setViewVisibility(ownSurfaceView, false);
		setViewVisibility(switchCameraIcon, false);
		setViewVisibility(switchCameraFakeLeft, false);
		setViewVisibility(switchCameraFakeRight, false);
		setViewVisibility(calleeProfilePhoto, true);
		CallState.getInstance().setConnected(false);

		Logger.debug(logTag, "CallProperty.getInstance().isVideoStartedByOtherEnd()====" + CallProperty.getInstance().isAbleToReceiveVideo() + " isVideoStartedByOtherEnd =" + CallProperty.getInstance().isVideoStartedByOtherEnd());

		if (CallProperty.getInstance().isAbleToReceiveVideo() == false)
		{
			if ((AudioServiceManager.getInstance().getAudioManager(this).isWiredHeadsetOn() == false) && (AudioServiceManager.getInstance().isBluetoothOn() == false))
			{
				AudioServiceManager.getInstance().setSpeaker(screen, speakerIcon, false);
			}
			Logger.debug(logTag, "setupSensorManager");
		}
	}

	/**
	 * Full start of own video. Unlike startOwnVideoCallAfterPermission it also calls setVideoStart
	 * with the friend id and registers the camera error listener. Proximity blanking is disabled
	 * so the screen stays on, and the speaker is turned on unless a wired or Bluetooth headset is
	 * in use.
	 */
	final void startOwnVideoCall()
	{
		Logger.debug(videoLogTag, "startOwnVideoCall() Called");
		setViewVisibility(ownSurfaceView, true);
		ownSurfaceView.setVideoStart(true, friendUtId);
		ownSurfaceView.setCameraErrorListener(this);
		ownSurfaceView.setSendingVideo(true, 11);
		setViewVisibility(switchCameraIcon, true);
		switchCameraFakeLeft.setVisibility(View.INVISIBLE);
		switchCameraFakeRight.setVisibility(View.INVISIBLE);
		HeadsetStateReceiver.getInstance().disableProximity();
		CallState.getInstance().setConnected(true);
		ViewSlider.getInstance(screen).setViewBackground(videoToggleIcon, R.drawable.video_call_video_h);
		if ((AudioServiceManager.getInstance().getAudioManager(this).isWiredHeadsetOn() == false) && (AudioServiceManager.getInstance().isBluetoothOn() == false))
		{
			AudioServiceManager.getInstance().setSpeaker(screen, speakerIcon, true);
		}
		Logger.debug(logTag, "startOwnVideoCall");
	}

	/**
	 * Start of own video used after permission grants when the call's media type is 2. It skips
	 * setVideoStart and re-shows the overlays.
	 */
	private void startOwnVideoCallAfterPermission()
	{
		Logger.debug(videoLogTag, "startOwnVideoCallAfterPermission() Called ");

		setViewVisibility(ownSurfaceView, true);
		ownSurfaceView.setSendingVideo(true, 12);
		setViewVisibility(switchCameraIcon, true);
		CallState.getInstance().setConnected(true);
		overlayVisible = true;
		switchCameraFakeLeft.setVisibility(View.INVISIBLE);
		switchCameraFakeRight.setVisibility(View.INVISIBLE);
		HeadsetStateReceiver.getInstance().disableProximity();
		ViewSlider.getInstance(screen).setViewBackground(videoToggleIcon, R.drawable.video_call_video_h);
		if ((AudioServiceManager.getInstance().getAudioManager(this).isWiredHeadsetOn() == false) && (AudioServiceManager.getInstance().isBluetoothOn() == false))
		{

			AudioServiceManager.getInstance().setSpeaker(screen, speakerIcon, true);
		}
		Logger.debug(logTag, "startOwnVideoCall");
	}

	/**
	 * Handles the opponent turning their video off. The renderer stops and the received-video flag
	 * clears. If own video is also off, audio returns to the earpiece and a "switching to voice"
	 * dialog shows; otherwise a "friend's camera off" dialog shows. The screen then returns to the
	 * photo in portrait.
	 */
	final void stopOpponentVideoRendering()
	{
		Logger.debug(logTag, "stopOpponentVideoRendering");
		OpponentRenderer.getInstance().stop();
		CallUtils.receiverRegistered = false;

		if (CallState.getInstance().isConnected() == false)
		{
			ViewSlider.getInstance(screen).setViewBackground(videoToggleIcon, R.drawable.video_call_video);
			AudioServiceManager.getInstance().setSpeaker(screen, speakerIcon, false);
			Logger.debug(logTag, "setupSensorManager");

			DialogProvider.showDialog(screen, 0, null, null, App.getAppContext().getString(R.string.video_popup_title), R.drawable.video_call,
					App.getAppContext().getString(R.string.switching_to_voice_call), null, true);
			overlayVisible = true;

		}
		else
		{
			DialogProvider.showDialog(screen, 0, null, null, App.getAppContext().getString(R.string.video_popup_title), R.drawable.video_call,
					App.getAppContext().getString(R.string.friends_camera_off), null, true);
		}

		if (ViewSlider.getInstance(screen).isShown())
		{
			ViewSlider.getInstance(screen).toggleSlide(topOverlayContainer, bottomOverlayContainer, ownSurfaceView, overlayVisible);
		}

		opponentSurfaceView.setVisibility(View.GONE);
		calleeProfilePhoto.setVisibility(View.VISIBLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Needs the camera permission first and asks with code 15 if missing. It acts only on a
	 * connected call and at most once per rate-limit window, then starts or stops own video
	 * depending on the own-video flag.
	 */
	private void toggleVideo()
	{
		if (PermissionUtils.hasCameraPermission(this))
		{
			if (CallProperty.getInstance().isConnected())
			{
				if (shouldProcessClick())
				{
					animateView(videoToggleIcon);
					if (CallState.getInstance().isConnected() == false)
					{
						startOwnVideoCall();
					}
					else
					{
						stopVideoSending();
					}
				}
			}
		}
		else
		{
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 15);
		}
	}

	/**
	 * Called when the other side starts video. If own video is off, it turns on the speaker
	 * (unless a headset is in use) and asks the user to turn the camera on, with the answer going
	 * to OutgoingDialogClickListener. Proximity blanking is disabled in both cases.
	 */
	final void showVideoRequestPopup()
	{
		overlayVisible = true;
		if (CallState.getInstance().isConnected() == false)
		{
			if ((AudioServiceManager.getInstance().getAudioManager(this).isWiredHeadsetOn() == false) && (AudioServiceManager.getInstance().isBluetoothOn() == false))
			{
				AudioServiceManager.getInstance().setSpeaker(screen, speakerIcon, true);
			}
			DialogProvider.showDialog(screen, 2, App.getAppContext().getString(R.string.turn_on), App.getAppContext().getString(R.string.cancel), null, 0,
					App.getAppContext().getString(R.string.switch_camera_on), new OutgoingDialogClickListener(this), true);
		}
		HeadsetStateReceiver.getInstance().disableProximity();
	}

	/**
	 * Volume keys are only logged here. Every key still goes to the default dispatch, which
	 * adjusts the voice call stream chosen in onCreate.
	 */
	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		int keyCode = event.getKeyCode();
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int volume_level = 0;
		int maxValue = 0;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_VOLUME_UP:
			maxValue = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
			volume_level = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			Logger.debug(logTag, "volume_level " + volume_level + " maxValue=" + maxValue);
			return super.dispatchKeyEvent(event);

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			volume_level = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			Logger.debug(logTag, "volume_level1 " + volume_level);
			return super.dispatchKeyEvent(event);

		default:
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Sizes the own preview in dp with 10 px margins and draws it as a media overlay above the
	 * opponent surface.
	 */
	void setOwnSurfaceSize(int dpWidth, int dpHeight)
	{
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rParams.width = AppUtils.dpToPx(dpWidth);
		rParams.height = AppUtils.dpToPx(dpHeight);
		rParams.setMargins(10, 10, 10, 10);
		ownSurfaceView.setLayoutParams(rParams);
		ownSurfaceView.setZOrderMediaOverlay(true);
	}

	@Override protected void onResume()
	{
		super.onResume();
		// Cleared on every resume. onPause sets it only when the user left with the screen on and
		// unlocked.
		CallState.getInstance().setVideoReceived(false);

		// Re-asks for permissions that may have been revoked while away. For video it asks only
		// when the microphone is granted but the camera is not.
		if (CallState.getInstance().getCallMode() == 2)
		{
			if (PermissionUtils.hasCameraPermission(this) == false && PermissionUtils.hasRecordAudioPermission(this) == true)
			{
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA }, 7);

			}
		}
		else
		{
			if (PermissionUtils.hasRecordAudioPermission(this) == false)
			{
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.RECORD_AUDIO }, 6);
			}
		}

		if (CallProperty.getInstance().isConnected())
		{
			if (ViewSlider.getInstance(screen).isShown())
			{
				ViewSlider.getInstance(screen).toggleSlide(topOverlayContainer, bottomOverlayContainer, ownSurfaceView, overlayVisible);
			}

		}

		// Back on this screen, the floating bubble is not needed.
		CallBubble.getInstance().hide();
	}

	/**
	 * Runs when the user leaves while the screen is on and unlocked, not when the display turns
	 * off. If the call screen is active and proximity is not enabled, it shows the bubble (unless
	 * ending). A connected video call is turned into voice. Before connection, a call with media
	 * type 2 is marked as a video call and its video ended.
	 */
	@Override protected void onPause()
	{
		super.onPause();
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		boolean isPhoneLocked = myKM.inKeyguardRestrictedInputMode();

		Logger.debug(logTag, "powerManager.isScreenOn() " + powerManager.isScreenOn() + " locked " + isPhoneLocked + " iscallEndButtonPressed=" + callEndPressed + " isCallScreenActive ="
				+ CallState.getInstance().isMuted() + " isProximityEnable =" + HeadsetStateReceiver.getInstance().isProximityEnabled());

		if ((powerManager.isScreenOn() == true) && (isPhoneLocked == false))
		{
			CallState.getInstance().setVideoReceived(true);

			if ((CallState.getInstance().isMuted() == true) && (HeadsetStateReceiver.getInstance().isProximityEnabled() == false))
			{
				if (callEndPressed == false)
				{
					requestOverlayPermission();
				}

				if (CallProperty.getInstance().isConnected())
				{
					if (CallState.getInstance().isConnected() || CallProperty.getInstance().isVideoCallEstablished())
					{
						VoiceChat.getInstance().VideoEnd(CallProperty.getInstance().getFriendIdentity());
						onVideoEnded(false);
						Logger.debug(logTag, "onPause VideoEnd Signal Sent ");
					}
				}
				else if (CallProperty.getInstance().getCurrentCallMediaType() == 2)
				{
					if (callEndPressed == false)
					{
						CallState.getInstance().setVideoCall(true);
						VoiceChat.getInstance().VideoEnd(CallProperty.getInstance().getFriendIdentity());
						onVideoEnded(false);
						Logger.debug(logTag, "VideoEnd called from Onpause ");
					}
				}
			}
		}

	}

	private void showOverlayState(int callingOverlyCallingState)
	{
		CallBubble.getInstance().updateState(callingOverlyCallingState);
	}

	/**
	 * Reads the system auto-rotate setting, treating a missing value as off.
	 */
	final boolean isAutoRotateOn()
	{
		return ((Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1));
	}

	/**
	 * Called when the call connects. It shows the timer and bubble state 11. For media type 2 it
	 * starts sending video unless the call was already marked as a video call, which onPause does
	 * when video was ended before connection. Sensor rotation is allowed only if the user has
	 * auto-rotate on.
	 */
	final void startVideoOnConnect()
	{
		showConnectedState();
		showOverlayState(11);
		Logger.debug(logTag, "CallProperty.getInstance().getCurrentCallMediaType() =" + CallProperty.getInstance().getCurrentCallMediaType());

		if (CallProperty.getInstance().getCurrentCallMediaType() == 2)
		{
			if (CallState.getInstance().isVideoCall() == false)
			{
				if (isAutoRotateOn())
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
				ownSurfaceView.setSendingVideo(true, 7);
				CallState.getInstance().setConnected(true);
				ViewSlider.getInstance(screen).setViewBackground(videoToggleIcon, R.drawable.video_call_video_h);
				if ((AudioServiceManager.getInstance().getAudioManager(this).isWiredHeadsetOn() == false) && (AudioServiceManager.getInstance().isBluetoothOn() == false))
				{
					AudioServiceManager.getInstance().setSpeaker(screen, speakerIcon, true);
				}
			}
		}

	}

	/**
	 * Brings back the timer in place of the hold text. The bubble is hidden only if this screen is
	 * the top activity, so it stays up while the user is elsewhere.
	 */
	public void restoreCallUi()
	{
		setViewVisibility(callChronometer, true);
		setViewVisibility(callHoldText, false);

		if (ActivityTracker.getTopActivityName(this).equals(OutgoingRingCallScreen.class.getCanonicalName()))
		{
			CallBubble.getInstance().hide();
		}

	}

	/**
	 * Tears down both video directions and returns to a voice layout. The call mode is set to 1,
	 * so onResume stops asking for the camera. The dialog shows only when the caller passes true
	 * and the call is connected. The speaker is turned off only on a connected call.
	 */
	void onVideoEnded(boolean isConnected)
	{
		lastClickTime = 0;
		overlayVisible = true;
		CallState.getInstance().setConnected(false);
		OpponentRenderer.getInstance().stop();
		CallUtils.receiverRegistered = false;
		ownSurfaceView.setSendingVideo(false, 7);
		setViewVisibility(ownSurfaceView, false);
		blackBackground.setVisibility(View.GONE);
		setViewVisibility(switchCameraIcon, false);
		setViewVisibility(switchCameraFakeLeft, false);
		setViewVisibility(switchCameraFakeRight, false);
		CallState.getInstance().setCallMode(1);
		opponentSurfaceView.setVisibility(View.GONE);
		calleeProfilePhoto.setVisibility(View.VISIBLE);

		if (CallProperty.getInstance().isConnected())
		{
			if (isConnected)
			{
				DialogProvider.showDialog(this, 0, null, null, App.getAppContext().getString(R.string.video_popup_title), R.drawable.video_call,
						App.getAppContext().getString(R.string.switching_to_voice_call), null, true);
			}

			AudioServiceManager.getInstance().setSpeaker(screen, speakerIcon, false);
		}

		ViewSlider.getInstance(screen).setViewBackground(videoToggleIcon, R.drawable.video_call_video);

		Logger.debug(logTag, "CallSDKTypes.CallSDK_EventType.VideoEnded");
		if (ViewSlider.getInstance(screen).isShown())
		{
			ViewSlider.getInstance(screen).toggleSlide(topOverlayContainer, bottomOverlayContainer, ownSurfaceView, overlayVisible);
		}

		Logger.debug(logTag, "setupSensorManager");
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Changes the camera capture size while own video is being sent. The code is saved to
	 * preferences each time, but the camera restarts only if the size actually changes. For
	 * example, at 640x480, event 208 reads the saved width and height and restarts the camera,
	 * while at 352x288 it does nothing more.
	 */
	@Override public void onCallProgress(int eventValue)
	{
		Logger.debug(OwnSurfaceView.cameraLogTag, "onVideoResolutionEventUpdate on OutgoingCallScreen===" + eventValue);
		if (CallState.getInstance().isConnected())
		{
			switch (eventValue)
			{
			case 205:
			{
				ChatBackgroundPrefs.saveResolutionCode(205);
				if (!(CallUtils.videoWidth == 640 && CallUtils.videoHeight == 480))
				{
					CallUtils.videoWidth = 640;
					CallUtils.videoHeight = 480;

					if (ownSurfaceView != null)
					{
						ownSurfaceView.restartCamera();
					}
				}
			}
				break;
			case 208:
			{
				ChatBackgroundPrefs.saveResolutionCode(208);
				if (!(CallUtils.videoWidth == 352 && CallUtils.videoHeight == 288))
				{
					CallUtils.videoWidth = ChatBackgroundPrefs.getResolutionWidth();
					CallUtils.videoHeight = ChatBackgroundPrefs.getResolutionHeight();

					if (ownSurfaceView != null)
					{
						ownSurfaceView.restartCamera();
					}
				}
			}
				break;
			case 207:
			{
				ChatBackgroundPrefs.saveResolutionCode(207);
				if (!(CallUtils.videoWidth == 352 && CallUtils.videoHeight == 288))
				{
					CallUtils.videoWidth = ChatBackgroundPrefs.getResolutionWidth();
					CallUtils.videoHeight = ChatBackgroundPrefs.getResolutionHeight();

					if (ownSurfaceView != null)
					{
						ownSurfaceView.restartCamera();
					}
				}
			}
				break;
			default:
				break;
			}
		}
	}

	@Override public void onCallFinished()
	{
		Logger.debug(VoiceCallEventHandler.logTag, "notifyCallScreenForFinish 3");
		finishCallScreen();
	}

	/**
	 * Maps quality codes to a label and color posted to the UI thread. Unlisted codes change
	 * nothing.
	 */
	@Override public void onCallError(int eventValue)
	{
		switch (eventValue)
		{
		case 0:
			showTextOnUi(CallUtils.qualityDisconnected, App.getAppContext().getResources().getColor(R.color.red));
			break;
		case 204:
			showTextOnUi(CallUtils.qualityExcellent, App.getAppContext().getResources().getColor(R.color.network_excellent));
			break;
		case 203:
			showTextOnUi(CallUtils.qualityAverage, App.getAppContext().getResources().getColor(R.color.network_average));
			break;
		case 202:
			showTextOnUi(CallUtils.qualityGood, App.getAppContext().getResources().getColor(R.color.network_good));
			break;
		default:
			break;
		}
	}

	/**
	 * Callbacks may arrive off the UI thread, so the text update is posted.
	 */
	private void showTextOnUi(final String text, final int color)
	{
		runOnUiThread(new SetStatusTextColorTask(this, text, color));
	}

	/**
	 * Rate limit on whole seconds. With the last accepted click at 10,500 ms, a click at 12,900
	 * gives 12 − 10 = 2 and is rejected, while one at 13,100 gives 3 and is accepted and stored. A
	 * last time of 0 always passes. If the clock is not ahead of the last time, the click passes
	 * without updating it.
	 */
	private boolean shouldProcessClick()
	{
		currentTime = System.currentTimeMillis();
		if (currentTime > lastClickTime)
		{
			clickElapsed = currentTime / 1000 - lastClickTime / 1000;
			if (clickElapsed <= 2 && lastClickTime != 0)
			{
				return false;
			}
			else
			{
				lastClickTime = currentTime;
			}
		}
		return true;
	}

	/**
	 * Null-tolerant. Hiding uses GONE, so a hidden view gives up its layout space.
	 */
	void setViewVisibility(View view, boolean visible)
	{
		if (view != null)
		{
			if (visible == true)
			{
				view.setVisibility(View.VISIBLE);
			}
			else
			{
				view.setVisibility(View.GONE);
			}
		}
	}

	void setTextAndShow(final TextView textView, final String text)
	{
		if (textView != null)
		{
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
		}

	}

	/**
	 * Stops the shimmer, turns the text white and makes it fade in and out every 200 ms until the
	 * screen closes. Failures are swallowed so the end-call path keeps going.
	 */
	void startBlinkAnimation(ShimmerAnimator shimmerAnimator, TextView textView)
	{
		try
		{

			if (shimmerAnimator != null && shimmerAnimator.isAnimating())
			{
				shimmerAnimator.cancel();
			}

			textView.setTextColor(getResources().getColor(R.color.white));
			Animation blinkingAnimation = new AlphaAnimation(0, 1);
			blinkingAnimation.setDuration(200);
			blinkingAnimation.setStartOffset(0);
			blinkingAnimation.setRepeatMode(Animation.REVERSE);
			// Animation is infinitely repeated
			blinkingAnimation.setRepeatCount(Animation.INFINITE);

			textView.startAnimation(blinkingAnimation);
		}
		catch (Exception e)
		{
			// animation failures are ignored
		}
	}

	/**
	 * Swaps which video is large, but only after a tap, so a drag ending on a click changes
	 * nothing. Enlarging sizes the preview to the opponent view in landscape or to the screen in
	 * portrait, then moves opponent rendering to the small top surface. Shrinking restores a 120
	 * by 170 dp preview and renders the opponent full size again.
	 */
	private void resizeOwnSurface(boolean shouldOwnViewLarge)
	{
		Logger.debug(logTag, "makeOwnSurfaceViewSmallOrLarge =" + isTap + " shouldOwnViewLarge==" + shouldOwnViewLarge);
		if (isTap)
		{
			if (shouldOwnViewLarge)
			{
				RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				if (isLandscape)
				{
					rParams.width = opponentSurfaceView.getWidth();
					rParams.height = opponentSurfaceView.getHeight();
				}
				else
				{
					rParams.width = AppUtils.dpToPx(screenWidthDp);
					rParams.height = AppUtils.dpToPx(screenHeightDp);
				}
				rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				ownSurfaceView.setLayoutParams(rParams);
				opponentSurfaceView.setVisibility(View.GONE);
				opponentSmallSurfaceView.setVisibility(View.VISIBLE);
				opponentSmallSurfaceView.setZOrderMediaOverlay(true);
				opponentSmallSurfaceView.setZOrderOnTop(true);
				OpponentRenderer.getInstance().restart(opponentSmallSurfaceView);
				ownSurfaceLarge = true;
			}
			else
			{
				RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				rParams.width = AppUtils.dpToPx(120);
				rParams.height = AppUtils.dpToPx(170);
				ownSurfaceView.setLayoutParams(rParams);
				opponentSurfaceView.setVisibility(View.VISIBLE);
				opponentSmallSurfaceView.setVisibility(View.GONE);
				OpponentRenderer.getInstance().restart(opponentSurfaceView);
				ownSurfaceLarge = false;
			}
		}

	}

	@Override public void onServiceConnected(ComponentName name, IBinder service)
	{
		Logger.debug(logTag, "onServiceConnected");
		// The binder is cast to this service's binder type, and the service receives this activity
		// and its connection.
		ringService = ((RingOutgoingCallBinder) service).getService();
		ringService.bindActivity(this, serviceConnection);
	}

	@Override public void onServiceDisconnected(ComponentName name)
	{
		Logger.debug(logTag, "OnServiceDisConnected");
	}

	/**
	 * Camera errors may come from a camera thread, so handling is posted to the UI thread.
	 */
	@Override public void onCameraError()
	{
		runOnUiThread(new OutgoingCameraErrorTask(this));
	}

	/**
	 * Activity-type events go to the error task and the rest to the status task, both on the UI
	 * thread.
	 */
	@Override public void notifyEvent(final boolean isActivityTypeEvent, final int eventType)
	{
		Logger.debug(logTag, "onReceivedMessage " + isActivityTypeEvent + " event " + eventType);
		if (isActivityTypeEvent)
		{
			runOnUiThread(new OutgoingCallErrorTask(this, eventType));
		}
		else
		{
			runOnUiThread(new OutgoingCallStatusTask(this, eventType));
		}
	}

	/**
	 * Opens the redial screen with only the friend id.
	 */
	final void redial()
	{
		Intent redialIntent = new Intent(this, RedialActivity.class);
		redialIntent.putExtra(CallUtils.friendUtIdKey, friendUtId);
		startActivity(redialIntent);
	}

	@Override public void onCallStateChanged(int callState)
	{
		Logger.debug(videoLogTag, "eventValue == " + callState);
		runOnUiThread(new OutgoingCallActionTask(this, callState));
	}

	/**
	 * State 1 turns off the speaker. State 11 on a connected call ends own video with the voice
	 * dialog and shows the hold text; before connection it closes the screen. State 13 closes the
	 * screen. State 22 on a connected call resumes from hold and restores the timer. States 0 and
	 * 33 change nothing.
	 */
	@Override public void onHeadsetState(int state)
	{
		Logger.debug(logTag, "receiverCallBack state== " + state);

		switch (state)
		{
		case 0:
			Logger.debug(logTag, "Headset is unplugged");
			break;

		case 1:
			AudioServiceManager.getInstance().setSpeaker(screen, speakerIcon, false);
			Logger.debug(logTag, "Headset is plugged");
			break;

		case 11:

			if (CallProperty.getInstance().isConnected())
			{

				if (CallState.getInstance().isConnected())
				{
					onVideoEnded(true);
				}

				setViewVisibility(callChronometer, false);
				setViewVisibility(callHoldText, true);
			}
			else
			{
				finishCallScreen();
			}

			break;
		case 13:
			finishCallScreen();
			Logger.debug(logTag, "Bye .......");

			break;

		case 22:

			if (CallProperty.getInstance().isConnected())
			{
				VoiceChat.getInstance().Unhold(CallProperty.getInstance().getFriendIdentity());
				restoreCallUi();
			}

			break;

		case 33:

			break;

		default:
			Logger.debug(logTag, "I have no idea what the headset state is");
		}

	}
}
