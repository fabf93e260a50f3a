/*
 * Immutable holder telling whether a versioned entity's import template has an enable field.
 */
package kd.hr.hies.formplugin.hismodel.util;

/**
 * 多版本实体的导入模板信息
 */
public class HisModelTplInfo {

    private final boolean containEnable;

    public HisModelTplInfo(boolean containEnable) {
        this.containEnable = containEnable;
    }

    public boolean isContainEnable() {
        return containEnable;
    }
}
