/*
 * Shows one step of an in-app guide. show attaches a full-window MaskView to the activity's decor
 * view and adds one child per Component in builder order. The mask dims everything except a
 * padded, rounded cut-out over the target view. onLayout works out the cut-out from the window
 * positions of mask and target and puts each child above or below it, and onDraw paints around it.
 * A tap anywhere on the mask calls dismiss, and the builder's listener hears onShown after
 * attaching and onDismiss after removal.
 */
package com.zalvabex.kuaileshua.widget.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * A mask over the whole window that darkens all but a rounded highlight around the target view,
 * shows the components beside it and goes away on a tap.
 */
public class Guide {

    private final GuideBuilder builder;
    private MaskView maskView;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    public void show(Activity activity) {
        maskView = new MaskView(activity);
        // Children are added in list order, which onLayout relies on to pair child i with
        // component i.
        for (Component component : builder.components) {
            maskView.addView(component.getView(activity.getLayoutInflater()));
        }
        maskView.setOnClickListener(v -> dismiss());
        ((ViewGroup) activity.getWindow().getDecorView()).addView(maskView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) builder.listener.onShown();
    }

    public void dismiss() {
        // Returns early if show never ran or the mask is already off the window, so a second
        // dismiss neither removes anything nor calls onDismiss again.
        if (maskView == null || maskView.getParent() == null) return;
        ((ViewGroup) maskView.getParent()).removeView(maskView);
        if (builder.listener != null) builder.listener.onDismiss();
    }

    private class MaskView extends ViewGroup {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF target = new RectF();
        private final Path path = new Path();
        private final float density;

        MaskView(Context context) {
            super(context);
            // ViewGroup skips onDraw by default; without this the dim layer would never paint.
            setWillNotDraw(false);
            density = getResources().getDisplayMetrics().density;
            // Puts alpha in the top byte with zero RGB, giving black at that opacity: alpha 176
            // (0xB0) yields 0xB0000000.
            paint.setColor(builder.alpha << 24);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The children's measured sizes set here are what onLayout uses to place them.
            measureChildren(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int[] mine = new int[2];
            int[] theirs = new int[2];
            getLocationInWindow(mine);
            View view = builder.targetView;
            view.getLocationInWindow(theirs);
            float pad = builder.highTargetPadding * density;
            // The rect is in mask coordinates: a 200×50 target at window (100,300), mask at (0,0),
            // padding 4 dp at density 2 gives pad 8 and a rect of (92,292)-(308,358).
            target.set(theirs[0] - mine[0] - pad, theirs[1] - mine[1] - pad,
                    theirs[0] - mine[0] + view.getWidth() + pad, theirs[1] - mine[1] + view.getHeight() + pad);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Component component = builder.components.get(i);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                int fit = component.getFitPosition();
                float x = fit == Component.FIT_START ? target.left
                        : fit == Component.FIT_END ? target.right - w : target.centerX() - w / 2f;
                float y = component.getAnchor() == Component.ANCHOR_TOP ? target.top - h : target.bottom;
                int left = (int) (x + component.getXOffset() * density);
                int top = (int) (y + component.getYOffset() * density);
                child.layout(left, top, left + w, top + h);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float corner = builder.highTargetCorner * density;
            path.reset();
            // Even-odd fill leaves the rounded rectangle, covered by both shapes, unpainted, which
            // makes the hole.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            path.addRoundRect(target, corner, corner, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }
    }
}
