/*
 * Carries what a push delivers in its extras: a message id, a type, a title, a student, a target
 * url, a type key, a business type, a related value and a map of parameters. The id is the only
 * field with a getter; every other field can only be set.
 */
package com.hk.syrovel.model;

import java.util.Map;

/**
 * What a push carries in its extras: the message, its type and where it leads.
 */
public class PushInfoModel {

    private String id;
    private int type;
    private String title;
    private String student_id;
    private String url;
    private String type_key;
    private int businessType;
    private String relevance;
    /**
     * Values are strings only, so richer values must be turned into text before they are set.
     */
    private Map<String, String> params;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType_key(String type_key) {
        this.type_key = type_key;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setRelevance(String relevance) {
        this.relevance = relevance;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
