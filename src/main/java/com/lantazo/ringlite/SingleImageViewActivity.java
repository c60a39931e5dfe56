/*
 * Full-screen viewer for a single image. startWithTransition packs an image type and URL into the
 * intent, using a shared-element transition from the tapped view when the version check and view
 * allow it. onCreate reads the type and URL back, picks a placeholder by type, and loads the image
 * with Glide.
 */
package com.lantazo.ringlite;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lantazo.util.ThemeConstants;

public class SingleImageViewActivity extends android.support.v7.app.AppCompatActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_single_image_view);
    // A missing type defaults to 0 and a missing URL to an empty string.
    int imageType = getIntent().getExtras().getInt("imageType", 0);
    String imageUrl = getIntent().getExtras().getString("imageUrl", "");

    // Profile and cover types get their own placeholders; any other type keeps the app icon.
    int placeholderResId = R.drawable.ringid_icon;
    if (imageType == ThemeConstants.PROFILE_IMAGE_TYPE) {
      placeholderResId = R.drawable.profile_image;
    } else if (imageType == ThemeConstants.COVER_IMAGE_TYPE) {
      placeholderResId = R.drawable.default_cover_pic;
    }
    ImageView image = (ImageView) findViewById(R.id.image);
    // override(600, 600) makes Glide decode at that target size instead of the full source size.
    Glide.with(this).load(imageUrl).asBitmap().placeholder(placeholderResId).override(600, 600).into(image);
    findViewById(R.id.back_button).setOnClickListener(new SingleImageClickListener(this));
  }

  public static void startWithTransition(Activity activity, int imageType, String imageUrl,
      View imageView) {
    Intent intent = new Intent(activity, SingleImageViewActivity.class);
    intent.putExtra("imageType", imageType);
    intent.putExtra("imageUrl", imageUrl);
    // The transition is used only from API 16 (JELLY_BEAN) on and when a source view is given;
    // otherwise the screen starts plainly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && imageView != null) {
      android.support.v4.app.ActivityOptionsCompat options =
          android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation(activity, android.support.v4.util.Pair.<View, String>create(imageView,
              activity.getResources().getString(R.string.transitionNameForSingleImage)));
      activity.startActivity(intent, options.toBundle());
    } else {
      activity.startActivity(intent);
    }
  }
}
