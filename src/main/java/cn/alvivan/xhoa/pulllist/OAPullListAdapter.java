/*
 * Adapter base for pull-to-refresh lists: subclasses supply the item layout and row binding, while
 * the pull-list logic hands each fetched batch to fillData, which passes it to the base adapter's
 * appendList.
 */
package cn.alvivan.xhoa.pulllist;

import android.content.Context;

import com.syrotix.custom.pulllist.AbsPullListViewLogic;
import com.syrotix.framework.adapters.BaseCycleViewsWithHolderAdapter;

import java.util.List;

public abstract class OAPullListAdapter<T> extends BaseCycleViewsWithHolderAdapter<T> implements AbsPullListViewLogic.AdapterDataInterface<T> {
    public OAPullListAdapter(Context context, int itemLayout) {
        super(context, itemLayout);
    }

    @Override
    public void fillData(List<T> data) {
        appendList(data);
    }
}
