// Stand-in for the HR platform's data service: rows held in memory per entity.
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    private static final Map<String, List<DynamicObject>> ROWS = new HashMap<>();

    private final String entityId;

    public HRBaseServiceHelper(String entityId) {
        this.entityId = entityId;
    }

    public static void setRows(String entityId, List<DynamicObject> rows) {
        ROWS.put(entityId, rows);
    }

    /**
     * Filters the in-memory rows from setRows instead of the database; an entity that was never
     * set yields an empty collection.
     */
    public DynamicObjectCollection queryOriginalCollection(String fields, QFilter[] filters) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (DynamicObject row : ROWS.getOrDefault(entityId, Collections.emptyList())) {
            if (Arrays.stream(filters).allMatch(filter -> filter.test(row))) {
                DynamicObject copy = new DynamicObject(row.getDataEntityType());
                for (String field : fields.split(",")) {
                    copy.set(field.trim(), row.get(field.trim()));
                }
                result.add(copy);
            }
        }
        return result;
    }
}
