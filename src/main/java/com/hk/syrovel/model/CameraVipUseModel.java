/*
 * Carries one VIP usage record (start and end times, the user, a day count and an invalid flag)
 * and lets it pass between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order: id, days, end_time, if_invalid,
 * start_time, user_id, user_name. A Parcel is read back by position, and CREATOR is how the
 * platform rebuilds instances.
 */
package com.hk.syrovel.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraVipUseModel  implements Parcelable {
    /*结束时间*/
    private String end_time;
    /*开始时间*/
    private String start_time;
    /*用户id*/
    private String user_id;
    /*用户名称*/
    private String user_name;
    private String id;
    /**
     * Boxed so an absent value stays null; days and if_invalid are the only fields that need a
     * presence byte when parceled.
     */
    private Double days;
    /*-1-已失效，0-未失效*/
    private Integer if_invalid;
    protected CameraVipUseModel(Parcel in) {
        id = in.readString();
        // A 0 byte means days was null and no double follows; reading a double anyway would shift
        // every later field by eight bytes.
        if (in.readByte() == 0) {
            days = null;
        } else {
            days = in.readDouble();
        }
        end_time = in.readString();
        if (in.readByte() == 0) {
            if_invalid = null;
        } else {
            if_invalid = in.readInt();
        }
        start_time = in.readString();
        user_id = in.readString();
        user_name = in.readString();
    }

    public static final Creator<CameraVipUseModel> CREATOR = new Creator<CameraVipUseModel>() {
        @Override
        public CameraVipUseModel createFromParcel(Parcel in) {
            return new CameraVipUseModel(in);
        }

        @Override
        public CameraVipUseModel[] newArray(int size) {
            return new CameraVipUseModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // Writes a presence byte before the value. days = null gives just 0, and days = 30.0 gives
        // 1 followed by 30.0, matching the checks in the constructor.
        if (days == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(days);
        }
        dest.writeString(end_time);
        if (if_invalid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(if_invalid);
        }
        dest.writeString(start_time);
        dest.writeString(user_id);
        dest.writeString(user_name);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Double getDays() {
        return days;
    }

    public void setDays(Double days) {
        this.days = days;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public Integer getIf_invalid() {
        return if_invalid;
    }

    public void setIf_invalid(Integer if_invalid) {
        this.if_invalid = if_invalid;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
