/*
 * Callback for APIService_Retrofit_JSON, which calls getResult once per execute.
 */
package com.ixrolia.driver.interfaces;

/**
 * Receives a backend reply on the main thread: the body when isSuccess, else why the call failed.
 */
public interface APIResult {

    void getResult(boolean isSuccess, String result);
}
