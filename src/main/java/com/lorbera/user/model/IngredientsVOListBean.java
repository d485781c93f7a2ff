/*
 * Parcelable carrier of a dish's ingredient between screens. writeToParcel writes id, name and
 * clickId, the Parcel constructor reads them back in that order, and CREATOR is what Android calls
 * to rebuild one.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An ingredient of a dish, handed to the traceability screen; clickId marks the one shown (its
 * tab's position, -1 for the others).
 */
public class IngredientsVOListBean implements Parcelable {
    private String id;
    private String name;
    private int clickId;

    /**
     * Reads must follow writeToParcel's order exactly; a field added to one needs the same place
     * in the other.
     */
    protected IngredientsVOListBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        clickId = in.readInt();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getClickId() {
        return clickId;
    }

    /**
     * The only setter, so clickId is the one value changed after unparceling.
     */
    public void setClickId(int clickId) {
        this.clickId = clickId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(clickId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IngredientsVOListBean> CREATOR = new Creator<IngredientsVOListBean>() {
        @Override
        public IngredientsVOListBean createFromParcel(Parcel in) {
            return new IngredientsVOListBean(in);
        }

        @Override
        public IngredientsVOListBean[] newArray(int size) {
            return new IngredientsVOListBean[size];
        }
    };
}
