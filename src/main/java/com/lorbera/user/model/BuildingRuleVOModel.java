package com.lorbera.user.model;

/**
 * The dorm rules, as HTML.
 */
public class BuildingRuleVOModel {

    private String ruleIntroduce;

    public String getRuleIntroduce() {
        return ruleIntroduce;
    }
}
