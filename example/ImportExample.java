// The start: does the import framework's part for one JSON import file and calls the plugin's hooks in order.
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.util.HRBaseDataConfigUtil;
import kd.hr.hbp.common.util.HRQFilterHelper;
import kd.hr.hies.formplugin.hismodel.HisModelComHRImptPlugin;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImptPluginContext;
import kd.hr.impt.common.plugin.AfterCallOperationEventArgs;
import kd.hr.impt.common.plugin.AfterConvertDynamicObjectsEventArgs;
import kd.hr.impt.common.plugin.AfterF7MatchedEventArgs;
import kd.hr.impt.common.plugin.AfterInitContextArgs;
import kd.hr.impt.common.plugin.AfterQueryRefBdEventArgs;
import kd.hr.impt.common.plugin.BeforeCallOperationEventArgs;
import kd.hr.impt.common.plugin.BeforeQueryRefBdEventArgs;
import kd.hr.impt.common.plugin.BeforeValidateEventArgs;

/**
 * Reads a JSON object with entities (per entity: a fields array, an optional f7 map from field to
 * base entity id, an audit flag), store (stored rows per entity), rows (each with id, optype and
 * data from entity id to cells), importtype and results (per operation group: billNos and
 * successPkIds), and feeds them through the plugin.
 */
public class ImportExample {

    /**
     * Needs args[0] as the file path. The hooks run in a fixed order: afterInitContext,
     * beforeValidate, then for each F7 field beforeQueryRefBd, afterQueryRefBd and afterF7Matched
     * per cell, then afterConvertDynamicObjects, then beforeCallOperation and afterCallOperation
     * per group, with a printed line after most of them.
     */
    public static void main(String[] args) throws Exception {
        JSONObject in = JSON.parseObject(Files.readAllBytes(Paths.get(args[0])), JSONObject.class);
        JSONObject entities = in.getJSONObject("entities");
        // Every entity's metadata is registered before the store and the rows are read, because
        // toRow and the plugin look types up in EntityMetadataCache.
        for (String entityId : entities.keySet()) {
            JSONObject entity = entities.getJSONObject(entityId);
            Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
            entity.getJSONArray("fields").forEach(field -> fields.put((String) field, new FieldProp((String) field)));
            // id is always a field, whether or not the JSON lists it.
            fields.put("id", new FieldProp("id"));
            JSONObject f7 = entity.getJSONObject("f7") == null ? new JSONObject() : entity.getJSONObject("f7");
            // Field order in the LinkedHashMap is listed fields, then id, then F7 fields; a name
            // listed both as a field and in f7 becomes a BasedataProp but keeps its earlier place.
            f7.forEach((field, baseEntityId) -> fields.put(field, new BasedataProp(field, (String) baseEntityId)));
            EntityMetadataCache.register(new MainEntityType(entityId, fields));
            // getBooleanValue gives false when audit is missing.
            HRBaseDataConfigUtil.setAudit(entityId, entity.getBooleanValue("audit"));
        }
        JSONObject store = in.getJSONObject("store");
        // Each stored row becomes a DynamicObject of its registered type; the F7 queries and the
        // update merges below read these rows.
        store.keySet().forEach(entityId -> HRBaseServiceHelper.setRows(entityId, store.getJSONArray(entityId)
                .stream().map(row -> toRow(entityId, (JSONObject) row)).collect(Collectors.toList())));
        List<JSONObject> rows = in.getJSONArray("rows").toJavaList(JSONObject.class);
        LinkedHashSet<String> entityIds = new LinkedHashSet<>();
        // Collects every entity id used in any row's data, once each, in first-seen order.
        rows.forEach(row -> entityIds.addAll(row.getJSONObject("data").keySet()));
        ImptPluginContext context = new ImptPluginContext(entityIds, in.getString("importtype"));
        HisModelComHRImptPlugin plugin = new HisModelComHRImptPlugin();

        AfterInitContextArgs init = new AfterInitContextArgs(context);
        plugin.afterInitContext(init);
        System.out.println("afterInitContext: " + init.getCallopStandExpense());
        BeforeValidateEventArgs validate = new BeforeValidateEventArgs(context);
        plugin.beforeValidate(validate);
        // validate is kept because its F7 extra-key map is read again for every F7 field below.
        System.out.println("beforeValidate: " + validate.getF7ExtUniqueValMap() + " " + validate.getF7ExtUniqueValFieldMap());

        for (String entityId : entityIds) {
            for (IDataEntityProperty prop : EntityMetadataCache.getDataEntityType(entityId).getAllFields().values()) {
                if (!(prop instanceof BasedataProp)) {
                    continue;
                }
                String field = prop.getName();
                // Queries start from id and number; the plugin may add columns to this set before
                // the query is built.
                LinkedHashSet<String> selectFields = new LinkedHashSet<>(Arrays.asList("id", "number"));
                plugin.beforeQueryRefBd(new BeforeQueryRefBdEventArgs(context, prop, entityId, selectFields, true));
                // Cells of this entity from every row; rows whose data lacks the entity are
                // skipped.
                List<JSONObject> cells = rows.stream().map(row -> row.getJSONObject("data").getJSONObject(entityId))
                        .filter(data -> data != null).collect(Collectors.toList());
                // Filters the base entity by the set of values the cells hold in this F7 field, so
                // a repeated value is queried once.
                QFilter byNumber = HRQFilterHelper.buildIn("number", cells.stream().map(data -> data.get(field))
                        .collect(Collectors.toSet()));
                // The result is grouped by number in stored order, e.g. two stored rows numbered
                // J1 share one list under key J1; the plugin may replace this map.
                AfterQueryRefBdEventArgs query = new AfterQueryRefBdEventArgs(context, prop,
                        new HRBaseServiceHelper(((BasedataProp) prop).getBaseEntityId())
                        .queryOriginalCollection(String.join(",", selectFields), new QFilter[]{byNumber}).stream()
                        .collect(Collectors.groupingBy(dy -> dy.get("number"), LinkedHashMap::new, Collectors.toList())));
                plugin.afterQueryRefBd(query);
                System.out.println("queryRefBd " + field + ": " + selectFields + " " + query.getQueryResult().keySet());
                // Requires beforeValidate to have filled the map for this entity; a missing entry
                // for the field leaves extField null and the key without a suffix.
                String extField = validate.getF7ExtUniqueValMap().get(entityId).get(field);
                for (JSONObject data : cells) {
                    String key = data.getString(field);
                    // Each cell must hold the F7 field. The extra value is appended only to a
                    // non-empty key: number J1 with bsed 2024-01-01 gives J1,2024-01-01, while an
                    // empty cell stays empty.
                    if (!key.isEmpty() && data.get(extField) != null) {
                        key = key + "," + data.getString(extField);
                    }
                    AfterF7MatchedEventArgs matched = new AfterF7MatchedEventArgs(context, prop, key, query.getQueryResult());
                    plugin.afterF7Matched(matched);
                    // A null list means the plugin set no match for this key.
                    System.out.println("afterF7Matched '" + key + "': " + (matched.getBaseDataDys() == null ? "unchanged"
                            : matched.getBaseDataDys().stream().map(DynamicObject::getPkValue).collect(Collectors.toList())));
                }
            }
        }

        List<DynamicObject> converted = new ArrayList<>();
        List<ImportBillData> billDatas = new ArrayList<>();
        for (JSONObject row : rows) {
            // Only the first entity in a row's data is converted.
            String entityId = row.getJSONObject("data").keySet().iterator().next();
            JSONObject cells = new JSONObject();
            // An update starts from the stored row with the same id, so fields the sheet leaves
            // out keep their stored values; the sheet cells then overwrite. The store must hold
            // the entity for update rows.
            if ("update".equals(row.getString("optype"))) {
                store.getJSONArray(entityId).toJavaList(JSONObject.class).stream()
                        .filter(stored -> stored.getLong("id").equals(row.getLong("id"))).forEach(cells::putAll);
            }
            cells.putAll(row.getJSONObject("data").getJSONObject(entityId));
            // The row's id wins over any id among the cells.
            cells.put("id", row.get("id"));
            converted.add(toRow(entityId, cells));
            // The bill data keeps the row id, the op type and the whole data object with all its
            // entities.
            billDatas.add(new ImportBillData(row.getLong("id"), row.getString("optype"), row.getJSONObject("data")));
        }
        Map<String, DynamicObject[]> defaults = new LinkedHashMap<>();
        // All rows go into one group named default, in sheet order; the plugin may split or rename
        // groups.
        defaults.put("default", converted.toArray(new DynamicObject[0]));
        AfterConvertDynamicObjectsEventArgs convert = new AfterConvertDynamicObjectsEventArgs(context, defaults, billDatas);
        plugin.afterConvertDynamicObjects(convert);

        for (Map.Entry<String, DynamicObject[]> group : convert.getDynamicObjects().entrySet()) {
            DynamicObject[] dys = group.getValue();
            System.out.println("group " + group.getKey() + ": " + Arrays.stream(dys).map(dy -> dy.getPkValue()
                    + " status=" + dy.get("status") + " bsled=" + dy.get("bsled")).collect(Collectors.toList()));
            Map<String, String> submitOPs = new LinkedHashMap<>();
            // Every group must hold at least one row, since the operation map is keyed by the
            // first row's entity name, with save, which the plugin may change.
            submitOPs.put(dys[0].getDataEntityType().getName(), "save");
            plugin.beforeCallOperation(new BeforeCallOperationEventArgs(context, dys, submitOPs, group.getKey()));
            // results needs an entry for every group name left after the plugin, e.g. save and
            // confirmchange.
            JSONObject groupResult = in.getJSONObject("results").getJSONObject(group.getKey());
            Map<Object, String> billNos = new LinkedHashMap<>();
            // JSON object keys are text, so ids are parsed to Long to match the Long pks set by
            // toRow.
            groupResult.getJSONObject("billNos").forEach((id, billNo) -> billNos.put(Long.valueOf(id), (String) billNo));
            // The success ids go into a new ArrayList; the bill count is the group size.
            OperationResult result = new OperationResult(new ArrayList<>(groupResult.getJSONArray("successPkIds")
                    .toJavaList(Long.class)), billNos, dys.length);
            plugin.afterCallOperation(new AfterCallOperationEventArgs(context, dys, result));
            // Prints the success ids as they stand after afterCallOperation.
            System.out.println("  callOperation " + submitOPs + " " + result.getSuccessPkIds());
        }
    }

    private static DynamicObject toRow(String entityId, JSONObject values) {
        DynamicObject row = new DynamicObject(EntityMetadataCache.getDataEntityType(entityId));
        values.forEach(row::set);
        // The id is set again through getLong, so the pk is a Long even when the JSON held an int,
        // e.g. 101 parsed as Integer becomes 101L; a missing id gives null.
        row.set("id", values.getLong("id"));
        return row;
    }
}
