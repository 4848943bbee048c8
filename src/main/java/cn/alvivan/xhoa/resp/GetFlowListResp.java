/*
 * Gson model for the list of available flows. getResultList exposes the Flows array, and each
 * Flows entry holds only an id and a display name. Entries implement BaseFlow and Serializable, so
 * they can be passed on as whole objects.
 */
package cn.alvivan.xhoa.resp;

import cn.alvivan.xhoa.core.XhoaRespList;
import cn.alvivan.xhoa.entities.BaseFlow;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GetFlowListResp extends XhoaRespList<GetFlowListResp.Flows> {
    @SerializedName("Flows")
    private ArrayList<Flows> Flows;

    /**
     * Returns the Flows array as the base type's result list. It is null if the JSON carried no
     * Flows key.
     */
    @Override
    public ArrayList<Flows> getResultList() {
        return Flows;
    }

    public static class Flows implements BaseFlow, Serializable {
        @SerializedName("FlowId")
        private String FlowId;
        @SerializedName("FlowName")
        private String FlowName;

        @Override
        public String getFlowId() {
            return FlowId;
        }

        public void setFlowId(String flowId) {
            FlowId = flowId;
        }

        @Override
        public String getFlowName() {
            return FlowName;
        }

        public void setFlowName(String flowName) {
            FlowName = flowName;
        }
    }
}
