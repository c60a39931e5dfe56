/*
 * A row of digitCount boxes displaying a PIN, backed by one transparent EditText that receives all
 * keyboard input. The constructor reads styled attributes, then createBoxes adds the cells first
 * and the EditText last. So children 0 to digitCount−1 are cells and child digitCount is the
 * EditText, which onLayout relies on. A touch focuses the EditText and opens the soft keyboard.
 * Text changes, editor actions, focus and a countdown timer go to helper classes that are given
 * this view. The entered text survives recreation through SavedState.
 */
package com.lantazo.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lantazo.ringlite.R;
import com.lantazo.ringlite.ViewStyleables;
import com.lantazo.util.AppUtils;

@SuppressWarnings("unused")
public class PinEntryView extends ViewGroup {
    /**
     * Taken from a styled attribute when it is present; otherwise stays empty.
     */
    String code = "";
    EditText editText;
    InputListener codeListener;
    View.OnFocusChangeListener focusListener;
    /**
     * Started in createBoxes, restarted on attach and cancelled on detach.
     */
    CountDownTimer timer;
    boolean enabled = true;
    int digitCount, inputMode, textSize, strokeWidth, accentColor, strokeColor;
    private int boxWidth, boxHeight, boxSpacing, backgroundResId, elevation, textColor;

    /**
     * Backgrounds follow position: the first box, the last box, and a shared one for the middle.
     * With one digit the first-box branch wins. Each background must be a GradientDrawable,
     * because a fixed 1 dp stroke in strokeColor is set on it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createBoxes() {
        for (int i = 0; i < digitCount; i++) {
            PinEntryCell digitView = new PinEntryCell(this, getContext());
            digitView.setWidth(boxWidth);
            digitView.setHeight(boxHeight);

            if (i == 0) {
                digitView.setBackgroundResource(R.drawable.rectangle_for_code_one);
            } else if (i + 1 == digitCount) {
                digitView.setBackgroundResource(R.drawable.rectangle_for_code_three);
            } else {
                digitView.setBackgroundResource(R.drawable.rectangle_for_code_two);
            }
            ((GradientDrawable) digitView.getBackground()).setStroke(AppUtils.dpToPx(1), strokeColor);
            digitView.setTextColor(textColor);
            digitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            digitView.setGravity(Gravity.CENTER);
            if (Build.VERSION.SDK_INT >= 21) {
                digitView.setElevation(elevation);
            }
            addView(digitView);
        }

        // The EditText is invisible (transparent background and text, no cursor), numeric only,
        // and capped at digitCount characters by the length filter.
        editText = new EditText(getContext());
        editText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        editText.setTextColor(getResources().getColor(android.R.color.transparent));
        editText.setCursorVisible(false);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(digitCount)});
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener(new PinEntryEditorActionListener(this));

        // Runs for 10 minutes in total and ticks every 500 ms.
        timer = new PinEntryCountDownTimer(this, 10 * 60 * 1000, 500);
        timer.start();
        editText.setOnFocusChangeListener(new PinEntryFocusListener(this));
        editText.addTextChangedListener(new PinEntryTextWatcher(this));
        // Added last so its child index equals digitCount.
        addView(editText);
    }

    public PinEntryView(Context context) {
        this(context, null);
    }

    public PinEntryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinEntryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, ViewStyleables.PinEntryView);

        // Defaults to 4 boxes when the attribute is absent.
        digitCount = styledAttrs.getInt(0, 4);
        inputMode = styledAttrs.getInt(12, 0);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // Defaults of 50 dp boxes, 5 dp spacing, 12 sp text and 3 dp stroke are converted to
        // pixels for the current display.
        boxWidth = styledAttrs.getDimensionPixelSize(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, displayMetrics));
        boxHeight = styledAttrs.getDimensionPixelSize(2, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, displayMetrics));
        boxSpacing = styledAttrs.getDimensionPixelSize(3, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics));
        textSize = styledAttrs.getDimensionPixelSize(5, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, displayMetrics));
        strokeWidth = styledAttrs.getDimensionPixelSize(11, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, displayMetrics));

        // Below API 21 elevation stays 0, so onMeasure and onLayout add no extra space for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = styledAttrs.getDimensionPixelSize(8, 0);
        }

        Resources.Theme theme = getContext().getTheme();

        TypedValue typedValue = new TypedValue();
        // The fallback background is the theme's window background resource.
        theme.resolveAttribute(android.R.attr.windowBackground, typedValue, true);
        int defaultBackground = typedValue.resourceId;
        backgroundResId = styledAttrs.getResourceId(4, defaultBackground);

        typedValue = new TypedValue();
        theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
        // When the theme attribute points to a resource, its colour is looked up; otherwise the
        // attribute holds the colour value directly in data.
        int defaultTextColor = typedValue.resourceId > 0 ? getResources().getColor(typedValue.resourceId) : typedValue.data;
        textColor = styledAttrs.getColor(6, defaultTextColor);

        typedValue = new TypedValue();
        theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);

        int defaultEntryColor = typedValue.resourceId > 0 ? getResources().getColor(typedValue.resourceId) : typedValue.data;
        strokeColor = styledAttrs.getColor(7, defaultEntryColor);

        typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
        int defaultAccent = typedValue.resourceId > 0 ? getResources().getColor(typedValue.resourceId) : typedValue.data;
        accentColor = styledAttrs.getColor(10, defaultAccent);

        String dataText = styledAttrs.getString(9);
        if (dataText != null) {
            code = dataText;
        }
        // Recycled once all attributes are read, before the children are built.
        styledAttrs.recycle();
        createBoxes();
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cancel then start resets the countdown to the full 10 minutes, even though the
        // constructor already started it.
        timer.cancel();
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        timer.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child, the EditText included, is measured with this view's own specs unchanged.
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);

        // Example: 4 boxes of 50 px, 5 px spacing, no padding or elevation gives 4·50 + 3·5 = 215
        // by 50. Elevation is added twice on each axis.
        setMeasuredDimension(
                digitCount * boxWidth + (digitCount - 1) * boxSpacing + getPaddingLeft() + getPaddingRight() + elevation * 2,
                boxHeight + getPaddingTop() + getPaddingBottom() + elevation * 2
        );
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < digitCount; i++) {
            View v = getChildAt(i);
            // Same as i × (boxWidth + boxSpacing); with 50 px boxes and 5 px spacing, box 2 starts
            // at 110.
            int left = i * boxWidth + (i > 0 ? i * boxSpacing : 0);

            v.layout(
                    left + getPaddingLeft() + elevation,
                    getPaddingTop() + elevation / 2,
                    left + getPaddingLeft() + elevation + boxWidth,
                    getPaddingTop() + elevation / 2 + boxHeight
            );
        }
        //Position the edittext as the last view with width 1
        getChildAt(digitCount).layout(0, 0, 1, getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        // Only ACTION_DOWN is consumed, which focuses the hidden EditText and asks the input
        // method to show the keyboard; later events go to the superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
            ret = true;
        } else {
            ret = super.onTouchEvent(event);
        }

        return ret;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // Only the EditText's text is saved; the timer state is not.
        savedState.text = editText.getText().toString();
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState above. The cursor is then moved to the
        // end of the restored text.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        editText.setText(savedState.text);
        editText.setSelection(savedState.text.length());
    }

    /**
     * Returns the listener kept by setOnFocusChangeListener below, not one registered on this
     * ViewGroup.
     */
    @Override
    public View.OnFocusChangeListener getOnFocusChangeListener() {
        return focusListener;
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        // Only stored in a field, so this ViewGroup's own focus changes do not invoke it.
        this.focusListener = l;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(CharSequence text) {
        // Keeps the first digitCount characters; with 4 digits, "123456" becomes "1234".
        CharSequence trimmed = text.length() > digitCount ? text.subSequence(0, digitCount) : text;
        editText.setText(trimmed);
    }

    /**
     * Writes the text after the superclass state, and the Parcel constructor reads it back in the
     * same order.
     */
    static class SavedState extends BaseSavedState {
        /**
         * Parcelable requires a static field with this name to rebuild instances.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new PinEntrySavedStateCreator();
        String text;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            text = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(text);
        }
    }

    public void setCodeEnteredCallback(InputListener codeListener) {
        this.codeListener = codeListener;
    }
}
