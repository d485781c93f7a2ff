/*
 * Declares one no-argument update method for implementing classes.
 */
package com.hk.syrovel.ui.fragment;

public interface ISchoolNews {
    void update();
}
