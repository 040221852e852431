package com.torsarix.musico.base;

/**
 * Musico 에서 사용하는 Presenter 들은 이 BasePresenter 를 상속해서 쓴다.
 *
 */
public interface BasePresenter {
    /**
     * Every presenter must implement both start and stop.
     */
    void start();
    void stop();
}
