/*
 * Shows what the user sees: long toasts, a browser view of a URL, and dialogs whose buttons either
 * report back to dfwface or end the process. showmessage_t is the form of showmessage that can be
 * called from any thread, and it needs dfwio.mHandler and dfwio.main to be set first.
 */
package dfw.ifast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class dfwsystem {

	// from any thread: shown on the UI through dfwio.mHandler
	public void showmessage_t(final String msg) {
		dfwio.mHandler.post(new Runnable() {
			public void run() {
				showmessage(dfwio.main, msg);
			}
		});
	}

	public void showmessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public void showweb(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * setCancelable(false) means Back or a tap outside cannot close these dialogs, so pressing a
	 * button is the only way out.
	 */
	AlertDialog.Builder dialog(Context context, String title, String msg) {
		return new AlertDialog.Builder(context).setCancelable(false).setTitle(title).setMessage(msg);
	}

	/**
	 * The positive button calls dfwface.chongzhi_ok and the negative button calls chongzhi_exit;
	 * as usual for AlertDialog, either press also dismisses the dialog.
	 */
	public void chongzhi_msg(Context context, String title, String msg) {
		AlertDialog.Builder builder = dialog(context, title, msg);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dfwface.chongzhi_ok();
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dfwface.chongzhi_exit();
			}
		});
		builder.show();
	}

	public void exit_msg(Context context, String title, String msg) {
		dialog(context, title, msg).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// This ends the whole process with status 0 rather than finishing the activity.
				System.exit(0);
			}
		}).show();
	}
}
