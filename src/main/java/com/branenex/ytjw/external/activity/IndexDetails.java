package com.branenex.ytjw.external.activity;

/**
 * 新闻详情，extras：newsId、newsType
 */
public class IndexDetails extends ParentActivity {
}
