/*
 * Base for models built from raw input by modelWithData and identified by a string ID; isValidData
 * accepts any input unless a subclass overrides it.
 */
package com.jalnorio.webkit.unimainframekit.bean;

public abstract class MCDataModel {
    public abstract MCDataModel modelWithData(Object t);

    public boolean isValidData(Object dataObject) {
        return true;
    }

    public abstract String getId() ;
}
