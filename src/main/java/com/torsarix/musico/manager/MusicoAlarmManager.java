/*
 * Schedules one wake-up broadcast through the system AlarmManager from an AlarmData, keeps the
 * current alarm in memory and in shared preferences, and tells registered listeners when it fires.
 * The constructor loads the saved alarm. registerAlarm cancels the pending broadcast, computes the
 * next trigger time, arms it, saves the data and then adopts it as current. When the broadcast
 * arrives, wakeUp is expected to be called: a one-shot alarm is switched off and saved, while a
 * repeating one is re-armed a second later and notifies only on its selected weekdays. Listener
 * callbacks are posted to the main thread.
 */
package com.torsarix.musico.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.torsarix.musico.R;
import com.torsarix.musico.model.alarm.AlarmData;
import com.torsarix.musico.model.time.TimeData;
import com.torsarix.musico.utils.MessageUtils;
import com.torsarix.musico.utils.MusicoLog;
import com.torsarix.musico.utils.SharedPreferenceUtils;
import com.torsarix.musico.utils.ToastUtils;
import com.torsarix.musico.utils.UIUtils;

import java.util.Calendar;
import java.util.concurrent.CopyOnWriteArrayList;

//알람 기능을 처리한다
public class MusicoAlarmManager {
    /**
     * Used for the system service, shared preferences, strings and toasts; clear() sets it to
     * null.
     */
    private Context context;

    private AlarmManager alarmManager;

    /**
     * Iteration works on a snapshot, so listeners may add or remove themselves while being
     * notified without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<IAlarmListener> observers;
    /**
     * The alarm in effect: never null once the constructor returns, and replaced only after
     * registerAlarm has saved a new one.
     */
    private AlarmData alarmData;

    //리스너 인터페이스
    public interface IAlarmListener {
        /**
         * Called on the main thread with a new AlarmData built from the current alarm.
         */
        void onAlarmWakeUp(AlarmData alarmData);
    }

    public MusicoAlarmManager(@NonNull Context context) {
        this.context = context;

        this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        this.observers = new CopyOnWriteArrayList<>();

        loadAlarm();
    }

    //설정된 알람 정보를 불러옴
    private void loadAlarm() {
        alarmData = SharedPreferenceUtils.getAlarm(context);
        if (alarmData == null) {
            // With no saved alarm, a default AlarmData is used so later calls never see null.
            this.alarmData = new AlarmData();
        }

        // A one-shot alarm whose trigger time has passed is treated as off in memory only; the
        // stored copy is not rewritten here.
        if (alarmData.isRepeatOn() == false && alarmData.triggerTime < System.currentTimeMillis()) {
            //설정된 알람이 과거 시간이라면 알람 Off 상태로 관리
            alarmData.isAlarmOn = false;
        }
    }

    //context 참조 해제
    public void clear() {
        this.context = null;
    }

    //관찰 등록/해제
    public boolean addObserver(IAlarmListener observer) {
        // Duplicates are refused so a listener is not called twice for one alarm.
        if (this.observers.contains(observer)) {
            return false;
        }
        return this.observers.add(observer);
    }

    public boolean removeObserver(IAlarmListener observer) {
        return this.observers.remove(observer);
    }


    //알람 수신했을 때 리스너들에게 알려줌
    private void notifyAlarmWakeUp() {
        MusicoLog.d("Musico - MusicoAlarmManager", "notifyAlarm()");
        for (final IAlarmListener listener : observers) {
            // The AlarmData is built now, while iterating, not later when the posted runnable
            // runs.
            final AlarmData alarmCopy = new AlarmData(alarmData);

            UIUtils.postOnMainHandler(new Runnable() {
                @Override
                public void run() {
                    // Exceptions thrown by a listener are logged and dropped so they do not
                    // propagate out of the main-thread handler.
                    try {
                        listener.onAlarmWakeUp(alarmCopy);
                    }
                    catch(NullPointerException e) {
                        MusicoLog.e("Musico - MusicoAlarmManager", "NullPointerException : " + e.toString());
                    }
                    catch (Exception e) {
                        MusicoLog.e("Musico - MusicoAlarmManager", "Exception : " + e.toString());
                    }
                }
            });
        }
    }

    //알람이 켜져 있으면 다시 등록 요청
    public void reRegisterAlarm() {
        MusicoLog.d("Musico - MusicoAlarmManager", "reRegisterAlarm()");
        // An alarm that is off is left alone; otherwise the current alarm is armed again with no
        // toast, and its trigger time is recomputed from now.
        if(alarmData.isAlarmOn == false)
            return;

        registerAlarm(alarmData, false);
    }

    //알람 등록 요청
    public boolean registerAlarm(AlarmData alarmSetData) {
        return registerAlarm(alarmSetData, true);
    }

    /**
     * Returns false for null data, when arming fails or when saving fails; in those cases the
     * in-memory alarm stays as before, but the previous system alarm has already been cancelled.
     */
    public boolean registerAlarm(AlarmData alarmData, boolean isShowToast) {
        MusicoLog.d("Musico - MusicoAlarmManager", "registerAlarm(). alarmData : " + alarmData + ", needToast : " + isShowToast);
        if(alarmData == null) {
            MusicoLog.e("Musico - MusicoAlarmManager", "alarm is null.");
            return false;
        }

        //기존 알람 삭제
        cancelAlarm();

        // Cancelling first leaves at most one broadcast pending, because every alarm uses the same
        // intent and request code. An alarm with isAlarmOn false is not armed, only saved, which
        // is how the alarm is switched off.
        if(alarmData.isAlarmOn) {
            // prepareAlarm writes the computed triggerTime into alarmData, so the copy saved below
            // includes it.
            if(prepareAlarm(alarmData) == false) {
                return false;
            }

            if(isShowToast) {
                //알람설정되었다고 토스트 메시지 출력
                toastRemainTime(alarmData);
            }
        }

        //공유 환경설정에 저장
        if(SharedPreferenceUtils.setAlarm(this.context, alarmData) == false) {
            return false;
        }

        // Adopted only after a successful save, which keeps memory and preferences in step.
        this.alarmData = alarmData;
        return true;
    }

    //알람이 울렸을 때 처리
    public boolean wakeUp() {
        // Returns whether listeners will be notified: always for a one-shot alarm, and for a
        // repeating one only when alarmData.isAlarmOn is true for today's index.
        MusicoLog.d("Musico - MusicoAlarmManager", "wakeUp()");
        boolean isRegisterAlarm = false;

        //반복 알림인지 여부
        if (alarmData.isRepeatOn() == false) {
            isRegisterAlarm = handleSingleAlarm();
        }
        else {
            isRegisterAlarm = handleRepeatAlarm();
        }

        if (isRegisterAlarm) {
            // notifyAlarmWakeUp posts again for each listener, so the callbacks run on a later
            // pass of the main handler.
            UIUtils.postOnMainHandler(new Runnable() {
                @Override
                public void run() {
                    notifyAlarmWakeUp();
                }
            });
        }
        return isRegisterAlarm;
    }

    //단순 알람 수신 처리
    private boolean handleSingleAlarm() {
        MusicoLog.d("Musico - MusicoAlarmManager", "onWakeUpSingleAlarm()");

        //알림 설정 OFF
        alarmData.isAlarmOn = false;
        // Saved so that the stored alarm also reads as off; the save result is not checked.
        SharedPreferenceUtils.setAlarm(this.context, alarmData);

        //리스너들에게 알람 이벤트 통보
        return true;
    }

    //반복 알람 수신 처리
    private boolean handleRepeatAlarm() {
        MusicoLog.d("Musico - MusicoAlarmManager", "onWakeUpRepeatAlarm()");
        // The re-arm runs a second later on a Handler bound to the calling thread's Looper, so
        // this must be called on a thread that has one. By then today's trigger minute has passed,
        // so prepareAlarm moves the trigger to the same time tomorrow. The alarm therefore fires
        // daily, and each firing checks the weekday.
        boolean isRegisterAlarm = false;

        //1초 뒤에 다음 반복 알람을 다시 등록한다
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reRegisterAlarm();
            }
        }, 1000);

        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting 1 gives the zero-based
        // index that toastRemainTime also uses; for example, Monday 2 becomes index 1.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        MusicoLog.d("Musico - MusicoAlarmManager", "current dayOfWeek = " + dayOfWeek);

        //오늘이 알람 설정된 요일인지 확인
        isRegisterAlarm = alarmData.isAlarmOn(dayOfWeek - 1);
        MusicoLog.d("Musico - MusicoAlarmManager", "isTodayAlarm : " + isRegisterAlarm);

        return isRegisterAlarm;
    }

    //설정된 알람을 리턴
    public AlarmData getAlarm() {
        // Callers get a new AlarmData built from the current one, not the field itself.
        return new AlarmData(this.alarmData);
    }

    //알람 요청 시 알람 시간 계산 후 등록
    private boolean prepareAlarm(@NonNull AlarmData alarmData) {
        MusicoLog.d("Musico - MusicoAlarmManager", "setAlarm(). " + alarmData);

        Calendar calendar = Calendar.getInstance();
        // Only the time of day is replaced on today's date. hours % 12 together with AM_PM gives a
        // 12-hour clock: hours 12 with isAm false becomes HOUR 0 PM, which is noon, and hours 19
        // with isAm false becomes 7 PM.
        calendar.set(Calendar.AM_PM, (alarmData.isAm == true) ? Calendar.AM : Calendar.PM);
        calendar.set(Calendar.HOUR, alarmData.hours % 12);
        calendar.set(Calendar.MINUTE, alarmData.minutes);
        calendar.set(Calendar.SECOND, 0);

        // A time already past today moves to tomorrow: at 08:00, an alarm for 07:30 becomes
        // tomorrow at 07:30. The lenient Calendar carries a day past month end into the next
        // month.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            MusicoLog.d("Musico - MusicoAlarmManager", "alarmTime is less than currentTime. increase day");
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
        }

        alarmData.triggerTime = calendar.getTimeInMillis();
        return startAlarm(alarmData);
    }

    //알림 등록
    private boolean startAlarm(AlarmData alarmData) {
        MusicoLog.d("Musico - MusicoAlarmManager", "startAlarm(). " + alarmData.triggerTime);
        boolean result = false;
        try
        {
            // startAlarm and cancelAlarm use the same action and request code 1000, so both refer
            // to one PendingIntent; FLAG_UPDATE_CURRENT reuses it if it already exists.
            Intent intent = new Intent("com.torsarix.musico.broadcast.alarmreceiver.wake_up");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Exact wake-up scheduling by API level: from 23 the alarm also fires while the device
            // is idle in Doze, from 19 setExact avoids batching, and before 19 plain set is
            // already exact.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //marshmallow(API 23)이후부터
                this.alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmData.triggerTime, pendingIntent);
            }
            else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmData.triggerTime, pendingIntent);
            }
            else {
                this.alarmManager.set(AlarmManager.RTC_WAKEUP, alarmData.triggerTime, pendingIntent);
            }
            // Reached only if the system call did not throw; any exception is logged and reported
            // as false.
            result = true;
        }
        catch (RuntimeException e)
        {
            MusicoLog.e("Musico - MusicoAlarmManager", "RuntimeException : " + e.toString());
        }
        catch (Exception e)
        {
            MusicoLog.e("Musico - MusicoAlarmManager", "Exception : " + e.toString());
        }
        return result;
    }

    //남은 시간 토스트 출력
    private void toastRemainTime(AlarmData alarmData) {
        MusicoLog.d("Musico - MusicoAlarmManager", "toastRemainTime(). isRepeatOn : " + alarmData.isRepeatOn());
        TimeData timeData = null;

        if(alarmData.isRepeatOn() == true) {
            //반복 알림 설정
            //여러 요일 중에서 가장 가까운 요일 시간 계산
            long minRemainTime = -1;
            // Keeps the smallest remaining time over the enabled days, with -1 meaning none seen
            // yet. Index i maps to DAY_OF_WEEK i + 1, Sunday first.
            for(int i = 0; i < alarmData.repeatOnDateArr.length; i++) {
                if(alarmData.repeatOnDateArr[i] == false)
                    continue;

                long remainTime = getRemainRepeatTime(alarmData, i + 1);
                if (minRemainTime == -1 || minRemainTime > remainTime) {
                    minRemainTime = remainTime;
                }
            }

            // For a one-shot alarm, the remaining time comes from the triggerTime that
            // prepareAlarm has just set.
            timeData = new TimeData(minRemainTime);
        }
        else {
            //단순 알림 설정
            timeData = new TimeData(alarmData.triggerTime - System.currentTimeMillis());
        }

        ToastUtils.showToast(this.context, this.context.getString(R.string.alarm_remain_time, MessageUtils.remainTime(this.context, timeData)), "Musico - MusicoAlarmManager");
    }

    //반복설정이고 요일이 설정된 경우 다음에 실행될 알람 시간 계산
    private long getRemainRepeatTime(AlarmData alarmData, int dayOfWeek) {
        // Example, in a week that starts on Sunday: on Wednesday at 10:00, a 09:00 alarm for
        // Monday (2) lands on this week's Monday, which is past, so a week is added, giving about
        // 5 days 23 hours. Thursday (5) gives 23 hours, and toastRemainTime keeps that.
        MusicoLog.d("Musico - MusicoAlarmManager", "getRemainRepeatTime(). dayOfWeek : " + dayOfWeek);
        //현재 요일을 기준으로 다음 알람 설정된 요일까지의 남은 시간을 계산
        Calendar calendar = Calendar.getInstance();

        //현재 요일과 다음 알람 요일간의 남은 일수 계산
        //dayOfWeek one-based index of the day of the week
        //Sunday 1, to Saturday 7
        calendar.set(Calendar.AM_PM, (alarmData.isAm == true) ? Calendar.AM : Calendar.PM);
        calendar.set(Calendar.HOUR, alarmData.hours % 12);
        calendar.set(Calendar.MINUTE, alarmData.minutes);
        calendar.set(Calendar.SECOND, 0);
        // Setting DAY_OF_WEEK picks that weekday within the current week, which may fall before
        // today.
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        MusicoLog.d("Musico - MusicoAlarmManager", "calendar.getTimeInMillis() : " + calendar.getTimeInMillis());

        //현재시간을 기준으로하여 남은 시간 계산
        long remainTime = calendar.getTimeInMillis() - System.currentTimeMillis();
        // Zero counts as already past, so an alarm set for exactly now is reported a week ahead.
        if(remainTime <=0) {
            //time out된 경우 다음주에 해당 알람설정된 요일시간으로 설정
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 7);
            remainTime = calendar.getTimeInMillis() - System.currentTimeMillis();
            MusicoLog.d("Musico - MusicoAlarmManager", "remainTime <= 0. increase 1 week");
        }
        return remainTime;
    }

    //알람 취소
    private boolean cancelAlarm() {
        MusicoLog.d("Musico - MusicoAlarmManager", "cancelAlarm()");
        boolean result = false;

        Intent intent = new Intent("com.torsarix.musico.broadcast.alarmreceiver.wake_up");
        // The same action and request code as startAlarm make the system treat this as the same
        // PendingIntent, so cancel removes the pending alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 1000, intent, 0);
        try
        {
            alarmManager.cancel(pendingIntent);
            result = true;
        }
        catch (RuntimeException e)
        {
            MusicoLog.e("Musico - MusicoAlarmManager", "RuntimeException(). " + e.toString());
        }
        catch (Exception e)
        {
            MusicoLog.e("Musico - MusicoAlarmManager", "Exception(). " + e.toString());
        }
        // registerAlarm ignores this result.
        return result;
    }

}
