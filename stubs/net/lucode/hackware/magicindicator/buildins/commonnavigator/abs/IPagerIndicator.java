// Stands in for MagicIndicator's IPagerIndicator (hackware1993/MagicIndicator, not served).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** Implemented by a View that CommonNavigator draws under its titles. */
public interface IPagerIndicator {

    void onPageSelected(int position);
}
