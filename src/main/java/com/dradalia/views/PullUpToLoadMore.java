package com.dradalia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 上拉查看图文详情: a container of two pages, each as tall as the container, stacked one under
 * the other. Pulling up when the first page (usually a ScrollView) is at its bottom brings the
 * second page in; pulling down when the second page is at its top goes back. scrollToTop returns
 * to the top of the first page.
 */
public class PullUpToLoadMore extends ViewGroup {
    private static final int DURATION = 400;

    private Scroller mScroller;
    private int mTouchSlop;
    private float mDownY;
    private float mLastY;
    /** 0 while the first page shows, 1 while the second does. */
    private int mPage = 0;

    public PullUpToLoadMore(Context context) {
        this(context, null);
    }

    public PullUpToLoadMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
        // Keeps the current page in view when the size changes.
        if (changed && mScroller.isFinished()) {
            scrollTo(0, mPage * getHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) < mTouchSlop || !mScroller.isFinished()) {
                    break;
                }
                View page = getChildAt(mPage);
                float x = ev.getX() + getScrollX() - page.getLeft();
                float y = mDownY + getScrollY() - page.getTop();
                boolean pullUp = mPage == 0 && dy < 0 && !canScroll(page, 1, x, y);
                boolean pullDown = mPage == 1 && dy > 0 && !canScroll(page, -1, x, y);
                if (pullUp || pullDown) {
                    mLastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() < 2) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int target = getScrollY() + (int) (mLastY - event.getY());
                target = Math.max(0, Math.min(target, getHeight()));
                scrollTo(0, target);
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A pull of a fifth of the height turns the page; a shorter one springs back.
                int threshold = getHeight() / 5;
                if (mPage == 0) {
                    mPage = getScrollY() > threshold ? 1 : 0;
                } else {
                    mPage = getScrollY() < getHeight() - threshold ? 0 : 1;
                }
                smoothScrollTo(mPage * getHeight());
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Whether the view, or a view inside it under the point (x, y in the view's own coordinates),
     * can still scroll that way (1 down, -1 up), e.g. a WebView or list inside the second page.
     */
    private boolean canScroll(View view, int direction, float x, float y) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != View.VISIBLE) {
                    continue;
                }
                float cx = x + view.getScrollX() - child.getLeft();
                float cy = y + view.getScrollY() - child.getTop();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && canScroll(child, direction, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 回到顶部: shows the first page again, scrolled to its top.
     */
    public void scrollToTop() {
        if (getChildCount() > 0) {
            getChildAt(0).scrollTo(0, 0);
        }
        mPage = 0;
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int y) {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
}
