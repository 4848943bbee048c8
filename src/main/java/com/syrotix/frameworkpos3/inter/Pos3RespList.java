/*
 * A response whose parsed payload is exposed as a list of results.
 */
package com.syrotix.frameworkpos3.inter;

import java.util.ArrayList;

public interface Pos3RespList<T> extends Pos3Response {
    public ArrayList<T> getResultList();
}
