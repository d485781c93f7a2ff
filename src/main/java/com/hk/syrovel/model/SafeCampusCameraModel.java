/*
 * Holds one camera's record: identifiers, names, a building id, a connection date, several int
 * status fields, a cover, and the playUrl and plugFlowUrl strings. It extends BaseModel and has
 * plain accessors only.
 */
package com.hk.syrovel.model;

import com.lorbera.framework.model.BaseModel;

public class SafeCampusCameraModel extends BaseModel {

    /**
     * String fields such as bianma and fenbianlv are stored as given, with no format checks, and
     * stay null until set.
     */
    private String bianma;
    private long buildingId;
    private String connectedDate;
    private String fenbianlv;
    private long id;
    /**
     * ifFlow, ifShow, pushflowStatus and type are primitive ints, so an unset value reads as 0,
     * the same as an explicit 0.
     */
    private int ifFlow;
    private int ifShow;
    private String liveCover;
    private String name;
    private String playUrl;
    private String plugFlowUrl;
    private int pushflowStatus;
    private String remoteAddress;
    private String serialNumber;
    private int type;

    public void setBianma(String bianma) {
        this.bianma = bianma;
    }

    public String getBianma() {
        return bianma;
    }

    /**
     * The parameter is an int while the field and getter are long, so values set through here lie
     * in int range; setBuildingId(5) stores 5L.
     */
    public void setBuildingId(int buildingId) {
        this.buildingId = buildingId;
    }

    public long getBuildingId() {
        return buildingId;
    }

    public void setConnectedDate(String connectedDate) {
        this.connectedDate = connectedDate;
    }

    public String getConnectedDate() {
        return connectedDate;
    }

    public void setFenbianlv(String fenbianlv) {
        this.fenbianlv = fenbianlv;
    }

    public String getFenbianlv() {
        return fenbianlv;
    }

    /**
     * Same int-to-long widening as setBuildingId: ids above 2147483647 cannot be set through this
     * method, though getId returns a long.
     */
    public void setId(int id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setIfFlow(int ifFlow) {
        this.ifFlow = ifFlow;
    }

    public int getIfFlow() {
        return ifFlow;
    }

    public void setIfShow(int ifShow) {
        this.ifShow = ifShow;
    }

    public int getIfShow() {
        return ifShow;
    }

    public void setLiveCover(String liveCover) {
        this.liveCover = liveCover;
    }

    public String getLiveCover() {
        return liveCover;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlugFlowUrl(String plugFlowUrl) {
        this.plugFlowUrl = plugFlowUrl;
    }

    public String getPlugFlowUrl() {
        return plugFlowUrl;
    }

    public void setPushflowStatus(int pushflowStatus) {
        this.pushflowStatus = pushflowStatus;
    }

    public int getPushflowStatus() {
        return pushflowStatus;
    }

    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
