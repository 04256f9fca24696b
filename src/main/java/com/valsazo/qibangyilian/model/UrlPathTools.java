/*
 * Server base addresses; path ends in "?" so callers append query parameters.
 */
package com.valsazo.qibangyilian.model;

public class UrlPathTools {

	 public static final String path ="http://api.example/WebService/WebService.aspx?";
	 
	 public static final String image_server_url = "http://api.example:1005";

}
