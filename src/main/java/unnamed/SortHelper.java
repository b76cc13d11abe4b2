/*
 * Sorts a raw ArrayList of SortItem in place, by name or size, ascending or descending, and
 * returns the same list. sortList maps code 0 to name ascending, 1 to name descending, 2 to size
 * ascending and 3 to size descending. Each sort wraps Collections.sort with an anonymous
 * Comparator that casts elements to SortItem, so any other element type throws ClassCastException.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SortHelper {
    public static ArrayList sortList(ArrayList list, int itemSortBy) {
        switch (itemSortBy) {
            case 0:
                return sortByNameAscending(list);
            case 1:
                return sortByNameDescending(list);
            case 2:
                return sortBySizeAscending(list);
            case 3:
                return sortBySizeDescending(list);
        }
        // Any other code leaves the list in its current order.
        return list;
    }

    static ArrayList sortBySizeAscending(ArrayList list){
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareItems((SortItem) o1, (SortItem) o2);
            }

            public int compareItems(SortItem o1, SortItem o2) {
                // Compares with < and > rather than subtracting. Sizes 3 and 7 give -1, so 3 comes
                // first.
                if (o1.size < o2.size) {
                    return -1;
                } else if (o1.size > o2.size) {
                    return +1;
                } else {
                    return 0;
                }
            }
        });
        return list;
    }

    static ArrayList sortBySizeDescending(ArrayList list) {
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareItems((SortItem) o1, (SortItem) o2);
            }

            public int compareItems(SortItem o1, SortItem o2) {
                if (o1.size > o2.size) {
                    return -1;
                } else if (o1.size < o2.size) {
                    return +1;
                } else {
                    return 0;
                }
            }
        });
        return list;
    }

    static ArrayList sortByNameAscending(ArrayList list){
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareItems((SortItem) o1, (SortItem) o2);
            }

            public int compareItems(SortItem o1, SortItem o2) {
                // Case is ignored, so "apple" and "Apple" compare equal and, since
                // Collections.sort is stable, keep their input order. A null name throws
                // NullPointerException.
                return o1.name.compareToIgnoreCase(o2.name);
            }

        });
        return list;
    }

    static ArrayList sortByNameDescending(ArrayList list){

        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareItems((SortItem) o1, (SortItem) o2);
            }

            public int compareItems(SortItem o1, SortItem o2) {
                // Negating the result reverses the ascending order; equal names still keep their
                // input order.
                return -o1.name.compareToIgnoreCase(o2.name);
            }
        });
        return list;
    }

}
