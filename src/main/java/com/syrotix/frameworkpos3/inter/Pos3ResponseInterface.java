/*
 * Listener for a request's start, its success, and any exception it raised.
 */
package com.syrotix.frameworkpos3.inter;

public interface Pos3ResponseInterface {
    void preReq();

    void onResponseSuccess();

    void onCatchException(Exception exception);
}
