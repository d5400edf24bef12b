// Stand-in for com.huawei.hmf.tasks.OnSuccessListener of Huawei's HMS task library (not served).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
