/*
 * Paged pull-to-refresh list logic that also changes the text of the empty-list view at each stage
 * of a request. It shows a loading message before a request, a no-data message after a success and
 * an error message after an exception. Each hook runs the framework handler first and then sets
 * the text, so the base class's own handling still happens. The constructor wires one adapter both
 * to the list view and to the logic's data interface.
 */
package cn.alvivan.xhoa.pulllist;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.alvivan.xhoa.R;

import com.syrotix.custom.pulllist.AbsPullPageListViewLogic;

public abstract class OAPullPageListLogic extends AbsPullPageListViewLogic {

    private OAPullListAdapter adapter;

    public OAPullPageListLogic(Activity act, OAPullListAdapter adapter) {
        super(act);
        this.adapter = adapter;
        getListView().setAdapter(adapter);
        setAdapterDataInterface(adapter);
    }

    @Override
    public void preReq() {
        super.preReq();
        setMsg(R.string.loading);
    }

    @Override
    public void onResponseSuccess() {
        super.onResponseSuccess();
        setMsg(R.string.comm_nodata);
    }

    @Override
    public void onCatchException(Exception e) {
        super.onCatchException(e);
        setMsg(R.string.msg_error);
    }

    /**
     * Does nothing when there is no empty-list view or when its pulltorefresh_nodata child is not
     * a TextView, so layouts without that label are left as they are.
     */
    private void setMsg(int msgRsid) {
        if (getNodataView() != null) {
            View v = getNodataView().findViewById(R.id.pulltorefresh_nodata);
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                t.setText(msgRsid);
            }

        }
    }
}
