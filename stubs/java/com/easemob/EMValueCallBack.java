// Stand-in for the EaseMob chat SDK 2.x: callback that answers with a value.
package com.easemob;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
