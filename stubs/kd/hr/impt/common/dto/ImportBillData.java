// Stand-in for the import framework's sheet row: its pk, op type and cells by entity id.
package kd.hr.impt.common.dto;

import com.alibaba.fastjson.JSONObject;

public class ImportBillData {
    private final Object pk;
    private final String opType;
    private final JSONObject data;

    public ImportBillData(Object pk, String opType, JSONObject data) {
        this.pk = pk;
        this.opType = opType;
        this.data = data;
    }

    public Object getPk() {
        return pk;
    }

    public String getOpType() {
        return opType;
    }

    public JSONObject getData() {
        return data;
    }
}
