/*
 * Stand-in for the MM billing SDK's listener type (the SDK is not served):
 * what Purchase answers an order with.
 */
package mm.purchasesdk;

public interface OnPurchaseListener {
	void onBillingFinish(int code, String paycode);
}
