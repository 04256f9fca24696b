/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.valsazo.qibangyilian.activity;

public class Abean {
}
