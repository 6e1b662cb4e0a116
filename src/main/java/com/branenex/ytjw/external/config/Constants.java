package com.branenex.ytjw.external.config;

/**
 * 常量
 */
public class Constants {
	/** 短信验证码的倒计时秒数 */
	public static final int time = 60;
}
