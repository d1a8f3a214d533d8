/*
 * Supplies a white 16 sp text tip placed below the highlight, its left edge lined up with the
 * highlight's left edge.
 */
package com.zalvabex.kuaileshua.widget.guideview;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * The withdraw guide's tip, shown under the highlighted balance bar.
 */
public class GuideTipComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        TextView tip = new TextView(inflater.getContext());
        tip.setText("红包可以提现啦，点击去提现");
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(16);
        return tip;
    }

    @Override
    public int getAnchor() {
        return Component.ANCHOR_BOTTOM;
    }

    @Override
    public int getFitPosition() {
        return Component.FIT_START;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        // The tip's top sits 10 dp below the highlight: at density 2 with the highlight's bottom
        // at 358 px, top = 358 + 20 = 378.
        return 10;
    }
}
