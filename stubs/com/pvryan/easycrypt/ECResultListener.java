/*
 * Stand-in for EasyCrypt's result listener (EasyCrypt is not served here).
 */
package com.pvryan.easycrypt;

public interface ECResultListener {

    void onProgress(int percentProgress, long processedBytes, long totalBytes);

    <T> void onSuccess(T result);

    void onFailure(String errorMessage, Exception e);
}
