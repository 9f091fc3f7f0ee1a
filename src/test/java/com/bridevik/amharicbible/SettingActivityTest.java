package com.bridevik.amharicbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.appcompat.widget.SwitchCompat;
import org.robolectric.RuntimeEnvironment;

import com.bridevik.amharicbible.helper.AABUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void darkModeSwitchIsSaved() {
        Context context = RuntimeEnvironment.getApplication();
        AABUtility.initializeSettings(context);
        assertEquals(false, AABUtility.getAppSettingValue(AABUtility.DARK_MODE));

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchCompat switchDarkMode = activity.findViewById(R.id.switch_dark_mode);
        switchDarkMode.performClick();

        AABUtility.initializeSettings(context);
        assertTrue((Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE));
    }
}
