package com.syrotix.frameworkpos3.inter;

import java.io.Serializable;

/**
 * 返回参数基类，包含此类的成员均为pos3返回数据格式。
 */
public interface Pos3Response extends Serializable {
    /**
     * 是否执行成功。不是说是否连接成功。
     */
    boolean isSuccess();

    /**
     * 解析完成后，会调用此方法。<br>
     * 对于某些trim字段或把结果定义为其他字段，可以把结果在此方法写入。例如：商品集合，可以将MainList要遍历放入ResultList
     */
    void onRespParseComplete();
}
