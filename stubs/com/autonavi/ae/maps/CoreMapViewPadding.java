// Native engine stand-in: the map area the navigation overlay may use (pixels), and where its car
// anchor sits as a fraction of the view.
package com.autonavi.ae.maps;

public class CoreMapViewPadding {
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public int screenWidth;
    public int screenHeight;
    public float widthProjectRatio;
    public float heightProjectRatio;
}
