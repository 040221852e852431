/*
 * Runs one countdown at a time on Android's CountDownTimer with a one-second tick, records the
 * time left from each tick, and passes tick, cancel and finish events to registered observers on
 * the main thread. startTimer replaces any running countdown, cancelTimer stops it and announces
 * onCancel, and clear also drops the timer and every observer.
 */
package com.torsarix.musico.manager;

import android.os.CountDownTimer;

import com.torsarix.musico.utils.MusicoLog;
import com.torsarix.musico.utils.UIUtils;

import java.util.concurrent.CopyOnWriteArrayList;

//카운트 다운 등록 담당
public class MusicoTimerManager {
    public static final String TAG = "Musico - TimerManager";
    /**
     * Returns immediately without calling any observer when timeMillis is zero or negative.
     */
    private CountDownTimer countDownTimer;
    /**
     * Notifications iterate a snapshot, so observers can remove themselves from inside a callback.
     */
    private CopyOnWriteArrayList<ITimerResult> observers = new CopyOnWriteArrayList<>();
    /**
     * Milliseconds left at the last tick: 0 before the first tick and after finish or cancel.
     */
    private long remainTime = 0;

    //결과 처리 인터페이스
    public interface ITimerResult {
        //시간 카운트 되고 있음을 의미
        void onTick(long millisUntilFinished);

        //시간 카운트 종료(강제 종료) 의미
        void onCancel();

        //시간 완료됨을 의미
        void onFinish();
    }

    //결과 처리 추가
    public boolean addObserver(ITimerResult result) {
        // Duplicates are refused so one observer never gets the same event twice.
        if (observers.contains(result)) {
            return false;
        }

        return observers.add(result);
    }

    //결과 처리 삭제
    public boolean removeObserver(ITimerResult result) {
        return observers.remove(result);
    }

    public long getRemainTime() {
        return remainTime;
    }

    //시간 카운트 시작
    public void startTimer(long timeMillis) {
        MusicoLog.d(TAG, "startTimer(). " + timeMillis);
        if (timeMillis <= 0) {
            MusicoLog.e(TAG, "timeMillis <= 0. skip startTimer()");
            return;
        }

        // An earlier countdown is cancelled, with onCancel sent once one of its ticks has recorded
        // time left; one that has not ticked yet is stopped without it.
        if (remainTime > 0) {
            cancelTimer();
        } else if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Ticks arrive about every 1000 ms; for example, startTimer(3000) ticks with roughly 3000,
        // 2000 and 1000 ms left, then calls onFinish. start() returns the timer itself, so the
        // field keeps the running instance for later cancel calls.
        countDownTimer = new CountDownTimer(timeMillis, 1000) {
            @Override
            public void onTick(long remainTime) {
                MusicoLog.d(TAG, "onTick(). " + remainTime);
                // Stored before notifying, so getRemainTime agrees with the value observers
                // receive and startTimer can tell that a tick has happened.
                MusicoTimerManager.this.remainTime = remainTime;
                MusicoTimerManager.this.notifyTick(remainTime);
            }

            @Override
            public void onFinish() {
                MusicoLog.d(TAG, "onFinish()");
                MusicoTimerManager.this.remainTime = 0;
                MusicoTimerManager.this.notifyFinish();
            }
        }.start();
    }

    //시간 카운트 강제 종료
    public void cancelTimer() {
        MusicoLog.d(TAG, "cancelTimer()");
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Reset so that getRemainTime reads 0 and the next startTimer takes the branch that
            // sends no onCancel.
            remainTime = 0;
            notifyCancel();
        }
    }

    public void clear() {
        MusicoLog.d(TAG, "clear()");
        // cancelTimer runs first so observers still hear onCancel; its posted runnables already
        // hold each observer, so clearing the list afterwards does not stop them.
        cancelTimer();
        countDownTimer = null;
        observers.clear();
    }

    //카운트 중임을 리스너들에게 전달
    private void notifyTick(final long remainTime) {
        // remainTime is final so each posted runnable sees this tick's value even if a later tick
        // arrives first.
        MusicoLog.d(TAG, "notifyTick(). remainTime : " + remainTime);
        for (final ITimerResult observer : this.observers) {
            UIUtils.postOnMainHandler(new Runnable() {
                @Override
                public void run() {
                    // Each observer is called in its own posted runnable, and its exceptions are
                    // logged, so a failing observer neither stops the others nor propagates out of
                    // the main handler.
                    try {
                        observer.onTick(remainTime);
                    } catch (NullPointerException e) {
                        MusicoLog.e(TAG, "NullPointerException : " + e.toString());
                    } catch (Exception e) {
                        MusicoLog.e(TAG, "Exception : " + e.toString());
                    }
                }
            });
        }
    }

    //카운트 취소됨을 리스너들에게 전달
    private void notifyCancel() {
        MusicoLog.d(TAG, "notifyCancel().");
        // Sent only from cancelTimer, after remainTime has been reset to 0.
        for (final ITimerResult observer : this.observers) {
            UIUtils.postOnMainHandler(new Runnable() {
                @Override
                public void run() {
                    try {
                        observer.onCancel();
                    } catch (NullPointerException e) {
                        MusicoLog.e(TAG, "NullPointerException : " + e.toString());
                    } catch (Exception e) {
                        MusicoLog.e(TAG, "Exception : " + e.toString());
                    }
                }
            });
        }
    }

    //카운트 완료됨을 리스너들에게 전달
    private void notifyFinish() {
        MusicoLog.d(TAG, "notifyFinish().");
        // Posted once per observer, after onFinish has already reset remainTime to 0.
        for (final ITimerResult observer : this.observers) {
            UIUtils.postOnMainHandler(new Runnable() {
                @Override
                public void run() {
                    try {
                        observer.onFinish();
                    } catch (NullPointerException e) {
                        MusicoLog.e(TAG, "NullPointerException : " + e.toString());
                    } catch (Exception e) {
                        MusicoLog.e(TAG, "Exception : " + e.toString());
                    }
                }
            });
        }
    }
}
