/*
 * Declares an Application subclass whose two methods have empty bodies.
 */
package ifast.com.xnkp.mms;

import android.app.Application;

public class CmgameApplication extends Application {
    @Override
    public void onCreate() {
    }

    public  void  test(){
    }

}
