/*
 * Callback for reporting fractional progress and its end, with a status tag.
 */
package com.syrotix.custom;

public interface ProgressListener {

    enum ProgressTag {
        /**正在进行*/
        PROGRESSING,
        /**进度结束*/
        PROGRESS_END
    }

    void onProgress(float progress);

    void onProgressEnd();

}
