/*
 * Hands back a Guava row-sorted table's row key set and row map just as the table returns them,
 * typed raw.
 */
package unnamed;

import com.google.common.collect.RowSortedTable;

import java.util.Map;
import java.util.Set;

public final class RowSortedTableViews<R, C, V> {

    public static Set rowKeySet(final RowSortedTable rowSortedTable) {
        return rowSortedTable.rowKeySet();
    }

    public static Map rowMap(final RowSortedTable rowSortedTable) {
        return rowSortedTable.rowMap();
    }

}
