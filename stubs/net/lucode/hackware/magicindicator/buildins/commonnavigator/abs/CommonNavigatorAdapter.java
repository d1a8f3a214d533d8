// Stands in for MagicIndicator's CommonNavigatorAdapter (hackware1993/MagicIndicator, not served).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    /** The view drawn under the titles, or null for none. */
    public abstract IPagerIndicator getIndicator(Context context);

    public abstract IPagerTitleView getTitleView(Context context, int index);
}
