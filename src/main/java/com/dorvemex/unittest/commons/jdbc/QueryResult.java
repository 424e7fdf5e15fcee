/*
 * Holds the rows of a query as insertion-ordered maps from column name to value, with a cursor
 * that starts before the first row. next moves the cursor forward and getRow reads the row under
 * it. Positional rows get the column names "prop0", "prop1" and so on.
 */
package com.dorvemex.unittest.commons.jdbc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mock result of {@link ResultSet} and {@link PreparedStatement}.execute() / executeQuery() ... only use either
 * a row count update or a query result, never both.
 */
public class QueryResult {

	private final List<Map<String, Object>> rowList = new ArrayList<>();
	/**
	 * -1 means before the first row; getRow throws IndexOutOfBoundsException until next has
	 * returned true.
	 */
	private int index = -1;

	public static QueryResult row(Object... keyValues) {
		Map<String, Object> row = toMap(keyValues);
		return new QueryResult(row);
	}

	public static QueryResult ofValues(Object... orderedValues) {
		return new QueryResult(orderedValues);
	}

	public static QueryResult emptyQueryResult() {
		return new QueryResult();
	}

	private QueryResult() {

	}

	public QueryResult(Map<String, Object> row) {
		addRow(row);
	}

	public QueryResult(Object[] rowArray) {
		addRow(rowArray);
	}

	public QueryResult and(Object... keyValues) {
		Map<String, Object> row = toMap(keyValues);
		addRow(row);
		return this;
	}

	public QueryResult andValues(Object... orderedValues) {
		addRow(orderedValues);
		return this;
	}

	public void addRow(Map<String, Object> row) {
		rowList.add(row);
	}

	public void addRow(Object[] rowArray) {
		// The LinkedHashMap keeps position order, so andValues(7, "a") yields {prop0=7, prop1="a"}
		// and column 2 is "a".
		LinkedHashMap<String,Object> row = new LinkedHashMap<>();
		for(int i = 0;i < rowArray.length;i++) {
			row.put("prop" + i, rowArray[i]);
		}
		rowList.add(row);
	}

	public int getRowCount() {
		return rowList.size();
	}

	public Map<String, Object> getRow() {
		return rowList.get(index);
	}

	Map<String, Object> getCurrentOrFirstRow() {
		// Clamps to 0 so metadata can read column names before next is called; an empty result
		// still throws here.
		return rowList.get(Math.max(index, 0));
	}

	public boolean next() {
		// At the last row this returns false and leaves the cursor where it is.
		boolean hasNext = index + 1 < rowList.size();
		if (hasNext) {
			index++;
		}
		return hasNext;
	}

	public boolean isBeforeFirst() {
		return index < 0;
	}

	private static Map<String, Object> toMap(Object[] keyValues) {
		Map<String, Object> row = new LinkedHashMap<>(keyValues.length / 2);
		// Reads alternating key and value; an odd-length array throws
		// ArrayIndexOutOfBoundsException on the missing value, and keys go through toString.
		for (int i = 0; i < keyValues.length; i += 2) {
			String key = keyValues[i].toString();
			Object value = keyValues[i + 1];
			row.put(key, value);
		}
		return row;
	}
}
