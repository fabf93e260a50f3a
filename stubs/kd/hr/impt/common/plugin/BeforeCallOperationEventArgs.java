// Stand-in for the import framework's args before a group's operation is called.
package kd.hr.impt.common.plugin;

import java.util.Map;

import kd.hr.impt.common.dto.ImptPluginContext;

public class BeforeCallOperationEventArgs extends ImportBaseEventArgs {
    private final Object[] dynamicObjects;
    private final Map<String, String> submitOPs;
    private final String groupName;

    public BeforeCallOperationEventArgs(ImptPluginContext context, Object[] dynamicObjects,
            Map<String, String> submitOPs, String groupName) {
        super(context);
        this.dynamicObjects = dynamicObjects;
        this.submitOPs = submitOPs;
        this.groupName = groupName;
    }

    public Object[] getDynamicObjects() {
        return dynamicObjects;
    }

    public Map<String, String> getSubmitOPs() {
        return submitOPs;
    }

    public String getGroupName() {
        return groupName;
    }
}
