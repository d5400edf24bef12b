// Stand-in for com.huawei.hmf.tasks.OnFailureListener of Huawei's HMS task library (not served).
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
