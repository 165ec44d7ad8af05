/*
 * Lets the user drag a handle along one edge of a PDFView to move through the document, and shows
 * a page counter; PDFView in turn moves the handle through setScroll and updates the counter
 * through setPageNum. setupLayout adds both the handle and the counter to the PDFView, and
 * destroyLayout removes them again. relativePosition is the shared state: setPosition clamps and
 * places the handle, calculateRelativePosition then derives a new value from that placement, and
 * drags pass that value, divided by the handle length, to setPositionOffset. show schedules a hide
 * one second later, and a touch cancels the pending hide until the finger lifts.
 */
package com.welvalix.bookshelf.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.github.barteksc.pdfviewer.util.Util;
import com.naing.screencracker.R;

/**
 * Draggable handle over a PDFView, with a page counter in the view's top-left corner. The axis
 * follows pdfView.isSwipeVertical(): Y and heights when it is true, X and widths otherwise. Nothing works until
 * setupLayout assigns pdfView.
 */
public class DefaultScrollHandle extends RelativeLayout implements ScrollHandle {

    /**
     * Added to the PDFView rather than to this layout, so it stays in the top-left corner while
     * the handle moves.
     */
    protected TextView pageNumView;

    protected Context context;

    private PDFView pdfView;

    /**
     * Starts at 0; setPosition subtracts it from each requested position and
     * calculateRelativePosition replaces it after each move.
     */
    private float relativePosition = 0;

    /**
     * Distance along the axis from the handle's edge to the finger at touch-down, so the handle
     * keeps the same grip point while dragged.
     */
    private float touchOffset;

    /**
     * True puts the handle on the left edge for vertical swiping or the top edge for horizontal
     * swiping; false puts it on the right or bottom.
     */
    private boolean isLeftOrTop;

    /**
     * The no-argument Handler binds to the creating thread's Looper, and hideRunnable runs on that
     * thread.
     */
    private Handler handler = new Handler();

    /**
     * Kept as one instance so removeCallbacks can cancel a pending hide.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public DefaultScrollHandle(Context context) {
        this(context, false);
    }

    /**
     * Starts invisible with white 16 sp counter text; show makes it visible.
     */
    public DefaultScrollHandle(Context context, boolean leftOrTop) {
        super(context);
        this.context = context;
        this.isLeftOrTop = leftOrTop;
        pageNumView = new TextView(context);
        setVisibility(INVISIBLE);
        setTextColor(Color.WHITE);
        setTextSize(16);
    }

    /**
     * Maps the handle's position plus the old relativePosition from PDFView length to handle
     * length; for example Y 500 with relativePosition 0, a 1000-high PDFView and a 50-high handle
     * gives (500 + 0) / 1000 * 50 = 25.
     */
    private void calculateRelativePosition() {
        final float pos, viewSize, pdfViewSize;
        if (pdfView.isSwipeVertical()) {
            pos = getY();
            viewSize = getHeight();
            pdfViewSize = pdfView.getHeight();
        } else {
            pos = getX();
            viewSize = getWidth();
            pdfViewSize = pdfView.getWidth();
        }

        relativePosition = (pos + relativePosition) / pdfViewSize * viewSize;
    }

    private boolean isPdfReady() {
        // False before setupLayout, while there are no pages, or while pdfView.documentFitsView() is true.
        // Touches then fall to the default handling.
        return pdfView != null && pdfView.getPageCount() > 0 && !pdfView.documentFitsView();
    }

    private void setPosition(float pos) {

        // Infinite or NaN input is ignored, and the handle stays where it was.
        if (Float.isInfinite(pos) || Float.isNaN(pos)) {
            return;
        }
        float pdfViewSize;
        if (pdfView.isSwipeVertical()) {
            pdfViewSize = pdfView.getHeight();
        } else {
            pdfViewSize = pdfView.getWidth();
        }
        // Example: pos 600 with relativePosition 25 becomes 575 before clamping.
        pos -= relativePosition;

        // Keeps the handle inside the view, from 0 up to the view length minus the handle's 50 dp
        // along the axis.
        if (pos < 0) {
            pos = 0;
        } else if (pos > pdfViewSize - Util.getDP(context, 50)) {
            pos = pdfViewSize - Util.getDP(context, 50);
        }

        if (pdfView.isSwipeVertical()) {
            setY(pos);
        } else {
            setX(pos);
        }

        // Recomputed from the new X or Y, so the next drag and its setPositionOffset use the
        // updated value.
        calculateRelativePosition();
        invalidate();
    }

    @Override
    public void hideDelayed() {
        // Each call queues one more hide; show and touch-down remove any queued hide first.
        handler.postDelayed(hideRunnable, 1000);
    }

    @Override
    public void destroyLayout() {
        // Takes back all that setupLayout adds, so a later setupLayout can add them again.
        pdfView.removeView(pageNumView);
        pdfView.removeView(this);
        // Removes the icon held by this layout, so the next setupLayout ends with exactly one
        // icon.
        removeAllViews();
    }

    @Override
    public boolean shown() {
        // Checks only the handle; the counter's visibility follows it through show and hide.
        return getVisibility() == VISIBLE;
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
        pageNumView.setVisibility(INVISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isPdfReady()) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Stops any fling so the document does not keep moving while the handle is held.
                pdfView.stopFling();

                // A pending hide would otherwise make the handle vanish mid-drag.
                handler.removeCallbacks(hideRunnable);

                if (pdfView.isSwipeVertical()) {
                    // Raw screen coordinate minus the handle's position in its parent.
                    touchOffset = event.getRawY() - getY();
                } else {
                    touchOffset = event.getRawX() - getX();
                }
                // falls through to move the handle
            case MotionEvent.ACTION_MOVE:
                if (pdfView.isSwipeVertical()) {
                    // relativePosition is added back because setPosition subtracts it. The
                    // fraction relativePosition over the handle length is then passed to
                    // pdfView.setPositionOffset.
                    setPosition(event.getRawY() - touchOffset + relativePosition);
                    pdfView.setPositionOffset(relativePosition / (float) getHeight(), false);
                } else {
                    setPosition(event.getRawX() - touchOffset + relativePosition);
                    pdfView.setPositionOffset(relativePosition / (float) getWidth(), false);
                }
                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // The handle hides one second after the finger lifts or the gesture is cancelled.
                hideDelayed();
                return true;
        }

        // Any other action goes to the default handling.
        return super.onTouchEvent(event);
    }

    @Override
    public void setPageNum(int pageNum) {
        // Example: page 3 of a 10-page document gives "3 / 10"; the text is set only when it
        // differs from the current text.
        String text = String.valueOf(pageNum) + " / " + String.valueOf(pdfView.getPageCount());
        if (!pageNumView.getText().equals(text)) {
            pageNumView.setText(text);
        }
    }

    @Override
    public void setScroll(float position) {
        if (!shown()) {
            show();
        }
        float pdfViewSize;
        if (pdfView.isSwipeVertical()) {
            pdfViewSize = pdfView.getHeight();
        } else {
            pdfViewSize = pdfView.getWidth();
        }
        setPosition(pdfViewSize * position);
    }

    public void setTextColor(int color) {
        pageNumView.setTextColor(color);
    }

    public void setTextSize(int size) {
        // The size is in sp, so it follows the user's font scale.
        pageNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setupLayout(PDFView pdfView) {
        int align, width, height;
        Drawable background;
        if (pdfView.isSwipeVertical()) {
            // 40 by 50 before Util.getDP. The horizontal layout swaps the two values.
            width = 40;
            height = 50;
            if (isLeftOrTop) {
                align = RelativeLayout.ALIGN_PARENT_LEFT;
                background = ContextCompat.getDrawable(context, R.drawable
                        .default_scroll_handle_left);
            } else {
                align = RelativeLayout.ALIGN_PARENT_RIGHT;
                background = ContextCompat.getDrawable(context, R.drawable
                        .default_scroll_handle_right);
            }
        } else {
            width = 50;
            height = 40;
            if (isLeftOrTop) {
                align = RelativeLayout.ALIGN_PARENT_TOP;
                background = ContextCompat.getDrawable(context, R.drawable
                        .default_scroll_handle_top);
            } else {
                align = RelativeLayout.ALIGN_PARENT_BOTTOM;
                background = ContextCompat.getDrawable(context, R.drawable
                        .default_scroll_handle_bottom);
            }
        }

        // setBackground does not exist below API 16, so setBackgroundDrawable is used there.
        if (Build.VERSION.SDK_INT < 16) {
            setBackgroundDrawable(background);
            pageNumView.setBackgroundDrawable(ContextCompat.getDrawable(context,
                    R.drawable.reader_page_num));
        } else {
            setBackground(background);
            pageNumView.setBackground(ContextCompat.getDrawable(context, R.drawable
                    .reader_page_num));
        }

        // Util.getDP converts the width and height, for example 40 by 50 on a vertical PDFView.
        LayoutParams lp = new LayoutParams(Util.getDP(context, width), Util.getDP(context, height));
        lp.setMargins(0, 0, 0, 0);
        ImageView icon = new ImageView(context);
        icon.setImageResource(pdfView.isSwipeVertical() ?
                R.drawable.ic_swap_vert_green_800_24dp :
                R.drawable.ic_swap_horiz_green_800_24dp);
        LayoutParams nlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        nlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // These counter margins are raw pixels and are not passed through Util.getDP.
        nlp.setMargins(10, 10, 0, 0);
        pdfView.addView(pageNumView, nlp);
        LayoutParams ilp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ilp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(icon, ilp);
        // Aligns the handle to the chosen edge; its place along the other axis is set later by
        // setX or setY.
        lp.addRule(align);
        pdfView.addView(this, lp);
        // Assigned last, so isPdfReady stays false until the views are added.
        this.pdfView = pdfView;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        pageNumView.setVisibility(VISIBLE);
        // Restarts the one-second hide timer, so repeated setScroll calls keep the handle visible
        // while scrolling.
        handler.removeCallbacks(hideRunnable);
        hideDelayed();
    }
}
