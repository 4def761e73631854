package com.android.mm;

import android.app.Activity;
import android.os.Handler;

// the billing listener's handler: runs its answers on the app's main thread
public class IAPHandler extends Handler {
	public IAPHandler(Activity context) {
		// Bound to the main looper, so posts run there whichever thread builds this.
		super(context.getMainLooper());
	}
}
