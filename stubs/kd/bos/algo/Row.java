/*
 * Stand-in for the host platform's data-set row: column values by name, any case.
 */
package kd.bos.algo;

import java.util.Map;
import java.util.TreeMap;

/**
 * Column values are kept case-insensitively; getLong casts, so non-numeric values throw
 * ClassCastException.
 */
public class Row {
    private final Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Row(Map<String, Object> values) {
        this.values.putAll(values);
    }

    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }

    public Long getLong(String name) {
        Object value = values.get(name);
        return value == null ? null : ((Number) value).longValue();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
