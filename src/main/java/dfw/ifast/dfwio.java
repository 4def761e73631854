/*
 * Holds static state that the whole app shares: the Activity, Context and Handler, which dfwface
 * needs (it reads main), status flags such as showchongz, which gates charge prompts, and paths
 * built on the SD card. It also has GBK decoding helpers and fixed 20-slot tables of UI and thread
 * events with their messages.
 */
package dfw.ifast;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import org.apache.http.util.EncodingUtils;

public class dfwio{
	
	public static int run0=0;

	 
	
	public static  boolean isConn  = false; 
	public static String nofile="NO FILE";

	
	public static int isdfwtest=1;

	/**
	 * The value -1 marks these as unset; get_javaqh treats a negative javaqh as nothing pending.
	 */
	public static long ifastgamerun_time=-1;
	public static long ifastgamerun_click_time=-1;
	public static long ifastgame_click_time=-1;
	public static int ifastgamerun_use=-1;
	public static int javaqh=-1;
	public static int runzyxid=-1;
	public static int exit=0;
	/**
	 * 0 lets dfwface's timer raise a charge prompt; 1 blocks it until a chongzhi_* method sets it
	 * back to 0.
	 */
	public static int showchongz=0;
	
	public static int rundown=-1;
	public static int runzyx=0;
	public static  xdown xdown1=null;
	public static Handler mHandler =null;
	/**
	 * Must be assigned before dfwface is built or its file helpers run, since they open files
	 * through it.
	 */
	public static Activity main =null;
	public static Context mContext=null;
	public static String dedede="\r\n";
	public static String dedede2=",";
	public static String dedede3="/";
	public static String packpath="";
	
	/**
	 * Computed once when the class loads, so a storage change afterwards does not update these
	 * paths.
	 */
	public static String sdpath =  Environment.getExternalStorageDirectory()+"/";
	public static String sdpathmy =  sdpath+"dfw/";
	public static String webpath="/cac/web/down/";       	
	public static String webpath127="/down/";  
	public static String my="dfw";  
	public static String serverconfig="serverconfig.txt";   	
	public static String serverconfig_test="serverconfig_test.txt";
	
	public static String servertemp="temp.txt";
	public static String webip=null;

	public static String serverconfig_ip=null;	
	public static String serverconfig_memo="";	

	public static String run_path="";		
	public interface dfwioio {   
		int get_time();
	    void peopleList();
	    int dfwiosetread(byte[] localSocket, int leng);	    
	    int dfwiogetsendfirst(byte[] localSocket, int leng);
	    int dfwiogetsend(byte[] localSocket, int leng);
	    int dfwiogetsendfirstleng(int leng);
	    int dfwiogetsendleng();
	    String bytes2string(byte[] str,int leng);
	} 
	public static int downcount = 0;	
	public static int runfirst = -1;
	public static int downall = 0;
	public static int upifastver = 0;
	
	public static int ifastver = 1010;
	public static int testrun0 = 2013;
	public static View autoScrollText=null;
	
	public static int zipcount = 0;
	public static int zipall = 0;
	public static int runresult=0;
	
	public static  FileUtils fsdcard = new FileUtils();
	
	public static Object sys_read =new Object();
	public static Object sys_send =new Object();
	public static Object sys_ui =new Object();
	
	public static Object dfws=null;
	public static int canclick=1;
	
	public static int chargeui=0;
	public static int gameid=0;
	
	public static int mousedownobj=0;
	
	public static int chargeui_2=0;
	
	/**
	 * A negative id falls back to runzyxid; id 3 gives sdpathmy + "game3/msg.txt".
	 */
	public static String sdpathmsg(int id){
		if (id<0) return sdpathmy+"game"+dfwio.runzyxid+"/msg.txt";
		return sdpathmy+"game"+id+"/msg.txt";
	}		
		
	public static String sdpathdebug(int id){
		if (id<0) return sdpathmy+"game"+runzyxid+"/debug.txt";
		return sdpathmy+"game"+id+"/debug.txt";
	}	
	
	public static String sdpathlog(int id){
		if (id<0) return sdpathmy+"game"+runzyxid+"/log.txt";
		return sdpathmy+"game"+id+"/log.txt";
	}	
	/**
	 * Returns a pending value once and resets it: with javaqh 4 it returns 4, and the next call
	 * returns -1.
	 */
	public static int get_javaqh(){
		int r=javaqh;
		if (javaqh<0){
		
		}else{
			r=javaqh;
			javaqh=-1;
		}
		return r;
	}	

    
    public static int test = 1;

    //tool
	public static boolean isMoutedSD(){	
		// A card mounted read-only reports a different state, so it returns false.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){	
			return true;
		}else{	
			return false;	
			}		
	}
	public static String getutf8string(byte[] myss){
		// Decodes the bytes as GBK and trims surrounding whitespace.
		return  EncodingUtils.getString(myss, "GBK").trim();
	        
	}
	
	public static String getutf8string2(String myss){
		// Encodes the string to GBK, decodes it back, then trims it.
		return  EncodingUtils.getString(EncodingUtils.getBytes(myss, "GBK"), "GBK").trim();
	        
	}
	  /**
	   * The arrays are indexed by event id, so ids outside 0 to 19 throw
	   * ArrayIndexOutOfBoundsException.
	   */
	  public static int uievent[]=new int[20];
	  public static int uievent_last=0;
	  public static String uieventu_msg[]=new String[20];
	  public static int threadevent[]=new int[20];
	  public static int threadevent_last=0;
	  public static String threadevent_msg[]=new String[20];

	public static void setuievent_msg(int e,String s){
		// getuievent always returns 0, so the store always happens; the call also refreshes
		// uievent_last.
		int m=getuievent();
		 if (m==0){
			uievent[e]=e;
			uieventu_msg[e]=s;
		 }
	}
	public static void setthreadevent_msg(int e,String s){
	}
	public static int getthreadevent(){
		// Leaves threadevent_last at the highest-index positive entry and returns 0 whatever it
		// finds.
		for (int m=0;m<20;m++){
			if (threadevent[m]>0){
				threadevent_last=threadevent[m];
			}
		}
		return 0;
	}
	public static int getuievent(){
		for (int m=0;m<20;m++){
			if (uievent[m]>0){
				uievent_last=uievent[m];
			}
		}
		return 0;
	}	
	public static String getuievent_msg(){
		for (int m=0;m<20;m++){
			// Returns the message at the lowest index that has a positive code and a non-null
			// message, without clearing that entry.
			if (uievent[m]>0 && uieventu_msg[m]!=null){
				return uieventu_msg[m];
			}
		}
		return null;
	}	
	
	public static String getthreadevent_msg(){
		for (int m=0;m<20;m++){
			if (threadevent[m]>0 && threadevent_msg[m]!=null){
				return threadevent_msg[m];
			}
		}
		return null;
	}		
		
	/**
	 * Shared layout parameters with full parent width and height fitted to the content.
	 */
	public static LinearLayout.LayoutParams pform = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	public static String errormsg=null;
	public static String login=sdpathmy+"game0/";
}
