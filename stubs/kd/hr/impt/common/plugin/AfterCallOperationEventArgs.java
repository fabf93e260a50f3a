// Stand-in for the import framework's args after a group's operation was called.
package kd.hr.impt.common.plugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.hr.impt.common.dto.ImptPluginContext;

public class AfterCallOperationEventArgs extends ImportBaseEventArgs {
    private final DynamicObject[] dynamicObjects;
    private final OperationResult result;

    public AfterCallOperationEventArgs(ImptPluginContext context, DynamicObject[] dynamicObjects,
            OperationResult result) {
        super(context);
        this.dynamicObjects = dynamicObjects;
        this.result = result;
    }

    public DynamicObject[] getDynamicObjects() {
        return dynamicObjects;
    }

    public OperationResult getResult() {
        return result;
    }
}
