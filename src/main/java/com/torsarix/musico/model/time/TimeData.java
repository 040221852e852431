/*
 * Splits a millisecond duration into whole days, hours, minutes and seconds, keeps the raw value,
 * and orders two instances by that raw value alone.
 */
package com.torsarix.musico.model.time;

public class TimeData {
    public int days;
    public int hours;
    public int minutes;
    public int seconds;
    public long timeMillis;

    public TimeData() {
        days = 0;
        hours = 0;
        minutes = 0;
        seconds = 0;
        timeMillis = 0;
    }

    public TimeData(long milliseconds) {
        timeMillis = milliseconds;

        // 남은 초, 분, 시간 구하기
        seconds = (int) (milliseconds / 1000);
        // Example: 90061000 ms gives 90061 s and 25 h, which becomes 1 day, 1 hour, 1 minute and 1
        // second; any sub-second remainder is dropped by the integer division above.
        hours = seconds / 3600;
        days = hours / 24;
        hours = hours % 24;
        minutes = (seconds % 3600) / 60;
        seconds = (seconds % 3600) % 60;
    }

    /**
     * 현재 시간객체보다 큰지 작은지 판별
     */
    public int compareTo(TimeData obj) {
        if (this.timeMillis > obj.timeMillis) return 1;
        else if (this.timeMillis < obj.timeMillis) return -1;
        return 0;
    }
}
