/*
 * An immutable pair of a strategy code and an InvokerType, both fixed at construction. The invoker
 * type is stored as given, even when it is null.
 */
package com.amap.api.navi.model;

import com.amap.api.navi.enums.InvokerType;

/** Options of a drive route request: strategy and who asks. */
public class AMapNaviCalRouteOptions {
    private final int strategy;
    private final InvokerType invokerType;

    public AMapNaviCalRouteOptions(int strategy, InvokerType invokerType) {
        this.strategy = strategy;
        this.invokerType = invokerType;
    }

    public int getStrategy() {
        return strategy;
    }

    public InvokerType getInvokerType() {
        return invokerType;
    }
}
