// Stand-in for the HR platform's filter builder.
package kd.hr.hbp.common.util;

import java.util.Collection;

import kd.bos.orm.query.QFilter;

public class HRQFilterHelper {
    public static QFilter buildIn(String field, Collection<?> values) {
        return new QFilter(field, "in", values);
    }

    public static QFilter buildEql(String field, Object value) {
        return new QFilter(field, "=", value);
    }
}
