/*
 * Public-field record of one image's ids, paths, name and time, with isSelected starting false.
 * The fixed serialVersionUID keeps the version of its serialized form stable.
 */
package com.valsazo.qibangyilian.model;

import java.io.Serializable;

/**
 * 自定义相册model
 * isSelected为true则选中
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = -7188270558443739436L;
	public String createTime;
	public String imageId;
	public String thumbnailPath;
	public String sourcePath;
	public String name;
	public boolean isSelected = false;
	
	public ImageItem(){
	}
	 
	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}
}
