package com.torsarix.musico.base;

/**
 * Musico 에서 사용하는 View 들은 이 BaseView 를 상속해서 쓴다.
 *
 */
public interface BaseView<T> {
    /**
     * T is the presenter type this view is wired to.
     */
    void setPresenter(T presenter);
}
