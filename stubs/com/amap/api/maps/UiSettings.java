// Map renderer stand-in: the map's on-screen controls (zoom buttons, scale bar, logo), kept as state.
package com.amap.api.maps;

/**
 * The settings are only stored and nothing reads them, whereas AMap shows or moves the controls.
 */
public final class UiSettings {
    private boolean zoomControlsEnabled = true;
    private boolean scaleControlsEnabled;
    private boolean layoutDirectionRtl;
    private float logoSizeScale = 1f;
    private int logoLeftMargin;
    private int logoBottomMargin;

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        this.scaleControlsEnabled = enabled;
    }

    public void setLayoutDirectionRtl(boolean rtl) {
        this.layoutDirectionRtl = rtl;
    }

    public void setLogoSizeScale(float scale) {
        this.logoSizeScale = scale;
    }

    public void setLogoLeftMargin(int margin) {
        this.logoLeftMargin = margin;
    }

    public void setLogoBottomMargin(int margin) {
        this.logoBottomMargin = margin;
    }
}
