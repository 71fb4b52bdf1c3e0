/*
 * Stand-in for the host platform's query filter, evaluated by the host's in-memory store.
 * Supports =, != and in; a reference compares by its id. and() adds to this filter and returns it.
 */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import host.Store;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** The property paths this filter reads, for the store. */
    public void collectPaths(Collection<String> paths) {
        paths.add(property);
        ands.forEach(f -> f.collectPaths(paths));
    }

    /** Whether a row, read through the given path reader, passes this filter; for the store. */
    public boolean test(Function<String, Object> reader) {
        Object actual = reader.apply(property);
        boolean passed;
        switch (cp) {
            case "=":
                passed = Store.same(actual, value);
                break;
            case "!=":
                passed = !Store.same(actual, value);
                break;
            case "in":
                Collection<?> options = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
                passed = options.stream().anyMatch(o -> Store.same(actual, o));
                break;
            default:
                throw new IllegalArgumentException("unsupported compare: " + cp);
        }
        return passed && ands.stream().allMatch(f -> f.test(reader));
    }
}
