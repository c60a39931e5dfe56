/*
 * A circular profile picture stacked with a name label, a press overlay and an edit indicator, all
 * inflated from one layout. setPlaceholder shows a solid colour with the name on top, while
 * setImage shows a drawable and clears the name. When enabled, the overlay is visible only while a
 * touch is down, and the edit view follows setShouldShowEdit.
 */
package com.lantazo.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantazo.ringlite.R;

public class ProfileImageView extends FrameLayout {
    TextView nameView;
    View overlayView, editView;
    CircleImageView imageView;
    boolean shouldShowEdit = false, shouldShowOverlay = false;

    public ProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProfileImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        // shouldShowEdit is always false at this point, so this constructor hides the edit view.
        // The two-argument constructor leaves the visibility from the layout.
        if (shouldShowEdit) {
            editView.setVisibility(VISIBLE);
        } else {
            editView.setVisibility(GONE);
        }
    }

    /**
     * The layout must supply all four ids, and the image id must be a CircleImageView.
     */
    public void init(Context context) {
        inflate(context, R.layout.profile_image_view, this);
        overlayView = findViewById(R.id.custom_overlay);
        imageView = (CircleImageView) findViewById(R.id.custom_profile_image);
        nameView = (TextView) findViewById(R.id.custom_profile_image_name);
        editView = findViewById(R.id.edit_view);
    }

    public void setPlaceholder(String name, int color) {
        imageView.setImageDrawable(new ColorDrawable(color));
        nameView.setText(name);
    }

    public void setImage(Drawable drawable) {
        imageView.setImageDrawable(drawable);
        nameView.setText("");
    }

    public CircleImageView getImageView() {
        return imageView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With the overlay on, ACTION_DOWN shows it and any other action hides it as INVISIBLE,
        // keeping its layout space. The event is reported handled regardless of the superclass
        // result, so the rest of the gesture keeps arriving.
        boolean ret = false;
        if (shouldShowOverlay) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                overlayView.setVisibility(VISIBLE);
            } else {
                overlayView.setVisibility(INVISIBLE);
            }
            super.onTouchEvent(event);
            ret = true;
        } else {
            ret = super.onTouchEvent(event);
        }

        return ret;
    }

    /**
     * Applies the visibility at once, so no relayout or redraw call is needed.
     */
    public void setShouldShowEdit(boolean shouldShowEdit) {
        this.shouldShowEdit = shouldShowEdit;
        if (this.shouldShowEdit) {
            editView.setVisibility(VISIBLE);
        } else {
            editView.setVisibility(GONE);
        }
    }

    public void setShouldShowOverlay(boolean shouldShowOverlay) {
        this.shouldShowOverlay = shouldShowOverlay;
    }
}
