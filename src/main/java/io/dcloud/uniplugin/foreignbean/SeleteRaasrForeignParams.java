/*
 * Holds one order id string. Unlike SeleteRaasrParams, it carries no result type.
 */
package io.dcloud.uniplugin.foreignbean;

public class SeleteRaasrForeignParams {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
