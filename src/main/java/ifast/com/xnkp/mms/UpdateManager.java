/*
 * Reads a game's key-value configuration, routes payment requests by the configured channel, and
 * downloads and installs updates. get_serverconfig(0) parses the bundled serverconfig.txt asset,
 * decoded as GBK with one "key" entry per line; get_serverconfig(1) then downloads the web copy or
 * reuses the bundled text, filling the version, URL and channel fields. checkUpdateInfo opens a
 * notice dialog; accepting it opens a progress dialog and starts a thread running mydown. mydown
 * streams the file and posts DOWN_UPDATE and DOWN_OVER to mHandler, and DOWN_OVER runs installApk.
 * checkvar_mode chooses an apk update (0) or a library update (nonzero) across all of these steps.
 */
package ifast.com.xnkp.mms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import dfw.ifast.FileUtils;
import dfw.ifast.PartnerConfig;
import dfw.ifast.dfwface;
import dfw.ifast.dfwio;
import dfw.ifast.dfwsystem;
import dfw.ifast.tstringlist;
import dfw.ifast.xdown;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.util.EncodingUtils;

public class UpdateManager { 
	/**
	 * Message codes for mHandler: DOWN_UPDATE refreshes the progress bar and title, and DOWN_OVER
	 * runs installApk.
	 */
	private static final int DOWN_UPDATE = 1;
	public static int layout_main;
	/**
	 * showDownloadDialog inflates layout_progress and finds the ProgressBar by layout_progress_id,
	 * so both must be set before it runs.
	 */
	public static int layout_progress;
	public static int layout_progress_id;
	private static final int DOWN_OVER = 2;

	public static final int REQUEST_CODE = 100;
	public static final int PAY_RESULT = 1000;
	String notifyUrl = null;
	/**
	 * chongzhi_msg sends message 999999 to this when the channel is empty, without a null check.
	 * mm_play only places an order when it is non-null.
	 */
	Handler handler = null;
	public Context mContext;

	public ProgressBar mProgress;
	public Dialog downloadDialog;

	/**
	 * The apk is saved at the root of external storage. The library download is written to
	 * app-private storage instead.
	 */
	private static final String savePath =  Environment.getExternalStorageDirectory() + "/";
	public int progress;

	public int apklen;
	private static final String saveFileName =savePath + "ifasttest123456789.apk";
	final static String saveFileName_so =savePath + "ifasttest123456789.so";

	private Thread downLoadThread;

	/**
	 * chongzhi_msg copies its arguments into these fields before signalling handler, so the
	 * receiver can read them.
	 */
	public int i1;
	public int i2;
	public int i3;
	public int i4;

    public  xdown xdown1=new xdown();
    public  dfwsystem dfwsystem1=new dfwsystem();
	/**
	 * Reset to 0 when each download dialog opens, and set to -1 by mydown on a URL or I/O failure.
	 */
	public int downerror=0;
	private String updateMsg = "";
	private  String apkUrl = "http://192.168.0.6/UpdateDemo.apk";
	private  String apksoUrl = "http://192.168.0.6/ligame.zip";
public String serverconfig_assets="";
	public String serverconfig_web="";

	public String serverconfig_http="";
	public String serverconfig_packname="";

	/**
	 * Bundled and web versions of the apk (ver) and the library (sover). The notice dialog title
	 * shows them as a pair.
	 */
	public String serverconfig_assets_ver="";
	public String serverconfig_web_ver="";

	public String serverconfig_assets_sover="";
	public String serverconfig_web_sover="";

	public int serverconfig_assets_ver_int=0;
	public int serverconfig_web_ver_int=0;
	/**
	 * Channel key read from config entry "gamechongzhi". It chooses the branch taken in
	 * chongzhi_msg and web_msg.
	 */
	public String gamechongzhi="";

	public String gameshare="";//分享地址


	/**
	 * Any nonzero value takes the library path in mydown and installApk.
	 */
	public int checkvar_mode=0;   //checkvar_mode 0: 更新apk 1: 更新so
	/**
	 * Set to 1 when the download thread starts and back to 0 after mydown returns. While it
	 * exceeds progress, the bar shows it instead.
	 */
	public int downstart=0;
	private boolean interceptFlag = false;
	/**
	 * The no-argument Handler binds to the looper of the constructing thread, so progress messages
	 * from the download thread are handled there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// Keeps the larger of its own count and xdown's, so the bar never moves backwards.
				if (progress < xdown.progress) {
					progress = xdown.progress;
				}
				if (downstart > progress) {
             mProgress.setProgress(downstart);
			         // Integer division of the content length: apklen 5,000,000 / 2,097,152 gives
			         // 2 in the title.
			         downloadDialog.setTitle("" +Integer.toString(apklen/(2048*1024)) +"" + Integer.toString(downstart) + "%)");
				}
				else
				{
    			 mProgress.setProgress(progress);
					 downloadDialog.setTitle("" +Integer.toString(apklen/(2048*1024)) +"" +Integer.toString(progress) + "%)");
				}
				break;
			case DOWN_OVER:
				installApk();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Points xdown at this handler and activity, runs mydown, shows a message if it returns
	 * nonzero, then clears downstart.
	 */
	private Runnable mdownApkRunnable = new Runnable() {
		@SuppressLint("ParserError")
		@Override
		public void run() {
			xdown.mHandler=mHandler;
			xdown.main=dfwio.main;
			int x=mydown();
			if(x!=0)
			{
				dfwsystem1.showmessage_t("");
			}
			downstart=0;
		}
	};


	/**
	 * The context must be an Activity, or the cast throws ClassCastException. It is stored in
	 * static dfwio fields, so the most recently built instance is the one the rest of the code
	 * sees.
	 */
	public UpdateManager(Context context) {
		mContext = context;
		dfwio.main=(Activity) context;
		dfwio.mContext=context;
	}
	/**
	 * Maps 1..9 to zero-padded four-digit codes, e.g. 7 gives "0007". Any other value, including 0
	 * and 10, gives "0001".
	 */
	public String getstring(int y){
		switch (y) {
        case 1:
            return "0001";
        case 2:
            return "0002";
        case 3:
            return "0003";
        case 4:
            return "0004";
        case 5:
            return "0005";
        case 6:
            return "0006";
        case 7:
            return "0007";
        case 8:
            return "0008";
        case 9:
            return "0009";

    }
		return "0001";
	}
	/**
	 * Splits the web config into lines and looks up the entry keyed by the code for i2, e.g. i2=3
	 * reads key "0003".
	 */
	public void aiyx_play(String Title, String msg,int i1,int i2,int i3,int i4){
		String orderid=getstring(i2);
		tstringlist.split(serverconfig_web, "\r\n");
		String ways = tstringlist.Values(orderid);

	}
	/**
	 * When dfwface.huaweiservers is false, clears showchongz and closes the payment flow.
	 * Otherwise nothing happens here.
	 */
	public void huawei_play(String Title, String msg,int i1,int i2,int i3,int i4){
		if(!dfwface.huaweiservers){
			dfwio.showchongz = 0;
			dfwface.chongzhi_exit();
		}
	}

	public void jd_play(String Title, String msg,int i1,int i2,int i3,int i4){
		dfwface.jd_play(Title,msg,i1, i2, i3, i4);

	}
	/**
	 * If no purchase object exists yet, the first call initialises one and then takes the closing
	 * branch. Only later calls can place an order.
	 */
	public void mm_play(String Title, String msg,int i1,int i2,int i3,int i4){
		boolean isjin=false;
		if(dfwface.purchase_mm==null){
			isjin=true;
			dfwface.mmservers=dfwface.initmm(dfwio.main);
		}
		if(dfwface.mmservers&&(isjin!=true)){
		if (dfwface.purchase_mm != null
				&& handler != null) {
			// Codes of 10 and up are appended as they are (12 gives "12"). Smaller ones get a
			// leading zero (5 gives "05").
			if (i2 >= 10) {
				dfwface.purchase_mm.order(dfwio.main, PartnerConfig.LEASE_PAYCODE  + i2,
						1, false, dfwface.mListener);
			} else {
				dfwface.purchase_mm.order(dfwio.main, PartnerConfig.LEASE_PAYCODE + "0" + i2,
						1, false, dfwface.mListener);
			}
		}
		}else {
			dfwio.showchongz = 0;
			dfwface.chongzhi_exit();
		}
	}
	/**
	 * Runs on dfwio.mHandler. For channel "10086", i2 1001 and 1000 trigger two different dfwface
	 * calls. Every path ends with chongzhi_zore.
	 */
	public void web_msg(String Title, String msg,int i1,int i2,int i3,int i4){
		dfwio.mHandler.post(new Runnable() {
			@SuppressLint("ParserError")
			public void run() {
				if(gamechongzhi.equals("10086")){
					if(i2==1001){
						dfwface.jd_exitGame();
					}
					if(i2==1000){
						dfwface.jd_viewmore();
					}
				}
				if(gamechongzhi=="")
				{
					dfwsystem1.showmessage(mContext, "");
				}
				if(gamechongzhi.equals(""))
				{
					dfwsystem1.showweb(mContext,"http://www.play.cn");
				}
			dfwface.chongzhi_zore();

		}
		});

	}
	/**
	 * An empty channel hands off to handler on the caller's thread. Any other channel is handled
	 * in a runnable posted to dfwio.mHandler.
	 */
	public void chongzhi_msg(final String Title, final String msg,final int i1,final int i2,final int i3,final int i4){
		if(gamechongzhi.equals("")) {
			this.i1 = i1;
			this.i2 = i2;
			this.i3 = i3;
			this.i4 = i4;
			Message msghuawei = new Message();
			msghuawei.what = 999999;
			handler.sendMessage(msghuawei);
		}else{
			dfwio.mHandler.post(new Runnable() {
				@SuppressLint("ParserError")
				public void run() {
					if(gamechongzhi.equals("close"))
					{
						dfwface.chongzhi_exit();
						dfwsystem1.showmessage(dfwio.main, "");
					}else
					if(i2>9||gamechongzhi=="") {
						dfwsystem1.chongzhi_msg(mContext,Title,msg);
					}else
					{
						if(gamechongzhi.equals("10086"))
						jd_play(Title,msg, i1, i2, i3, i4);
						else if(gamechongzhi.equals(""))
						huawei_play(Title,msg, i1, i2, i3, i4);
						else if(gamechongzhi.equals("mm"))
							mm_play(Title,msg, i1, i2, i3, i4);
						else if(gamechongzhi.equals(""))
							aiyx_play(Title,msg, i1, i2, i3, i4);

					}
				}
			});
			}
	}

	/**
	 * Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes give
	 * 4,096,000.
	 */
	public long getAvailableSize(){  
       File path = Environment.getExternalStorageDirectory();
       StatFs stat = new StatFs(path.getPath());  
       long blockSize = stat.getBlockSize();
       long availableBlocks = stat.getAvailableBlocks();
       return  availableBlocks * blockSize; 
    }
     /*
     0: bundled config
     1: web config
     */
    @SuppressLint("ParserError")
	public  String get_serverconfig(int mode)
    {String configfilestr;
        String filename1="serverconfig_test.txt";
	    String filename="serverconfig.txt";
        configfilestr="";
        FileUtils file=new FileUtils();
        if(mode==0) {
			try {
				serverconfig_assets="";
				// The whole asset is sized with available() and read in a single call into a
				// buffer of that size.
				InputStream inputStream = mContext.getResources().getAssets().open(filename);
				int length = inputStream.available();
				byte[] buff = new byte[length];
				inputStream.read(buff);
				configfilestr=EncodingUtils.getString(buff, "GBK");
				serverconfig_assets=configfilestr;
				serverconfig_web="";
				// Each split is followed by tstringlist.Values lookups, so the split must come
				// first.
				tstringlist.split(configfilestr, "\r\n");
				serverconfig_http = tstringlist.Values("webupdate");
				serverconfig_assets_ver = tstringlist.Values("gamever");
				serverconfig_assets_sover = tstringlist.Values("gamesover");
				serverconfig_packname = tstringlist.Values("gamename");
				gamechongzhi = tstringlist.Values("gamechongzhi");
				gameshare = tstringlist.Values("gameshare");
                // The gamename value names a directory under the SD path. It is created if
                // missing, and the test and download files live there.
                if(file.isFileExist(serverconfig_packname)==false)
                {
                    file.createSDDir(serverconfig_packname);
                }
                // If serverconfig_test.txt exists in that directory, its text replaces the asset
                // text. Either way the result is re-parsed and saved as serverconfig_down.txt.
                // gamechongzhi and gameshare keep their asset values.
                if(file.isFileExist(serverconfig_packname+filename1)) {
					configfilestr = tstringlist.loadfromfile(file.SDPATH + serverconfig_packname + filename1, "");
				}
					serverconfig_assets=configfilestr;
					serverconfig_web="";
					tstringlist.split(configfilestr, "\r\n");
					serverconfig_http = tstringlist.Values("webupdate");
					serverconfig_assets_ver = tstringlist.Values("gamever");
					serverconfig_assets_sover = tstringlist.Values("gamesover");
					serverconfig_packname = tstringlist.Values("gamename");
					tstringlist.savetofile(configfilestr, dfwio.sdpath +serverconfig_packname + "/" +"serverconfig_down.txt",null);

       	 } catch (Exception e) {
				e.printStackTrace();

			}
		}
        if(mode==1)
        {
            // Downloads only when the webupdate value contains "serverconfig.txt" past index 1.
            // Otherwise the bundled text is parsed again as if it were the web copy.
            if(serverconfig_http.indexOf(filename)>1)
            {
                configfilestr=xdown1.download_ex2(serverconfig_http, "", dfwio.sdpath+serverconfig_packname+"/"+"serverconfig_down.txt");
            	serverconfig_web=configfilestr;
				// Text under 20 characters counts as no config and the method returns an empty
				// string, though serverconfig_web keeps the short text. Exactly 20 characters is
				// parsed but not saved.
				if(configfilestr.length()<20)
				{
					configfilestr="";
				}else {

					if(configfilestr.length()>20) {
						tstringlist.savetofile(configfilestr, dfwio.sdpath + serverconfig_packname + "/" + "serverconfig.txt", "");
					}
					tstringlist.split(configfilestr, "\r\n");
					serverconfig_http = tstringlist.Values("webupdate");

					serverconfig_web_ver = tstringlist.Values("gamever");
					serverconfig_web_sover = tstringlist.Values("gamesover");
					// The download URLs come from entries "gameapk" and "gameso".
					apkUrl = tstringlist.Values("gameapk");
					apksoUrl = tstringlist.Values("gameso");

					gamechongzhi = tstringlist.Values("gamechongzhi");
					gameshare = tstringlist.Values("gameshare");
				}
			}
        	else
			{
				configfilestr=serverconfig_assets;
				serverconfig_web=configfilestr;
				tstringlist.split(configfilestr, "\r\n");
				serverconfig_http = tstringlist.Values("webupdate");

				serverconfig_web_ver = tstringlist.Values("gamever");
				serverconfig_web_sover = tstringlist.Values("gamesover");
				apkUrl = tstringlist.Values("gameapk");
				apksoUrl = tstringlist.Values("gameso");

				gamechongzhi = tstringlist.Values("gamechongzhi");
				gameshare = tstringlist.Values("gameshare");
        	}
        }
        return  configfilestr;
    }
	private  String sosave ="/data/data/ifast.com.game9/lib/ligame_down.so";
  	public void checkUpdateInfo(){
			showNoticeDialog();
	}
	/**
	 * The dialog cannot be cancelled. One button goes on to the download dialog and the other ends
	 * the process with System.exit.
	 */
	private void showNoticeDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(false);
		if (checkvar_mode==0) {
		builder.setTitle("" + serverconfig_assets_ver + "/" + serverconfig_web_ver + ")");
	} else{
		builder.setTitle("" + serverconfig_assets_sover + "/" + serverconfig_web_sover + ")");
				}
		builder.setMessage(updateMsg);
		builder.setNegativeButton("\ufffd\ufffd\ufffd\ufffd", new DialogInterface.OnClickListener() {
	           @Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();			
			}
		});
		
		builder.setPositiveButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				System.exit(0);
			}
		});
		noticeDialog = builder.create();
		noticeDialog.show(); 		
	}
	private Dialog noticeDialog;	

	private void showDownloadDialog(){
			// Replaces dfwio.mHandler, so runnables that other code posts there now run on this
			// instance's handler.
			dfwio.mHandler=mHandler;
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			if (checkvar_mode==0) {
			builder.setTitle("" );
			}else{
				builder.setTitle("" );
			}
			builder.setCancelable(false);
			
				final LayoutInflater inflater = LayoutInflater
						.from(mContext);
				View v = inflater.inflate(layout_progress, null);
				mProgress = (ProgressBar) v.findViewById(layout_progress_id);
			
			builder.setView(v);
			builder.setNegativeButton("", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The flag would stop the download loop, but System.exit ends the process
					// right after.
					interceptFlag = true;
					System.exit(0);
				}
			});
			downloadDialog = builder.create();
			downloadDialog.show();
			downerror=0;
			  downloadApk();
				}


	/**
	 * Returns 0 once the stream is fully written, and -1 on a non-200 response or any URL or I/O
	 * exception.
	 */
	public int mydown() {
int resint=-1;
		try {
			if (checkvar_mode!=0) {
				// In library mode apkUrl is overwritten for the rest of this instance's life.
				apkUrl=apksoUrl;
			}
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				// Only a 6-second connect timeout is set; reads use the default.
				conn.setConnectTimeout(6000);  
				int code=conn.getResponseCode();
				if(code==200)
				{
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					File file = new File(savePath);
					if (!file.exists()) {
						file.mkdir();
					}
					String apkFile =saveFileName;
					if (checkvar_mode!=0) {
						// the library is loaded as code: keep it out of shared storage
						apkFile =dfwio.main.getFileStreamPath("ifasttest123456789.so").getPath();
					}
					File ApkFile = new File(apkFile);
					if (ApkFile.exists()) {
						System.out.println("exits");
						// A leftover file from an earlier download is deleted before writing.
						ApkFile.delete();

					}
					FileOutputStream fos = new FileOutputStream(ApkFile); 
					int count = 0; 
					byte[] buf = new byte[1024*500];
					progress = 1;
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					do {
						int numread = is.read(buf);
						// Math.max stops the final -1 from read lowering the count. Progress is
						// count/length*100, e.g. 250,000 of 1,000,000 gives 25.
						count += Math.max(numread, 0);
						progress = (int) (((float) count / length) * 100);
						apklen =length;
						// A zero percentage is raised to 1, so the bar shows movement as soon as
						// bytes arrive.
						if(progress==0){
							progress = 1;
						}
						
						mHandler.sendEmptyMessage(DOWN_UPDATE);
						// End of stream posts DOWN_OVER before the streams are closed below.
						if (numread <= 0) {
							mHandler.sendEmptyMessage(DOWN_OVER);
							break;
						}
						fos.write(buf, 0, numread);      
					} while (!interceptFlag);
					fos.close();
					is.close();
					if (checkvar_mode!=0) {
						try
						{
							// copy the downloaded library into the app's private files
							FileInputStream inStream = new FileInputStream(ApkFile);
							// The target name comes from dfwface.getlibgame with the web library
							// version. ver.txt is updated only after the copy finishes.
							OutputStream fs = dfwio.main.openFileOutput(dfwface.getlibgame(serverconfig_web_sover), Context.MODE_PRIVATE);
							byte[] buffer = new byte[1444];
							int byteread = 0;
							while ( (byteread = inStream.read(buffer)) != -1) {
								fs.write(buffer, 0, byteread);
							}
							inStream.close();
							fs.close();
							dfwface.saveso_ver(serverconfig_web_sover, "ver.txt");
						} catch (Exception e) {
							System.out.println("");
							e.printStackTrace();
						}
					}
					resint=0;

				}else{
					// A non-200 status returns -1 without touching downerror.
					dfwsystem1.showmessage_t("");
					return resint;
				}

		} catch (MalformedURLException e) {
			e.printStackTrace();
					downerror=-1;
			dfwsystem1.showmessage_t("");
		} catch (IOException e) {
			e.printStackTrace();
			downerror=-1;
			dfwsystem1.showmessage_t("");
		}  			
		return resint;
				}

    @SuppressLint("ParserError")
	private void downloadApk(){
			// Set before the thread starts, so the first DOWN_UPDATE already shows at least 1%.
			downstart = 1;
			downLoadThread = new Thread(mdownApkRunnable);
			downLoadThread.start();
	}

	private void installApk(){
			if (checkvar_mode!=0) {

				dfwsystem1.exit_msg(dfwio.main, "", "");
			}else{
			try
			{
				dfwface.saveso_ver("0", "ver.txt");
            }catch (Exception e){e.printStackTrace();}
			File apkfile = new File(saveFileName);
			if (!apkfile.exists()) {
				return;
			}
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			mContext.startActivity(i);
		

			}
		}


}
