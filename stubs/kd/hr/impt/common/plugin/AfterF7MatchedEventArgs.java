// Stand-in for the import framework's args after a sheet cell was matched to base data.
package kd.hr.impt.common.plugin;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.hr.impt.common.dto.ImptPluginContext;

public class AfterF7MatchedEventArgs extends ImportBaseEventArgs {
    private final IDataEntityProperty prop;
    private final Object currentF7Key;
    private final Map<Object, List<DynamicObject>> f7QueryDataMap;
    private List<DynamicObject> baseDataDys;

    public AfterF7MatchedEventArgs(ImptPluginContext context, IDataEntityProperty prop, Object currentF7Key,
            Map<Object, List<DynamicObject>> f7QueryDataMap) {
        super(context);
        this.prop = prop;
        this.currentF7Key = currentF7Key;
        this.f7QueryDataMap = f7QueryDataMap;
    }

    public IDataEntityProperty getProp() {
        return prop;
    }

    public Object getCurrentF7Key() {
        return currentF7Key;
    }

    public Map<Object, List<DynamicObject>> getF7QueryDataMap() {
        return f7QueryDataMap;
    }

    public List<DynamicObject> getBaseDataDys() {
        return baseDataDys;
    }

    public void setBaseDataDys(List<DynamicObject> baseDataDys) {
        this.baseDataDys = baseDataDys;
    }
}
