/*
 * Public-field group of ImageItem entries under a bucket name; count is a separate field and is
 * not tied to imageList's size.
 */
package com.valsazo.qibangyilian.model;

import java.util.List;

/**
 * 图片分类
 */
public class ImageBucket  {
  public int count = 0;
  public String bucketName;
  public List<ImageItem> imageList;
  public boolean selected = false;

  public String createTime;
}
