// Stand-in for the import framework's args after the sheet rows were converted to data rows.
package kd.hr.impt.common.plugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImptPluginContext;

public class AfterConvertDynamicObjectsEventArgs extends ImportBaseEventArgs {
    private Map<String, DynamicObject[]> dynamicObjects;
    private final List<ImportBillData> importBillDatas;

    public AfterConvertDynamicObjectsEventArgs(ImptPluginContext context, Map<String, DynamicObject[]> dynamicObjects,
            List<ImportBillData> importBillDatas) {
        super(context);
        this.dynamicObjects = dynamicObjects;
        this.importBillDatas = importBillDatas;
    }

    public Map<String, DynamicObject[]> getDynamicObjects() {
        return dynamicObjects;
    }

    public void setDynamicObjects(Map<String, DynamicObject[]> dynamicObjects) {
        this.dynamicObjects = dynamicObjects;
    }

    public List<ImportBillData> getImportBillDatas() {
        return importBillDatas;
    }

    public Map<Object, ImportBillData> initIdAndbillDataMap(List<ImportBillData> billDatas) {
        Map<Object, ImportBillData> byPk = new HashMap<>();
        for (ImportBillData billData : billDatas) {
            byPk.put(billData.getPk(), billData);
        }
        return byPk;
    }
}
