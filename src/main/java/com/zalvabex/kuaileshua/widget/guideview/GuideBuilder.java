package com.zalvabex.kuaileshua.widget.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up a Guide: the view to highlight, the mask's darkness, the highlight's shape, the
 * components shown beside it and who hears when it shows and goes.
 */
public class GuideBuilder {

    View targetView;
    int alpha;
    int highTargetCorner;
    int highTargetPadding;
    OnVisibilityChangedListener listener;
    final List<Component> components = new ArrayList<>();

    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /** The mask's opacity, 0..255. */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /** The highlight's corner radius, in dp. */
    public GuideBuilder setHighTargetCorner(int corner) {
        this.highTargetCorner = corner;
        return this;
    }

    /** How far the highlight reaches past the target on each side, in dp. */
    public GuideBuilder setHighTargetPadding(int padding) {
        this.highTargetPadding = padding;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }

    public interface OnVisibilityChangedListener {

        void onShown();

        void onDismiss();
    }
}
