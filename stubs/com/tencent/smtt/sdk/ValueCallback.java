// Stand-in for the Tencent X5 value callback (not served): receives a script result.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {

    void onReceiveValue(T value);
}
