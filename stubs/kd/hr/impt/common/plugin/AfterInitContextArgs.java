// Stand-in for the import framework's afterInitContext args.
package kd.hr.impt.common.plugin;

import kd.hr.impt.common.dto.ImptPluginContext;

public class AfterInitContextArgs extends ImportBaseEventArgs {
    private int callopStandExpense;

    public AfterInitContextArgs(ImptPluginContext context) {
        super(context);
    }

    public int getCallopStandExpense() {
        return callopStandExpense;
    }

    public void setCallopStandExpense(int callopStandExpense) {
        this.callopStandExpense = callopStandExpense;
    }
}
