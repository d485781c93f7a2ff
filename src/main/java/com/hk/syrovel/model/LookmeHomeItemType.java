/*
 * Describes one row of a list that has three kinds (top, title and content), chosen by _itemType
 * from the TYPE_ constants. Each row also carries a title name and a list of CameraVipTypeModel2
 * entries.
 */
package com.hk.syrovel.model;

import java.util.List;

public class LookmeHomeItemType {
    //顶部标题
    public static final int TYPE_TOP = 0;
    /*标题项*/
    public static final int TYPE_ITEM_TITLE = 1;
    /*列表项*/
    public static final int TYPE_ITEM_CONTENT = 2;
    /**
     * Protected so subclasses can set it directly; as a plain int, an unset row reads as TYPE_TOP
     * (0).
     */
    protected int _itemType;
    /**
     * 标题栏名称
     */
    protected String _titleName;

    protected List<CameraVipTypeModel2> _vipDescList;

    public List<CameraVipTypeModel2> get_vipDescList() {
        return _vipDescList;
    }

    public void set_vipDescList(List<CameraVipTypeModel2> _vipDescList) {
        this._vipDescList = _vipDescList;
    }

    public int get_itemType() {
        return _itemType;
    }

    public void set_itemType(int _itemType) {
        this._itemType = _itemType;
    }

    public String get_titleName() {
        return _titleName;
    }

    public void set_titleName(String _titleName) {
        this._titleName = _titleName;
    }

}
