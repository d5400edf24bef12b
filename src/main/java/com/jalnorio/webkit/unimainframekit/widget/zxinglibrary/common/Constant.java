package com.jalnorio.webkit.unimainframekit.widget.zxinglibrary.common;

/**
 * 共用的状态标记
 */
public class Constant {
    /**
     * 是否正在进行缩放操作
     */
    public static boolean ZoomOp = false;
}
