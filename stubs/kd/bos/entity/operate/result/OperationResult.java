// Stand-in for the platform's operation result.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OperationResult {
    private List<Object> successPkIds;
    private final Map<Object, String> billNos;
    private final int billCount;
    private final List<Object> allErrorInfo = new ArrayList<>();

    public OperationResult(List<Object> successPkIds, Map<Object, String> billNos, int billCount) {
        this.successPkIds = successPkIds;
        this.billNos = billNos;
        this.billCount = billCount;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public void setSuccessPkIds(List<Object> successPkIds) {
        this.successPkIds = successPkIds;
    }

    public Map<Object, String> getBillNos() {
        return billNos;
    }

    public int getBillCount() {
        return billCount;
    }

    /**
     * Never filled in this stub, so it stays empty even where platform operations report errors.
     */
    public List<Object> getAllErrorInfo() {
        return allErrorInfo;
    }
}
