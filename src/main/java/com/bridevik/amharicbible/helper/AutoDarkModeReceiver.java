package com.bridevik.amharicbible.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bridevik.amharicbible.SettingActivity;

import java.util.Calendar;

/**
 * Updates the stored dark mode setting when a Day_Mode or Dark_Mode broadcast is received.
 */

public class AutoDarkModeReceiver extends BroadcastReceiver {
    public static final String DARK_MODE = "Dark_Mode";
    public static final String DAY_MODE = "Day_Mode";
    @Override
    public void onReceive(Context context, Intent intent) {

        SQLiteHelperForAppSetting sqLiteHelperForAppSetting = new SQLiteHelperForAppSetting(context);
        // The current time string is stored with the updated setting record.
        Calendar calendar = Calendar.getInstance();
        String calStr = calendar.getTime().toString();

        // update the setting according to the received action
        if(intent.getAction()!=null){
            // Action names are compared ignoring case. Day mode writes "true","false" and dark mode
            // writes "true","true" to record "0", the dark mode setting.
            if(intent.getAction().equalsIgnoreCase(DAY_MODE)){
                boolean isUpdated  = sqLiteHelperForAppSetting.updateRecord("0", SettingActivity.getSettingTypeDarkMode(),"true","false",calStr);
                if(isUpdated)
                    Log.i("Row Update", "Row updated successfully auto dark mode");
                else Log.i("Row Update", "Row update unsuccessfully auto dark mode");
            }
            else if(intent.getAction().equalsIgnoreCase(DARK_MODE)){
                boolean isUpdated  = sqLiteHelperForAppSetting.updateRecord("0", SettingActivity.getSettingTypeDarkMode(),"true","true",calStr);
                if(isUpdated)
                    Log.i("Row Update", "Row updated successfully auto dark mode");
                else Log.i("Row Update", "Row update unsuccessfully auto dark mode");
            }

            // Set for any non-null action, including ones matching neither constant.
            AABUtility.setSettingChangesOccurred(true);
        }

    }

}
