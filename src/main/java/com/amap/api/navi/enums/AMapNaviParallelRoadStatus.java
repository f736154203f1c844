/*
 * A mutable holder for a parallel-road report, filled through setters. The main/side flag and the
 * elevated flag can be read back, while status has a setter but no getter in this class.
 */
package com.amap.api.navi.enums;

/** Parallel-road state: main/side road flag and elevated road flag. */
public class AMapNaviParallelRoadStatus {
    private int status;
    private int mParallelRoadStatusFlag;
    private int mElevatedRoadStatusFlag;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setmParallelRoadStatusFlag(int flag) {
        this.mParallelRoadStatusFlag = flag;
    }

    public void setmElevatedRoadStatusFlag(int flag) {
        this.mElevatedRoadStatusFlag = flag;
    }

    public int getmParallelRoadStatusFlag() {
        return mParallelRoadStatusFlag;
    }

    public int getmElevatedRoadStatusFlag() {
        return mElevatedRoadStatusFlag;
    }
}
