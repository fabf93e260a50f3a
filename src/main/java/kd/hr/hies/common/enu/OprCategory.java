/*
 * Names the three import operation categories and tests a raw type string against each; matching
 * is exact and case-sensitive, and null gives false.
 */
package kd.hr.hies.common.enu;

/**
 * 导入操作类别：新增、修改、删除
 */
public enum OprCategory {
    NEW("new"), UPDATE("update"), DELETE("delete");

    private final String value;

    OprCategory(String value) {
        this.value = value;
    }

    public static boolean isNew(String type) {
        return NEW.value.equals(type);
    }

    public static boolean isUpdate(String type) {
        return UPDATE.value.equals(type);
    }

    public static boolean isDelete(String type) {
        return DELETE.value.equals(type);
    }
}
