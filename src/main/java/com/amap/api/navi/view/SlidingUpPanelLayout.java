/*
 * Places its first child as a bottom panel whose position is set by an offset from 0 to 1.
 * setOffset clamps the offset, notifies listeners and requests layout; onMeasure and onLayout turn
 * it into a height and a top edge. Touch handling steals vertical drags once they pass the touch
 * slop. It maps finger movement to offset changes and snaps to a state on release. Only the first
 * child is measured and laid out.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel (the first child) pinned to the bottom. Collapsed, only its top panel-height strip
 * shows; expanded, it reaches up to the bottom of the top view (or this layout's top). A vertical
 * drag on the panel slides it while touch is enabled and lets it snap to the nearer state. Touches
 * outside the panel fall through to the views below.
 */
public class SlidingUpPanelLayout extends ViewGroup {
    public enum PanelState {
        NAVI_SDK_EXPANDED, NAVI_SDK_COLLAPSED
    }

    public interface PanelSlideListener {
        /** slideOffset: 0 collapsed, 1 expanded. */
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    /**
     * Every listener gets each slide change, and gets a state change only when the offset reaches
     * 0 or 1.
     */
    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private PanelState state = PanelState.NAVI_SDK_COLLAPSED;
    private float offset;
    private int panelHeight;
    private View topView;
    private boolean touchEnabled = true;
    /**
     * The finger's y and the offset at the gesture's start; moves are measured relative to these.
     */
    private float downY;
    private float downOffset;
    private boolean dragging;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPanelState(PanelState newState) {
        // The panel jumps to the state with no animation; listeners are told at once.
        setOffset(newState == PanelState.NAVI_SDK_EXPANDED ? 1f : 0f);
    }

    public PanelState getPanelState() {
        return state;
    }

    public void setPanelHeight(int height) {
        panelHeight = height;
        requestLayout();
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    /** The view the expanded panel stops below. */
    public void setTopView(View view) {
        topView = view;
        requestLayout();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    private View panel() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Returns where the expanded panel's top stops, in this layout's coordinates. It is 0 when the
     * top view is missing or not visible.
     */
    private int panelTopLimit(int height) {
        if (topView == null || topView.getVisibility() != VISIBLE) {
            return 0;
        }
        int[] mine = new int[2], top = new int[2];
        getLocationInWindow(mine);
        topView.getLocationInWindow(top);
        // The top view's bottom relative to this layout, clamped to 0..height-panelHeight. A
        // layout at window y 100, with a top view at y 100 and 200 high, gives 200; at height 1000
        // and panelHeight 150, the cap is 850.
        return Math.max(0, Math.min(height - panelHeight, top[1] - mine[1] + topView.getHeight()));
    }

    private void setOffset(float value) {
        offset = Math.max(0f, Math.min(1f, value));
        requestLayout();
        View panel = panel();
        for (PanelSlideListener listener : listeners) {
            listener.onPanelSlide(panel, offset);
        }
        // Offsets strictly between 0 and 1 keep the previous state, so the state flips only at the
        // ends.
        PanelState newState = offset == 1f ? PanelState.NAVI_SDK_EXPANDED : offset == 0f ? PanelState.NAVI_SDK_COLLAPSED : state;
        if (newState != state) {
            PanelState old = state;
            state = newState;
            for (PanelSlideListener listener : listeners) {
                listener.onPanelStateChanged(panel, old, newState);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        View panel = panel();
        if (panel != null) {
            // The panel's height is everything below the stop line, and never less than
            // panelHeight. With the numbers above, this is 1000 - 200 = 800.
            panel.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(panelHeight, height - panelTopLimit(height)), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View panel = panel();
        if (panel != null) {
            int range = panel.getMeasuredHeight() - panelHeight;
            // The top moves from the collapsed strip up by the offset's share of the range. With
            // 1000, 150 and 800, range is 650: offset 0 gives top 850 and offset 1 gives 200.
            int top = getHeight() - panelHeight - (int) (range * offset);
            panel.layout(0, top, r - l, top + panel.getMeasuredHeight());
        }
    }

    private boolean onPanel(MotionEvent event) {
        View panel = panel();
        return panel != null && event.getY() >= panel.getTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        // A down resets the drag, and children keep events until a move passes the touch slop.
        // From then on this layout takes the gesture.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            downOffset = offset;
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - downY) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View panel = panel();
        // A down outside the panel returns false, so that gesture's later events go to views below
        // rather than here.
        if (!touchEnabled || panel == null || (event.getActionMasked() == MotionEvent.ACTION_DOWN && !onPanel(event))) {
            return false;
        }
        // At least 1, so a panel no taller than its strip does not divide by zero.
        int range = Math.max(1, panel.getMeasuredHeight() - panelHeight);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downOffset = offset;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving up adds offset. With range 650, dragging 325 px up from collapsed gives
                // 0.5.
                setOffset(downOffset + (downY - event.getY()) / range);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Past half, the panel expands; exactly 0.5 or less collapses it.
                setPanelState(offset > 0.5f ? PanelState.NAVI_SDK_EXPANDED : PanelState.NAVI_SDK_COLLAPSED);
                return true;
            default:
                return true;
        }
    }
}
