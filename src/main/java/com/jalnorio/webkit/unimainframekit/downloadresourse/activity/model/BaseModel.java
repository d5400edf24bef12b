/*
 * Abstract base of the download list models; its constructors accept a controller and an optional
 * tag but keep neither.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.activity.model;

import android.content.Context;

import com.jalnorio.webkit.baselib.i.ControllerInterface;

/**
 * DataModel基类
 */

public abstract class BaseModel {
    private Context context;

    public BaseModel(ControllerInterface controller) {
    }

    public BaseModel(ControllerInterface controller,String tag) {

    }
}
