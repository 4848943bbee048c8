package com.syrotix.custom;

/**
 * compareTo decides the history list order after every load and add.
 */
public interface SearchHistoryInterface<T extends SearchHistoryInterface> extends Comparable<T> {
    /**
     * 判断两对象是不是相同
     * 为true时会更新数据不会新增数据
     * @param o
     * @return
     */
    boolean same(SearchHistoryInterface o);

    /**
     * 用另外的同类数据更新
     * @param o
     */
    void update(SearchHistoryInterface o);
}
