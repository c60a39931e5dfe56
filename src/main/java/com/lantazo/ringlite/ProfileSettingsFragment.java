/*
 * Builds the signed-in user's settings screen. It shows the user's name, email, mobile number and
 * language, sets up the preference switches and the two option spinners, and on tablets adds
 * profile and cover images. The fragment listens for a fixed set of server notification types,
 * then asks for the user's info. onMessage writes each successful reply to the profile in
 * UserSession or to FeedPrefs, then posts a Runnable that refreshes the views on the UI thread.
 * Changing an image goes through showImageOptions, then onActivityResult with request codes 3 and
 * 4, then an ImageUploadTask built with this fragment.
 */
package com.lantazo.ringlite;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.customviews.CountryPickerHelper;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.model.ImageEntry;
import com.lantazo.model.LanguageDTO;
import com.lantazo.core.PacketInfo;
import com.lantazo.photosortr.PhotoSortrActivity;
import com.lantazo.utils.Analytics;
import com.lantazo.util.AppUtils;
import com.lantazo.util.FeedPrefs;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.LocaleHelper;
import com.lantazo.util.Logger;
import com.lantazo.util.PermissionUtils;
import com.lantazo.util.ThemeConstants;
import com.lantazo.widgets.ProfileImageView;
import com.lantazo.widgets.SelectSpinner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Receives server packets through onMessage; the onResult callback does nothing here.
 */
public class ProfileSettingsFragment extends Fragment implements ResponseListener {

    private View rootView;
    private Switch autoDownloadSwitch;
    private Switch imSoundSwitch;
    private Switch saveMediaSwitch;
    private Switch alertSoundSwitch;
    private TextView languageText;
    private SelectSpinner callSettingSpinner;
    private SelectSpinner chatSettingSpinner;
    private ImageView languageEditImage;
    private RelativeLayout mobileRelative;
    private View mobileVerifyImage;
    private View editMobileButton;
    private View addMobileButton;
    private TextView mobileText;
    private RelativeLayout emailRelative;
    private View emailVerifyImage;
    private View editEmailButton;
    private View addEmailButton;
    private TextView emailText;

    /**
     * Set from UserSession in onCreateView. Being static, it keeps the profile loaded by the most
     * recently created view, even after that fragment is gone.
     */
    public static com.lantazo.model.Profile currentUser = null;
    /**
     * Static so that updateAnonymousCallChatText and outside code can reach the name label; it
     * points at the view from the latest onCreateView.
     */
    public static TextView ringNameText;
    private LinearLayout backgroundLayout;
    /**
     * Read from the isTablet resource. It decides both the panel width and whether
     * initProfileCover runs.
     */
    boolean isTablet = false;

    public static boolean sIsUpdating = false;

    /**
     * Whether the signed-in user has a profile image and a cover image, so that the image menus
     * offer to view and delete them.
     */
    static class UserPrefs {
        /**
         * Reads the profile from UserSession on each call, so it sees saves made by onMessage. A
         * missing profile counts as no image.
         */
        static boolean isProfileImageSelected() {
            com.lantazo.model.Profile profile = UserSession.getInstance(App.getAppContext()).getProfile();
            return profile != null && profile.hasImage();
        }

        static boolean isCoverImageSelected() {
            com.lantazo.model.Profile profile = UserSession.getInstance(App.getAppContext()).getProfile();
            return profile != null && profile.hasCoverImage();
        }
    }
    /**
     * These are set to true only in onMessage, when a type-28 reply carries an unverified number
     * or address. updateMobileState and updateEmailState use them to show that value without the
     * verified badge instead of the add button.
     */
    private boolean mobilePending = false;
    private boolean emailPending = false;

    private RelativeLayout coverRelative;
    ProfileImageView profilePhoto;
    private ImageView editCoverImage;
    private View placeHolderOverlay;
    ImageView coverPhoto;
    ProgressDialog progressDialog;
    /**
     * Set to true by showUpdateProgress when the blocking progress dialog appears.
     */
    boolean isUpdating;
    ImageEntry profileData;
    AlertDialog alertDialog;
    Dialog dialog;

    /**
     * These hold the last state passed to updateEmailState and updateMobileState.
     */
    boolean emailVerified;
    private boolean mobileVerified;

    /**
     * Filled while handling request code 3: the Uri of a picked image and the file path handed to
     * PhotoSortrActivity.
     */
    private Uri imageUri;
    private String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleHelper.applySavedLanguage(getActivity().getBaseContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // Registers before sending the user-info request, so a quick type-28 reply cannot arrive
        // before the listener is in place. It is removed in onDestroy() using the same array.
        CommunicationProvider.getInstance().registerListener(notificationTypes, this);
        AuthServerRequests.sendUserInfoRequest("ProfileSettings", UserSession.getInstance(getActivity()).getRingId());
        rootView = inflater.inflate(R.layout.activity_profile_settings, container, false);
        // The tablet flag must be read before the width and cover steps below.
        isTablet = (App.getAppContext().getResources().getBoolean(R.bool.isTablet));
        backgroundLayout = (LinearLayout) findViewInRoot(R.id.ll_background);
        if (isTablet) {
            // The panel gets half the longer screen side in both orientations. For example,
            // 1920x1200 in landscape gives 960, and 1200x1920 in portrait also gives 960, so
            // rotating keeps the same width.
            if (getScreenWidth() > getScreenHeight()) {
                backgroundLayout.getLayoutParams().width = (int) (getScreenWidth() * 0.5);
                backgroundLayout.requestLayout();
            } else {
                backgroundLayout.getLayoutParams().width = (int) (getScreenHeight() * 0.5);
                backgroundLayout.requestLayout();
            }
        }

        currentUser = UserSession.getInstance(getContext()).getProfile();

        ((TextView) findViewInRoot(R.id.rindidTV)).setText(currentUser.getFormatedUId());
        ringNameText = (TextView) findViewInRoot(R.id.txtViewRingName);
        emailText = (TextView) findViewInRoot(R.id.emailTv);
        addEmailButton = findViewInRoot(R.id.addEmailBtn);
        emailVerifyImage = findViewInRoot(R.id.emailVerifyImg);
        editEmailButton = findViewInRoot(R.id.editEmail);
        mobileText = (TextView) findViewInRoot(R.id.mobileTv);
        addMobileButton = findViewInRoot(R.id.addMobileBtn);
        mobileVerifyImage = findViewInRoot(R.id.mobileVerifyImg);
        editMobileButton = findViewInRoot(R.id.editmobile);
        languageText = (TextView) findViewInRoot(R.id.txt_selected_language);
        languageEditImage = (ImageView) findViewInRoot(R.id.img_edit_language);

        callSettingSpinner = (SelectSpinner) findViewInRoot(R.id.callSettingSpinner);
        chatSettingSpinner = (SelectSpinner) findViewInRoot(R.id.chatSettingSpinner);

        editRingNameImage = (ImageView) findViewInRoot(R.id.editRingName);

        // On phones the cover section is never set up, so coverPhoto, profilePhoto and the other
        // cover views stay null.
        if (isTablet) {
            initProfileCover();
        }
        autoDownloadSwitch = (Switch) findViewInRoot(R.id.switch_view_auto_download);
        imSoundSwitch = (Switch) findViewInRoot(R.id.switch_view_im_sound);
        saveMediaSwitch = (Switch) findViewInRoot(R.id.switch_view_save_media_to_galery);
        alertSoundSwitch = (Switch) findViewInRoot(R.id.switch_alert_sound);

        // The listeners are attached before the stored values are applied below. Calling
        // setChecked fires a listener whenever the value differs from the layout default, so these
        // listeners also run during setup.
        autoDownloadSwitch.setOnCheckedChangeListener(new AutoDownloadCheckListener(this));
        imSoundSwitch.setOnCheckedChangeListener(new CheckImSoundListener(this));
        saveMediaSwitch.setOnCheckedChangeListener(new SaveImageGalleryListener(this));
        alertSoundSwitch.setOnCheckedChangeListener(new TurnOffSoundListener(this));
        // Defaults when nothing is stored: IM sound on, save to gallery off, auto download off,
        // turnoffsound true.
        boolean on = AppPreferences.getBoolean("check_im_sound_on", true);
        imSoundSwitch.setChecked(on);
        saveMediaSwitch.setChecked(AppPreferences.getBoolean("prefsaveimggal", false));
        autoDownloadSwitch.setChecked(AppPreferences.getBoolean("prefautodownload", false));
        alertSoundSwitch.setChecked(AppPreferences.getBoolean("turnoffsound", true));

        //mobile email relative layout
        emailRelative = (RelativeLayout) findViewInRoot(R.id.relative_email);
        mobileRelative = (RelativeLayout) findViewInRoot(R.id.relative_mobile);

        // editRingNameImage is declared further down, but it is an instance field, so its position
        // in the class does not matter.
        editRingNameImage.setOnClickListener(new DialogShowClickListenerB(this));

        // Falls back to "English" when no language has been saved. onResume() repeats the same check each
        // time it runs.
        LanguageDTO language = LocaleHelper.getSavedLanguage(App.getAppContext());
        if (language != null) {
            languageText.setText("" + language.getShowableName());
        } else {
            languageText.setText("English");
        }

        languageEditImage.setOnClickListener(new LanguageSelectionClickListenerB(this));

        // The call spinner and the chat spinner each get their own listener type.
        // updateAnonymousCallChatText sets their selections from FeedPrefs.
        callSettingSpinner.setOptionSelectedListener(new OptionSelectedListener(this));
        chatSettingSpinner.setOptionSelectedListener(new OptionSelectedListenerB(this));

        findViewInRoot(R.id.changePasswordBtn).setOnClickListener(new ChDialogClickListenerB(this));

        // Separate listener classes handle the add and edit buttons. The whole row gets a third
        // listener further down.
        addMobileButton.setOnClickListener(new OwnerRefreshClickListener(this));
        editMobileButton.setOnClickListener(new OwnerRefreshClickListenerB(this));

        addEmailButton.setOnClickListener(new EmailShareClickListener(this));
        editEmailButton.setOnClickListener(new EmailShareClickListenerB(this));

        ringNameText.setText(currentUser.getTrimmedFirstName());

        ((RelativeLayout) findViewInRoot(R.id.relative_name)).setOnClickListener(new DialogShowClickListener(this));
        ((RelativeLayout) findViewInRoot(R.id.relative_password)).setOnClickListener(new ChDialogClickListener(this));
        ((TextView) findViewInRoot(R.id.edt_txt_password_hidden)).setOnClickListener(new PasswordLayoutClickListener(this));
        ((RelativeLayout) findViewInRoot(R.id.relative_language)).setOnClickListener(new LanguageSelectionClickListener(this));
        ((RelativeLayout) findViewInRoot(R.id.relative_email)).setOnClickListener(new EmailShareClickListenerC(this));
        ((RelativeLayout) findViewInRoot(R.id.relative_mobile)).setOnClickListener(new OwnerRefreshClickListenerC(this));

        Analytics.sendAnalyticsInfo("ProfileSettings");
        return rootView;
    }

    private ImageView editRingNameImage;

    /**
     * Called only on tablets. It shows the hidden cover section and sizes the cover and its
     * overlay to 30% of the screen height; for example, a 1920 px tall screen gives 576 px.
     */
    private void initProfileCover() {
        coverRelative = (RelativeLayout) findViewInRoot(R.id.relative_profile_cover);
        coverRelative.setVisibility(View.VISIBLE);
        placeHolderOverlay = findViewInRoot(R.id.placeHolderOverlay);
        coverPhoto = (ImageView) findViewInRoot(R.id.p_profileCoverPhoto);
        editCoverImage = (ImageView) findViewInRoot(R.id.edit_view);
        profilePhoto = (ProfileImageView) findViewInRoot(R.id.p_profilePhoto);

        profilePhoto.setShouldShowEdit(true);
        profilePhoto.setShouldShowOverlay(true);

        coverPhoto.getLayoutParams().height = (int) (getScreenHeight() * 0.30);
        coverPhoto.requestLayout();
        placeHolderOverlay.getLayoutParams().height = (int) (getScreenHeight() * 0.30);
        placeHolderOverlay.requestLayout();

        // Glide shows the placeholder while loading and decodes the image at 600x600 instead of
        // its full size.
        Glide.with(this)
                .load(currentUser.getProfileCropUrl())
                .asBitmap()
                .placeholder(R.drawable.profile_image)
                .override(600, 600)
                .into(profilePhoto.getImageView());

        Glide.with(this)
                .load(currentUser.getCoverImageUrl())
                .asBitmap()
                .placeholder(R.drawable.default_cover_pic)
                .override(600, 600)
                .into(coverPhoto);
        // Tapping the profile photo, the cover edit icon or the cover overlay opens a
        // DisplayOptionClickListener variant.
        profilePhoto.setOnClickListener(new DisplayOptionClickListener(this));
        editCoverImage.setOnClickListener(new DisplayOptionClickListenerB(this));
        placeHolderOverlay.setOnClickListener(new DisplayOptionClickListenerC(this));
    }

    /**
     * Works only after rootView is inflated in onCreateView; before that, rootView is null and
     * this throws a NullPointerException.
     */
    public View findViewInRoot(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Created the first time startPhoneVerification runs and reused on later calls.
     */
    private com.digits.sdk.android.g digitsCallback;

    public void startPhoneVerification() {
        Analytics.sendAnalyticsInfo("ProfileSettings");
        if (digitsCallback == null) {
            digitsCallback = new DigitsLoginCallback(this);
        }
        com.digits.sdk.android.ba configBuilder = new com.digits.sdk.android.ba()
                .a(digitsCallback)
                .a(CountryPickerHelper.getPhoneNumberWithoutCode("ProfileSettings", getActivity()))
                .a(false)
                .a(R.style.CustomDigitsTheme);
        // The saved language is applied to the activity right before the finished configuration is
        // passed on, after the builder has been filled.
        LocaleHelper.applySavedLanguage(getActivity());
        com.digits.sdk.android.an.a(configBuilder.a());
    }

    /**
     * The progress dialog cannot be cancelled by the user, and it is closed by
     * RequestTimeoutRunnable after 5000 ms. new Handler() needs a Looper on the calling thread.
     * Without one it throws, the catch only logs, and no timeout is posted.
     */
    private void showUpdateProgress() {
        progressDialog = ProgressDialog.show(getContext(), "", getString(R.string.update_settin_msg), true, false);
        try {
            isUpdating = true;

            new Handler().postDelayed(new RequestTimeoutRunnable(this), 5000);
        } catch (Exception e) {
            Logger.error("ProfileSettings", e);
        }
    }

    /**
     * Both request methods show the blocking progress dialog first, then send the request. They
     * differ only in the second argument: 9 here and 10 in requestCoverAction.
     */
    void requestImageAction(int type) {
        showUpdateProgress();

        AuthServerRequests.sendDeviceInfoRequest("ProfileSettings", 9, type);
    }

    void requestCoverAction(int type) {
        showUpdateProgress();

        AuthServerRequests.sendDeviceInfoRequest("ProfileSettings", 10, type);
    }

    /**
     * Every call writes to the same myimage.jpg under the media directory's profile_images folder,
     * replacing the previous file. Exceptions are printed and the path is still returned.
     */
    public static String saveProfileImage(Bitmap finalBitmap) {

        File file = new File(AppUtils.getMediaDirectory().getAbsolutePath() + "/profile_images");
        // mkdirs creates any missing parent folders; when the folder already exists it does
        // nothing.
        file.mkdirs();
        String fname = "myimage.jpg";
        File fileTowrite = new File(file, fname);

        try {
            FileOutputStream out = new FileOutputStream(fileTowrite);
            // JPEG at quality 100, the highest compression quality.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileTowrite.getAbsolutePath();
    }

    /**
     * The same array instance is given to registerListener and unregisterListener. onMessage
     * switches on these values.
     */
    private int[] notificationTypes = new int[]{103, 63, 28, 216, 25, 212, 221, 43, 104};
    private boolean anonymousTextPending = true;


    /**
     * Synchronized on the fragment, so two calls cannot overlap. It changes views, so it must run
     * on the UI thread.
     */
    public synchronized void refreshAnonymousText() {
        anonymousTextPending = false;
        updateAnonymousCallChatText();
    }

    private void updateAnonymousCallChatText() {
        ringNameText.setText(currentUser.getTrimmedFirstName());

        // Both settings default to 1 when nothing has been stored. Type-216 replies in onMessage
        // write them, and the value is used directly as the spinner selection.
        int valueCall = FeedPrefs.getInt("prefanocallacs", 1);
        callSettingSpinner.setSelection(valueCall);
        int valueChat = FeedPrefs.getInt("prefanochatacs", 1);
        chatSettingSpinner.setSelection(valueChat);
        Logger.debug("ProfileSettings", "updateAnonymousCallChatText - valueCall " + valueCall + " valueChat " + valueChat);
    }

    /**
     * Only packets with a size of at most 1 are handled; larger ones are ignored. If a reply lacks
     * a key, JSONObject's get methods throw JSONException. The catch prints it, and the rest of
     * that case is skipped.
     */
    @Override
    public void onMessage(PacketInfo response) {
        int actionType = response.getType();
        if (response.getSize() <= 1) {
            Logger.debug("ProfileSettings", response.getJson().toString());

            final JSONObject body = response.getJson();

            try {

                switch (actionType) {
                    // iev describes the email and imnv the mobile number. A value of 1 stores the
                    // field as verified. A value of 0 stores it and also sets the matching pending
                    // flag. Any other value, or a missing field, stores nothing for it.
                    case 28: {
                        if (body.getBoolean(JsonKeys.SUCCESS)) {
                            int iev = body.getInt("iev");
                            int imnv = body.getInt("imnv");
                            if (imnv == 1 && body.has("mblDc") && body.has("mbl")) {
                                String mblDC = body.getString("mblDc");
                                String uId = body.getString("mbl");
                                com.lantazo.model.Profile profile = UserSession.getInstance(getContext()).getProfile();
                                profile.setMobileDialingCode(mblDC);
                                profile.setMobilePhone(uId);
                                UserSession.getInstance(getContext()).saveProfile(profile);
                            } else if (imnv == 0 && body.has("mblDc") && body.has("mbl")) {
                                mobilePending = true;
                                String mblDC = body.getString("mblDc");
                                String uId = body.getString("mbl");
                                com.lantazo.model.Profile profile = UserSession.getInstance(getContext()).getProfile();
                                profile.setMobileDialingCode(mblDC);
                                profile.setMobilePhone(uId);
                                UserSession.getInstance(getContext()).saveProfile(profile);
                            }

                            if (iev == 1 && body.has(JsonKeys.EMAIL)) {
                                String email = body.getString(JsonKeys.EMAIL);
                                com.lantazo.model.Profile profile = UserSession.getInstance(getContext()).getProfile();
                                profile.setEmail(email);
                                UserSession.getInstance(getContext()).saveProfile(profile);
                            } else if (iev == 0 && body.has(JsonKeys.EMAIL)) {
                                emailPending = true;
                                String email = body.getString(JsonKeys.EMAIL);
                                com.lantazo.model.Profile profile = UserSession.getInstance(getContext()).getProfile();
                                profile.setEmail(email);
                                UserSession.getInstance(getContext()).saveProfile(profile);
                            }

                            // Posted after any successful type-28 reply, even one with no email or
                            // mobile fields. runOnUiThread runs it immediately when already on the
                            // UI thread and queues it otherwise.
                            getActivity().runOnUiThread(new IevVerifiedRunnable(this, iev, imnv));
                        }
                        break;
                    }
                    // Stores the new image ID from the reply, then hands the updated profile to a
                    // Runnable that reloads the image on the UI thread.
                    case 63: {
                        if (body.getBoolean(JsonKeys.SUCCESS)) {
                            long imageId = body.getLong("imgId");
                            UserSession.getInstance(getActivity()).setProfileImageId(imageId);
                            com.lantazo.model.Profile pro = UserSession.getInstance(getActivity()).getProfile();

                            getActivity().runOnUiThread(new ProfileSettingsProfileImageLoadRunnable(this, pro));
                        }
                        break;
                    }
                    // The image ID becomes 0 and the stored image is cleared. The path is blanked
                    // on the profile object passed to the Runnable.
                    case 43: {
                        if (body.getBoolean(JsonKeys.SUCCESS)) {

                            UserSession.getInstance(getActivity()).setProfileImageId(0);
                            UserSession.getInstance(getActivity()).clearProfileImage();
                            com.lantazo.model.Profile pro = UserSession.getInstance(getActivity()).getProfile();
                            pro.setImagePath("");

                            getActivity().runOnUiThread(new ProfileImageSetRunnable(this, pro));
                        }
                        break;
                    }
                    // Works like the profile case above, but for the cover image ID.
                    case 103: {
                        if (body.getBoolean(JsonKeys.SUCCESS)) {
                            long imageId = body.getLong("imgId");
                            UserSession.getInstance(getActivity()).setCoverImageId(imageId);
                            com.lantazo.model.Profile pro = UserSession.getInstance(getActivity()).getProfile();

                            getActivity().runOnUiThread(new ProfileSettingsCoverImageLoadRunnable(this, pro));
                        }
                        break;
                    }
                    // Works like the profile removal above, but for the cover image and cover
                    // path.
                    case 104: {
                        if (body.getBoolean(JsonKeys.SUCCESS)) {

                            UserSession.getInstance(getActivity()).setCoverImageId(0);
                            UserSession.getInstance(getActivity()).clearCoverImage();
                            com.lantazo.model.Profile pro = UserSession.getInstance(getActivity()).getProfile();
                            pro.setCoverImagePath("");

                            getActivity().runOnUiThread(new ProfileSettingsCoverImageResetRunnable(this, pro));
                        }
                        break;
                    }
                    // Only keys that appear in the reply are stored, so a reply with just anc
                    // leaves the chat setting unchanged. This is the only case here that reacts
                    // when success is false.
                    case 216: {
                        if (body.getBoolean(JsonKeys.SUCCESS)) {
                            if (body.has("anc")) {
                                int valueCall = body.getInt("anc");
                                FeedPrefs.putInt("prefanocallacs", valueCall);
                            }
                            if (body.has("ancht")) {
                                int valueChat = body.getInt("ancht");
                                FeedPrefs.putInt("prefanochatacs", valueChat);
                            }
                            getActivity().runOnUiThread(new UpdateSuccessRunnable(this));
                        } else {
                            getActivity().runOnUiThread(new UpdateFailureRunnable(this));
                        }
                        break;
                    }
                    // Both mblDc and mbl are required. If either is missing, getString throws and
                    // the profile is not saved.
                    case 212: {
                        if (body.getBoolean(JsonKeys.SUCCESS)) {
                            String mbldc = body.getString("mblDc");
                            String mobile = body.getString("mbl");
                            com.lantazo.model.Profile profile = UserSession.getInstance(getContext()).getProfile();
                            profile.setMobileDialingCode(mbldc);
                            profile.setMobilePhone(mobile);
                            UserSession.getInstance(getContext()).saveProfile(profile);

                            getActivity().runOnUiThread(new MobileUpdatedRunnable(this));
                        }
                        break;
                    }
                    // Requires both success and vc. The email is then read with getString, so a
                    // reply without an email throws and nothing is saved.
                    case 221: {
                        if (body.getBoolean(JsonKeys.SUCCESS) && body.has("vc")) {
                            String email = body.getString(JsonKeys.EMAIL);
                            com.lantazo.model.Profile profile = UserSession.getInstance(getContext()).getProfile();
                            profile.setEmail(email);
                            UserSession.getInstance(getContext()).saveProfile(profile);

                            getActivity().runOnUiThread(new VerifyFlagResetRunnable(this));
                        }
                        break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refreshes the language label every time the fragment resumes, so a language saved while it
     * was paused shows up on return.
     */
    @Override
    public void onResume() {
        LanguageDTO language = LocaleHelper.getSavedLanguage(App.getAppContext());
        if (language != null) {
            languageText.setText("" + language.getShowableName());
        } else {
            languageText.setText("English");
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommunicationProvider.getInstance().unregisterListener(notificationTypes, this);
    }

    /**
     * There are three layouts. Verified: the number is shown with the badge. Pending: the number
     * is shown without the badge. Neither: only the add button is shown and the row does not
     * respond to taps. For example, imnv 0 in a type-28 reply sets mobilePending, so the pending
     * layout applies.
     */
    void updateMobileState(boolean isVerified) {
        Logger.debug("ProfileSettings", "isMobileVerified - " + isVerified);
        this.mobileVerified = isVerified;
        if (isVerified) {
            mobileRelative.setClickable(true);
            mobileText.setText(UserSession.getInstance(getContext()).getProfile().getFullMobileNumber());
            mobileText.setVisibility(View.VISIBLE);
            addMobileButton.setVisibility(View.GONE);
            mobileVerifyImage.setVisibility(View.VISIBLE);
        } else {
            if (mobilePending) {
                mobileRelative.setClickable(true);
                mobileText.setText(UserSession.getInstance(getContext()).getProfile().getFullMobileNumber());
                mobileText.setVisibility(View.VISIBLE);
                addMobileButton.setVisibility(View.GONE);
                mobileVerifyImage.setVisibility(View.GONE);
            } else {
                mobileRelative.setClickable(false);
                mobileText.setVisibility(View.GONE);
                addMobileButton.setVisibility(View.VISIBLE);
                mobileVerifyImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Follows the same three layouts as updateMobileState, using emailPending and the profile's
     * email.
     */
    void updateEmailState(boolean isVerified) {
        Logger.debug("ProfileSettings", "isEmailVerified - " + isVerified);
        this.emailVerified = isVerified;
        if (isVerified) {
            emailRelative.setClickable(true);
            emailText.setText(UserSession.getInstance(getContext()).getProfile().getEmail());
            addEmailButton.setVisibility(View.GONE);
            emailText.setVisibility(View.VISIBLE);
            emailVerifyImage.setVisibility(View.VISIBLE);
        } else {
            if (emailPending) {
                emailRelative.setClickable(true);
                emailText.setText(UserSession.getInstance(getContext()).getProfile().getEmail());
                emailText.setVisibility(View.VISIBLE);
                addEmailButton.setVisibility(View.GONE);
                emailVerifyImage.setVisibility(View.GONE);
            } else {
                emailRelative.setClickable(false);
                emailText.setVisibility(View.GONE);
                addEmailButton.setVisibility(View.VISIBLE);
                emailVerifyImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResult(int statusCode, Object object) {

    }

    /**
     * Can be called from any thread, because the dialog is built inside a Runnable on the UI
     * thread.
     */
    void showMessage(final String title, final String msg) {
        getActivity().runOnUiThread(new AlertDialogRunnable(this, title, msg));

    }

    /**
     * A new DisplayMetrics is filled from the default display on each call. Both size methods need
     * the fragment attached to an activity.
     */
    public int getScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        return height;
    }

    public int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        return width;
    }

    /**
     * Set by showImageOptions. When handling request code 3, it is passed to PhotoSortrActivity so
     * the crop screen knows whether the image is a profile or a cover image.
     */
    public int imageSource;

    /**
     * Storage permission is checked first (request code 5), then camera permission (request code
     * 15). If either is missing, the method returns after the request without showing the menu.
     * forType 0 means the profile image; any other value means the cover.
     */
    public void showImageOptions(View view, int forType, boolean showExtraOptions) {

        if (!PermissionUtils.hasStoragePermission(getActivity())) {
            android.support.v4.app.ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
        } else if (!PermissionUtils.hasCameraPermission(getActivity())) {
            android.support.v4.app.ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 15);
        } else {
            if (forType == 0) {
                imageSource = ThemeConstants.PROFILE_IMAGE_TYPE;

            } else {
                imageSource = ThemeConstants.COVER_IMAGE_TYPE;
            }

            LayoutInflater inflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.pro_setin_upload_type, null);
            TextView viewImageBtn = (TextView) itemView.findViewById(R.id.ViewImage);
            TextView deleteImageBtn = (TextView) itemView.findViewById(R.id.DeleteImage);

            // The view and delete entries appear only when showExtraOptions is true, for example
            // when a UserPrefs check finds an existing image.
            if (!showExtraOptions) {
                viewImageBtn.setVisibility(View.GONE);
                deleteImageBtn.setVisibility(View.GONE);
            } else {
                viewImageBtn.setVisibility(View.VISIBLE);
                deleteImageBtn.setVisibility(View.VISIBLE);
            }
            final PopupWindow popup = new PopupWindow(itemView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // One listener serves all four menu items. It receives forType and the popup so it can
            // tell which image to act on and close the menu.
            ImagePickerMenuClickListener clickListener = new ImagePickerMenuClickListener(this, forType, popup);
            itemView.findViewById(R.id.camera).setOnClickListener(clickListener);
            itemView.findViewById(R.id.gallery).setOnClickListener(clickListener);
            itemView.findViewById(R.id.ViewImage).setOnClickListener(clickListener);
            itemView.findViewById(R.id.DeleteImage).setOnClickListener(clickListener);

            // A background drawable is set so the popup can be closed by a tap outside it,
            // together with the outside-touchable and focusable flags.
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            Point p = new Point();
            // For a view at (100, 200) that is 160 px wide and 80 px tall, the profile menu opens
            // at (120, 220) and the cover menu at (260, 220), just past the view's right edge.
            if (forType == 0) {
                p.x = location[0] + view.getWidth() / 8;
                p.y = location[1] + view.getHeight() / 4;
            } else {
                p.x = location[0] + view.getWidth();
                p.y = location[1] + view.getHeight() / 4;
            }
            popup.showAtLocation(view, Gravity.NO_GRAVITY, p.x, p.y);

        }
    }

    String cameraUriString;

    /**
     * Creates a file named like JPEG_yyyyMMdd_HHmmss_ plus a random part and .jpg in the public
     * Pictures folder. It records that file's file: URI in cameraUriString, which request code 3
     * falls back to when the result carries no Uri.
     */
    final File createImageFile()
            throws IOException {
        // The timestamp uses the device's default locale and time zone.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File image = File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES)      /* directory */
        );

        cameraUriString = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * These crop values are filled from the request-4 result and default to a 300x300 crop
     * starting at 0,0. ImageUploadTask is built with this fragment after they are set.
     */
    String cropImagePath = "";

    int cropWidth = 300;
    int cropHeight = 300;
    int cropStartX = 0;
    int cropStartY = 0;
    int mainImageWidth = 300;
    int mainImageHeight = 300;

    /**
     * A cancelled result returns before super.onActivityResult is called, so nothing is handled.
     * Only RESULT_OK goes on to the switch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == getActivity().RESULT_CANCELED) {
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == getActivity().RESULT_OK) {
                Logger.debug("ProfileSettings", "requestCode " + requestCode);
                switch (requestCode) {
                    // Request 3 always ends by starting PhotoSortrActivity with request 4 and the
                    // current imageSource. With no Intent, or an Intent without a Uri, the path
                    // saved by createImageFile is used; otherwise the picked Uri is resolved to a path.
                    case 3:
                        try {
                            if (data == null || data.getData() == null) {
                                imagePath = cameraUriString;
                                Intent intent = new Intent(getActivity(), PhotoSortrActivity.class);
                                intent.putExtra("Image_path", imagePath);
                                intent.putExtra(PhotoSortrActivity.imageTypeKey, imageSource);
                                startActivityForResult(intent, 4);
                            } else {
                                imageUri = data.getData();
                                Logger.debug("ProfileSettings", "mImageCaptureUri pick from file" + imageUri);
                                imagePath = Logger.getPathFromUri(imageUri, getActivity());
                                Intent intent = new Intent(getActivity(), PhotoSortrActivity.class);
                                intent.putExtra("Image_path", imagePath);
                                intent.putExtra(PhotoSortrActivity.imageTypeKey, imageSource);
                                startActivityForResult(intent, 4);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // If data is null, getStringExtra throws and the empty catch ends the case
                    // without an upload. A null image-path extra also skips the upload.
                    case 4:
                        try {
                            cropImagePath = data.getStringExtra("image-path");
                            cropStartX = data.getIntExtra("image-startx", 0);
                            cropStartY = data.getIntExtra("image-starty", 0);
                            cropWidth = data.getIntExtra("image-width", 300);
                            cropHeight = data.getIntExtra("image-height", 300);
                            mainImageWidth = data.getIntExtra("main-image-width", 300);
                            mainImageHeight = data.getIntExtra("main-image-height", 300);

                            if (cropImagePath != null) {
                                ImageUploadTask task = new ImageUploadTask(this);
                                // From Honeycomb on, the task is run on the thread pool
                                // explicitly; plain execute would use the serial executor there.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                } else {
                                    task.execute(new Void[0]);
                                }
                            }
                        } catch (Exception e) {
                        }

                        break;

                }
            }
        }
    }

    /**
     * Set by showRemoveImageDialog before the confirmation Runnable is posted, using the profile
     * or cover wording.
     */
    String removeMessage = "";

    /**
     * forType follows showImageOptions: 0 for the profile image, any other value for the cover.
     * The string is chosen on the calling thread, then the dialog is posted to the UI thread.
     */
    void showRemoveImageDialog(final int forType) {
        if (forType == 0) {
            removeMessage = getString(R.string.profile_img_remove_msg);
        } else {
            removeMessage = getString(R.string.cover_img_remove_msg);
        }
        try {
            getActivity().runOnUiThread(new RemoveImageConfirmRunnable(this, forType));
        } catch (Exception e) {

        }
    }

}
