/*
 * Adapts an HR Excel import so that entities with history versions are saved through the right
 * operations and their F7 references resolve to the right version. afterInitContext records which
 * entities are versioned, and every later hook uses that record to decide whether to act.
 * beforeValidate builds per-entity F7 metadata and the set of business F7 fields once.
 * beforeQueryRefBd and afterQueryRefBd share select fields and version flags per field id. After
 * conversion, rows are regrouped by operation name; before each call, the submit operation is
 * retargeted to the group; after it, duplicate success ids are collapsed.
 */
package kd.hr.hies.formplugin.hismodel;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.util.HRBaseDataConfigUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRQFilterHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hr.hies.common.enu.OprCategory;
import kd.hr.hies.common.util.HisModelUtil;
import kd.hr.hies.formplugin.hismodel.common.HisModelComHRService;
import kd.hr.hies.formplugin.hismodel.util.HisModelComUtil;
import kd.hr.hies.formplugin.hismodel.util.HisModelTplInfo;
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
import kd.hr.impt.common.plugin.HRImportPlugin;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

/**
 * 导入场景适配历史数据插件
 *
 */
public class HisModelComHRImptPlugin extends HRDataBaseList implements HRImportPlugin, HisModelComHRService {

    /**
     * Logger for skipped cases and for the per-group and success-id counts used when tracing an
     * import.
     */
    private static final Log LOGGER = LogFactory.getLog(HisModelComHRImptPlugin.class);

    /**
     * 标识是否已经初始化EXCEL导入的字段信息
     */
    boolean hasInitFieldInfo = false;

    /**
     * 包含历史表的F7表字段信息汇总
     */
    private ConcurrentHashMap<String, Map<String, Map<String, Object>>> hisF7FormMeta = new ConcurrentHashMap<>();

    /**
     * 已多版本化的实体标识
     */
    private ConcurrentHashMap<String, Boolean> isHisEntitys = new ConcurrentHashMap<>(8);

    /**
     * 各F7字段是否按版本查询
     */
    private ConcurrentHashMap<String, Boolean> queryVersionF7s = new ConcurrentHashMap<>(8);

    /*
     * 存储业务字段的Fid
     */
    private Set<String> businessF7Fields = new HashSet<>(8);

    /**
     * 存储f7字段的查询字段
     */
    private ConcurrentHashMap<String, LinkedHashSet<String>> selectFields = new ConcurrentHashMap<>(8);

    /**
     * Holds only the flag from the most recent qualifying beforeQueryRefBd call, so it is one
     * value shared by all fields and is overwritten on each call.
     */
    boolean isImportInvoke = false;

    /**
     * Set in beforeCallOperation from the import type and read in afterCallOperation to pick the
     * delete branch; it stays null until beforeCallOperation has seen a row of a versioned entity.
     */
    private String tplType;

    /**
     * 当弹出EXCEL导入时，确定哪些实体已经多版本化了
     *
     * @param args
     */
    @Override
    public void afterInitContext(AfterInitContextArgs args) {
        // Must run before the other hooks, because they all skip entities that are absent from
        // isHisEntitys.
        ImptPluginContext context = args.getContext();
        Set<String> allEntityId = context.getAllEntityId();
        for (String entityId : allEntityId) {
            boolean hisModelEntity = HisModelUtil.isHisModelEntity(entityId);
            if (hisModelEntity) {
                // Only true is ever stored, so the other hooks test membership with containsKey
                // rather than reading the value.
                isHisEntitys.put(entityId, true);
            }
        }
        if (!isHisEntitys.isEmpty()) {
            // The stand expense is changed only when at least one entity is versioned; otherwise
            // the context keeps whatever it already had.
            args.setCallopStandExpense(10000);
        }
    }

    @Override
    public void beforeValidate(BeforeValidateEventArgs args) {
        // Metadata is built once per plugin instance, so later batches return here and the
        // unique-value maps are set only on the first args object.
        if (hasInitFieldInfo) {
            return;
        }

        Map<String, Map<String, String>> f7ExtUniqueValMap = Maps.newHashMapWithExpectedSize(8);
        Map<String, Map<String, Map<String, String>>> f7ExtUniqueValFieldMap = Maps.newHashMapWithExpectedSize(8);

        // 获取所有字段实体元数据
        ImptPluginContext context = args.getContext();
        Set<String> allEntityId = context.getAllEntityId();
        for (String entityId : allEntityId) {
            MainEntityType type = EntityMetadataCache.getDataEntityType(entityId);
            // Stored per entity id so that beforeQueryRefBd can later fetch the metadata for the
            // entity of the field being queried.
            hisF7FormMeta.put(entityId, HisModelComUtil.findHisF7FormMeta(entityId));

            // The inner maps are nested in the outer ones before they are filled, so whatever
            // dealBsedField writes into them reaches args through the outer maps.
            Map<String, String> f7UniqueValMap = f7ExtUniqueValMap.computeIfAbsent(entityId,
                    val -> Maps.newHashMapWithExpectedSize(8));
            Map<String, Map<String, String>> f7UniqueValFieldMap =
                    f7ExtUniqueValFieldMap.computeIfAbsent(entityId, val -> Maps.<String, Map<String, String>>newHashMapWithExpectedSize(8));

            // 业务字段处理
            Map<String, IDataEntityProperty> allFields = type.getAllFields();
            // With false as the first argument, this call fills businessF7Fields and the two
            // per-entity maps; afterQueryRefBd later reads businessF7Fields by field id.
            HisModelComUtil.dealBsedField(false, entityId, allFields, hisF7FormMeta.get(entityId), businessF7Fields, f7UniqueValMap, f7UniqueValFieldMap);
            // 不做基础数据处理
        }
        args.setF7ExtUniqueValMap(f7ExtUniqueValMap);
        args.setF7ExtUniqueValFieldMap(f7ExtUniqueValFieldMap);
        hasInitFieldInfo = true;
    }

    @Override
    public void beforeQueryRefBd(BeforeQueryRefBdEventArgs args) {
        /* 只处理改造的F7,<分录字段只是以分录id.属性,形式出现>*/
        if (HisModelComUtil.isHisModelProp(args.getProp())) {
            // Both values are keyed by field id so that afterQueryRefBd, which gets only its own
            // args, can find what was recorded for the same field.
            selectFields.put(args.getFieldId(), args.getSelectFields());
            queryVersionF7s.put(args.getFieldId(), beforeQueryRefBdCom(args, true, hisF7FormMeta.get(args.getEntityId())));
            isImportInvoke = args.isImportInvoke();
        }
    }

    /**
     * 处理查询到的F7
     */
    @Override
    public void afterQueryRefBd(AfterQueryRefBdEventArgs args) {
        /* 只处理改造的F7,<分录字段只是以分录id.属性,形式出现>*/
        if (HisModelComUtil.isHisModelProp(args.getProp())) {
            // Passes the version flag, the business-field membership and the select fields that
            // beforeQueryRefBd recorded for this field id.
            afterQueryRefBdCom(args, queryVersionF7s.get(args.getFieldId()),
                    businessF7Fields.contains(args.getFieldId()), selectFields.get(args.getFieldId()),
                    isImportInvoke);
        }
    }

    /**
     * 按操作分组转换后的数据
     *
     * @param args 转换后数据
     */
    @Override
    public void afterConvertDynamicObjects(AfterConvertDynamicObjectsEventArgs args) {
        dealDyn(args);
    }

    /**
     * Works only on the "default" group, takes the entity from its first row, and replaces the
     * whole map, so the "default" key is gone afterwards.
     */
    private void dealDyn(AfterConvertDynamicObjectsEventArgs args) {
        // 只有单sheet实体，才需要处理
        Map<String, DynamicObject[]> dynamicObjects = args.getDynamicObjects();
        if (MapUtils.isEmpty(dynamicObjects)) {
            LOGGER.warn("暂不支持多实体单sheet,后续版本再支持");
            return;
        }
        DynamicObject[] defaults = dynamicObjects.get("default");
        DynamicObject dynOne = defaults[0];
        String entityId = dynOne.getDataEntityType().getName();
        HisModelTplInfo hisModelTplInfo = HisModelComUtil.getHisModelTplInfo(entityId);
        // 需要做适配的才处理
        if (!isHisEntitys.containsKey(entityId)) {
            return;
        }
        // Imports of type new or delete keep their original grouping; only other import types are
        // regrouped by operation.
        ImptPluginContext context = args.getContext();
        String importType = context.getImporttype();
        if (importType.equals("new") || importType.equals("delete")) { //新增/删除不处理
            return;
        }

        //是否基础数据管控
        boolean isBaseDataCtrl = Boolean.TRUE.equals(BaseDataServiceHelper.checkBaseDataCtrl(entityId));
        // isPersonal is fixed at false, so control-managed entities carry on exactly like the
        // rest.
        if (isBaseDataCtrl) {
            boolean isPersonal = false;
            if (isPersonal) {//如果是个人数据范围的，则不需要维护
                return;
            }
        }
        //默认保存
        String opName = "save";
        //是否启用审批流
        boolean needAudit = HRBaseDataConfigUtil.getAudit(entityId);
        //是否包含使用状态字段
        boolean hasEnable = hisModelTplInfo.isContainEnable();
        //缓存查询最新的enable，避免循环查询数据库。
        Map<Object, String> enableMap = new HashMap<>(0);
        // Loads the enable value of the current version of every imported id in a single query, so
        // the row loop needs no further database calls.
        if (hasEnable) {
            HRBaseServiceHelper helper = new HRBaseServiceHelper(entityId);
            //先查询数据中的enable
            Set<Object> ids = Arrays.stream(defaults).map(item -> item.get("id")).collect(Collectors.toSet());
            QFilter idsQFilter = HRQFilterHelper.buildIn("id", ids);
            QFilter isCurrentQFilter = HRQFilterHelper.buildEql("iscurrentversion", '1');
            DynamicObjectCollection dataCol = helper.queryOriginalCollection("id, enable", new QFilter[]{idsQFilter, isCurrentQFilter});
            if (CollectionUtils.isNotEmpty(dataCol)) {
                // An id with no current-version row has no entry, so MapUtils.getString later
                // returns null for it and the row falls into the else branch.
                enableMap = new HashMap<>(dataCol.size());
                for (DynamicObject dynamicObject : dataCol) {
                    enableMap.put(dynamicObject.get("id"), dynamicObject.getString("enable"));
                }
            }
        }
        Map<String, List<DynamicObject>> tempMap = new HashMap<>();
        Map<Object, ImportBillData> map = args.initIdAndbillDataMap(args.getImportBillDatas());
        // opName is declared outside the loop, so a row whose op type is neither new nor update
        // goes into the group chosen for the previous row, or into save for the first row.
        for (DynamicObject dy : defaults) {
            ImportBillData billData = map.get(dy.getPkValue());
            String opType = billData.getOpType();
            // Example with audit off: new row A gives save; update row B with enable "10" gives
            // save; update row C with any other enable gives confirmchange. Result: save holds [A,
            // B] and confirmchange holds [C].
            if (OprCategory.isNew(opType)) {//新增
                opName = "save";
            } else if (OprCategory.isUpdate(opType)) {//修改
                //根据使用状态设置操作
                String enable = MapUtils.getString(enableMap, dy.get("id"));
                if (HRStringUtils.equals(enable, "10")) {//未启用的直接更新
                    opName = "save";
                } else {
                    opName = needAudit ? "save" : "confirmchange";
                }
                //不启用审批流的情况下，单据状态若有则设置为已审核状态
                if (!needAudit && dy.containsProperty("status")) {
                    dy.set("status", "C");
                }

                //导入数据中没有bsled时清空
                JSONObject jsonObject = billData.getData().getJSONObject(entityId);
                if (!jsonObject.containsKey("bsled")) {
                    dy.set("bsled", null);
                }
            }
            // LinkedList keeps rows in sheet order within each operation group.
            List<DynamicObject> opNameDys = tempMap.computeIfAbsent(opName, val -> new LinkedList<>());
            opNameDys.add(dy);
        }
        Map<String, DynamicObject[]> newMap = new HashMap<>(8);
        for (Map.Entry<String, List<DynamicObject>> next : tempMap.entrySet()) {
            newMap.put(next.getKey(), next.getValue().toArray(new DynamicObject[]{}));
            LOGGER.info("dealDyn(),opName:{},size:{}", next.getKey(), next.getValue().size());
        }
        args.setDynamicObjects(newMap);
    }

    @Override
    public void beforeCallOperation(BeforeCallOperationEventArgs args) {
        // Only a plain DynamicObject array is handled; any other shape is logged and passed
        // through unchanged.
        if(!(args.getDynamicObjects() instanceof DynamicObject[])){
            LOGGER.warn("暂不支持多实体单sheet,后续版本再支持");
            return;
        }
        if (ObjectUtils.isEmpty(args.getDynamicObjects())) {
            LOGGER.warn("beforeCallOperation_args.getDynamicObjects() is empty");
            return;
        }
        DynamicObject dynOne = (DynamicObject)args.getDynamicObjects()[0];
        String entityId = dynOne.getDataEntityType().getName();
        // 需要做适配的才处理
        if (!isHisEntitys.containsKey(entityId)) {
            return;
        }
        ImptPluginContext context = args.getContext();
        String importType = context.getImporttype();
        // Recorded here because afterCallOperation does not get the import type in its own args.
        tplType = importType;
        if (importType.equals("new") || importType.equals("delete")) { //新增/删除不处理
            return;
        }
        Map<String, String> submitOPs = args.getSubmitOPs();
        String groupName = args.getGroupName();
        // Expects submitOPs to hold at least one entry; the first key now maps to the current
        // group name, so each regrouped batch is submitted under its own group.
        String key = submitOPs.keySet().stream().findFirst().get();
        submitOPs.put(key, groupName);
    }

    @Override
    public void afterCallOperation(AfterCallOperationEventArgs args) {
        // Uses the same first-row and versioned-entity checks as the other hooks, so non-versioned
        // entities keep the framework's result untouched.
        if (ObjectUtils.isEmpty(args.getDynamicObjects())) {
            LOGGER.warn("afterCallOperation args.getDynamicObjects() is empty");
            return;
        }
        DynamicObject dynOne = args.getDynamicObjects()[0];
        String entityId = dynOne.getDataEntityType().getName();
        // 需要做适配的才处理
        if (!isHisEntitys.containsKey(entityId)) {
            return;
        }

        // args的成功值存在重复，需要过滤下，只保留一个
        OperationResult result = args.getResult();
        List<Object> successPkIds = result.getSuccessPkIds();
        if(CollectionUtils.isNotEmpty(successPkIds)){
            // A single success id cannot hold a duplicate, so filtering runs only when there are
            // two or more.
            if(successPkIds.size()>1) {
                if (OprCategory.isDelete(tplType)) {
                    // For delete imports, duplicates are dropped and first-seen order is kept, for
                    // example [1, 1, 2] becomes [1, 2].
                    List<Object> distinctSuccessPkIds = successPkIds.stream().distinct().collect(Collectors.toList());
                    result.setSuccessPkIds(distinctSuccessPkIds);
                }else {
                    Map<Object, String> billNos = result.getBillNos();
                    if (MapUtils.isNotEmpty(billNos)) {
                        // 转set，自动去重
                        Set<Object> collect = new HashSet<>(billNos.keySet());
                        // Keeps only success ids that are also billNos keys, one each; order
                        // follows the HashSet, not the original list. For example, [1, 1, 2] with
                        // keys {1, 2} gives [1, 2] in set order.
                        result.setSuccessPkIds(collect.stream().filter(successPkIds::contains).collect(Collectors.toList()));
                        //打印出这些单据，便于排查
                        LOGGER.info("afterCallOperation successPkIds:{} billNos.collect:{}", successPkIds, collect);
                    } else {
                        DynamicObject[] dyn = args.getDynamicObjects();
                        // Used when there are no bill numbers: the primary keys of the submitted
                        // rows act as the filter instead.
                        Set<Object> collect = Arrays.stream(dyn).map(DynamicObject::getPkValue).collect(Collectors.toSet());
                        result.setSuccessPkIds(collect.stream().filter(successPkIds::contains).collect(Collectors.toList()));
                        //打印出这些单据，便于排查
                        LOGGER.info("afterCallOperation successPkIds:{} dyn.collect:{}", successPkIds, collect);
                    }
                }
                LOGGER.info("afterCallOperation SuccessPkIds.size:{} BillCount.size:{} AllErrorInfo.size:{}",
                        result.getSuccessPkIds().size(),
                        result.getBillCount(),
                        result.getAllErrorInfo().size());
            }
        }
    }

    /**
     * F7匹配后事件：按生效日期筛选匹配的基础数据
     */
    @Override
    public void afterF7Matched(AfterF7MatchedEventArgs args) {
        // 是否是改造后F7
        if (!HisModelComUtil.isHisModelProp(args.getProp())) {
            return;
        }
        Object f7KeyObj = args.getCurrentF7Key();
        // An empty key leaves the match chosen by the framework.
        if (HRObjectUtils.isEmpty(f7KeyObj)) {
            return;
        }
        if (!(f7KeyObj instanceof String)) {
            f7KeyObj = f7KeyObj.toString();
        }
        String currentF7Key = (String) f7KeyObj;
        // 没有指定生效时间,则走老逻辑
        String[] f7KeyParts = currentF7Key.split(",");
        if (f7KeyParts.length == 1) {
            return;
        }
        // F7查询的结果多个，再分析是否要剔除
        String bsedKey = f7KeyParts[1];
        Map<Object, List<DynamicObject>> f7QueryDataMap = args.getF7QueryDataMap();
        if (MapUtils.isEmpty(f7QueryDataMap)) {
            return;
        }
        // Each query key is expected as "id,bsed,bsled". Example: current key "k,m" with entries
        // "k,a,z" and "k,n,z" picks the first, because "m" lies between "a" and "z" by string
        // comparison.
        for (Map.Entry<Object, List<DynamicObject>> entry : f7QueryDataMap.entrySet()) {
            // f7DataKey：基础数据的id；bsed：生效日期；bsled：失效日期
            String key = (String) entry.getKey();
            String[] keyParts = key.split(",");
            String f7DataKey = keyParts[0];
            // Entries for other base-data ids are skipped, so only versions of the same id
            // compete.
            if (!f7DataKey.equals(f7KeyParts[0])) {
                continue;
            }
            String bsed = keyParts[1];
            String bsled = keyParts[2];
            // Both bounds are inclusive, and the first entry in map order that covers the date
            // wins. If none covers it, the base data set during matching stays as it was.
            if (bsedKey.compareTo(bsed) >= 0 && bsedKey.compareTo(bsled) <= 0) {
                args.setBaseDataDys(entry.getValue());
                return;
            }
        }
    }
}
