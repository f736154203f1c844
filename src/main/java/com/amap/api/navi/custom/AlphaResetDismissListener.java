/*
 * Resets the owning route-select view's window alpha to fully opaque when a popup closes. Any
 * Throwable from the callback is printed and swallowed.
 */
package com.amap.api.navi.custom;

import android.widget.PopupWindow;

class AlphaResetDismissListener implements PopupWindow.OnDismissListener {
    final RouteSelectView owner;

    AlphaResetDismissListener(RouteSelectView owner) {
        this.owner = owner;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public void onDismiss() {
        try {
            this.owner.callback.setWindowAlpha(1.0f);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
