/*
 * Holds a set of text entries and two lists of strings as plain fields with getters and setters.
 * No method validates, copies or derives anything, so each getter returns exactly what its setter
 * last stored, or null if it was never set.
 */
package com.lorbera.framework.model;

import java.util.List;

public class AppTextTemplateModel {

    /**
     * This is a boxed Long rather than long, so an unset id reads as null instead of 0, and
     * unboxing a null id into a long throws NullPointerException.
     */
    private Long id;
    /**
     * Each String field is independent: no method reads one field to set another, so they can be
     * set in any order.
     */
    private String registerAgreement;//协议
    private String aboutOurself;//关于我们
    private String privacyPolicy;//隐私协议
    private String caterinOrg;//宝贝餐厅结构
    private String cateringContract;//合同
    private String paymentRules;//收费规则
    private String hudouRules;//年度携带婴幼儿规则
    private String childContract;//孩子按时上幼儿园合同
    private String upgradeTips;//升级提成相关描述
    private String noticeForOrdering;//关于幼儿在园重要订餐/退餐时间的通知
    private String purchaseInformation;//采购信息相关

    /**
     * Both lists are stored and returned by reference, so a caller that changes a list obtained
     * from a getter changes this model's contents.
     */
    private List<String> businessLicense;//营业执照
    private List<String> otherQualifications;//其他证书

    public List<String> getOtherQualifications() {
        return otherQualifications;
    }

    /**
     * Null is accepted here, and the getter then returns null, so code that iterates the list must
     * check for null first.
     */
    public void setOtherQualifications(List<String> otherQualifications) {
        this.otherQualifications = otherQualifications;
    }

    public String getHudouRules() {
        return hudouRules;
    }

    public void setHudouRules(String hudouRules) {
        this.hudouRules = hudouRules;
    }

    public String getChildContract() {
        return childContract;
    }

    public void setChildContract(String childContract) {
        this.childContract = childContract;
    }

    public String getUpgradeTips() {
        return upgradeTips;
    }

    public void setUpgradeTips(String upgradeTips) {
        this.upgradeTips = upgradeTips;
    }

    public String getNoticeForOrdering() {
        return noticeForOrdering;
    }

    public void setNoticeForOrdering(String noticeForOrdering) {
        this.noticeForOrdering = noticeForOrdering;
    }

    public String getPurchaseInformation() {
        return purchaseInformation;
    }

    public void setPurchaseInformation(String purchaseInformation) {
        this.purchaseInformation = purchaseInformation;
    }

    /**
     * The accessor keeps the field's spelling caterinOrg, so any code that maps fields by name
     * must use that form.
     */
    public String getCaterinOrg() {
        return caterinOrg;
    }

    public void setCaterinOrg(String caterinOrg) {
        this.caterinOrg = caterinOrg;
    }

    public List<String> getBusinessLicense() {
        return businessLicense;
    }

    public void setBusinessLicense(List<String> businessLicense) {
        this.businessLicense = businessLicense;
    }

    public String getCateringContract() {
        return cateringContract;
    }

    public void setCateringContract(String cateringContract) {
        this.cateringContract = cateringContract;
    }

    public String getPaymentRules() {
        return paymentRules;
    }

    public void setPaymentRules(String paymentRules) {
        this.paymentRules = paymentRules;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRegisterAgreement() {
        return registerAgreement;
    }

    public void setRegisterAgreement(String registerAgreement) {
        this.registerAgreement = registerAgreement;
    }

    public String getAboutOurself() {
        return aboutOurself;
    }

    public void setAboutOurself(String aboutOurself) {
        this.aboutOurself = aboutOurself;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }
}
