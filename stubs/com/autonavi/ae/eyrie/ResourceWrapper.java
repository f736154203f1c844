// Native engine stand-in: resource bytes the app hands to the navigation overlay.
package com.autonavi.ae.eyrie;

public class ResourceWrapper {
    public byte[] data;
}
