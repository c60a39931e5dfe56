/*
 * Shows the image as a touch-movable entity under the crop frame and acts as the
 * MultiTouchController for a TouchHandler that receives all touch events. setImage replaces the
 * entity list with a single ImageEntity, and loadImages lays it out against a CenteredRect zone
 * once the overlay type and measured size are known. The handler calls hitTest to pick an entity,
 * reportEntityState to read its position, scale and angle along with the transforms overlayMode
 * allows, and dispatchEvent to apply a new state and repaint.
 */
package com.lantazo.photosortr;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

import java.util.ArrayList;

public class PhotoSortrView extends View implements MultiTouchController<MultiTouchEntity> {
	private ArrayList<MultiTouchEntity> multiTouchEntities = new ArrayList<MultiTouchEntity>();
	private TouchHandler<MultiTouchEntity> touchHandler = new TouchHandler<MultiTouchEntity>(this);
	private String imagePath;
	/**
	 * Set only by loadImages; null until an image, an overlay type and a measured size are all
	 * present.
	 */
	private CenteredRect zoneRectangle;

	@Override
	public MultiTouchEntity hitTest(final PointInfo p_pointInfo) {
		return this.findEntityAt(p_pointInfo);
	}

	/**
	 * Copy of the latest touch points, drawn only when showPointers is true.
	 */
	private PointInfo pointerTracker = new PointInfo();
	private boolean showPointers = false;

	/**
	 * Bit 2 switches from uniform scaling to separate x/y scaling, and bit 1 enables rotation; the
	 * initial 1 means uniform scaling plus rotation.
	 */
	private int overlayMode = 1;
	private Paint pointerPaint = new Paint();
	/**
	 * Zero until onMeasure runs, which keeps loadImages from laying out.
	 */
	private int viewWidth = 0;
	private int viewHeight = 0;
	private int overlayType = 0;

	public PhotoSortrView(final Context p_context, final AttributeSet p_attributeSet, final int p_defaultStyle) {
		super(p_context, p_attributeSet, p_defaultStyle);
		this.initPaints(p_context);
	}

	public PhotoSortrView(final Context p_context) {
		this(p_context, null);
	}

	public PhotoSortrView(final Context p_context, final AttributeSet p_attributeSet) {
		this(p_context, p_attributeSet, 0);
	}

	public void setImage(final String imagePath, final Context p_context) {
		this.imagePath = imagePath;
		if (this.multiTouchEntities != null) {
			this.multiTouchEntities.clear();
		}
		final Resources r = p_context.getResources();
		// After this the list holds exactly one entity, the case loadImages requires.
		this.multiTouchEntities.add(new ImageEntity(p_context, imagePath, r));
	}

	public String getPath() {
		return this.imagePath;
	}

	public void setOverlayType(int p_type) {
		this.overlayType = p_type;
		// Lays out immediately if an image and a size are known; otherwise this only stores the
		// type for a later onMeasure.
		this.loadImages(this.getContext());
	}

	public MultiTouchEntity getMultiTouchEntity()
	{
		return this.multiTouchEntities.size() == 0 ? null : this.multiTouchEntities.get(0);
	}

	private void initPaints(final Context p_context) {
		final Resources res = p_context.getResources();
		this.pointerPaint.setColor(0xFFffff00);
		this.pointerPaint.setStrokeWidth(5.0f);
		this.pointerPaint.setStyle(Paint.Style.STROKE);
		this.pointerPaint.setAntiAlias(true);
		this.setBackgroundColor(p_context.getResources().getColor(R.color.dark_gray));
	}

	@Override
	protected void onMeasure(final int p_widthSpec, final int p_heightSpec) {
		final Resources res = this.getResources();
		// The spec sizes are assigned by orientation: in landscape the larger goes to width,
		// otherwise to height.
		final int specWidth = MeasureSpec.getSize(p_widthSpec);
		final int specHeight = MeasureSpec.getSize(p_heightSpec);
		// For example, in portrait with specs of 1920 by 1080 this records a width of 1080 and a
		// height of 1920.
		this.viewWidth =
				res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(specWidth,
						specHeight) : Math.min(specWidth, specHeight);

		this.viewHeight =
				res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(specWidth,
						specHeight) : Math.max(specWidth, specHeight);
		Logger.debug("PhotoSortrView", "onMeasure w "+this.viewWidth+" h "+this.viewHeight);

		// Re-runs the layout on every measure pass, so the zone follows the size just recorded.
		this.loadImages(this.getContext());
		
		super.onMeasure(p_widthSpec, p_heightSpec);
	}

	public CenteredRect getZoneRectangle() {
		return zoneRectangle;
	}

	public void loadImages(final Context p_context) {

		final int size = this.multiTouchEntities.size();
		
		Logger.debug("PhotoSortrView", "loadImages mImages.size() "+size);

		// Layout needs a positive overlay type, a measured size and exactly one entity.
		if(overlayType>0 && this.viewWidth>0 && this.viewHeight>0 && size == 1) {

			this.zoneRectangle = new CenteredRect(this.viewWidth, this.viewHeight, overlayType);

			
			this.multiTouchEntities.get(0).layout(p_context, this.viewWidth, this.viewHeight, this.zoneRectangle);
		}
	}

	public void redrawEntities() {
		for (int i = 0, size = this.multiTouchEntities.size(); i < size; i++) {
			this.multiTouchEntities.get(i).redraw();
		}
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		for (int i = 0, size = this.multiTouchEntities.size(); i < size; i++) {
			this.multiTouchEntities.get(i).draw(canvas);
		}

		if (this.showPointers) {
			this.drawPointers(canvas);
		}
	}

	public void cycleOverlayMode() {
		// Cycles 1 → 2 → 0 → 1: uniform scale plus rotation, then separate x/y scale, then uniform
		// scale only.
		this.overlayMode = (this.overlayMode + 1) % 3;
		this.invalidate();
	}

	private void drawPointers(final Canvas canvas) {
		if (this.pointerTracker.isDown()) {

			final float[] xs = this.pointerTracker.getXs();
			final float[] ys = this.pointerTracker.getYs();
			final float[] pressures = this.pointerTracker.getPressures();
			// At most two pointers are drawn, with a radius of 50 plus 80 per unit of pressure.
			final int numPointers = Math.min(this.pointerTracker.getNumTouchPoints(), 2);

			for (int i = 0; i < numPointers; i++) {
				canvas.drawCircle(xs[i], ys[i], 50 + pressures[i] * 80, this.pointerPaint);
			}

			if (numPointers == 2) {
				canvas.drawLine(xs[0], ys[0], xs[1], ys[1], this.pointerPaint);
			}

		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		return this.touchHandler.handle(event);
	}

	public MultiTouchEntity findEntityAt(final PointInfo p_touchPoint) {
		final float x = p_touchPoint.getX();
		final float y = p_touchPoint.getY();
		MultiTouchEntity selectedEntity = null;

		// Searches from the end because moveEntity moves the selected entity to the end and onDraw
		// draws in list order, so the topmost entity is hit first; the cast holds because setImage
		// adds only ImageEntity.
		for (int i = this.multiTouchEntities.size() - 1; i >= 0; i--) {
			final ImageEntity entity = (ImageEntity) this.multiTouchEntities.get(i);
			if (entity.contains(x, y) == true) {
				selectedEntity = entity;
				break;
			}
		}

		return selectedEntity;
	}

	@Override
	public void moveEntity(final MultiTouchEntity p_selectedEntity, final PointInfo p_touchPoint) {
		this.pointerTracker.copyFrom(p_touchPoint);
		if (p_selectedEntity != null) {
			// Re-adding moves the entity to the end, so it is drawn last and found first by
			// findEntityAt.
			this.multiTouchEntities.remove(p_selectedEntity);
			this.multiTouchEntities.add(p_selectedEntity);
		}

		this.invalidate();
	}

	@Override
	public void reportEntityState(final MultiTouchEntity p_entity, final EntityState p_entityState) {
		// The flags say whether uniform scale, separate x/y scale and rotation may change, all
		// derived from the overlayMode bits.
		p_entityState.update(p_entity.getX(), p_entity.getY(),
				(this.overlayMode & 2) == 0, (p_entity.getScaleX()+p_entity.getScaleY())/2,
				(this.overlayMode & 2) != 0, p_entity.getScaleX(), p_entity.getScaleY(),
				(this.overlayMode & 1) != 0, p_entity.getAngle());
	}


	@Override
	public boolean dispatchEvent(final MultiTouchEntity p_entity, final EntityState p_entityState,
								 final PointInfo p_pointInfo) {
		this.pointerTracker.copyFrom(p_pointInfo);
		// The view repaints whether or not applyState reports a change; the result is passed back
		// to the handler.
		final boolean modified = p_entity.applyState(p_entityState);
		this.invalidate();
		return modified;
	}
}
