/* Stand-in for the UC game SDK's order: made by the UCGameSdk stand-in from the pay params, unpaid. */
package cn.gundam.sdk.shell.open;

public class OrderInfo {
    private final String mOrderId;
    private final float mOrderAmount;

    public OrderInfo(String orderId, float orderAmount) {
        mOrderId = orderId;
        mOrderAmount = orderAmount;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public float getOrderAmount() {
        return mOrderAmount;
    }

    /** No pay way was chosen: the order is unpaid. */
    public int getPayWay() {
        return 0;
    }

    public String getPayWayName() {
        return "";
    }
}
