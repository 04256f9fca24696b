/*
 * Names of voice clips for speaking amounts, and the pattern that turns a name into a clip path.
 */
package com.valsazo.qibangyilian.model;

/**
 * 语音相关常量设置
 */
public class VoiceConstants {
	
	public static final String SUCCESS = "success";//成功
	
	public static final String YUAN = "yuan";//元
	
	public static final String TEN = "ten";//十
	
	public static final String HUNDRED = "hundred";//百
	
	public static final String THOUSAND = "thousand";//千
	
	public static final String TEN_THOUSAND = "ten_thousand";//万
	
	public static final String TEN_MILLION = "ten_million";//千万
	
	public static final String DOT = "dot";//点
	
	public static final String DOT_POINT = ".";//点的符号
	
	/**
	 * The %s takes one of the names above, e.g. yuan gives sound/tts_yuan.mp3.
	 */
	public static final String FILE_PATH = "sound/tts_%s.mp3";
}
