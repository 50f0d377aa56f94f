/*
 * Keeps the show-log switch in private SharedPreferences so AresLogger can check it. init must run
 * first; until then isShowLog returns false.
 */
package com.quariria.ares.dev;

import android.content.Context;
import android.content.SharedPreferences;

public class GlobalConfig {
    private static SharedPreferences sp;
    public static void init(Context context,boolean showLog){
          // The preferences object is taken from the first context passed in and kept for later
          // calls.
          if(sp==null){
              sp = context.getSharedPreferences("sp_config_device", Context.MODE_PRIVATE);
          }
        // Each init call overwrites the stored flag; apply saves it in the background, while the
        // in-memory value is visible at once.
        sp.edit().putBoolean("show_log",showLog).apply();
    }
    public static boolean isShowLog(){
         // Without init, sp is null and logging stays off.
         if(sp!=null){
          return sp.getBoolean("show_log",false);
             }
        return false;
    }
}
