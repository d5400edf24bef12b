/*
 * Three view refresh callbacks: loaded data, network failure, empty result.
 */
package com.jalnorio.webkit.baselib.i;

/**
 * 数据模型加载完成后通知界面刷新
 */
public interface ControllerInterface {

    void updateView();

    void netErrorUpdateView();

    void emptyUpdateView();
}
