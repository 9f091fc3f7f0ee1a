/*
 * Holds one setting record whose five fields, including id and date, are all strings. Members are
 * package-private, so only code in the helper package can create or change one. Only type, state
 * and value have getters; id and date are set but come back out only through toString.
 */
package com.bridevik.amharicbible.helper;

public class Setting {

    private String settingId;
    private String settingType;
    private String settingState;
    private String settingValue;
    private String settingDate;

    Setting() {}

    void setSettingId(String settingId) {
        this.settingId = settingId;
    }

    String getSettingType() {
        return settingType;
    }

    void setSettingType(String settingType) {
        this.settingType = settingType;
    }

    String getSettingState() {
        return settingState;
    }

    void setSettingState(String settingState) {
        this.settingState = settingState;
    }

    String getSettingValue() {
        return settingValue;
    }

    void setSettingValue(String settingValue) {
        this.settingValue = settingValue;
    }

    void setSettingDate(String settingDate) {
        this.settingDate = settingDate;
    }

    @Override
    public String toString() {
        return "Setting{" +
                "settingId='" + settingId + '\'' +
                ", settingType='" + settingType + '\'' +
                ", settingState='" + settingState + '\'' +
                ", settingValue='" + settingValue + '\'' +
                ", settingDate='" + settingDate + '\'' +
                '}';
    }
}
