/*
 * What a flow offers to the screens: its id and display name.
 */
package cn.alvivan.xhoa.entities;

public interface BaseFlow {
    String getFlowId();

    String getFlowName();
}
