/*
 * ViewPager adapter over a list of MediaInfo. Each page inflates a layout and either shows a video
 * thumbnail with a visible play button or loads the image through Glide into an ImageLoadTarget.
 * The play button opens the full viewer through ImageClickListener, and a tap on the image goes to
 * PagerToggleListener, which flips the shared paused flag and calls the TimerCallbacks. Each page
 * view serves as its own key.
 */
package com.lantazo.messenger.chat2;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lantazo.messenger.customview.TouchImageView;
import com.lantazo.messenger.multimedia.MediaInfo;
import com.lantazo.messenger.multimedia.MediaUtils;
import com.lantazo.messenger.multimedia.TimerCallbacks;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    ArrayList<MediaInfo> images;
    ViewGroup container;
    TimerCallbacks callback;
    /**
     * Read and flipped by PagerToggleListener, and reset to false whenever a page is built.
     */
    boolean paused = false;

    public ImagePagerAdapter(ArrayList<MediaInfo> images, TimerCallbacks callback) {
        this.images = images;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(App.getContext()).inflate(R.layout.chat_image_adapter, null, false);
        TouchImageView imageView = (TouchImageView) view.findViewById(R.id.chat_image);
        ImageView play = (ImageView) view.findViewById(R.id.vedio_preview_play_sender);

        String url = images.get(position).getMediaPath();
        // Video files get only a thumbnail through MediaHelper, with the play button shown.
        if (MediaUtils.isVideoFile(url)) {
            play.setVisibility(View.VISIBLE);
            MediaHelper.loadVideoThumb(url, imageView);
        } else {
            play.setVisibility(View.GONE);
            Logger.debug("IMAGE_PICKER", "adapter imagePath:" + url);
            // Both memory and disk caching are skipped, so each time a page is built the image is
            // decoded again.
            Glide.with(App.getContext()).load(url).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new ImageLoadTarget(this, url, imageView));
        }
        play.setOnClickListener(new ImageClickListener(this, position));
        view.setTag(images.get(position));
        container.addView(view, 0);
        // Remembers the most recent container passed in.
        this.container = container;

        // Building any page resets paused, so the next tap on an image calls onStart.
        paused = false;

        imageView.setOnClickListener(new PagerToggleListener(this));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so it is removed directly.
        container.removeView((View) object);

    }

}
