/*
 * Holds one alarm's settings (an on/off switch, a clock time, per-weekday repeat flags and a
 * trigger time) and passes them between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order: two bytes, two ints, the
 * boolean array, then a long.
 */
package com.torsarix.musico.model.alarm;

import android.os.Parcel;
import android.os.Parcelable;

public class AlarmData implements Parcelable{

    /**
     * The day constants index repeatOnDateArr, so SUNDAY is slot 0 and SATURDAY is slot 6;
     * MAX_DATE, 7, is the array length.
     */
    public static final int
            SUNDAY = 0,
            MONDAY = 1,
            TUESDAY = 2,
            WEDNESDAY = 3,
            THURSDAY = 4,
            FRIDAY = 5,
            SATURDAY = 6,
            MAX_DATE = 7;

    public boolean isAlarmOn;
    public boolean isAm;
    public int hours;
    public int minutes;
    public boolean[] repeatOnDateArr;

    public long triggerTime;

    public AlarmData() {
        repeatOnDateArr = new boolean[MAX_DATE];

        isAlarmOn = false;
        isAm = false;
        hours = 1;
        minutes = 0;

        for (int i = 0; i < repeatOnDateArr.length; i++) {
            repeatOnDateArr[i] = false;
        }
        triggerTime = 0;
    }

    protected AlarmData(Parcel in) {
        // The array is allocated before reading because readBooleanArray fills an existing array
        // instead of creating one.
        repeatOnDateArr = new boolean[MAX_DATE];

        isAlarmOn = toBoolean(in.readByte());
        isAm = toBoolean(in.readByte());
        hours = in.readInt();
        minutes = in.readInt();
        in.readBooleanArray(repeatOnDateArr);
        triggerTime = in.readLong();
    }

    /**
     * Flags are copied element by element into a new array, so the copy and the source can change
     * repeat days independently; the source array needs at least MAX_DATE entries.
     */
    public AlarmData(AlarmData alarmData) {
        repeatOnDateArr = new boolean[MAX_DATE];

        this.isAlarmOn = alarmData.isAlarmOn;
        this.isAm = alarmData.isAm;
        this.hours = alarmData.hours;
        this.minutes = alarmData.minutes;

        for (int i = 0; i < repeatOnDateArr.length; i++) {
            repeatOnDateArr[i] = alarmData.repeatOnDateArr[i];
        }
        this.triggerTime = alarmData.triggerTime;
    }

    public static final Creator<AlarmData> CREATOR = new Creator<AlarmData>() {
        @Override
        public AlarmData createFromParcel(Parcel in) {
            return new AlarmData(in);
        }

        @Override
        public AlarmData[] newArray(int size) {
            return new AlarmData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as the bytes 1 or 0 through toByte and read back through toBoolean,
        // where any nonzero byte means true.
        dest.writeByte(toByte(isAlarmOn));
        dest.writeByte(toByte(isAm));
        dest.writeInt(hours);
        dest.writeInt(minutes);
        dest.writeBooleanArray(repeatOnDateArr);
        dest.writeLong(triggerTime);
    }

    private boolean toBoolean( byte b)
    {
        return b != 0;
    }
    private byte toByte( boolean b)
    {
        return (byte) ( b ? 1 : 0);//조건 연산자
    }
    // 반복 설정 유무
    public boolean isRepeatOn() {
        // Returns false only when every weekday flag is clear.
        boolean result = false;
        for (boolean val : repeatOnDateArr) {
            if (val) {
                result = true;
                break;
            }
        }

        return result;
    }
    public boolean isAlarmOn(int day) {
        // The master switch gates every day, and an out-of-range day such as 7 or -1 returns false
        // instead of throwing; with isAlarmOn true and MONDAY set, isAlarmOn(1) is true.
        if (isAlarmOn && ((0 <= day) && (day < repeatOnDateArr.length))) {
            return repeatOnDateArr[day];
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "isAlarmOn : " + isAlarmOn + "\n"
                + "isAm : " + isAm + "\n"
                + "hours : " + hours + "\n"
                + "minutes : " + minutes + "\n"
                + "repeatOnDateArr : " + repeatOnDateArr + "\n"
                + "isRepeatOn : " + isRepeatOn() + "\n"
                + "triggerTime : " + triggerTime;
    }
}
