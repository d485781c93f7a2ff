package com.hk.syrovel.model;

import java.io.Serializable;

/**
 * A camera of the live and playback lists; as a row it is a title or a video (_itemType).
 */
public class LookmeVideoModel extends LookmeHomeItemType implements Serializable {
}
