// Stand-in for the import framework's args before an F7 field's base data is queried.
package kd.hr.impt.common.plugin;

import java.util.LinkedHashSet;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.hr.impt.common.dto.ImptPluginContext;

public class BeforeQueryRefBdEventArgs extends ImportBaseEventArgs {
    private final IDataEntityProperty prop;
    private final String entityId;
    private final LinkedHashSet<String> selectFields;
    private final boolean importInvoke;

    public BeforeQueryRefBdEventArgs(ImptPluginContext context, IDataEntityProperty prop, String entityId,
            LinkedHashSet<String> selectFields, boolean importInvoke) {
        super(context);
        this.prop = prop;
        this.entityId = entityId;
        this.selectFields = selectFields;
        this.importInvoke = importInvoke;
    }

    public IDataEntityProperty getProp() {
        return prop;
    }

    public String getFieldId() {
        return prop.getName();
    }

    public String getEntityId() {
        return entityId;
    }

    public LinkedHashSet<String> getSelectFields() {
        return selectFields;
    }

    public boolean isImportInvoke() {
        return importInvoke;
    }
}
