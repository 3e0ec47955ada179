package com.telvetia.mt.ui.component;

/**
 * 아이콘과 이름의 자원 ID를 제공하는 인터페이스
 */
public interface LabeledIcon {
    /**
     * Returns the label's resource id; getIcon returns the matching icon's resource id.
     */
    int getName();
    int getIcon();
}
