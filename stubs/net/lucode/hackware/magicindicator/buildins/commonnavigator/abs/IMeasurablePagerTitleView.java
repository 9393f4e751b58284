// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): a title that reports the bounds of its content (the text), in the navigator's coordinates horizontally.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
