package com.valsazo.qibangyilian.model;

/**
 * 商品规格：规格名、各规格值（list 中每项含 "content" 与 "isSelect"）、价格与库存，
 * 与 GuiGe 是同一种数据。
 */
public class GuiGeModel extends GuiGe {
}
