package com.branenex.ytjw.external.activity;

/**
 * 标题栏弹出菜单(Main_tab中只有其字段)
 */
public class TitlePopup {
}
