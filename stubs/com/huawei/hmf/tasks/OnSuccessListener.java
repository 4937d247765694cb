// Stand-in for the HMS task success listener: receives the result of a finished Task.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
