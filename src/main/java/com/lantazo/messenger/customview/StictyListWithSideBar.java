/*
 * Compound view pairing a ListView with a side index strip built from two parallel lists passed to
 * setHeaderData: header positions and header texts. Each entry becomes an equally weighted
 * TextView. That lets onSideIndexTouch turn a y coordinate into an entry index by dividing by the
 * strip height, show that entry's text and scroll the list to its position. The strip stays hidden
 * until both lists are non-null and non-empty. The scroll, click and touch listener classes each
 * receive this view.
 */
package com.lantazo.messenger.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

import java.util.ArrayList;

public class StictyListWithSideBar extends RelativeLayout {
    TextView headingTV;
    /**
     * After setHeaderData this is the same list object as headerTexts.
     */
    ArrayList<String> sectionTexts;
    ImageView headingImg;
    ListView listView;
    private TextView selectedIndexTV;
    private LinearLayout sideIndexLayout;
    private LinearLayout topPaddingView;
    private LinearLayout bottomPaddingView;
    /**
     * -1 means no entry picked yet. A touch that maps to the already selected entry does not
     * scroll again, so a drag within one entry scrolls once.
     */
    int selectedIndex = -1;
    boolean stickyEnabled = false;
    int currentPosition;
    private View rootView;
    ArrayList<Integer> headerPositions;
    private ArrayList<String> headerTexts;

    LinearLayout headingLayout;

    public StictyListWithSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        rootView = LayoutInflater.from(context).inflate(R.layout.sticky_header_with_sidebar_lib_layout, this, true);
        headingTV = (TextView) rootView.findViewById(R.id.sticktyHeadingTV);
        headingImg = (ImageView) rootView.findViewById(R.id.sticktyHeadingImg);
        selectedIndexTV = (TextView) rootView.findViewById(R.id.stickySelectedIndexTextView);
        listView = (ListView) rootView.findViewById(R.id.sticktyLV);
        sideIndexLayout = (LinearLayout) rootView.findViewById(R.id.sticktySideIndexLL);
        headingLayout = (LinearLayout) rootView.findViewById(R.id.stickyHeadingLL);


        topPaddingView = (LinearLayout) rootView.findViewById(R.id.top_padding_view);
        bottomPaddingView = (LinearLayout) rootView.findViewById(R.id.bottom_padding_view);

        // Hidden until setHeaderData supplies non-empty lists.
        sideIndexLayout.setVisibility(View.GONE);
        setStickySelectedIndexTVVisibility(false);

        headerPositions = new ArrayList<>();
        headerTexts = new ArrayList<>();

        sectionTexts = new ArrayList<>();

        stickyEnabled = false;
        currentPosition = 0;


        listView.setOnScrollListener(new SideBarScrollListener(this));
    }


    /**
     * Sets the height in pixels of the top padding view. Its parent must use LinearLayout params,
     * or the cast fails.
     */
    public void setPaddingOfIndexLayout(int padding) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topPaddingView.getLayoutParams();
        params.height = padding;
        topPaddingView.setLayoutParams(params);
    }

    private void buildSideIndex() {
        // Old entries are removed first, so rebuilding with new data never stacks entries.
        sideIndexLayout.removeAllViews();
        if (headerPositions != null && headerPositions.size() != 0 &&
                headerTexts != null && headerTexts.size() != 0) {
            sideIndexLayout.setVisibility(View.VISIBLE);
            ColorStateList csl = getContext().getResources().getColorStateList(R.color.rng_orange);
            // One entry per header position, each reading the text at the same index, so
            // headerTexts must be at least as long as headerPositions.
            for (int i = 0; i < headerPositions.size(); i++) {
                int position = headerPositions.get(i);
                TextView textView = new TextView(getContext());
                textView.setText(headerTexts.get(i));
                textView.setTextColor(csl);
                // False keeps the entries from copying the strip's pressed state, so pressing the
                // strip does not switch their colour state.
                textView.setDuplicateParentStateEnabled(false);
                textView.setGravity(Gravity.CENTER);
                // Weight 1 on every entry splits the strip height evenly, which is the layout
                // onSideIndexTouch's division assumes.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
                textView.setLayoutParams(layoutParams);
                sideIndexLayout.addView(textView);
            }
            sideIndexLayout.setOnClickListener(new SideBarClickListener(this));
            sideIndexLayout.setOnTouchListener(new SideBarTouchListener(this));
            Logger.debug("StictyListWithSideBar", "" + headerPositions.size());
        } else {
            sideIndexLayout.setVisibility(View.GONE);
        }
    }

    private void setListLocation(int position) {
        // ListView positions count header views first; with 2 header views, position 5 becomes 7.
        if (listView.getHeaderViewsCount() > 0) {
            position += listView.getHeaderViewsCount();
        }
        if (listView.getAdapter() != null) {
            // A position beyond the adapter count is pulled back to the last item, and with no
            // adapter the list goes to 0.
            if (position > listView.getAdapter().getCount()) {
                position = listView.getAdapter().getCount() - 1;
            }
        } else {
            position = 0;
        }
        listView.setSelection(position);
    }

    public void setHeaderData(ArrayList<Integer> headerPosition, ArrayList<String> headerText, boolean stickyEnabled) {
        this.headerPositions = headerPosition;
        this.headerTexts = headerText;
        // Both text fields keep the caller's list itself, so later changes to it show through
        // both.
        this.sectionTexts = headerText;
        // The strip is rebuilt before stickyEnabled is stored.
        buildSideIndex();
        this.stickyEnabled = stickyEnabled;
    }


    public void onSideIndexTouch(float y) {
        int sideIndexLayoutHeight = sideIndexLayout.getHeight();
        // Height is 0 before layout, and such a touch is ignored.
        if (sideIndexLayoutHeight != 0) {
            int itemCount = headerPositions.size();
            // A is the height of one entry. With a 260 px strip and 26 entries, A is 10, and a
            // touch at y = 137 gives B = 13.
            double A = sideIndexLayoutHeight / (double) itemCount;
            Logger.debug("StictyListWithSideBar", "A = " + A + " " + sideIndexLayoutHeight + " " + itemCount + " " + headerPositions.size());
            int B = (int) (y / A);
            Logger.debug("StictyListWithSideBar", "B = " + B + " " + y + " " + A);
            // Touches dragged above or below the strip clamp to the first or last entry.
            if (B < 0) {
                B = 0;
            } else if (B >= headerPositions.size()) {
                B = headerPositions.size() - 1;
            }
            int position = headerPositions.get(B);
            if (selectedIndex == -1 || selectedIndex != B) {
                selectedIndex = B;
                selectedIndexTV.setText(headerTexts.get(B) + "");
                setListLocation(position);
            }

        }

    }

    /**
     * Final because the constructor calls it, so a subclass cannot override it.
     */
    final void setStickySelectedIndexTVVisibility(boolean visibility) {
        if (visibility) {
            selectedIndexTV.setVisibility(View.VISIBLE);
        } else {
            selectedIndexTV.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the live list view; callers set its adapter, which setListLocation relies on for
     * clamping.
     */
    public ListView getStickyLV() {
        return listView;
    }

    public ImageView getHeaderImageView() {
        return headingImg;
    }

    public ArrayList<Integer> getHeaderPosition() {
        // Returns the stored list itself, not a copy.
        return headerPositions;
    }

    public ArrayList<String> getHeaderText() {
        return headerTexts;
    }
}
