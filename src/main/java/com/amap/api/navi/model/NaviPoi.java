/*
 * A route point that can travel through a Parcel. writeToParcel writes the name, then a presence
 * flag and the coordinate's two doubles, then poiId, and CREATOR reads them back in that same
 * order. Name is the only field that can change after construction.
 */
package com.amap.api.navi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

/** A route point given by coordinate, by POI id, or both; it travels in the navigation screen's Bundle. */
public class NaviPoi implements Parcelable {
    private String name;
    private final LatLng coordinate;
    private final String poiId;
    /**
     * The same constant for every instance. It is not written to the parcel, so a copy read back
     * gets it again from this initializer.
     */
    private final float direction = 0.1111f;

    public NaviPoi(String name, LatLng coordinate, String poiId) {
        this.name = name;
        this.coordinate = coordinate;
        this.poiId = poiId;
    }

    public String getName() {
        return name;
    }

    public LatLng getCoordinate() {
        return coordinate;
    }

    public String getPoiId() {
        return poiId;
    }

    /** Bearing at the point in degrees; 0.1111 means none. */
    public float getDirection() {
        return direction;
    }

    @Override
    public String toString() {
        return name + " " + coordinate + " " + poiId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static final Creator<NaviPoi> CREATOR = new Creator<NaviPoi>() {
        @Override
        public NaviPoi createFromParcel(Parcel in) {
            String name = in.readString();
            // A flag of 1 means latitude and then longitude follow. Any other flag gives a null
            // coordinate and reads no doubles, which keeps the read position lined up with poiId.
            LatLng coordinate = in.readInt() == 1 ? new LatLng(in.readDouble(), in.readDouble()) : null;
            return new NaviPoi(name, coordinate, in.readString());
        }

        @Override
        public NaviPoi[] newArray(int size) {
            return new NaviPoi[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        // The flag lets a null coordinate survive the round trip. The doubles are written only
        // when the flag is 1, matching createFromParcel.
        out.writeInt(coordinate != null ? 1 : 0);
        if (coordinate != null) {
            out.writeDouble(coordinate.latitude);
            out.writeDouble(coordinate.longitude);
        }
        out.writeString(poiId);
    }
}
