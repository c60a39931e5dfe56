/*
 * Base adapter for a list of sticker categories, showing each one with its name, a featured badge
 * and an image fetched by Glide with rounded corners. With its limit on, which is the default, it
 * shows at most four categories. onBindViewHolder builds the image path from the density folder,
 * sort order and category id, using the banner name when rowType is 2 and the icon name otherwise.
 * StickerImageTarget receives the bitmap, runs it through roundCorners and sets the result. Taps
 * go to StickerClickListener, which reports the category and the whole list to listener.
 */
package com.lantazo.stickermarket.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.stickermarket.listener.CategoryListListener;
import com.lantazo.stickermarket.utils.StickerCategory;
import com.lantazo.stickermarket.utils.StickerUtils;
import com.lantazo.util.Logger;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    CategoryListListener listener;
    Activity activity;
    /**
     * The list is held by reference, so changes to it show only after notifyDataSetChanged.
     */
    ArrayList<StickerCategory> stickers;
    int collectionPosition;
    String themeColor;
    ArrayList<TextView> textViews;
    boolean grid;
    /**
     * While limitEnabled is set, a rowType of 2 selects banner images and any other value selects
     * icons.
     */
    boolean limitEnabled=true;
    int rowType=4;


    public void setGrid(boolean b) {
        this.grid=b;
    }

    /**
     * Leaves every field at its default. getItemCount and onBindViewHolder dereference stickers,
     * so a subclass using this constructor must override both.
     */
    public StickerAdapter(){

    }


    public StickerAdapter(CategoryListListener listener, Activity activity, ArrayList<StickerCategory>
            stickers, int collectionPosition, String themeColor) {
        this.listener = listener;
        this.activity = activity;
        this.stickers = stickers;
        this.collectionPosition = collectionPosition;
        this.themeColor = themeColor;
        try {
            this.textViews = new ArrayList<>();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public void setRowType(int rowType) {
        this.rowType = rowType;
    }

    @Override
    public int getItemCount() {
        // For example, 7 categories show 4, 3 show all 3, and an empty list shows none.
        if(limitEnabled && stickers.size()>4){
            int i=4;
            Logger.debug("getItemCount","Return 4 "+"     "+stickers.size());
            return i;
        }else {
            Logger.debug("getItemCount","RETURN SIZE "+"      "+stickers.size());
            return stickers.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.sticker_inflate, parent, false);
        return new StickerHolder(this, v);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        StickerHolder holderView = (StickerHolder) holder;
        // Both branches set the badge, so a recycled view never keeps a stale badge.
        if (stickers.get(position).isFeatured()) {
            holderView.newBadge.setVisibility(View.VISIBLE);
        } else
            holderView.newBadge.setVisibility(View.GONE);

        // A null name leaves the recycled view's previous text in place.
        if ((stickers.get(position).getName() != null)) {
            holderView.nameText.setText(stickers.get(position).getName());
        }
        // The colour is a hex string without "#" and is applied only when longer than five
        // characters; for example, "ff8800" becomes "#ff8800". Color.parseColor throws
        // IllegalArgumentException on a malformed value.
        if ((themeColor != null) && (themeColor.length() > 5)) {
            holderView.nameText.setTextColor(Color.parseColor("#" + themeColor));
        }
        // A null or empty icon name skips the load, even when the banner name would have been used
        // for the path.
        if ((stickers.get(position).getIconName() != null) && (!stickers.get(position).getIconName().equals
                (""))) {
            String stickerIcon="";
            if(limitEnabled&&rowType==2){
                stickerIcon = StickerUtils.getDensityFolder(activity) + stickers.get(position).getSortOrder() +
                        "/" + stickers.get(position).getCategoryId() + "/"
                        + stickers.get(position).getBannerName();

            }else {
                stickerIcon = StickerUtils.getDensityFolder(activity) + stickers.get(position).getSortOrder() +
                        "/" + stickers.get(position).getCategoryId() + "/"
                        + stickers.get(position).getIconName();
            }

            // The image is loaded as a Bitmap into a custom target rather than straight into the
            // view, so it can be rounded before display.
            Glide.with(App.getAppContext())
                      .load(stickerIcon)
                      .asBitmap()
                      .into(new StickerImageTarget(this, holderView));
        }
        // The listener captures the position at bind time.
        holderView.itemView.setOnClickListener(new StickerClickListener(this, position));
    }



    /**
     * Returns a new ARGB_8888 bitmap of the same size with rounded top corners of the given
     * radius. It paints an opaque mask of a full-size rounded rectangle plus a plain rectangle
     * over the lower half, which squares off the bottom corners. It then draws the source with
     * SRC_IN, so only pixels inside the mask are kept. For example, a 100×100 source with radius
     * 15 comes back with rounded top corners and square bottom corners.
     */
    @TargetApi(value = 21)
    Bitmap roundCorners(Bitmap bitmap, int pixels) {
        Bitmap bitmapFinal = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config
                .ARGB_8888);
        Canvas canvas = new Canvas(bitmapFinal);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        RectF rectFhalf = new RectF(rect);
        float roundPx = pixels;

        Rect middle_half_image = new Rect(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth
                (), bitmap.getHeight() / 2);
        Rect lower_half_image = new Rect(0, bitmap.getHeight() / 2, bitmap.getWidth(), bitmap.getHeight
                ());
        paint.setAntiAlias(true);
        // Starts fully transparent so that everything outside the mask stays clear after SRC_IN.
        canvas.drawARGB(0, 0, 0, 0);

        // Only the mask's alpha matters to SRC_IN, so any opaque colour works here.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectFhalf, roundPx, roundPx, paint);
        canvas.drawRect(middle_half_image, paint);
        canvas.drawRect(lower_half_image, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, rect, rect, paint);

        return bitmapFinal;
    }

}
