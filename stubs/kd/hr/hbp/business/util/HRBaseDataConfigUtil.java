// Stand-in for the HR platform's base-data settings: the approval-flow setting per entity.
package kd.hr.hbp.business.util;

import java.util.HashMap;
import java.util.Map;

public class HRBaseDataConfigUtil {
    private static final Map<String, Boolean> AUDITS = new HashMap<>();

    public static void setAudit(String entityId, boolean audit) {
        AUDITS.put(entityId, audit);
    }

    public static boolean getAudit(String entityId) {
        return AUDITS.getOrDefault(entityId, false);
    }
}
