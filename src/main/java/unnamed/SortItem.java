/*
 * Name and integer size pair read by SortHelper's comparators.
 */
package unnamed;

public class SortItem {
    public String name;
    public int size;
    public SortItem(String name, int size) {
        this.name = name;
        this.size = size;
    }
}
