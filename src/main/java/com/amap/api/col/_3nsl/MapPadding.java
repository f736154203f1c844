package com.amap.api.col._3nsl;

import android.content.Context;
import android.graphics.Rect;

import com.amap.api.col.navi.NaviViewUtil;

/** The map padding that the navi page leaves free: the header above in portrait, the card on the left in landscape. */
public class MapPadding {
    public static Rect of(Context context, NaviState state) {
        if (context == null || state.sizes == null) {
            return null;
        }
        int margin = NaviViewUtil.dp2px(context, 8);
        if (state.isLandscape()) {
            return new Rect(state.sizes.landscapeCard + margin, margin, margin, margin);
        }
        return new Rect(margin, state.sizes.header + margin, margin, state.sizes.card + margin);
    }
}
