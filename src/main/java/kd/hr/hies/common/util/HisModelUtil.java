/*
 * An entity counts as versioned only when its registered fields include all three of
 * iscurrentversion, bsed and bsled, in any order.
 */
package kd.hr.hies.common.util;

import java.util.Arrays;
import java.util.List;

import kd.bos.entity.EntityMetadataCache;

/**
 * 历史模型工具
 */
public class HisModelUtil {

    private static final List<String> HIS_FIELDS = Arrays.asList("iscurrentversion", "bsed", "bsled");

    public static boolean isHisModelEntity(String entityId) {
        return EntityMetadataCache.getDataEntityType(entityId).getAllFields().keySet().containsAll(HIS_FIELDS);
    }
}
