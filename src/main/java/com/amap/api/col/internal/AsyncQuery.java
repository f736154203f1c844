/*
 * Declares the callback that receives a query's Parcelable results together with a code.
 */
package com.amap.api.col.internal;

import android.os.Parcelable;

import java.util.ArrayList;

public class AsyncQuery {
    public interface Callback {
        void onResult(ArrayList<? extends Parcelable> result, int code);
    }
}
