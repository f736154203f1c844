// Map renderer stand-in: told when a map tile request ends: whether it succeeded, how long it took
// (ms) and which tile it was.
package com.amap.api.maps;

public interface ITileLoadCallback {
    void onTileLoad(boolean isSuccess, long durationMs, String tile);
}
