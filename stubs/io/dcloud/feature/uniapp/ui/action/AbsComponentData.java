// Stand-in for io.dcloud.feature.uniapp.ui.action.AbsComponentData of the uni-app runtime SDK (not served):
// what the runtime knows of a component node of the page (its ref and tag type).
package io.dcloud.feature.uniapp.ui.action;

public class AbsComponentData {
    private final String mRef;
    private final String mType;

    public AbsComponentData(String ref, String type) {
        mRef = ref;
        mType = type;
    }

    public String getRef() {
        return mRef;
    }

    public String getType() {
        return mType;
    }
}
