/*
 * Draws the crop frame over the photo: a border around a region that CenteredRect computes from
 * the view size and overlay type, with the area outside it dimmed. The region and the four bands
 * around it are computed lazily in onDraw and cached. setOverlayType and onMeasure clear that
 * cache, so the next draw rebuilds it for the current type and size.
 */
package com.lantazo.photosortr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

public class CropOverlay extends View {

	private Paint exteriorPaint;
	private Paint borderPaint;
	private int borderThickness;
	private Rect[] exteriorRects;
	/**
	 * Null means stale; onDraw rebuilds this rect and exteriorRects together whenever it finds it
	 * null.
	 */
	private Rect cropRect;
	/**
	 * 1 selects the circular frame and any other value the rectangular one; the value is also
	 * passed to CenteredRect to size the region.
	 */
	private int overlayType = 0;

	/** ========================================================================================================
	 * Constructors
	 * ========================================================================================================
	 */

	public CropOverlay(Context p_context) {
		super(p_context);
		initPaints();
	}

	public CropOverlay(Context p_context, AttributeSet p_attrs) {
		super(p_context, p_attrs);
		initPaints();
	}

	public CropOverlay(Context p_context, AttributeSet p_attrs, int p_defStyle) {
		super(p_context, p_attrs, p_defStyle);
		initPaints();
	}

	private void initPaints() {

		final Resources res = this.getContext().getResources();
		// Rounded to whole pixels because the same value is used as the stroke width.
		this.borderThickness = Math.round(res.getDimension(R.dimen.crop_border_thickness));

		this.borderPaint = new Paint();
		this.borderPaint.setColor(res.getColor(android.R.color.white));
		this.borderPaint.setStyle(Paint.Style.STROKE);
		this.borderPaint.setStrokeWidth(this.borderThickness);

		this.exteriorPaint = new Paint();
		this.exteriorPaint.setColor(res.getColor(R.color.crop_exterior));
		this.exteriorPaint.setStyle(Paint.Style.FILL);
	}

	public void setOverlayType(int p_type) {
		this.overlayType = p_type;
		// Dropping the cached rect makes the next onDraw recompute the region for the new type.
		this.cropRect = null;
		this.invalidate();

		Logger.debug("CropOverlay", "setOverlayType " + p_type);

	}

	@Override
	protected void onMeasure(final int p_widthSpec, final int p_heightSpec) {
		// The size may change on a new measure pass, so the cached region is discarded before it
		// goes stale.
		this.cropRect = null;

		super.onMeasure(p_widthSpec, p_heightSpec);
	}

	@SuppressLint("ResourceAsColor") @Override
	protected void onDraw(final Canvas p_canvas) {

		super.onDraw(p_canvas);

		if (this.cropRect == null) {
			Logger.debug("CropOverlay", "onDraw crpW " + getWidth() + " crpH " + getHeight());

			this.cropRect = new CenteredRect(this.getWidth(), this.getHeight(), overlayType).getRect();

			// The four bands tile everything outside the crop rect. For a 1080x1920 view with a
			// crop from (90,510) to (990,1410): top covers 0..1080 x 0..510, left 0..90 x
			// 510..1410, right 990..1080 x 510..1410, bottom 0..1080 x 1410..1920.
			final Rect top = new Rect();
			top.left = 0;
			top.top = 0;
			top.right = this.getWidth();
			top.bottom = this.cropRect.top;

			final Rect left = new Rect();
			left.left = 0;
			left.top = top.bottom;
			left.right = this.cropRect.left;
			left.bottom = this.cropRect.bottom;

			final Rect right = new Rect();
			right.left = this.cropRect.right;
			right.top = top.bottom;
			right.right = this.getWidth();
			right.bottom = this.cropRect.bottom;

			final Rect bottom = new Rect();
			bottom.top = this.cropRect.bottom;
			bottom.left = 0;
			bottom.right = this.getWidth();
			bottom.bottom = this.getHeight();

			this.exteriorRects = new Rect[]{top, left, right, bottom};
		}

		if (overlayType == 1) {
			int cenY = this.cropRect.top + (this.cropRect.bottom - this.cropRect.top) / 2;
			int cenX = this.cropRect.left + (this.cropRect.right - this.cropRect.left) / 2;
			// The radius comes from the width alone; the height of the crop rect plays no part.
			int radius = (this.cropRect.right - this.cropRect.left) / 2;

			p_canvas.drawCircle(cenX, cenY, radius, this.borderPaint);

			this.exteriorPaint.setStyle(Paint.Style.STROKE);
			// A 1000-pixel stroke centred on radius+500 fills a ring from the border out to
			// radius+1000, dimming the area around the circle.
			this.exteriorPaint.setStrokeWidth(1000);

			p_canvas.drawCircle(cenX, cenY, radius+500, this.exteriorPaint);
			
		} else {
			p_canvas.drawRect(this.cropRect, this.borderPaint);

			// Restored because the circle branch leaves this shared paint in STROKE mode with a
			// wide stroke.
			this.exteriorPaint.setStyle(Paint.Style.FILL);

			for (final Rect rect : this.exteriorRects) {
				p_canvas.drawRect(rect, this.exteriorPaint);
			}

		}

	}

}
