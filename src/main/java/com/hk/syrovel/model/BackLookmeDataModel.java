package com.hk.syrovel.model;

/**
 * A range of recorded camera footage to play back.
 */
public class BackLookmeDataModel {
}
