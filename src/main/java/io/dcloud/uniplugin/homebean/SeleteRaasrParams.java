/*
 * Holds an order id and a result type as strings. SeleteRaasrForeignParams carries only the order
 * id, and the two classes share no type.
 */
package io.dcloud.uniplugin.homebean;

public class SeleteRaasrParams {
    private String orderId;
    private String resultType;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }
}
