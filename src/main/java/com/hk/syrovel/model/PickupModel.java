package com.hk.syrovel.model;

/**
 * An application for someone else to pick the student up (代接送): the day, who and a photo.
 * applyState: 1 under review, 2 approved (the parent confirms the pickup), 3 confirmed, 4 refused.
 */
public class PickupModel {

    private String id;
    private String relayDate;
    private String content;
    private String relayPic;
    private int applyState;
    private String createTime;

    public String getId() {
        return id;
    }

    public String getRelayDate() {
        return relayDate;
    }

    public String getContent() {
        return content;
    }

    public String getRelayPic() {
        return relayPic;
    }

    public int getApplyState() {
        return applyState;
    }

    public void setApplyState(int applyState) {
        this.applyState = applyState;
    }

    public String getCreateTime() {
        return createTime;
    }
}
