/*
 * Static helpers for the chat screens: building media and thumbnail URLs, loading images and video
 * thumbnails through Glide, creating folders in external and private storage, and cloning or
 * stripping messages whose width is 7, 8, 9 or 10. Glide loads use the application context from
 * App. Below Android M, a failed video thumbnail comes back through VideoThumbLoadListener into
 * loadDefaultImage. Profile lookups check the own user id first, then the friend list in
 * UserSession, then NonProfileFriendDao. No instance state is kept, every method is static, and
 * many read the global App context, so App must be set up before they are called.
 */
package com.lantazo.messenger.chat2;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lantazo.contacts2.ShortProfileDialogFragment;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.emoticon.Emoticon;
import com.lantazo.emoticon.EmoticonCache;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.messenger.storage.NonProfileFriendDao;
import com.lantazo.model.FeedItem;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.DialogHelper;
import com.lantazo.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaHelper {
    /**
     * Tag used by buildEmoticonText's log lines.
     */
    public static String LOG_TAG = "ChatConstantFunction";
    public static String CLOUD_PREFIX = "cloud/";
    /**
     * extractUrlPrefix looks for CLOUD_PREFIX first and then this form, which is how the marker
     * appears in JSON text that writes a slash as \/.
     */
    public static String CLOUD_PREFIX_ESCAPED = "cloud\\/";

    /********************************************
     * methods for url and media
     **********************************/
    public static String toThumbUrl(String url) {
        // Inserts "thumb" right after the last slash, so a/b/pic.jpg becomes a/b/thumbpic.jpg;
        // with no slash, lastIndexOf is -1 and "thumb" is prepended.
        int post = url.lastIndexOf("/");
        StringBuffer imgUrl = new StringBuffer(url);
        imgUrl.insert(post + 1, "thumb");
        return imgUrl.toString();
    }

    public static void loadVideoThumb(final String path, final ImageView imageView) {
        // Below API 23 the frame is decoded with an explicit file-descriptor video decoder, and
        // the listener retries through loadDefaultImage on failure; on M and later the plain
        // default load is used directly.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.debug("VIDEO_THUMB", "setVideoThumbImage below M " + path);
            com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool = Glide.get(App.getAppContext()).getBitmapPool();
            com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder calculator = new com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder(6000000);
            com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder decoder = new com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder(calculator, bitmapPool, com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
            // RESULT caches the decoded bitmap on disk rather than the source video file.
            Glide.with(App.getAppContext()).load(path).asBitmap().placeholder(R.drawable.glide_default_placeholder).videoDecoder(decoder).listener(new VideoThumbLoadListener(path, imageView)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT).into(imageView);
        } else {
            loadDefaultImage(path, imageView);
        }

    }

    public static void loadImage(String imageThumb, boolean isCloud, com.bumptech.glide.load.engine.DiskCacheStrategy resultOrSource, final ImageView imageView) {

        // The caller picks the disk strategy; cloud images (isCloud true) skip the memory cache,
        // so each bind goes to disk or network.
        Glide.with(App.getAppContext()).load(imageThumb).diskCacheStrategy(resultOrSource).skipMemoryCache(isCloud).into(imageView);

    }


    /**
     * Package-private so VideoThumbLoadListener can fall back to it; shows the shared placeholder
     * while loading and keeps only the decoded result in the disk cache.
     */
    static void loadDefaultImage(String imageThumb,  ImageView imageView) {

        Glide.with(App.getAppContext()).load(imageThumb).placeholder(R.drawable.glide_default_placeholder).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT).into(imageView);

    }

    public static String getVideoThumbUrl(String vdourl) {
        // extn is only used in the log line below.
        String extn = vdourl.substring(vdourl.lastIndexOf(".") + 1, vdourl.length());
        Logger.debug("getVideoThumbUrl", vdourl + "        " + extn);
        // Swaps whatever follows the last dot for jpg, e.g. clips/v1.mp4 becomes clips/v1.jpg; a
        // name with no dot gets .jpg appended.
        String url = vdourl.lastIndexOf(".") < 0 ? vdourl + ".jpg" : vdourl.substring(0, vdourl.lastIndexOf(".") + 1) + "jpg";
        Logger.debug("getVideoThumbUrl", "     after  " + url);
        return url;
    }

    public static String getDensityBucket() {
        String densityBucket;
        // Maps the screen density to the bucket name used in emoticon paths; any other value, such
        // as ldpi, tvdpi or an in-between density, falls back to xhdpi.
        switch (App.getAppContext().getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                densityBucket = "mdpi";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                densityBucket = "hdpi";
                break;

            case DisplayMetrics.DENSITY_XHIGH:
                densityBucket = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                densityBucket = "xxhdpi";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                densityBucket = "xxxhdpi";
                break;
            default:
                densityBucket = "xhdpi";
        }
        return densityBucket;
    }

    public static String getCurrentTimestamp() {
        // Two-digit year, then month, day, hours, minutes and seconds, then a numeric zone offset
        // such as +0600, all without separators, in the device's default locale.
        return new SimpleDateFormat("yyMMddHHmmssZ", Locale.getDefault()).format(new Date());
    }

    // measures a view's width by attaching it to a temporary container
    public static int measureViewWidth(Context context, View child) {
        FrameLayout containerDummy = new FrameLayout(context);
        // The child must not already have a parent, or addView throws IllegalStateException.
        containerDummy.addView(child, new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        child.forceLayout();
        // 1000 passed as a raw MeasureSpec has zero mode bits, which means UNSPECIFIED, so the
        // child reports its natural wrap-content width.
        child.measure(1000, 1000);
        int width = child.getMeasuredWidth();
        // Detaching the child lets the caller add it to a real parent afterwards.
        containerDummy.removeAllViews();
        return width;
    }

    /**
     * A null stream is ignored and a close failure is only printed, so this can sit in a finally
     * block without throwing.
     */
    public static void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void closeQuietly(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void showToast(Context context, String msg) {
        // Short-duration toast; it must be called on a thread with a Looper, normally the main
        // thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static Bitmap loadBitmap(Context context, String newUrl, int Iconsize) {
        Bitmap myBitmap = null;
        try {
            // get() blocks the calling thread until Glide delivers a centre-cropped square bitmap
            // of Iconsize pixels per side; any failure, including interruption, leaves the result
            // null.
            myBitmap = Glide.with(context).load(newUrl).asBitmap().centerCrop().into(Iconsize, Iconsize).get();

        } catch (InterruptedException|ExecutionException e) {

        } catch (Exception e) {

        }
        return myBitmap;
    }

    public static File getMediaDir(String folderName) {
        // folderName is appended with no separator, so a value such as /Images lands inside the
        // media root; mkdirs also creates missing parents.
        File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/ringID_Media" + folderName);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getRoomDir(String folderName) {
        // Same pattern as getMediaDir, but under the room root on external storage.
        File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/ringID_room" + folderName);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getMediaRootDir() {
        // Parent of every getMediaDir folder.
        File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/ringID_Media");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getEmoticonDir() {
        // This and the next few directory helpers use the app's private data directory rather than
        // external storage, and create the folder on first use.
        String baseDir = App.getAppContext().getApplicationInfo().dataDir;
        File file = new File(baseDir, "emoticon");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getChatBgDir() {
        String baseDir = App.getAppContext().getApplicationInfo().dataDir;
        File file = new File(baseDir, "chat_bg");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static String getLightEmoticonDir() {
        // Remote URL built from the CDN base, a fixed emoticon path, the density bucket and a
        // trailing slash, ready for a file name to be appended.
        return MediaUrls.getCdnUrl() + "ringLightEmoticon/d2/" + getDensityBucket() + "/";
    }

    public static String getEmoticonFilePath(String fileName){
        // Passes the density-specific sub-path so the returned URL matches the current screen
        // bucket.
        return MediaUrls.getChatBgUrl("d2/" + getDensityBucket(), fileName);
    }

    public static String getStickerDir(Context context) {
        String baseDir = App.getAppContext().getApplicationInfo().dataDir;
        File file = new File(baseDir, "sticker");
        if (!file.exists()) {
            file.mkdirs();
        }
        // Returns a path string rather than a File, unlike the media and room helpers.
        return file.getAbsolutePath();
    }

    public static String getImsdkDir() {
        String baseDir = App.getAppContext().getApplicationInfo().dataDir;
        File file = new File(baseDir, "imsdk");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getSecretDir(Context context) {
        String baseDir = App.getAppContext().getApplicationInfo().dataDir;
        File file = new File(baseDir, "secret");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getStickerCatDir(Context context) {
        String baseDir = App.getAppContext().getApplicationInfo().dataDir;
        File file = new File(baseDir, "sticker_cat");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getUserIdFromJson(String jsonData) {
        // Returns the "u" field of a JSON object; null or empty input and a missing key give "",
        // and text that does not parse as JSON is returned unchanged, taken to be the id itself.
        String userId = "";
        try {
            if (jsonData != null && !jsonData.equals("")) {
                JSONObject json = new JSONObject(jsonData.toString().trim());
                userId = json.optString("u");
            }
        } catch (JSONException e) {
            userId = jsonData;
        }
        return userId;
    }


    /***************************** Animation Helper *****************/
    public static void showAndStartAnimation(ImageView imageView, AnimationDrawable animation){
        if(imageView != null){
            imageView.setVisibility(View.VISIBLE);
        }
        if(animation != null) {
            // Restarting a running animation sends it back to its first frame instead of leaving
            // it mid-cycle.
            if (!animation.isRunning()) {
                animation.start();
            } else {
                animation.stop();
                animation.start();
            }
        }
    }
    /**
     * Hides with GONE so the view also gives up its layout space.
     */
    public static void stopAndHideAnimation(ImageView imageView, AnimationDrawable animation){
        if(imageView != null){
            imageView.setVisibility(View.GONE);
        }
        if(animation != null && animation.isRunning()) {
            animation.stop();
        }
    }

    /**
     * Builds a new ChatMessage carrying only sort order, width, server time, id, JSON, thumbnail
     * and read time; all other fields keep ChatMessage defaults.
     */
    public static ChatMessage cloneMessage(ChatMessage chatMessage) {

        ChatMessage pinnedMessage = new ChatMessage();
        pinnedMessage.setSortOrder(chatMessage.getSortOrder());
        pinnedMessage.setWidth(chatMessage.getWidth());
        pinnedMessage.setServerTime(chatMessage.getServerTime());
        pinnedMessage.setMessageId(chatMessage.getMessageId());
        pinnedMessage.setJsonData(chatMessage.getJsonData());
        // For widths 7 to 10 the media type is copied too, and when a file URL exists the "u"
        // entry in the JSON is replaced by getFullRemoteUrl(); if the JSON does not parse, the
        // JSON field becomes the file URL itself.
        if (chatMessage.getWidth() == 9 ||
                chatMessage.getWidth() == 10 || chatMessage.getWidth() == 7 || chatMessage.getWidth() == 8) {
            pinnedMessage.setMediaType(chatMessage.getMediaType());

            if (chatMessage.getFileUrl() != null) {
                try {
                    JSONObject json = new JSONObject(chatMessage.getJsonData().trim());
                    json.remove("u");
                    json.put("u", chatMessage.getFullRemoteUrl());
                    pinnedMessage.setJsonData(json.toString());
                    pinnedMessage.setFileUrl(chatMessage.getFileUrl());

                } catch (JSONException e) {
                    pinnedMessage.setJsonData(chatMessage.getFileUrl());
                    pinnedMessage.setFileUrl(chatMessage.getFileUrl());

                    e.printStackTrace();
                }
            }
        }
        pinnedMessage.setThumbnail(chatMessage.getThumbnail());
        pinnedMessage.setReadTime(chatMessage.getReadTime());
        return pinnedMessage;
    }

    /**
     * Like cloneMessage, but it also carries duration, timestamp, the read flag and the media type
     * for every width, and it does not copy the message id; the URL rewrite for widths 7 to 10 is
     * the same.
     */
    public static ChatMessage cloneMessageWithUrls(ChatMessage chatMessage) {

        ChatMessage clonedMessage = new ChatMessage();
        clonedMessage.setSortOrder(chatMessage.getSortOrder());
        clonedMessage.setWidth(chatMessage.getWidth());
        clonedMessage.setDuration(chatMessage.getDuration());
        clonedMessage.setMediaType(chatMessage.getMediaType());
        clonedMessage.setServerTime(chatMessage.getServerTime());
        clonedMessage.setTimestamp(chatMessage.getTimestamp());
        clonedMessage.setRead(chatMessage.isRead());

        clonedMessage.setJsonData(chatMessage.getJsonData());
        if (chatMessage.getWidth() == 9 ||
                chatMessage.getWidth() == 10 || chatMessage.getWidth() == 7 || chatMessage.getWidth() == 8) {
            if (chatMessage.getFileUrl() != null) {

                try {
                    JSONObject json = new JSONObject(chatMessage.getJsonData().trim());
                    json.remove("u");
                    json.put("u", chatMessage.getFullRemoteUrl());

                    clonedMessage.setJsonData(json.toString());
                    clonedMessage.setFileUrl(chatMessage.getFileUrl());
                } catch (JSONException e) {
                    clonedMessage.setJsonData(chatMessage.getFileUrl());
                    clonedMessage.setFileUrl(chatMessage.getFileUrl());

                    e.printStackTrace();
                }
            }
        }
        clonedMessage.setRead(chatMessage.isRead());
        clonedMessage.setThumbnail(chatMessage.getThumbnail());
        clonedMessage.setReadTime(chatMessage.getReadTime());

        return clonedMessage;
    }

    /************************************* Secret chat helper **********************************/
    public static File getSecretSubDir(String peerId) {
        File file = new File(getSecretDir(App.getAppContext()) + peerId);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static boolean isScreenLockedOrOff() {
        PowerManager powerManager = (PowerManager) App.getAppContext().getSystemService(Context.POWER_SERVICE);
        KeyguardManager myKM = (KeyguardManager) App.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
        boolean keyguardLocked = myKM.inKeyguardRestrictedInputMode();

        // Returns true when the screen is off or the keyguard restricts input; both values are
        // already computed, so the non-short-circuit | acts like ||.
        return !powerManager.isScreenOn() | keyguardLocked;
    }

    /**
     * Clears the background drawable's callback so it stops referencing the view, then does the
     * same depth-first for each child before removing them all; v must be non-null, and any
     * exception while walking children is swallowed.
     */
    public static void recycleView(View v) {
        if (v.getBackground() != null)
            v.getBackground().setCallback(null);
        try {
            if (v instanceof ViewGroup) {

                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    recycleView(((ViewGroup) v).getChildAt(i));
                }
                ((ViewGroup) v).removeAllViews();
            }
        } catch (Exception ignore) {
        }
    }


    /**
     * Returns a new ARGB bitmap of destWidth by destHeight with the source fitted and centred in
     * the area reduced by the offsets, drawn over a blurred silhouette in shadowColor; the caller
     * owns the result, and source is left as is.
     */
    public static Bitmap createBlurredShadow(Bitmap source, int destHeight, int destWidth, int shadowColor, int radius, float offsetLeft, float offsetTop) {
        Bitmap alpha = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ALPHA_8);

        Matrix srcToDstPosition = new Matrix();
        // Example: a 200x100 source, 110x110 destination and offsets 10,10 give a 100x100 box, a
        // scale of 0.5 and a 100x50 image centred at y 25.
        srcToDstPosition.setRectToRect(
                new RectF(0, 0, source.getWidth(), source.getHeight()),
                new RectF(0, 0, destWidth - offsetLeft, destHeight - offsetTop),
                Matrix.ScaleToFit.CENTER);
        Matrix dstToSrcPosition = new Matrix(srcToDstPosition);
        // The same mapping moved right and down by the offsets; this is where the shifted copy is
        // placed.
        dstToSrcPosition.postTranslate(offsetLeft, offsetTop);

        Canvas c = new Canvas(alpha);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The first pass writes the source's alpha into the ALPHA_8 mask at the unshifted
        // position.
        c.drawBitmap(source, srcToDstPosition, paint);

        // SRC_IN multiplies by the existing mask alpha, so after the shifted draw the mask holds
        // only where the two positions overlap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        c.drawBitmap(source, dstToSrcPosition, paint);

        BlurMaskFilter filter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(shadowColor);
        paint.setMaskFilter(filter);
        paint.setFilterBitmap(true);

        Bitmap finalDst = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
        Canvas cShad = new Canvas(finalDst);
        // The blurred mask is painted in shadowColor at the origin, then the source is drawn
        // unshifted on top, so the shadow shows only around its edges.
        cShad.drawBitmap(alpha, .0f, .0f, paint);
        cShad.drawBitmap(source, srcToDstPosition, null);
        // Only the intermediate mask is recycled; finalDst is returned live.
        alpha.recycle();

        return finalDst;
    }


    public static void showConfirmDialog(Activity activity, String name, View.OnClickListener no, View.OnClickListener yes) {
        // Fills the chat_forward_to text with the recipient name and attaches the no and yes
        // handlers to the matching buttons.
        DialogHelper.createMessageDialog(activity, String.format(App.getAppContext().getResources().getString(R.string.chat_forward_to), name),
                App.getAppContext().getString(R.string.no), App.getAppContext().getString(R.string.yes), no, yes, true
        );
    }

    /**
     * Cuts the part before cloud/ out of the "u" field of a JSON payload, e.g. u = h/x/cloud/a.png
     * becomes cloud/a.png; input that is not JSON is treated as a bare URL and stripped the same
     * way.
     */
    public static String removeUrlFromText(String urlString) {
        String urlPrefix = "";
        try {
            JSONObject json = new JSONObject(urlString.toString().trim());
            String stickerUrl = json.optString("u");
            urlPrefix = extractUrlPrefix(stickerUrl);

            stickerUrl = stickerUrl.replace(urlPrefix, "");

            json.remove("u");
            json.put("u", stickerUrl);
            urlString = json.toString();
        } catch (Exception e) {
            // replace removes every occurrence of the prefix, not just the leading one.
            urlString = urlString.replace(extractUrlPrefix(urlString), "");
        }
        return urlString;
    }

    public static String extractUrlPrefix(String urlString) {
        String urlPrefix = "";
        // Returns everything before the first cloud/ match, e.g. h/x/cloud/a.png gives h/x/; null
        // or text with neither marker gives "", and a URL that starts with cloud/ also gives ""
        // because the first split piece is empty.
        if (urlString != null && urlString.contains(CLOUD_PREFIX)) {
            String[] stringArray = urlString.split(CLOUD_PREFIX);
            for (int i = 0; i < stringArray.length; i++)
                Logger.debug("spiltSubStringOnUrl", "Inside   " + stringArray[i]);
            urlPrefix = stringArray[0];
        } else if (urlString != null && urlString.contains(CLOUD_PREFIX_ESCAPED)) {
            String[] stringArray = urlString.split(CLOUD_PREFIX_ESCAPED);
            for (int i = 0; i < stringArray.length; i++)
                Logger.debug("spiltSubStringOnUrl", "Inside   " + stringArray[i]);
            urlPrefix = stringArray[0];
        }
        return urlPrefix;
    }

    public static String getDisplayName(long userTableId) {
        String displaName = "";
        // Resolution order: the own user id gives the session's name, a non-friend gives the
        // stored non-profile friend's first name or the generic user label, and a friend gives the
        // first name from the session profile.
        if (UserSession.getInstance(App.getAppContext()).getMyUserTableId() == userTableId) {
            displaName = UserSession.getInstance(App.getAppContext()).getMyName();
        } else if (!UserSession.getInstance(App.getAppContext()).isFriend(userTableId)) {
            NonProfileFriendDao friendDAO = new NonProfileFriendDao();
            if (friendDAO.isNonProfileFriend(userTableId)) {
                Profile friendProfile = friendDAO.loadFriend(userTableId);
                displaName = friendProfile.getFirstName();
            } else {
                displaName = App.getAppContext().getString(R.string.ringid_user);
            }
        } else {
            Profile friendProfile = UserSession.getInstance(App.getAppContext()).getProfile(userTableId);
            displaName = friendProfile.getFirstName();
        }
        return displaName;
    }

    /**
     * Same lookup order as getDisplayName without the self check; an unknown id gets a fresh
     * Profile holding only its user table id.
     */
    public static Profile getContact(long userTableId) {

        Profile friendProfile;
        if (UserSession.getInstance(App.getAppContext()).isFriend(userTableId)) {
            friendProfile = UserSession.getInstance(App.getAppContext()).getProfile(userTableId);
        } else {
            NonProfileFriendDao friendDAO = new NonProfileFriendDao();
            if (friendDAO.isNonProfileFriend(userTableId)) {
                 friendProfile = friendDAO.loadFriend(userTableId);
            } else {
                 friendProfile = new Profile();
                friendProfile.setUserTableId(userTableId);
            }
        }
        return friendProfile;
    }

    /**
     * Checks only the non-profile friend store, skipping both the session friend list and the
     * own-user check, so a regular friend gets the generic label.
     */
    public static String getUserName(long userTableId) {
        String displaName = "";
        NonProfileFriendDao friendDAO = new NonProfileFriendDao();
        if (friendDAO.isNonProfileFriend(userTableId)) {
            Profile friendProfile = friendDAO.loadFriend(userTableId);
            displaName = friendProfile.getFirstName();
        } else {
            displaName = App.getAppContext().getString(R.string.ringid_user);
        }
        return displaName;
    }
    public static void openFriendProfile(android.support.v4.app.FragmentActivity fragmentActivity, Profile profile) {


        // Tapping one's own entry does nothing.
        if (profile.getUserTableId() == UserSession.getInstance(App.getAppContext()).getMyUserTableId())
            return;

        Logger.debug("CONTACT_SHARE", "openFriendProfile>>>" + profile.getUserTableId());

        FeedItem peopleData = new FeedItem();
        peopleData.setOwner(profile);


        ArrayList<FeedItem> profileDataList = new ArrayList<>();
        profileDataList.add(peopleData);

        android.support.v4.app.FragmentManager manager = fragmentActivity.getSupportFragmentManager();

        // The dialog gets a one-item list and starts at index 0, so it shows just this profile.
        ShortProfileDialogFragment.newInstance(fragmentActivity, profileDataList, 0).show(manager, null);
    }

    /**
     * Changes the message in place for widths 7 to 10, cutting the URL prefix from both the JSON
     * and the file URL so only the cloud/-relative part is kept; other widths are left untouched.
     */
    public static void stripUrlsFromMessage(ChatMessage replyTo) {


        if (replyTo.getWidth() == 9 ||
                replyTo.getWidth() == 10 ||
                replyTo.getWidth() == 7 ||
                replyTo.getWidth() == 8) {

            replyTo.setJsonData(removeUrlFromText(replyTo.getJsonData()));

            if (replyTo.getFileUrl() != null) {
                replyTo.setFileUrl(removeUrlFromText(replyTo.getFileUrl()));
            }
        }
    }

    public static String getFormattedContactName(long userID) {
        String contactName = "";
        contactName = UserSession.getInstance(App.getAppContext()).getContactName(userID);
        // An empty name stays ""; any other name goes through Profile.toPlainRingId.
        if (contactName.length() == 0)
            contactName = "";
        else
            contactName = Profile.toPlainRingId(contactName);
        return contactName;
    }

    /**
     * Turns text into an Editable in which each emoticon code is drawn as an ImageSpan of its
     * local image file while the characters stay as they are. Null text is treated as empty, and
     * empty text or a missing cache returns the plain Editable.
     */
    public static  Editable buildEmoticonText(Context c, String text, boolean isEdittext) {


        HashMap<String, Emoticon> mEmotions = EmoticonCache.getCache();

        if (text == null)
            text = "";
        Editable mSpannable = Editable.Factory.getInstance().newEditable(text);

        int textLength = text.length();
        if (mEmotions == null || textLength == 0)
            return mSpannable;


        DisplayMetrics metrics = c.getResources().getDisplayMetrics();

        final float density = metrics.density;
        // Each cached key found in the text is handled on its own, in HashMap order, so spans for
        // codes that share characters can overlap.
        for (String key : mEmotions.keySet()) {

            if (text.contains(key.toString())) {

                Emoticon emotic = mEmotions.get(key);

                // Images come from the private emoticon folder, named by the emoticon's trimmed
                // file name.
                String emoPath = MediaHelper.getEmoticonDir() + "/" + emotic.getFileName().trim();
                Logger.debug("EMOTICON", "emoPath>>>" + emoPath);
                try {
                    File file = new File(emoPath);
                    Drawable drawable = null;
                    if (file.exists())
                        drawable = Drawable.createFromPath(file.getAbsolutePath());
                    // Every emoticon is drawn as a square of the emoticon_size dimension, whatever
                    // the image's own size.
                    int size = (int) c.getResources().getDimension(R.dimen.emoticon_size);
                    drawable.setBounds(0, 0, size, size);
                    try {

                        int startIndex = text.indexOf(key, 0);

                        // The search resumes after each match, so every repeat is spanned without
                        // overlap: key :) in a:) b:) gets spans over 1 to 3 and 5 to 7.
                        while (startIndex != -1) {

                            Logger.debug(LOG_TAG, "convertToEditable " + key + " " + startIndex);

                            mSpannable.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), startIndex, startIndex + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            startIndex = text.indexOf(key, startIndex + key.length());
                        }

                    } catch (Exception e) {
                        Logger.error(LOG_TAG, e);
                    }

                } catch (Exception e) {
                    // A failure on one emoticon is logged, and the loop moves on to the next key.
                    Logger.warn(LOG_TAG, "convertToEditable  ==" + e.toString());
                }

            }
        }
        return mSpannable;
    }
    /**
     * For each friend or group that the database reports for threshold 1000, asks it to delete old
     * messages, passing the count minus 500 (1300 gives 800), then stores the packet id from the
     * first-packet query in preferences under the id followed by READTIME_NEW.
     */
    public static void resetReadTimes() {
        ChatSmsDatabase chatDatabase = ChatSmsDatabase.getInstance();
        int keepCount = 500;

        int threshold = 1000;

        //for friend
        HashMap<Long, Integer> messageCountMap = chatDatabase.getFriendMessageCounts(threshold);
        if (messageCountMap.size() > 0) {
            for (Long friendId : messageCountMap.keySet()) {

                chatDatabase.deleteOldFriendMessages(friendId, (messageCountMap.get(friendId) - keepCount));
                String messageId = chatDatabase.getFirstFriendPacketId(friendId);
                AppPreferences.putString(friendId + "READTIME_NEW", messageId);
            }
        }
        //for group
        messageCountMap = chatDatabase.getGroupMessageCounts(threshold);
        if (messageCountMap.size() > 0) {
            for (Long groupId : messageCountMap.keySet()) {
                chatDatabase.deleteOldGroupMessages(groupId, (messageCountMap.get(groupId) - keepCount));
                String messageId = chatDatabase.getFirstGroupPacketId(groupId);
                AppPreferences.putString(groupId + "READTIME_NEW", messageId);
            }
        }
    }

    public static long getPeerId(ChatMessage message) {
        // The server-time field is compared with the own user table id; when they match, the
        // timestamp field holds the peer id, otherwise the server-time field does.
        return message.getServerTime() == UserSession.getInstance(App.getAppContext()).getMyUserTableId() ? message.getTimestamp() : message.getServerTime();
    }

    public static boolean isInBackground() {
        // Reads App's foreground flag and inverts it.
        return !App.isForeground();
    }
}
