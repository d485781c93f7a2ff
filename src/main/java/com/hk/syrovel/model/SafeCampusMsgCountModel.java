package com.hk.syrovel.model;

/**
 * Unlike the other models, this class does not extend BaseModel. Each counter defaults to 0, so a
 * count that was never set reads as zero new items.
 */
public class SafeCampusMsgCountModel {

    private int dormitoryNewCount;
    private int locusNewCount;
    private int preventionNewCount;
    private int unidentificationNewCount;

    public void setDormitoryNewCount(int dormitoryNewCount) {
        this.dormitoryNewCount = dormitoryNewCount;
    }

    public int getDormitoryNewCount() {
        return dormitoryNewCount;
    }

    public void setLocusNewCount(int locusNewCount) {
        this.locusNewCount = locusNewCount;
    }

    public int getLocusNewCount() {
        return locusNewCount;
    }

    public void setPreventionNewCount(int preventionNewCount) {
        this.preventionNewCount = preventionNewCount;
    }

    public int getPreventionNewCount() {
        return preventionNewCount;
    }

    public void setUnidentificationNewCount(int unidentificationNewCount) {
        this.unidentificationNewCount = unidentificationNewCount;
    }

    public int getUnidentificationNewCount() {
        return unidentificationNewCount;
    }
}
