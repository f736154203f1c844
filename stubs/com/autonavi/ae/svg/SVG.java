// Native engine stand-in: an SVG document read from the assets. There is no SVG renderer here: the
// document's size comes from the width and height of its root element, and its picture is blank.
package com.autonavi.ae.svg;

import android.content.res.AssetManager;
import android.graphics.Picture;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SVG {
    private final float width;
    private final float height;

    private SVG(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /** Throws IOException when the asset is missing. */
    public static SVG getFromAsset(AssetManager assets, String path) throws IOException {
        try (InputStream in = assets.open(path)) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new SVG(attribute(text, "width"), attribute(text, "height"));
        }
    }

    private static float attribute(String text, String name) {
        Matcher m = Pattern.compile("<svg[^>]*\\s" + name + "=\"([0-9.]+)").matcher(text);
        return m.find() ? Float.parseFloat(m.group(1)) : -1;
    }

    public float getDocumentWidth() {
        return width;
    }

    public float getDocumentHeight() {
        return height;
    }

    public Picture renderToPicture(int width, int height) {
        Picture picture = new Picture();
        picture.beginRecording(width, height);
        picture.endRecording();
        return picture;
    }

    public Picture renderToPicture(RenderOptions options) {
        return renderToPicture((int) width, (int) height);
    }

    /** How to render (nothing to choose in the stand-in). */
    public static class RenderOptions {
    }
}
