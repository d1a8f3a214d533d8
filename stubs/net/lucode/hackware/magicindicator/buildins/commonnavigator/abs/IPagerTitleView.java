// Stands in for MagicIndicator's IPagerTitleView (hackware1993/MagicIndicator, not served).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** Implemented by a View that CommonNavigator shows as one page's title. */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
