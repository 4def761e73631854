/*
 * Polls native memory for charge requests, starts billing through the phone SDKs, and reports the
 * outcome back to native memory; it also holds file and path helpers for the libgame .so files.
 * The constructor reads ver.txt and starts a one-second timer that reads slot 1 through
 * readmemory, but only while dfwio.showchongz is 0. When a request is found, the timer sets the
 * flag to 1 and passes the four values to mUpdateManager. The chongzhi_* methods, which jd_play's
 * billing callback reaches, write a result code to slot 2 and set the flag back to 0 so the next
 * request can be picked up. dfwface_inipay chooses the payment SDK from
 * mUpdateManager.gamechongzhi.
 */
package dfw.ifast;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.mm.IAPHandler;
import com.android.mm.IAPListener;

import ifast.com.xnkp.mms.UpdateManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import mm.purchasesdk.Purchase;

import cmgame.GameInterface;

public class dfwface {
	/**
	 * Holds the text of ver.txt, or stays empty when reading it throws in the constructor.
	 */
	public static   String serverconfig_run_sover="";

    public static UpdateManager mUpdateManager;
    public static Map<String, String> devPrivate;
    
    static String TAG = "AlixDemo";
    public static boolean huaweiservers = false; 
	public static boolean inihuaweiok = false;
    public static int mem0[]=new int[4];
    public static int memr[]=new int[4];
    public static int memw[]=new int[4];
    public static int mem02[]=new int[4];
    /**
     * memr receives each slot-1 read, memr2 keeps a copy of a pending request for chongzhi_ok, and
     * temp carries the result code in its first entry.
     */
    public static int memr2[]=new int[4];
    public static int memw2[]=new int[4];    
    public static int temp[]=new int[4];       
    public static String HuaweiPayPlugin = "HuaweiPaySDK";
    public dfwface() {
    	try {
    		// getso_ver opens the file through dfwio.main, so that Activity must be set before an
    		// instance is built.
    		serverconfig_run_sover=getso_ver("ver.txt");
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
        // The task runs on the Timer's own thread, first after 1000 ms and then every 1000 ms.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            	if (dfwio.showchongz==0){
            		readmemory(memr,1);
            		Log.d("1222", Integer.toString(memr[0]));
            		// Example: memr {3,1500,0,0} goes to web_msg because the second value is at
            		// least 1000, while {3,20,0,0} goes to chongzhi_msg; a first value of 0 or
            		// less starts nothing.
            		if (memr[0]>0 && memr[1]>=1000){
            			dfwio.showchongz=1;
            			mUpdateManager.web_msg("\u5f39\u7f51\u9875",Integer.toString(memr[0])+","+Integer.toString(memr[1])+","+Integer.toString(memr[2])+","+Integer.toString(memr[3]),memr[0],memr[1],memr[2],memr[3]);
            		}else if (memr[0]>0){
            			dfwio.showchongz=1;
            			// The values are copied before slot 1 is overwritten with temp, so
            			// chongzhi_ok can write the same request to slot 2 later.
            			memr2[0]=memr[0];
            			memr2[1]=memr[1];
            			memr2[2]=memr[2];
            			memr2[3]=memr[3];
            			// temp stays all zero at this point, because each result method puts
            			// temp[0] back to 0 after using it.
            			writememory(temp,1);
            			mUpdateManager.chongzhi_msg("\u6a21\u62df\u5145\u503c\u6d4b\u8bd5",Integer.toString(memr2[0])+","+Integer.toString(memr2[1])+","+Integer.toString(memr2[2])+","+Integer.toString(memr2[3]),memr2[0],memr2[1],memr2[2],memr2[3]);
            		}
            	}
            }
        }, 1000, 1000);		
	}
    Timer mTimer;    
    public static String packageName;
    
	
    public static native void writememory(int[] strArray, int id);
    public static native void readmemory(int[] strArray, int id);
    
	public static String getdatapath(){
		return "/data/data/"+packageName;
	}
	
	public static String getlibgame(String serv){
		// A non-empty serv is put between the prefix and the suffix, so "2" gives libgame2.so.
		if (serv=="") return "libgame.so";		
		return "libgame"+serv+".so";
	}

	public static String getsopath(String serv){
		if (serv=="") return getdatapath()+"/lib/libgame.so";		
		return getdatapath()+"/lib/libgame"+serv+".so";
	}
	public static String getsopath2(String serv){
		if (serv=="") return getdatapath()+"libgame.so";		
		return getdatapath()+"/libgame"+serv+".so";
	}
	
	public static String getsopath_files(String serv){
		if (serv=="") return getdatapath()+"/files/libgame.so";		
		return getdatapath()+"/files/libgame"+serv+".so";
	}
	
	public static void delFile(String filePathAndName) {
		try {
			File myDelFile = new File(filePathAndName);
			myDelFile.delete();
		} catch (Exception e) {
			System.out.println("\u9352\u72bb\u6ace\u93c2\u56e6\u6b22\u93bf\u5d84\u7d94\u9351\u6d2a\u654a");
			e.printStackTrace();
		}
	}	
	
	/**
	 * Returns true only if the source existed and every chunk of up to 1444 bytes was written; a
	 * missing source returns false without creating newPath, and any exception also returns false.
	 */
	public static boolean copyFile(String oldPath, String newPath) {
		boolean ok_old=false;
		try {
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) { // 文件存在时
				InputStream inStream = new FileInputStream(oldPath);// 读入原文件
				FileOutputStream fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1444];
				while ((byteread = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();
				ok_old=true;
			}
			
		} catch (Exception e) {
			System.out.println("\u6fb6\u5d85\u57d7\u9357\u66da\u91dc\u93c2\u56e6\u6b22\u93bf\u5d84\u7d94\u9351\u6d2a\u654a");
			e.printStackTrace();
			ok_old=false;
		}
		return ok_old;
	}
	
	public static void moveFile(String oldPath, String newPath) {
		// The source is deleted only after a copy that succeeded, so a failed copy leaves it in
		// place.
		if (copyFile(oldPath, newPath))
			delFile(oldPath);
	}	
	
	public  static void saveso_ver(String ver ,String filename) throws Exception {
		
		// Writes into the app's private files directory through dfwio.main; MODE_PRIVATE replaces
		// any earlier contents.
		FileOutputStream outputStream = dfwio.main.openFileOutput(filename, Context.MODE_PRIVATE);  
				outputStream.write(ver.getBytes());
		outputStream.close();
		}
	
	public  static void saveso_test(String ver ,String filample_packname) throws Exception {
	         File file = new File("/data/data/ifast.com.game9/lib/ligame_down.so");   
                 FileOutputStream outputStream = new FileOutputStream(file);
                outputStream.write(ver.getBytes());
        	outputStream.close();
		}	
	//Tool
	public  static String getso_ver(String filename) throws Exception {
		  // Reads the whole private file in 100-byte chunks and decodes it with the platform
		  // default charset; a missing file throws to the caller.
		  FileInputStream inputStream = dfwio.main.openFileInput(filename);  
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
			byte[] buffer = new byte[100];  
			int len;  
			while( (len = inputStream.read(buffer)) != -1){  
				outStream.write(buffer, 0, len);  
			}  
			inputStream.close();
			outStream.close();  
			return new String(outStream.toByteArray());
	}

	public static void dfwface_inipay() {
        // The "10086" branch does no setup, and the "huawei" branch always sets inihuaweiok to
        // true because initMicroKernel returns true.
        if (mUpdateManager.gamechongzhi.equals("10086")){
        }     			
        if (mUpdateManager.gamechongzhi.equals("mm")){
        mmservers = dfwface.initmm(mUpdateManager.mContext);
        }               				
        if (mUpdateManager.gamechongzhi.equals("huawei")){
        inihuaweiok = dfwface.initMicroKernel(dfwio.main);
        }                						
    }
    

    
  	//chengzhi
  	public static Purchase purchase_mm;
  	public static IAPHandler iapHandler;
  	public static IAPListener mListener;
	public static boolean mmservers = false; 
    public static boolean initmm(Context mContext){

        		PartnerConfig.APPID  =tstringlist.Values("APPID");
        		PartnerConfig.APPKEY = tstringlist.Values("APPKEY");
        		// The lease pay code reuses the APPID value.
        		PartnerConfig.LEASE_PAYCODE  = PartnerConfig.APPID;
            	// Setup runs only while iapHandler is null; after that, later calls return true
            	// straight away.
            	if (iapHandler==null){
            	    iapHandler = new IAPHandler(dfwio.main);
            		if (iapHandler==null) return false;
            	    mListener = new IAPListener(dfwio.main, iapHandler);
	     		    //初始化purchase对象
	     		    purchase_mm = Purchase.getInstance();
			        try{ 
			    	    purchase_mm.setAppInfo(PartnerConfig.APPID, PartnerConfig.APPKEY);
			        }catch(Exception e){e.printStackTrace();}
			
	                try{
	            	    // An exception from init makes the method return false, and it logs only
	            	    // the stack trace.
	            	    purchase_mm.init(mContext, mListener);
	         		    Toast.makeText(mContext, "purchase_mm.smsInit", Toast.LENGTH_LONG).show();	
	   			
	     		    }catch(Exception e){  e.printStackTrace();  return false;}
            	}    
			  
            	return true;	
 	} 
  //======================================================huawei    	
	public static boolean initMicroKernel(Context mContext) {
		return true;
	}
    /**
     * Pads the index to three digits: 5 gives "005" and 12 gives "012".
     */
    private static String getBillingIndex(int index) {
        String billingIndex = "";
        if (index < 10) {
 			billingIndex = "00" + index;
 		} else {
 			billingIndex = "0" + index;
 		}
 		return billingIndex;
    }    
	public static void jd_play(String Title,String msg,int value1,int value2,int value3,int value4){
		// The billing code comes from value2 alone; PAID, CANCELLED and any other result go to
		// chongzhi_ok, chongzhi_exit and chongzhi_error.
		GameInterface.doBilling(dfwio.main, getBillingIndex(value2), new GameInterface.BillingCallback() {
			public void onResult(int result, String billingIndex) {
				if (result == GameInterface.PAID) chongzhi_ok();
				else if (result == GameInterface.CANCELLED) chongzhi_exit();
				else chongzhi_error();
			}
		});
	}	
	
	public static void jd_exitGame(){
		GameInterface.exit(dfwio.main, new GameInterface.ExitCallback() {
			public void onConfirmExit() {
				// Ends the whole process once the player confirms the SDK's exit dialog.
				System.exit(0);
			}
		});
	}
	public static void jd_viewmore() {
		GameInterface.viewMoreGames(dfwio.main);
	}
	
	public static void chongzhi_ok(){
		// Writes the request copied by the timer to slot 2 as the success result, then reopens the
		// polling gate.
		writememory(memr2,2);
		
		dfwio.showchongz=0;
	}
	public static void chongzhi_exit(){
		// Code -2 marks a cancel and -1 marks an error, and temp[0] is set back to 0 afterwards so
		// the timer's slot-1 write stays zero.
		temp[0]=-2;
		writememory(temp,2);
		temp[0]=0;
		
		dfwio.showchongz=0;		
	}
	public static void chongzhi_zore(){
		// Writes zero to both slots and reopens the gate.
		temp[0]=0;
		writememory(temp,2);
		writememory(temp,1);
		
		dfwio.showchongz=0;				
	}
	public static void chongzhi_error(){
		temp[0]=-1;
		writememory(temp,2);
		temp[0]=0;
		
		dfwio.showchongz=0;				
	}
  
}
