/*
 * Stand-in for the MM billing SDK's Purchase (the SDK is not served). It bills
 * nobody: every order is answered unpaid, unless a test's own call to setPaid
 * makes it pay. It keeps the paycode that it was last asked for.
 */
package mm.purchasesdk;

import android.content.Context;

public class Purchase {
	public static final int ORDER_OK = 0;
	public static final int ORDER_UNPAID = 1;

	private static Purchase instance;
	public String paycode;
	private boolean paid = false;

	public static Purchase getInstance() {
		if (instance == null) instance = new Purchase();
		return instance;
	}

	public void setAppInfo(String appid, String appkey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void order(Context context, String paycode, int count, boolean needsend, OnPurchaseListener listener) {
		this.paycode = paycode;
		listener.onBillingFinish(paid ? ORDER_OK : ORDER_UNPAID, paycode);
	}
}
