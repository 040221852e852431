/*
 * Base class for worker threads that can be stopped. Subclasses put their work in onRun and their
 * cleanup in onClear. clear() sets a volatile stop flag, interrupts the thread and then calls
 * onClear. A clear() that comes before the thread starts makes run skip onRun.
 */
package com.torsarix.musico;

import com.torsarix.musico.utils.MusicoLog;

/**
 * Musico App. Thread.
 *
 */
public abstract class MusicoThread extends Thread {

    private volatile boolean stopRequested = false; // 사용자가 Stop 요청 유무를 판별하기 위한 플래그


    protected boolean isStop() {
        MusicoLog.i("Musico - MusicoThread", "isStop(). " + stopRequested);
        return stopRequested;
    }


    /**
     * 스레드 종료 시킨다.
     */
    public void clear() {
        stopRequested = true;

        interrupt();
        onClear();
    }


    protected abstract void onClear();


    public void run() {
        MusicoLog.d("Musico - MusicoThread", "run()");
        // This is the only stop check in the base class. Once onRun has begun, stopping depends on
        // onRun polling isStop() or reacting to the interrupt.
        if (!isStop()) {
            onRun();
        }
    }


    protected abstract void onRun();
}
