/*
 * Default methods shared by import plugins for F7 fields that point at versioned base data. The
 * first runs before the lookup query and widens the selected columns; the second runs after it and
 * re-keys the result by number and validity range. The second acts only when bsed and bsled are
 * among the selected fields, which the first adds.
 */
package kd.hr.hies.formplugin.hismodel.common;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.impt.common.plugin.AfterQueryRefBdEventArgs;
import kd.hr.impt.common.plugin.BeforeQueryRefBdEventArgs;

/**
 * 历史模型导入公共服务：多版本F7按生效日期查询
 */
public interface HisModelComHRService {

    // 是否多版本F7；是则查询字段加上bsed、bsled
    default Boolean beforeQueryRefBdCom(BeforeQueryRefBdEventArgs args, boolean addVersionFields,
            Map<String, Map<String, Object>> hisF7Meta) {
        // hisF7Meta is keyed by F7 field name, as findHisF7FormMeta builds it.
        boolean isHisF7 = hisF7Meta.containsKey(args.getFieldId());
        // The result reports a versioned field even when addVersionFields is false and nothing is
        // added.
        if (isHisF7 && addVersionFields) {
            args.getSelectFields().add("bsed");
            args.getSelectFields().add("bsled");
        }
        return isHisF7;
    }

    // 按版本查询的业务F7，查询结果改按 key,bsed,bsled 存放
    default void afterQueryRefBdCom(AfterQueryRefBdEventArgs args, Boolean queryVersion, boolean isBusinessF7,
            LinkedHashSet<String> selectFields, boolean isImportInvoke) {
        // Leaves the result untouched unless all conditions hold; a null queryVersion counts as
        // false.
        if (!Boolean.TRUE.equals(queryVersion) || !isBusinessF7 || !isImportInvoke
                || !selectFields.contains("bsed") || !selectFields.contains("bsled")) {
            return;
        }
        Map<Object, List<DynamicObject>> versionMap = new LinkedHashMap<>();
        for (Map.Entry<Object, List<DynamicObject>> entry : args.getQueryResult().entrySet()) {
            for (DynamicObject dy : entry.getValue()) {
                // E.g. number J1 with bsed 2020-01-01 and bsled 2022-12-31 gives key
                // J1,2020-01-01,2022-12-31; rows with the same number and range share one list.
                String key = entry.getKey() + "," + toDay(dy.get("bsed")) + "," + toDay(dy.get("bsled"));
                versionMap.computeIfAbsent(key, val -> new ArrayList<>()).add(dy);
            }
        }
        args.setQueryResult(versionMap);
    }

    static String toDay(Object date) {
        // A fresh SimpleDateFormat per call, in the default time zone; a non-Date is kept as its
        // text, so a missing date becomes the text null.
        return date instanceof Date ? new SimpleDateFormat("yyyy-MM-dd").format((Date) date) : String.valueOf(date);
    }
}
