// Map renderer stand-in: code that draws on top of the map each frame. The stand-in map has no GL
// context: it calls onDrawFrame(null) for each frame it draws.
package com.amap.api.maps;

import android.opengl.GLSurfaceView;

public interface CustomRenderer extends GLSurfaceView.Renderer {
    void OnMapReferencechanged();
}
