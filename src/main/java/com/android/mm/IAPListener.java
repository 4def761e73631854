/*
 * Reports the billing result for an order to dfwface on the looper of the handler it was given: a
 * code of ORDER_OK calls chongzhi_ok and any other code calls chongzhi_error.
 */
package com.android.mm;

import android.content.Context;

import dfw.ifast.dfwface;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

// takes the billing SDK's answer and hands it to the game
public class IAPListener implements OnPurchaseListener {
	private IAPHandler iapHandler;

	public IAPListener(Context context, IAPHandler iapHandler) {
		this.iapHandler = iapHandler;
	}

	public void onBillingFinish(final int code, String paycode) {
		// Posting the call, rather than running it here, means dfwface is always reached on the
		// handler's looper.
		iapHandler.post(new Runnable() {
			public void run() {
				if (code == Purchase.ORDER_OK) {
					dfwface.chongzhi_ok();
				} else {
					dfwface.chongzhi_error();
				}
			}
		});
	}
}
