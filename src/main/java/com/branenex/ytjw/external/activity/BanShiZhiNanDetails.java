package com.branenex.ytjw.external.activity;

/**
 * 办事指南详情，extras：parentTitle、title、guideContent
 */
public class BanShiZhiNanDetails extends ParentActivity {
}
