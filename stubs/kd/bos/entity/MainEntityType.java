// Stand-in for the platform's entity metadata: a name and its fields by name.
package kd.bos.entity;

import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class MainEntityType {
    private final String name;
    private final Map<String, IDataEntityProperty> allFields;

    public MainEntityType(String name, Map<String, IDataEntityProperty> allFields) {
        this.name = name;
        this.allFields = allFields;
    }

    public String getName() {
        return name;
    }

    public Map<String, IDataEntityProperty> getAllFields() {
        return allFields;
    }
}
