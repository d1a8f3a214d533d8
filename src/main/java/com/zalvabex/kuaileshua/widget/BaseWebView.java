/*
 * A WebView that reports scroll position and touches to optional listeners. onScrollChanged sorts
 * each scroll as at the bottom, at the top or in between for scrollListener, and passes per-event
 * deltas to scrollCallback. onTouchEvent records scrollY at finger down and finger up and hands
 * that pair to scrollCallback.onScrollEnd, while down touches also fire the video and big-image
 * listeners. The height listener fires once: the first draw after it is set reports the content
 * height and then clears it.
 */
package com.zalvabex.kuaileshua.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.android.common.utils.PathUtil;

public class BaseWebView extends WebView {

    private final String TAG = "BaseWebView";

    public void setmOnScrollChangeCallback(OnScrollChangeCallback onScrollChangeCallback) {
        this.scrollCallback = onScrollChangeCallback;
    }

    /**
     * Public, so it can be assigned directly as well as through setmOnScrollChangeCallback.
     */
    public OnScrollChangeCallback scrollCallback;




    public interface OnScrollChangeCallback {

        /**
         * @param l    Current horizontal scroll origin.
         * @param t    Current vertical scroll origin.
         * @param oldl Horizontal scroll delta.
         * @param oldt Vertical scroll delta.
         */
        void onScroll(int l, int t, int oldl, int oldt);

        /**
         * @param y0 手指落下时的scrollY
         * @param y1 手指抬起时的scrollY
         */
        void onScrollEnd(int y0, int y1);
    }

    private OnTouchBigImgListener touchBigImgListener;

    private OnTouchVideoListener touchVideoListener;

    public interface OnTouchVideoListener {
        void onTouchVideo();
    }

    public interface OnTouchBigImgListener {
        void onTouchBigImg();
    }

    private OnWebViewHeightListener heightListener = null;

    public OnScrollChangeCallback getmOnScrollChangeCallback() {
        return scrollCallback;
    }



    public OnTouchVideoListener getTouchVideoListener() {
        return touchVideoListener;
    }

    /**
     * Written by onTouchEvent on ACTION_UP and ACTION_DOWN, and they keep the last gesture's
     * values until the next one.
     */
    public int scrollYOnTouchUp;
    public int scrollYOnTouchDown;

    public BaseWebView(Context context) {
        this(context, null);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Reported once and then cleared, so a caller must set the listener again for another
        // reading. The value is the raw getContentHeight, not multiplied by the scale the way
        // onScrollChanged does.
        if (heightListener != null) {
            heightListener.onContentHeightChanged(getContentHeight());
            heightListener = null;
        }
    }

    public interface OnWebViewHeightListener {
        void onContentHeightChanged(int contentHeight);
    }

    public void setOnMyWebViewHeightListener(OnWebViewHeightListener heightListener) {
        this.heightListener = heightListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        float webContent = getContentHeight() * getScale(); // webView的内容高度（网页内容被拉伸后的高度）
        float webNow = getHeight() + getScrollY();
        if (null != scrollListener) {
            // The bottom is detected within 1 px. For example, content of 1000 at scale 2.0 is
            // 2000 px, so an 800 px tall view is at the bottom when scrollY is 1200. The bottom
            // check runs first, so it wins when the content exactly fills the view at scrollY 0.
            if (Math.abs(webContent - webNow) < 1) {
                scrollListener.onReachBottom(l, t, oldl, oldt);
                Log.e(TAG, "onScrollChanged_已经处于底端");
            } else if (getScrollY() == 0) {
                scrollListener.onReachTop(l, t, oldl, oldt);
                Log.e(TAG, "onScrollChanged_已经处于顶端");
            } else {
                scrollListener.onScrolling(l, t, oldl, oldt);
            }
        } else {
            Log.i(TAG, "onScrollChanged: listener == null");
        }

        // Unlike scrollListener, this callback gets the change since the previous position in its
        // last two arguments: for example, t 300 after oldt 250 gives 50.
        if (null != scrollCallback) {
            scrollCallback.onScroll(l, t, l - oldl, t - oldt);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);

    }

    /**
     * Public, so it can be assigned directly as well as through setOnScrollChangeListener.
     */
    public OnScrollChangeListener scrollListener;

    /**
     * 网页滚动到顶部、底部或滚动中的回调
     */
    public interface OnScrollChangeListener {

        public void onReachTop(int l, int t, int oldl, int oldt);

        public void onReachBottom(int l, int t, int oldl, int oldt);

        public void onScrolling(int l, int t, int oldl, int oldt);

    }


    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (null != touchVideoListener) {
                    // The video listener fires only for a down touch within 200 dp of the top of
                    // the view.
                    if (motionEvent.getY() < PathUtil.dpToPx(getContext(), 200f)) {
                        touchVideoListener.onTouchVideo();
                    }
                }
                // The big-image listener fires on every down touch, wherever it lands.
                if (null != touchBigImgListener) {
                    Log.e(TAG, "onTouchEvent: ====================");
                    touchBigImgListener.onTouchBigImg();
                }
                scrollYOnTouchDown = getScrollY();

                break;

            case MotionEvent.ACTION_UP:

                // The scrollY values from the last down and this up go to onScrollEnd. For
                // example, 400 then 650 means the page scrolled 250 px while the finger was on it.
                scrollYOnTouchUp = getScrollY();
                if (null != scrollCallback) {
                    scrollCallback.onScrollEnd(scrollYOnTouchDown, scrollYOnTouchUp);
                }

                break;
        }

        // Every event still reaches the WebView's own handling, so the listeners above only
        // observe touches and never consume them.
        return super.onTouchEvent(motionEvent);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollListener = listener;
    }



    public void setTouchVideoListener(OnTouchVideoListener touchVideoListener) {
        this.touchVideoListener = touchVideoListener;
    }

    public void setTouchBigImgListener(OnTouchBigImgListener listener) {
        this.touchBigImgListener = listener;
    }
}
