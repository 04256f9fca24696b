/*
 * Declares a data source that supplies a count and a list of LogisticsData.
 */
package com.valsazo.qibangyilian.adapter;

import com.valsazo.qibangyilian.model.LogisticsData;

import java.util.List;

public interface LogisticsAdapter {
	int getCount();
	List<LogisticsData> getData();
}
