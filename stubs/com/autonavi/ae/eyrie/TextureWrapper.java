// Native engine stand-in: an image the app hands to the navigation overlay (type 0 PNG bytes, 4 raw
// ARGB pixels), with its size and density scale.
package com.autonavi.ae.eyrie;

public class TextureWrapper {
    public byte[] data;
    public int width;
    public int height;
    public float scale;
    public int type;
}
