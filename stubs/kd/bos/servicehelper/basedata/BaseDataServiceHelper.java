// Stand-in for the platform's base-data service.
package kd.bos.servicehelper.basedata;

import kd.bos.entity.EntityMetadataCache;

public class BaseDataServiceHelper {
    public static Boolean checkBaseDataCtrl(String entityId) {
        return EntityMetadataCache.getDataEntityType(entityId).getAllFields().containsKey("ctrlstrategy");
    }
}
