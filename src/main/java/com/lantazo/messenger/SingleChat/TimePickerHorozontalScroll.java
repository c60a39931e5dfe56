/*
 * Shows a row of number labels whose middle slot is emphasised. Scrolling works by relabelling the
 * slots in place, not by moving content. A constructor computes centerIndex, and initViews then
 * builds the row: side labels grow in text size and opacity toward the centre and shrink after it,
 * with thin dividers between some slots. Touches go to a GestureDetector, and animateScroll shifts
 * every slot's stored value by one within minNumber..maxNumber and replays a translate animation
 * on each label. getTime reads the centre slot. initViews must run before any method that touches
 * textViews, timeValues or mainTextContainer.
 */
package com.lantazo.messenger.SingleChat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.ringlite.R;

import java.util.ArrayList;
import java.util.List;

public class TimePickerHorozontalScroll extends HorizontalScrollView {
    static String TAG = "TimePickerScroll";

    int scrollFilter = 10;

    float touchStartX;
    int scrollOffset = 30;
    /**
     * initViews overwrites the centre label size from dimension resources, replacing any value set
     * beforehand through setMAIN_TEXT_VIEW_WIDTH.
     */
    private int mainTextViewWidth = 75;
    private int mainTextViewHeight = 75;
    private int otherTextViewMaxWidth = 80;
    private int otherTextViewMaxHeight = 80;
    private int otherTextViewMinWidth = 40;
    private int otherTextViewMinHeight = 40;
    /**
     * Text sizes are in scaled units; initViews reloads both from dimensions.
     */
    private int maxTextSize = 14;
    private int minTextSize = 5;
    private int textSizeStep = 15;
    private int textGravity = Gravity.CENTER;
    private int mainTextColor = Color.GREEN;
    private String defaultColorHex = "#FF00DC50";
    private Animation scrollAnimation = null;
    private int mainTextBackgroundResId = R.drawable.secret_chat_timer;
    private int mainTextInactiveBackgroundResId = R.drawable.secret_chat_timer_inactive;
    private int mainTextBackgroundColor = android.R.color.transparent;
    private int otherTextBackgroundColor = android.R.color.transparent;
    private int otherTextBackgroundResId = R.drawable.secret_chat_timer;
    private Drawable otherTextBackgroundDrawable = null;
    /**
     * Alpha range for side labels at creation. With the defaults and centerIndex 2, opacityStep is
     * (255-32)/2 = 111.
     */
    private int otherTextColorMaxOpacity = 255;
    private int otherTextColorMinOpacity = 32;
    /**
     * At creation, side labels are white with a computed alpha via Color.argb; updateColors later
     * rebuilds their colours from textColorHex instead.
     */
    private int colorRed = 255;
    private int colorGreen = 255;
    private int colorBlue = 255;
    private int otherTextColorRes = R.color.othertextcolor;
    /**
     * Six hex digits, RRGGBB, placed after an alpha prefix in updateColors; setActiveColor and
     * setInactiveColor swap it.
     */
    private String textColorHex = "969696";
    private int dividerWidth = 1;
    /**
     * DIVIDER_VIEW_MAX_HEIGHT Divider View
     */
    private int dividerMaxHeight = 30;
    /**
     * Left and right margin on every label; initViews reloads it from a dimension.
     */
    private int textMargin = 4;
    private int dividerMinHeight = 10;
    private int dividerColor = Color.WHITE;
    /**
     * Milliseconds for the default translate animation in createScrollAnimation.
     */
    private int animationDuration = 500;
    Context context;
    LinearLayout horizontalContainer;
    LinearLayout mainTextContainer;
    ViewGroup rootView;
    /**
     * Stored value for each visible slot, parallel to textViews. Entries may fall outside
     * minNumber..maxNumber, and setTimeValue then blanks that slot's label.
     */
    List<Integer> timeValues;
    TextView[] textViews;
    /**
     * Sized to showingNumber in initViews; slots where createItemView adds no divider stay null.
     */
    ImageView[] dividerViews;
    float lastScrollX = 0;
    float dragOffset = 0;
    float touchOffset = 0;
    /**
     * Bounds on the centre slot's stored value, not its label, which is value + 3. animateScroll
     * stops stepping at these.
     */
    int maxNumber = 120;
    int minNumber = 1;
    /**
     * Number of visible slots. The five-argument constructor ignores values below 3 and keeps 5.
     */
    int showingNumber = 5;
    boolean hasInitialized = false;
    /**
     * Returned from onTouchEvent, so it decides whether this view consumes the touch stream.
     */
    private boolean touchEnabled = false;
    int pendingIndex = 0;
    /**
     * Slot index of the emphasised label, computed only in the constructors.
     */
    int centerIndex = 0;
    /**
     * Per-slot increments that initViews derives by dividing each range by centerIndex.
     */
    int textSizeStep2 = 0;
    int otherHeightStep = 0;
    int dividerHeightStep = 0;
    int otherWidthStep = 0;
    int opacityStep = 0;
    private GestureDetector gestureDetector = null;
    boolean isAscending = false;

    /**
     * Builds the row at once with the defaults: five slots with centre slot 2.
     */
    public TimePickerHorozontalScroll(Context context) {
        super(context, null);
        this.context = context;
        calculateCenterIndex();
        initViews();
    }

    /**
     * With initialize false no views are built, so textViews, timeValues and mainTextContainer
     * stay null until initViews runs.
     */
    public TimePickerHorozontalScroll(Context context, int showingNumber, int maxNumber, int minNumber, Boolean initialize) {
        super(context);
        this.context = context;
        this.maxNumber = maxNumber;
        this.minNumber = minNumber;
        hasInitialized = initialize;
        // Rejecting fewer than three slots also keeps centerIndex at least 1, which the divisions
        // in initViews depend on.
        if (showingNumber >= 3) {
            this.showingNumber = showingNumber;
        }
        // centerIndex must be set before initViews, which divides by it and tests slots against
        // it.
        calculateCenterIndex();

        if (initialize) {
            initViews();
        }
    }

    public TimePickerHorozontalScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        calculateCenterIndex();
        initViews();
    }

    void initViews() {
        // The pixel dimension is divided by density, so the result suits setTextSize, which treats
        // its argument as scaled pixels.
        maxTextSize = (int) (getResources().getDimension(R.dimen.secret_chat_max_textSize) / getResources().getDisplayMetrics().density);
        minTextSize = (int) (getResources().getDimension(R.dimen.secret_chat_min_textSize) / getResources().getDisplayMetrics().density);
        mainTextViewWidth = (int) getResources().getDimension(R.dimen.secret_chat_max_textViewWidth);
        mainTextViewHeight = (int) getResources().getDimension(R.dimen.secret_chat_min_textViewHeight);

        dividerMaxHeight = (int) getResources().getDimension(R.dimen.secret_chat_divider_hegiht);
        textMargin = (int) getResources().getDimension(R.dimen.secret_chat_margin);

        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        // With attachToRoot true, inflate returns this view itself, and the layout's children are
        // added under it.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.timepickerview, this, true);
        horizontalContainer = (LinearLayout) rootView.findViewById(R.id.horizontal_container);
        timeValues = new ArrayList<Integer>();
        textViews = new TextView[showingNumber];
        dividerViews = new ImageView[showingNumber];
        gestureDetector = new GestureDetector(new ScrollGestureListener(TimePickerHorozontalScroll.this));

        // Integer division truncates each step. A centerIndex of 0 would throw ArithmeticException
        // here.
        dividerHeightStep = (dividerMaxHeight - dividerMinHeight) / centerIndex;
        textSizeStep2 = (maxTextSize - minTextSize) / centerIndex;
        otherHeightStep = (otherTextViewMaxHeight - otherTextViewMinHeight) / centerIndex;
        otherWidthStep = (otherTextViewMaxWidth - otherTextViewMinWidth) / centerIndex;
        opacityStep = (otherTextColorMaxOpacity - otherTextColorMinOpacity) / centerIndex;

        // Running values start at the minimums and climb toward the centre.
        int tempTextSize = minTextSize;
        int tempTextWidth = otherTextViewMinWidth;
        int tempTextHeight = otherTextViewMinHeight;
        int tempDividerHeight = dividerMinHeight;
        int tempOpacity = otherTextColorMinOpacity;
        boolean isLastItem = false;

        for (int i = 0; i < showingNumber; i++) {
            // timeValues holds the index while the label shows index + 3. getTime adds the 3 back.
            timeValues.add(i);
            // The last slot always steps down, whatever its position relative to the centre.
            if ((showingNumber - 1) == i) {
                isLastItem = true;
            }
            if (isLastItem) {
                tempTextWidth -= otherWidthStep;
                tempTextHeight -= otherHeightStep;
                tempDividerHeight -= dividerHeightStep;
                tempTextSize -= textSizeStep2;
                tempOpacity -= opacityStep;
                createItemView(tempTextSize, tempTextWidth, tempTextHeight, tempDividerHeight, tempOpacity, i + 3, i, true);

            } else {
                // Up to and including the centre each slot steps up. With 5 slots and a step of
                // 111, the alphas run 143, 254, then 365 at the centre, whose text uses
                // mainTextColor instead.
                if (centerIndex >= i) {
                    tempTextSize += textSizeStep2;
                    tempTextWidth += otherWidthStep;
                    tempTextHeight += otherHeightStep;

                    tempDividerHeight += dividerHeightStep;
                    tempOpacity += opacityStep;
                    createItemView(tempTextSize, tempTextWidth, tempTextHeight, tempDividerHeight, tempOpacity, i + 3, i, false);
                } else {
                    tempTextWidth -= otherWidthStep;
                    tempTextHeight -= otherHeightStep;

                    tempTextSize -= textSizeStep2;
                    tempOpacity -= opacityStep;
                    // The slot right after the centre lowers the divider height by two steps,
                    // undoing the step the centre added. With 5 slots, the dividers after slots 0
                    // and 3 both end up one step above the minimum.
                    if ((centerIndex + 1) == i) {
                        tempDividerHeight -= dividerHeightStep * 2;
                    } else {
                        tempDividerHeight -= dividerHeightStep;
                    }
                    createItemView(tempTextSize, tempTextWidth, tempTextHeight, tempDividerHeight, tempOpacity, i + 3, i, false);
                }
            }
        }
    }

    /**
     * Appends one label, and possibly a divider after it, to horizontalContainer, so initViews
     * must call it with i ascending to keep the visual order.
     */
    void createItemView(int size, int width, int height, int dividerHeight, int opacity, int value, int i, boolean isLastItem) {
        textViews[i] = new TextView(context);

        // The centre label is wrapped in its own container, which carries the background and gets
        // a fixed width and height.
        if (i == centerIndex) {// is center item
            LinearLayout.LayoutParams cip = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mainTextContainer = new LinearLayout(context);
            mainTextContainer.setLayoutParams(cip);
            mainTextContainer.setBackgroundResource(mainTextBackgroundResId);

            FrameLayout.LayoutParams tep = new FrameLayout.LayoutParams(mainTextViewWidth, mainTextViewHeight);
            tep.setMargins(textMargin, 0, textMargin, 0);
            textViews[i].setLayoutParams(tep);
            requestLayout();

            textViews[i].setTextColor(mainTextColor);
            mainTextContainer.addView(textViews[i]);
        } else {// is not center item
            LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ip.setMargins(textMargin, 0, textMargin, 0);
            textViews[i].setLayoutParams(ip);
            requestLayout();

            textViews[i].setBackgroundColor(otherTextBackgroundColor);
            // The side label's alpha comes from the opacity computed in initViews.
            textViews[i].setTextColor(Color.argb(opacity, colorRed, colorGreen, colorBlue));
        }

        textViews[i].setTextSize(size);
        textViews[i].setGravity(textGravity);
        // The label shows the value it was given, which initViews passes as the slot index plus 3.
        textViews[i].setText("" + value);

        if (i != centerIndex) {
            horizontalContainer.addView(textViews[i]);
        } else if (i == centerIndex) {
            horizontalContainer.addView(mainTextContainer);
        }

        // No divider goes after the last slot or on either side of the centre container. With 5
        // slots the order is label0, divider, label1, centre, label3, divider, label4.
        if (!isLastItem && (centerIndex - 1) != i && centerIndex != i) {
            dividerViews[i] = new ImageView(context);
            FrameLayout.LayoutParams dp = new FrameLayout.LayoutParams(dividerWidth, dividerHeight);
            dividerViews[i].setLayoutParams(dp);
            dividerViews[i].setBackgroundColor(dividerColor);
            horizontalContainer.addView(dividerViews[i]);
        }
    }

    public void setAllDividerSize(int divWidth) {

    }

    /**
     * A new bound takes effect at the next animateScroll step; labels already on screen are not
     * rechecked.
     */
    public void setMAX_NUMBER(int MAX_NUMBER) {
        this.maxNumber = MAX_NUMBER;
    }

    public void setMIN_NUMBER(int MIN_NUMBER) {
        this.minNumber = MIN_NUMBER;
    }

    public int getMAX_NUMBER() {
        return maxNumber;
    }

    public int getMIN_NUMBER() {
        return minNumber;
    }

    public void setScrollFelter(int value) {
        scrollFilter = value;
    }

    public int getScrollFelter() {
        return scrollFilter;
    }

    public void setDIVIDER_VIEW_WIDTH(int DIVIDER_VIEW_WIDTH) {
        this.dividerWidth = DIVIDER_VIEW_WIDTH;
    }

    public int getDIVIDER_VIEW_WIDTH() {
        return dividerWidth;
    }

    public void setDIVIDER_VIEW_MIN_HEIGHT(int DIVIDER_VIEW_MIN_HEIGHT) {
        this.dividerMinHeight = DIVIDER_VIEW_MIN_HEIGHT;
    }

    public int getDIVIDER_VIEW_MIN_HEIGHT() {
        return dividerMinHeight;
    }

    public void setDIVIDER_VIEW_MAX_HEIGHT(int DIVIDER_VIEW_MAX_HEIGHT) {
        this.dividerMaxHeight = DIVIDER_VIEW_MAX_HEIGHT;
    }

    public int getDIVIDER_VIEW_MAX_HEIGHT() {
        return dividerMaxHeight;
    }

    public void setOTHER_TEXT_VIEW_MAX_WIDTH(int OTHER_TEXT_VIEW_MAX_WIDTH) {
        this.otherTextViewMaxWidth = OTHER_TEXT_VIEW_MAX_WIDTH;
    }

    public int getOTHER_TEXT_VIEW_MAX_WIDTH() {
        return otherTextViewMaxWidth;
    }

    public void setOTHER_TEXT_VIEW_MIN_WIDTH(int OTHER_TEXT_VIEW_MIN_WIDTH) {
        this.otherTextViewMinWidth = OTHER_TEXT_VIEW_MIN_WIDTH;
    }

    public int getOTHER_TEXT_VIEW_MIN_WIDTH() {
        return otherTextViewMinWidth;
    }

    public void setOTHER_TEXT_VIEW_MIN_HEIGHT(int OTHER_TEXT_VIEW_MIN_HEIGHT) {
        this.otherTextViewMinHeight = OTHER_TEXT_VIEW_MIN_HEIGHT;
    }

    public int getOTHER_TEXT_VIEW_MIN_HEIGHT() {
        return otherTextViewMinHeight;
    }

    public void setOTHER_TEXT_VIEW_MAX_HEIGHT(int OTHER_TEXT_VIEW_MAX_HEIGHT) {
        this.otherTextViewMaxHeight = OTHER_TEXT_VIEW_MAX_HEIGHT;
    }

    public int getOTHER_TEXT_VIEW_MAX_HEIGHT() {
        return otherTextViewMaxHeight;
    }

    public void setMAIN_TEXT_VIEW_WIDTH(int MAIN_TEXT_VIEW_WIDTH) {
        this.mainTextViewWidth = MAIN_TEXT_VIEW_WIDTH;
    }

    public int getMAIN_TEXT_VIEW_WIDTH() {
        return mainTextViewWidth;
    }

    /**
     * TextView Text Gravity
     *
     * @param Gravity
     */
    public void setTextGravity(int Gravity) {
        textGravity = Gravity;
    }

    public int getTextGravity() {
        return textGravity;
    }

    /**
     * This value becomes the return of onTouchEvent.
     */
    public void setTouchEnable(boolean value) {
        this.touchEnabled = value;
    }

    public boolean getTouch() {
        return touchEnabled;
    }

    /**
     * Requires initViews to have run, since it indexes textViews.
     */
    public void setMainTextColor(int MainTextColor) {
        mainTextColor = MainTextColor;
        if (textViews[centerIndex] != null) {
            textViews[centerIndex].setTextColor(mainTextColor);
        }
    }

    /**
     * Reapplies the stored active background and colour, for example after setInactiveColor
     * swapped the background.
     */
    public void refreshMainText() {

        if (textViews[centerIndex] != null) {
            mainTextContainer.setBackgroundResource(mainTextBackgroundResId);
            textViews[centerIndex].setTextColor(mainTextColor);
        }
    }

    /**
     * This zero-length check does not cover a null array, so the views must already be built.
     */
    public void setActiveColor() {
        textColorHex = "FFFFFF";
        if (textViews.length != 0) {
            updateColors();
        }
    }

    /**
     * Only the inactive variant swaps the centre background. setActiveColor leaves it for
     * refreshMainText to restore.
     */
    public void setInactiveColor() {

        textColorHex = "969696";
        if (textViews.length != 0) {
            if (textViews[centerIndex] != null) {
                mainTextContainer.setBackgroundResource(mainTextInactiveBackgroundResId);
            }
            updateColors();
        }
    }

    /**
     * Applied at once and stored, so refreshMainText applies it again later.
     */
    public void setMainTextBackGround(int mainTextBackgroundId) {
        mainTextContainer.setBackgroundResource(mainTextBackgroundId);
        this.mainTextBackgroundResId = mainTextBackgroundId;
    }

    public int getMainTextBackGroundResouceID() {
        return mainTextBackgroundResId;
    }

    /**
     * The colour goes on the centre label itself, not on its container.
     */
    public void setMainTextBackGroundColor(int mainTextBackgroundColor) {
        textViews[centerIndex].setBackgroundColor(mainTextBackgroundColor);
        this.mainTextBackgroundColor = mainTextBackgroundColor;
    }

    public int getMainTextBackGroundColor() {
        return mainTextBackgroundColor;
    }

    public void setOtherTextBackGround(Drawable otherTextBackgroundDrawable) {
        this.otherTextBackgroundDrawable = otherTextBackgroundDrawable;
    }

    public Drawable getOtherTextBackGroundDrawable() {
        return otherTextBackgroundDrawable;
    }

    public void setOtherTextBackGround(int otherTextBackgroundResId) {
        this.otherTextBackgroundResId = otherTextBackgroundResId;
    }

    public int getOtherTextBackGroundResouceID() {
        return otherTextBackgroundResId;
    }

    public void setOtherTextBackGroundColor(int otherTextBackgroundColor) {
        this.otherTextBackgroundColor = otherTextBackgroundColor;
    }

    public int getOtherTextBackGroundColor() {
        return otherTextBackgroundColor;
    }

    /**
     * Main TextView text color
     *
     * @param TextColor
     */
    public void setTextColor(int TextColor) {
        // Only stored here; it becomes visible through refreshMainText, or through initViews,
        // which uses it for the centre label.
        mainTextColor = TextColor;
    }

    public int getTextColor() {
        return mainTextColor;
    }

    /**
     * Other TextView text colorMinOpacity
     *
     * @param colorMinOpacity
     */
    public void setOtherTextColorMinOpacity(int colorMinOpacity) {
        // Read only by initViews when it computes opacityStep, so it must be set before the views
        // are built.
        otherTextColorMinOpacity = colorMinOpacity;
    }

    public int getOtherTextColorMinOpacityr() {
        return otherTextColorMinOpacity;
    }

    /**
     * Other TextView Text colorOpacity
     *
     * @param colorOpacity
     */
    public void setOtherTextColorMaxOpacity(int colorOpacity) {
        otherTextColorMaxOpacity = colorOpacity;
    }

    public int getOtherTextColorMaxOpacityr() {
        return otherTextColorMaxOpacity;
    }

    public void setDividerColor(int DividerColor) {
        this.dividerColor = DividerColor;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    /**
     * Overrides the View method so the animation is kept for label scrolling rather than applied
     * to this view.
     */
    @Override
    public void setAnimation(Animation animation) {
        scrollAnimation = animation;
    }

    /**
     * centerIndex is not recomputed here, though initViews sizes its arrays from this value, so it
     * must be set before the constructor computes the centre.
     */
    public void setShowingNumber(int showingNumber) {
        this.showingNumber = showingNumber;
    }

    public int getShowingNumber() {
        return showingNumber;
    }

    /**
     * Example: with the initial values 0..4, the centre holds 2 and the result is 5.
     */
    public int getTime() {
        return timeValues.get(centerIndex) + 3;

    }

    /**
     * Alpha climbs by opacityStep up to the centre and falls after it, then is halved and written
     * as hex. With a step of 111 the side alphas are 37, 6F, 6F, 37 in hex, giving colours such as
     * #37FFFFFF.
     */
    private void updateColors() {

        int tempOpacity = 0;
        for (int i = 0; i < showingNumber; i++) {

            if ((showingNumber - 1) == i) {
                tempOpacity -= opacityStep;
                String opacityHexValue = Integer.toHexString(tempOpacity / 2).toUpperCase();
                textViews[i].setTextColor(Color.parseColor("#" + opacityHexValue + textColorHex));
                if (dividerViews[i] != null) {
                    dividerViews[i].setBackgroundColor(Color.parseColor("#" + opacityHexValue + textColorHex));
                }


            } else {
                if (i < centerIndex) {
                    tempOpacity += opacityStep;
                    String opacityHexValue = Integer.toHexString(tempOpacity / 2).toUpperCase();
                    textViews[i].setTextColor(Color.parseColor("#" + opacityHexValue + textColorHex));
                    if (dividerViews[i] != null) {
                        dividerViews[i].setBackgroundColor(Color.parseColor("#" + opacityHexValue + textColorHex));
                    }
                } else if (i == centerIndex) {
                    tempOpacity += opacityStep;
                    String opacityHexValue = Integer.toHexString(tempOpacity / 2).toUpperCase();
                    // The centre gets the bare six-digit colour and so is fully opaque; it also
                    // has no divider to update.
                    textViews[i].setTextColor(Color.parseColor("#" + textColorHex));

                } else if (i > centerIndex) {
                    tempOpacity -= opacityStep;
                    String opacityHexValue = Integer.toHexString(tempOpacity / 2).toUpperCase();
                    textViews[i].setTextColor(Color.parseColor("#" + opacityHexValue + textColorHex));
                    if (dividerViews[i] != null) {
                        dividerViews[i].setBackgroundColor(Color.parseColor("#" + opacityHexValue + textColorHex));
                    }
                }
            }
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // GestureDetector sees every event; super is not called, so the built-in horizontal scroll
        // does not move the content.
        touchOffset = 0;
        gestureDetector.onTouchEvent(ev);
        // Returning false ends delivery of the rest of the gesture to this view.
        return touchEnabled;
    }

    /**
     * Both branches divide by 2, so 5 slots give centre 2 and 4 slots also give 2.
     */
    void calculateCenterIndex() {
        if (showingNumber % 2 == 1) {
            // odd number
            centerIndex = showingNumber / 2;
        } else {
            // even number
            centerIndex = showingNumber / 2;
        }
    }

    /**
     * Every slot shifts by one, keeping the window contiguous. Example with minNumber 1: starting
     * from 0..4, a left step gives -1..3 with labels blank, blank, 4, 5, 6; the next left step is
     * refused because the centre value is 1.
     */
    void animateScroll(int scrollOffset, SwipeDirection way) {
        if (SwipeDirection.LEFT == way) {// scroll left
            if (timeValues.get(centerIndex) > minNumber) {
                for (int i = 0; i < showingNumber; i++) {
                    setTimeValue(timeValues.get(i) - 1, i);
                    textViews[i].startAnimation(createScrollAnimation(scrollOffset));
                }
            }
        } else {// scroll right
            if (timeValues.get(centerIndex) < maxNumber) {
                for (int i = 0; i < showingNumber; i++) {
                    setTimeValue(timeValues.get(i) + 1, i);
                    textViews[i].startAnimation(createScrollAnimation(scrollOffset));
                }
            }
        }
    }

    /**
     * An out-of-range value is still stored, so later shifts keep the slots consecutive; only the
     * label is blanked.
     */
    void setTimeValue(int value, int index) {
        if (value > maxNumber) {
            this.timeValues.set(index, value);
            textViews[index].setText("");
        } else if (value < minNumber) {
            this.timeValues.set(index, value);
            textViews[index].setText("");
        } else {
            this.timeValues.set(index, value);
            textViews[index].setText("" + (value + 3));
        }
    }

    /**
     * A custom animation set through setAnimation is shared by all labels. Otherwise each call
     * builds a new translation along x by offset pixels lasting animationDuration.
     */
    Animation createScrollAnimation(int offset) {
        Animation animation = scrollAnimation;
        if (scrollAnimation == null) {
            animation = new TranslateAnimation(0, offset, 0, 0);
            animation.setDuration(animationDuration);
        }
        return animation;
    }
}
