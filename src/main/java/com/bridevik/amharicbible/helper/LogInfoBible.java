/*
 * Formats a one-line summary of the device and operating system from android.os.Build. The Build
 * values are copied into static final fields once, when the class is initialized, and deviceInfo
 * only joins them.
 */
package com.bridevik.amharicbible.helper;

import android.os.Build;

public class LogInfoBible{


    private static final String board = Build.BOARD;
    private static final String bootloader = Build.BOOTLOADER;
    private static final String brand = Build.BRAND;
    private static final String device = Build.DEVICE;
    private static final String display = Build.DISPLAY;
    private static final String hardware = Build.HARDWARE;
    private static final String manufacturer = Build.MANUFACTURER;
    private static final String model = Build.MODEL;
    private static final String product = Build.PRODUCT;
    private static final String codeName = Build.VERSION.CODENAME;
    private static final String versionRelease = Build.VERSION.RELEASE;
    /**
     * SDK_INT is the numeric API level, so it is printed without quotes, unlike the string fields.
     */
    private static final int buildVersion = Build.VERSION.SDK_INT;

    public static String deviceInfo() {
        try {
            return "DeviceInfo{" +
                    "board='" + board + '\'' +
                    ", bootloader='" + bootloader + '\'' +
                    ", brand='" + brand + '\'' +
                    ", device='" + device + '\'' +
                    ", display='" + display + '\'' +
                    ", hardware='" + hardware + '\'' +
                    ", manufacturer='" + manufacturer + '\'' +
                    ", model='" + model + '\'' +
                    ", product='" + product + '\'' +
                    ", codeName='" + codeName + '\'' +
                    ", versionRelease='" + versionRelease + '\'' +
                    ", buildVersion=" + buildVersion +
                    '}';
        } catch (Exception e) {
            // An exception while building the string yields an empty string instead of being
            // passed to the caller.
            return "";
        }
    }
}
