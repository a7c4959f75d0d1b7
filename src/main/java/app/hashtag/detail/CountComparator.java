/*
 * Orders HashtagRow objects by the sum of their sortOrder and columnIndex fields, smaller sums
 * first, by subtracting one sum from the other.
 */
package app.hashtag.detail;

import app.export2.HashtagRow;

import java.util.Comparator;

public class CountComparator implements Comparator {

	public int compare(Object objectc1, Object objectc2) {
		HashtagRow first = (HashtagRow) objectc1;
		HashtagRow second = (HashtagRow) objectc2;
		return (first.sortOrder + first.columnIndex) - (second.sortOrder + second.columnIndex);

	}
}
