/*
 * Orders HashtagRow objects alphabetically by label, ignoring letter case, through
 * String.compareToIgnoreCase.
 */
package app.hashtag.detail;

import app.export2.HashtagRow;

import java.util.Comparator;

public class NameComparator implements Comparator {

	public int compare(Object objectc1, Object objectc2) {
		HashtagRow first = (HashtagRow) objectc1;
		HashtagRow second = (HashtagRow) objectc2;
		return first.label.compareToIgnoreCase(second.label);

	}
}
