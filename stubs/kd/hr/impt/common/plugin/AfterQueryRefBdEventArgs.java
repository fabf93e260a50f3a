// Stand-in for the import framework's args after an F7 field's base data was queried.
package kd.hr.impt.common.plugin;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.hr.impt.common.dto.ImptPluginContext;

public class AfterQueryRefBdEventArgs extends ImportBaseEventArgs {
    private final IDataEntityProperty prop;
    private Map<Object, List<DynamicObject>> queryResult;

    public AfterQueryRefBdEventArgs(ImptPluginContext context, IDataEntityProperty prop,
            Map<Object, List<DynamicObject>> queryResult) {
        super(context);
        this.prop = prop;
        this.queryResult = queryResult;
    }

    public IDataEntityProperty getProp() {
        return prop;
    }

    public String getFieldId() {
        return prop.getName();
    }

    public Map<Object, List<DynamicObject>> getQueryResult() {
        return queryResult;
    }

    public void setQueryResult(Map<Object, List<DynamicObject>> queryResult) {
        this.queryResult = queryResult;
    }
}
