/*
 * Base for pull-to-refresh list screens: the constructor attaches one adapter as both the list
 * view's adapter and the logic's data sink, and subclasses supply the task that loads data.
 */
package cn.alvivan.xhoa.pulllist;

import android.app.Activity;

import cn.alvivan.xhoa.core.XhoaTask;

import com.syrotix.custom.pulllist.AbsPullListViewLogic;

public abstract class OAPullListLogic extends AbsPullListViewLogic {

    public OAPullListLogic(Activity act, OAPullListAdapter adapter) {
        super(act);
        getListView().setAdapter(adapter);
        setAdapterDataInterface(adapter);
    }

    @Override
    public abstract XhoaTask initTask();

}
