/*
 * Lets the user position an image under a crop frame and returns the chosen region to the calling
 * activity. onCreate reads the image path and type from the intent, binds a PhotoSortrView and a
 * CropOverlay with matching overlay types, then refreshImage writes a rescaled copy of the file
 * and hands it to the view. If the file cannot be decoded directly, Glide loads it instead.
 * saveCrop maps the view's zone rectangle into the source bitmap's pixels and finishes with
 * RESULT_OK, carrying offsets and sizes as intent extras.
 */
package com.lantazo.photosortr;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;
import com.lantazo.util.Logger;
import com.lantazo.util.ThemeConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoSortrActivity extends AppCompatActivity {
	PhotoSortrView photoSortrView;
	CropOverlay cropOverlay;
	private Button captureButton;
	PhotoSortrActivity activity;
	Profile controller;
	String imagePath;
	String pendingPath = "";
	boolean imageLoaded = false;
	private boolean isLoading = false;
	/**
	 * Static, so it outlives the activity; onDestroy recycles it and clears the reference.
	 */
	public static Bitmap sharedBitmap;
	public static String imageTypeKey = "IMAGE_TYPE";
	/**
	 * TYPE_PRIMARY gives both views overlay type 1 (the circular frame); any other image type
	 * gives them type 2.
	 */
	public static int TYPE_PRIMARY = 1;
	public static int TYPE_SECONDARY = 2;

	private int imageType;

	Bitmap sourceBitmap;

	private ProgressBar progressBar;
	/**
	 * Crop bounds relative to the image's top-left corner, in view pixels, filled in by saveCrop.
	 */
	public float cropLeft;
	public float cropRight;
	public float cropTop;
	public float cropBottom;
	/**
	 * Source-bitmap pixels per view pixel, kept from the last saveCrop.
	 */
	public static float scaleY;
	public static float scaleX;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.instructions);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		activity = PhotoSortrActivity.this;
		// Without extras getExtras returns null, and the resulting exception is caught here,
		// leaving imagePath null and imageType 0, so bindViews falls back to type 2.
		try {
			Bundle myData = getIntent().getExtras();
			imagePath = myData.getString("Image_path");
			Logger.debug("PhotoSortrActivity", "PATH from Profile " + imagePath);
			imageType = getIntent().getExtras().getInt(PhotoSortrActivity.imageTypeKey);
			Logger.debug("PhotoSortrActivity", imageType + "");
			Toast.makeText(this, R.string.image_loading, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		controller = UserSession.getInstance(activity).getProfile();
		// The layout must be set before bindViews, and bindViews must run before refreshImage,
		// which uses the bound views and the capture button.
		this.setContentView(R.layout.photo_sort_activity);
		this.bindViews();
		this.refreshImage();
		captureButton.setOnClickListener(new CaptureClickListener(this));
		findViewById(R.id.discard).setOnClickListener(new DiscardClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			// The path comes back under a different extra key than the one read in onCreate.
			imagePath = data.getStringExtra("image_path_for_effect");

			Logger.debug("PhotoSortrActivity", "Image_path onActivityResult " + imagePath);
			imageLoaded = true;
			refreshImage();
		}
	}

	/**
	 * A successful sample decode replaces imagePath with the rescaled copy, so the view and
	 * saveCrop work on that copy. It then lays out the image and enables capturing.
	 */
	final void refreshImage() {
		Bitmap bitmap = Logger.decodeSampledBitmap(imagePath);
		Logger.debug("PhotoSortrActivity", "Image_path BM " + bitmap);

		if (bitmap != null) {
			imagePath = scaleAndSave(imagePath, "profile_images");

			photoSortrView.setImage(imagePath, getApplicationContext());
			photoSortrView.loadImages(activity);
			photoSortrView.postInvalidate();
			cropOverlay.postInvalidate();
			captureButton.setEnabled(true);
			imageLoaded = true;
		} else {
			Logger.debug("PhotoSortrActivity", "Image_path valid " + TextUtils.isEmpty(imagePath));

			// A null or empty path does nothing; any other path that fails the direct decode is
			// loaded through Glide as a URI.
			if (!TextUtils.isEmpty(imagePath)) {
				loadImage(imagePath);

			}
		}

	}

	@Override
	protected void onDestroy() {
		this.photoSortrView.destroyDrawingCache();
		this.photoSortrView = null;
		this.cropOverlay.destroyDrawingCache();
		this.cropOverlay = null;

		// The static bitmap is recycled here so it does not outlive the screen.
		if (sharedBitmap != null) {
			sharedBitmap.recycle();
			sharedBitmap = null;
		}

		super.onDestroy();
	}

	private boolean loadImage(String filePath) {
		Logger.debug("PhotoSortrActivity","loadImage "+filePath);
		// Glide loads asynchronously into a 1080x1920 target, so the returned flag reflects the
		// state before this load completes.
		Glide.with(this).load(Uri.parse(filePath)).asBitmap().into(new ContactListAdapter(this, 1080, 1920));

		return imageLoaded;
	}

	private void bindViews() {
		this.photoSortrView = (PhotoSortrView) this.findViewById(R.id.photoSorter);
		this.cropOverlay = (CropOverlay) this.findViewById(R.id.cropOverlay);
		// Both views get the same type so the drawn frame matches the zone rectangle used for
		// cropping.
		if (imageType == TYPE_PRIMARY) {
			this.photoSortrView.setOverlayType(1);
			this.cropOverlay.setOverlayType(1);

		} else {
			this.photoSortrView.setOverlayType(2);
			this.cropOverlay.setOverlayType(2);

		}
		progressBar = (ProgressBar) findViewById(R.id.profile_pd);
		this.captureButton = (Button) this.findViewById(R.id.capture);
		// Stays disabled until refreshImage has an image to work with.
		this.captureButton.setEnabled(false);
		ThemeConstants.applyOverscrollTint(this);
	}

	@SuppressLint("NewApi")
	final void saveCrop() {
		String filePath = this.photoSortrView.getPath();
		sourceBitmap = BitmapFactory.decodeFile(filePath);
		CenteredRect zoneRectangle = this.photoSortrView.getZoneRectangle();
		MultiTouchEntity multiTouchEntity = this.photoSortrView.getMultiTouchEntity();
		// All four edges of the zone must fall within the entity's min/max bounds on both axes.
		if (multiTouchEntity != null && zoneRectangle.getLeft() >= multiTouchEntity.getMinX() && zoneRectangle.getLeft() <= multiTouchEntity.getMaxX() && zoneRectangle.getRight() >= multiTouchEntity.getMinX() && zoneRectangle.getRight() <= multiTouchEntity.getMaxX() &&
				zoneRectangle.getTop() >= multiTouchEntity.getMinY() && zoneRectangle.getTop() <= multiTouchEntity.getMaxY() && zoneRectangle.getBottom() >= multiTouchEntity.getMinY() && zoneRectangle.getBottom() <= multiTouchEntity.getMaxY()) {
			if (sourceBitmap != null) {
				cropLeft = zoneRectangle.getLeft() - multiTouchEntity.getMinX();
				cropRight = zoneRectangle.getRight() - multiTouchEntity.getMinX();
				cropTop = zoneRectangle.getTop() - multiTouchEntity.getMinY();
				cropBottom = zoneRectangle.getBottom() - multiTouchEntity.getMinY();

				// The image's on-screen extent divided into its bitmap size gives pixels per view
				// unit on each axis.
				scaleY = (float) (sourceBitmap.getHeight()) / (multiTouchEntity.getMaxY() - multiTouchEntity.getMinY());
				scaleX = (float) (sourceBitmap.getWidth()) / (multiTouchEntity.getMaxX() - multiTouchEntity.getMinX());

				int heightRatio = (int) (scaleY * (cropBottom - cropTop));
				int widthRatio = (int) (scaleX * (cropRight - cropLeft));
				int startX = (int) ((cropLeft) * (scaleX));
				int startY = (int) ((cropTop) * (scaleY));

				final Bundle bundle = new Bundle();
				// The intent's action string is the image path; the crop values travel as extras.
				Intent intent = new Intent(imagePath);
				intent.putExtras(bundle);
				intent.putExtra("image-path", imagePath);
				intent.putExtra("image-startx", startX);
				intent.putExtra("image-starty", startY);
				intent.putExtra("image-width", widthRatio);
				intent.putExtra("image-height", heightRatio);
				intent.putExtra("main-image-width", sourceBitmap.getWidth());
				intent.putExtra("main-image-height", sourceBitmap.getHeight());
				setResult(RESULT_OK, intent);

				finish();

			} else {
				Toast.makeText(PhotoSortrActivity.this, "Please select proper image", Toast.LENGTH_SHORT).show();
			}
		} else if (sourceBitmap != null) {

			// The zone is not covered by the image, so the full bitmap is reported, from (0,0) at
			// its full width and height.
			final Bundle bundle = new Bundle();
			Intent intent = new Intent(imagePath);
			intent.putExtras(bundle);
			intent.putExtra("image-path", imagePath);
			intent.putExtra("image-startx", 0);
			intent.putExtra("image-starty", 0);
			intent.putExtra("image-width", sourceBitmap.getWidth());
			intent.putExtra("image-height", sourceBitmap.getHeight());
			intent.putExtra("main-image-width", sourceBitmap.getWidth());
			intent.putExtra("main-image-height", sourceBitmap.getHeight());

			setResult(RESULT_OK, intent);
			finish();
		}
		else{
			Toast.makeText(PhotoSortrActivity.this, "Please select proper image", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {

		super.onPause();

		// The view's entities are redrawn each time the activity pauses.
		this.photoSortrView.redrawEntities();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
		boolean filter = false;

		// The centre D-pad key cycles which transforms touch gestures may apply, and the key is
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			this.photoSortrView.cycleOverlayMode();
			filter = true;
		}

		if (!filter) {
			return super.onKeyDown(keyCode, keyEvent);
		}

		return true;
	}

	/**
	 * Writes a copy of the image, fitted inside the target box when larger, to a fixed file.
	 * Returns the new path, or the input path if an ArithmeticException is thrown or the bitmaps
	 * cannot be allocated.
	 */
	private String scaleAndSave(String path, String folderName) {

		try {

			if (folderName == null) {
				folderName = "";
			}
			// Bounding box limits; the orientation decides which one applies to width and which to
			// height.
			final float ruMaxSize = 1920;
			final float ruMinSize = 1080;

			Logger.debug("PhotoSortrActivity", "Image path:" + path);
			Bitmap myBitmap = null;
			Bitmap scaledBitmap = null;
			final BitmapFactory.Options boundOption = new BitmapFactory.Options();
			boundOption.inJustDecodeBounds = true;
			// Bounds-only decode: no pixels are allocated, and outWidth and outHeight receive the
			// file's size.
			myBitmap = BitmapFactory.decodeFile(path, boundOption);
			final int actualheight = boundOption.outHeight;
			final int actualwidth = boundOption.outWidth;
			Logger.debug("PhotoSortrActivity", "Actual height width" + actualheight + ":" + actualwidth);
			// Portrait images are limited to 1080x1920, all others to 1920x1080
			int cheight = (int) ruMaxSize;
			int cwidth = (int) ruMinSize;
			// Square images count as landscape and get the 1920x1080 box.
			if (actualheight <= actualwidth) {
				cheight = (int) ruMinSize;
				cwidth = (int) ruMaxSize;
			}
			final float imgRatio = actualwidth / (float) actualheight;
			final float reqRatio = cwidth / (float) cheight;
			// Example: a 3000x4000 portrait gets a 1080x1920 box; imgRatio 0.75 exceeds 0.5625, so
			// cheight becomes 1080/3000*4000 = 1440, giving a 1080x1440 target.
			if (actualheight > cheight || actualwidth > cwidth) {
				if (imgRatio < reqRatio) {
					cwidth = (int) (cheight / (float) actualheight * actualwidth);
				} else if (imgRatio > reqRatio) {
					cheight = (int) (cwidth / (float) actualwidth * actualheight);
				}
				Logger.debug("PhotoSortrActivity", "Actual height after checking width" + cheight + ":" + cwidth);
				// Subsampling first brings the decode near the target size before the exact scale
				// below.
				boundOption.inSampleSize = GalleryHelper.calculateInSampleSize(boundOption, cwidth, cheight);
				boundOption.inJustDecodeBounds = false;
				boundOption.inDither = false;
				boundOption.inPurgeable = true;
				boundOption.inInputShareable = true;
				boundOption.inTempStorage = new byte[16 * 1024];

				try {
					myBitmap = BitmapFactory.decodeFile(path, boundOption);

				} catch (final OutOfMemoryError exception) {
					exception.printStackTrace();
				}

				try {
					scaledBitmap = Bitmap.createBitmap(cwidth, cheight, Bitmap.Config.ARGB_8888);
				} catch (final OutOfMemoryError exception) {
					exception.printStackTrace();
				}
				if (myBitmap == null || scaledBitmap == null) {
					return path;
				}
				// After the second decode, outWidth and outHeight hold the subsampled size, so
				// these ratios scale the decoded bitmap to exactly cwidth by cheight.
				final float ratioX = cwidth / (float) boundOption.outWidth;
				final float ratioY = cheight / (float) boundOption.outHeight;
				final float middleX = cwidth / 2.0f;
				final float middleY = cheight / 2.0f;

				final Matrix scaleMatrix = new Matrix();
				scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

				final Canvas canvas = new Canvas(scaledBitmap);
				canvas.setMatrix(scaleMatrix);

				// Drawing centred on the middle, under a matrix that scales about the middle,
				// fills the target bitmap exactly.
				canvas.drawBitmap(myBitmap, middleX - myBitmap.getWidth() / 2, middleY - myBitmap.getHeight() / 2, new Paint(
						Paint.FILTER_BITMAP_FLAG));

				try {
					final ExifInterface exif = new ExifInterface(path);

					// Standard EXIF orientation codes 6, 3 and 8 map to 90, 180 and 270 degree
					// rotations; any other value leaves the matrix identity.
					final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

					final Matrix rotationMatrix = new Matrix();
					if (orientation == 6) {
						rotationMatrix.postRotate(90);
					} else if (orientation == 3) {
						rotationMatrix.postRotate(180);
					} else if (orientation == 8) {
						rotationMatrix.postRotate(270);
					}
					Logger.debug("PhotoSortrActivity", "scaledBitmap" + scaledBitmap.getHeight() + ":" + scaledBitmap.getWidth());
					// If this allocation fails with OutOfMemoryError, the unrotated scaled bitmap
					// is kept.
					scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(),
							rotationMatrix, true);
				} catch (final IOException e) {
					e.printStackTrace();
				} catch (final OutOfMemoryError exception) {
					exception.printStackTrace();
				}

				// Each call writes the same fixed file, overwriting the previous copy.
				final String fileName = getOutputPath(folderName);
				FileOutputStream fileOutput = null;

				try {
					fileOutput = new FileOutputStream(fileName);

					scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutput);
				} catch (final FileNotFoundException e) {
					Logger.error("PhotoSortrActivity", e);
				} finally {
					MediaHelper.closeQuietly(fileOutput);
				}
				path = fileName;
			} else {
				// Images already within the box are re-encoded at full size, without EXIF
				// rotation.
				myBitmap = BitmapFactory.decodeFile(path);
				final String fileName = getOutputPath(folderName);
				FileOutputStream fileOutput = null;

				try {
					fileOutput = new FileOutputStream(fileName);

					myBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutput);
				} catch (final FileNotFoundException e) {
					Logger.error("PhotoSortrActivity", e);
				} finally {
					MediaHelper.closeQuietly(fileOutput);
				}

				path = fileName;

			}
		} catch (final ArithmeticException e) {
			Logger.error("PhotoSortrActivity", e);
		}
		return path;

	}

	private String getOutputPath(final String folderName) {

		// The folder is created under the app media directory on first use, along with a .nomedia
		// marker so media scanners skip it.
		final File dirPath = new File(AppUtils.getMediaDirectory(), "/" + folderName);

		if (dirPath.exists() == false) {
			dirPath.mkdirs();

			final File noMedia = new File(dirPath, ".nomedia");
			try {
				noMedia.createNewFile();
			} catch (final IOException e) {
				Logger.error("PhotoSortrActivity", e);
			}
		}
		// The file name is fixed, so each output reuses one file per folder.
		return dirPath.getAbsolutePath() + "/myimage.jpg";
	}
}
