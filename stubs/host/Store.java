/*
 * Stand-in for the host platform's database: an in-memory store of entity rows, read and written
 * by the service-helper stand-ins. A dotted path goes through references and through the rows of
 * one entry, so a query that names an entry field gives one row per entry row.
 */
package host;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public final class Store {
    private static final Map<String, List<DynamicObject>> TABLES = new HashMap<>();

    private Store() {
    }

    public static void clear() {
        TABLES.clear();
    }

    public static List<DynamicObject> table(String entity) {
        return TABLES.computeIfAbsent(entity, k -> new ArrayList<>());
    }

    /** Equality as the database sees it: references by id, numbers by value, the rest as text. */
    public static boolean same(Object a, Object b) {
        String key = key(a);
        return key != null && key.equals(key(b));
    }

    private static String key(Object value) {
        if (value instanceof DynamicObject) {
            return key(((DynamicObject) value).getPkValue());
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
        }
        return value == null ? null : value.toString();
    }

    /** The stored rows of the entity that pass every filter, as they are stored. */
    public static List<DynamicObject> find(String entity, QFilter[] filters) {
        Set<String> paths = paths(filters, Collections.emptyList());
        return table(entity).stream()
                .filter(row -> views(row, paths).stream().anyMatch(v -> passes(v, filters)))
                .collect(Collectors.toList());
    }

    /** Flat rows keyed by the selected names; a reference gives its id. */
    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        List<String> fields = new ArrayList<>();
        for (String field : selectFields.split(",")) {
            fields.add(field.trim());
        }
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (DynamicObject row : table(entity)) {
            for (Function<String, Object> view : views(row, paths(filters, fields))) {
                if (passes(view, filters)) {
                    DynamicObject flat = new DynamicObject(new DynamicObjectType(entity));
                    for (String field : fields) {
                        Object value = view.apply(field);
                        flat.set(field, value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : copyValue(value));
                    }
                    result.add(flat);
                }
            }
        }
        return result;
    }

    private static Set<String> paths(QFilter[] filters, Collection<String> fields) {
        Set<String> paths = new LinkedHashSet<>(fields);
        for (QFilter filter : filters) {
            filter.collectPaths(paths);
        }
        return paths;
    }

    private static boolean passes(Function<String, Object> view, QFilter[] filters) {
        for (QFilter filter : filters) {
            if (!filter.test(view)) {
                return false;
            }
        }
        return true;
    }

    /** Readers of one row, one for each row of the first entry the paths go through. */
    private static List<Function<String, Object>> views(DynamicObject row, Collection<String> paths) {
        String entry = null;
        for (String path : paths) {
            int dot = path.indexOf('.');
            if (dot > 0 && row.get(path.substring(0, dot)) instanceof DynamicObjectCollection) {
                entry = path.substring(0, dot);
                break;
            }
        }
        if (entry == null) {
            return Collections.singletonList(row::get);
        }
        String prefix = entry + ".";
        List<DynamicObject> entryRows = new ArrayList<>(row.getDynamicObjectCollection(entry));
        if (entryRows.isEmpty()) {
            entryRows.add(null);
        }
        List<Function<String, Object>> views = new ArrayList<>();
        for (DynamicObject entryRow : entryRows) {
            views.add(path -> !path.startsWith(prefix) ? row.get(path)
                    : entryRow == null ? null : entryRow.get(path.substring(prefix.length())));
        }
        return views;
    }

    public static DynamicObject copy(DynamicObject row, String typeName) {
        DynamicObject copy = new DynamicObject(new DynamicObjectType(typeName));
        row.getValues().forEach((name, value) -> copy.set(name, copyValue(value)));
        return copy;
    }

    private static Object copyValue(Object value) {
        if (value instanceof DynamicObject) {
            DynamicObject row = (DynamicObject) value;
            return copy(row, row.getDynamicObjectType().getName());
        }
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            for (DynamicObject row : (DynamicObjectCollection) value) {
                rows.add((DynamicObject) copyValue(row));
            }
            return rows;
        }
        return value;
    }

    /** Writes a copy of the row into its entity's table, over the row with its id; a row without an id gets the next one. */
    public static void put(DynamicObject row) {
        String entity = row.getDynamicObjectType().getName();
        List<DynamicObject> table = table(entity);
        DynamicObject copy = copy(row, entity);
        if (copy.getPkValue() == null) {
            long next = table.stream().mapToLong(r -> r.getLong("id")).max().orElse(0L) + 1;
            row.set("id", next);
            copy.set("id", next);
        }
        for (int i = 0; i < table.size(); i++) {
            if (same(table.get(i).getPkValue(), copy.getPkValue())) {
                table.set(i, copy);
                return;
            }
        }
        table.add(copy);
    }

    public static void delete(String entity, Collection<?> ids) {
        table(entity).removeIf(row -> ids.stream().anyMatch(id -> same(row.getPkValue(), id)));
    }
}
