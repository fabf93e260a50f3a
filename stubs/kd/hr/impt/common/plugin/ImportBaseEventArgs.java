// Stand-in for the import framework's base of the event args.
package kd.hr.impt.common.plugin;

import kd.hr.impt.common.dto.ImptPluginContext;

public class ImportBaseEventArgs {
    private final ImptPluginContext context;

    public ImportBaseEventArgs(ImptPluginContext context) {
        this.context = context;
    }

    public ImptPluginContext getContext() {
        return context;
    }
}
