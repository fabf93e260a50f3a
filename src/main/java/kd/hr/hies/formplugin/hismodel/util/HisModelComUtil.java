/*
 * Finds an entity's F7 fields whose base entity carries the version fields, and fills the maps
 * that make the import match such a field's cells by number plus effective date (bsed).
 */
package kd.hr.hies.formplugin.hismodel.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.hr.hies.common.util.HisModelUtil;

/**
 * 历史模型导入公共工具
 */
public class HisModelComUtil {

    /**
     * Non-F7 fields return false before any base entity is looked up.
     */
    public static boolean isHisModelProp(IDataEntityProperty prop) {
        return prop instanceof BasedataProp && HisModelUtil.isHisModelEntity(((BasedataProp) prop).getBaseEntityId());
    }

    // 指向多版本基础数据的F7字段及其引用的实体
    public static Map<String, Map<String, Object>> findHisF7FormMeta(String entityId) {
        // One entry per versioned F7 field; its value is a one-entry map from baseEntityId to the
        // referenced entity id.
        Map<String, Map<String, Object>> hisF7Meta = new HashMap<>(8);
        for (IDataEntityProperty prop : EntityMetadataCache.getDataEntityType(entityId).getAllFields().values()) {
            if (isHisModelProp(prop)) {
                hisF7Meta.put(prop.getName(), Collections.singletonMap("baseEntityId", ((BasedataProp) prop).getBaseEntityId()));
            }
        }
        return hisF7Meta;
    }

    // 业务字段：多版本F7按 编码,生效日期 匹配；只有插件所走的isBaseData为false的分支
    public static void dealBsedField(boolean isBaseData, String entityId, Map<String, IDataEntityProperty> allFields,
            Map<String, Map<String, Object>> hisF7Meta, Set<String> businessF7Fields,
            Map<String, String> f7UniqueValMap, Map<String, Map<String, String>> f7UniqueValFieldMap) {
        // Only fields present in both allFields and hisF7Meta are recorded; e.g. field job gives
        // {job=bsed} and {job={bsed=bsed}}.
        for (String fieldId : allFields.keySet()) {
            if (hisF7Meta.containsKey(fieldId)) {
                businessF7Fields.add(fieldId);
                f7UniqueValMap.put(fieldId, "bsed");
                f7UniqueValFieldMap.put(fieldId, Collections.singletonMap("bsed", "bsed"));
            }
        }
    }

    public static HisModelTplInfo getHisModelTplInfo(String entityId) {
        // containEnable is true when the entity has an enable field.
        return new HisModelTplInfo(EntityMetadataCache.getDataEntityType(entityId).getAllFields().containsKey("enable"));
    }
}
