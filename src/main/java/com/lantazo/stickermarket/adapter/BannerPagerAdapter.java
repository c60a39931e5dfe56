/*
 * Supplies the banner pages of a ViewPager, one page per StickerCategory in the vector it is
 * given. Each page is inflated from a static-screen layout. When the category has a banner name,
 * Glide loads the banner image from a URL built from the density folder, sort order, category id
 * and banner name. A ProgressLoadListener hides that page's progress bar when the load ends. Taps
 * on the page go to a CollectionClickListener holding the page position. The inflated view serves
 * as the page's key object, so it is added on instantiate and removed on destroy.
 */
package com.lantazo.stickermarket.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.stickermarket.listener.CategoryListListener;
import com.lantazo.stickermarket.utils.StickerCategory;
import com.lantazo.stickermarket.utils.StickerUtils;

import java.util.Vector;

public class BannerPagerAdapter extends PagerAdapter {

    LayoutInflater inflater;
    Activity activity;
    Vector<StickerCategory> banners;
    Context context;
    CategoryListListener listener;

    public BannerPagerAdapter(Activity activity, Vector<StickerCategory> banners, CategoryListListener listener) {
        this.activity = activity;
        this.banners = banners;
        // The inflater and Glide use the application context; the activity is only passed to
        // StickerUtils.getDensityFolder.
        context = App.getAppContext();
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the inflated view itself as the key object.
        return view == object;
    }

    @SuppressLint("NewApi")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_static_screen, container,
                false);
        ImageView welcomeImage = (ImageView) view
                .findViewById(R.id.img_welcome);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pr_bar);

        // With a null or empty banner name no image load starts, but the page is still added and
        // given its click listener.
        if (banners.get(position).getBannerName() != null && !banners.get(position).getBannerName().equals("")) {
            // For example, sort order 3, category 42 and banner name "b.png" give the density
            // folder followed by "3/42/b.png".
            String url = StickerUtils.getDensityFolder(activity) + banners.get(position).getSortOrder() + "/" + banners.get(position).getCategoryId() + "/" + banners.get(position).getBannerName();
            progressBar.setVisibility(View.VISIBLE);
            Glide.with(App.getAppContext()).load(url).listener(new ProgressLoadListener(this, progressBar)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(welcomeImage);
        }

        container.addView(view);
        view.setOnClickListener(new CollectionClickListener(this, position));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the layout's root view to be a RelativeLayout, or it throws
        // ClassCastException.
        container.removeView((RelativeLayout) object);
    }

}
