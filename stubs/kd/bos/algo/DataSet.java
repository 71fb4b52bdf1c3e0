/*
 * Stand-in for the host platform's data set: the rows a query read, walked as often as copies are
 * made.
 */
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSet implements Iterable<Row> {
    private final List<Row> rows;

    public DataSet(List<Row> rows) {
        this.rows = rows;
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public DataSet copy() {
        return new DataSet(new ArrayList<>(rows));
    }

    @Override
    public Iterator<Row> iterator() {
        return rows.iterator();
    }
}
