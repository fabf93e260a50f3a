// Stand-in for the import framework's context: the imported entities and the import type.
package kd.hr.impt.common.dto;

import java.util.Set;

public class ImptPluginContext {
    private final Set<String> allEntityId;
    private final String importtype;

    public ImptPluginContext(Set<String> allEntityId, String importtype) {
        this.allEntityId = allEntityId;
        this.importtype = importtype;
    }

    public Set<String> getAllEntityId() {
        return allEntityId;
    }

    public String getImporttype() {
        return importtype;
    }
}
