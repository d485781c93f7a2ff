package com.lorbera.framework.eventbus;

/**
 * <pre>
 *     desc   : EventBus Code
 * </pre>
 */
public class BaseEventConstants {
    /**
     * Event codes are negative ints. Receivers match on the number alone, so the value, not the
     * constant name, identifies the event.
     */
    public static final int EVENTCODE_CLOSE_ALL_ACTIVITY = -1;
    public static final int EVENTCODE_BACK_TO_MAIN = -2;
    public static final int EVENTCODE_SERVER_POWER_DOWN = -3;


    public static final int EVENTCODE_SCHOOL_LIFE_BACK = -117;
    /*****
     * Event code for Tag detail
     */
    public static final int EVENTCODE_TAG_DETAIL_BACK = -118;
    /*****
     * Event code for News detail
     */
    public static final int EVENTCODE_NEWS_DETAIL_BACK = -119;
    /*****
     * Event code for WeChat authorization
     */
    public static final int EVENTCODE_WX_AUTHOR = -120;
    /*****
     * 点赞事件
     */
    public static final int EVENTCODE_NEWS_PRAISE_NUM_CHANGED_IN_COLLECTED = -122;//修改收藏列表中点赞数事件
    public static final int EVENTCODE_NEWS_PRAISE_NUM_CHANGED_IN_HOME = -121;

    /****
     * side menu
     */
    public static final int EVENTCODE_MAIN_CURRENT_ROLE_CHAGED = -113;

    /**
     * This push notice code sits far outside the -1 to -122 range used by the other codes.
     */
    public static final int EVENTCODE_RECEIVE_NOTICE_FROM_PUSH = -1001;
}
