// Native engine stand-in: an image the overlay holds (pixels and size).
package com.autonavi.ae.maps;

public class CoreTexture {
    public byte[] data;
    public int width;
    public int height;
}
