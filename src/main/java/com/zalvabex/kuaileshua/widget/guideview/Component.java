package com.zalvabex.kuaileshua.widget.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A view a Guide shows beside its highlighted target.
 */
public interface Component {

    /** getAnchor: the side of the target the view sits on. */
    int ANCHOR_TOP = 1;
    int ANCHOR_BOTTOM = 2;

    /** getFitPosition: how the view lines up with the target along that side. */
    int FIT_START = 1;
    int FIT_CENTER = 2;
    int FIT_END = 3;

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    /** Shift right, in dp. */
    int getXOffset();

    /** Shift down, in dp. */
    int getYOffset();
}
