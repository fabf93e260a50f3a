// Stand-in for the platform's query filter: a field, "in" or "=", and a value, compared as text.
package kd.bos.orm.query;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String field;
    private final String compare;
    private final Object value;

    public QFilter(String field, String compare, Object value) {
        this.field = field;
        this.compare = compare;
        this.value = value;
    }

    public boolean test(DynamicObject row) {
        String actual = String.valueOf(row.get(field));
        if ("in".equals(compare)) {
            return ((Collection<?>) value).stream().anyMatch(item -> String.valueOf(item).equals(actual));
        }
        return String.valueOf(value).equals(actual);
    }
}
