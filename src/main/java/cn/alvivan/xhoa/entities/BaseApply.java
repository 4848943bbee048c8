package cn.alvivan.xhoa.entities;

import java.io.Serializable;

/**
 * An application as the lists and the detail screen hand it on.
 */
public interface BaseApply extends BaseFlow, Serializable {
    String getApplyId();
}
