package com.hk.syrovel.model;

/**
 * A line of the camera VIP description list.
 */
public class CameraVipTypeModel2 {
}
