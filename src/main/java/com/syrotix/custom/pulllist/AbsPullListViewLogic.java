/*
 * Drives a pull-to-refresh list: a request task built by the subclass fetches a list response, and
 * the results are pushed into an adapter through AdapterDataInterface. getListView binds the
 * PullToRefreshListView and registers this object as its pull listener. A pull-down then builds a
 * fresh task, which calls back preReq and then onResponseSuccess or onCatchException. Those
 * callbacks refill or clear the adapter, toggle the no-data view, close the header and footer, and
 * forward to the outer response listener held by ListViewLogic.
 */
package com.syrotix.custom.pulllist;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.syrotix.frameworkpos3.Args;
import com.syrotix.frameworkpos3.inter.Pos3RespList;
import com.syrotix.frameworkpos3.inter.Pos3Response;
import com.syrotix.frameworkpos3.tasks.Pos3RequestTaskBase;

import java.util.List;

/**
 * 下拉刷新,上滑加载下一页逻辑继承此抽象类.和PullToRefreshListView绑定 这里的plv是指上面的定义的.
 */
public abstract class AbsPullListViewLogic extends ListViewLogic implements RefreshableListView.ListPullListener {

    protected Pos3RequestTaskBase task;
    /**
     * Has no field initializer, so the value set when ListViewLogic's constructor calls the
     * overridden getListView survives the subclass's own field initialization.
     */
    protected PullToRefreshListView plv;
    private AdapterDataInterface adapterDataInterface;
    /**
     * Set by a pull-down and consumed by the next response: when true, the adapter is cleared
     * before the new results are filled in.
     */
    private boolean refresh = false;
    protected boolean refreshing = false;
    protected boolean firstLoad = true;
    private RefreshableListView.ListPullListener outerPullListener;
    private List<?> resultList;

    /**
     * Only this constructor creates a task up front. The Activity one leaves task null until the
     * first request, so getData returns false until then.
     */
    protected AbsPullListViewLogic() {
        super();
        task = initTask();
    }

    protected AbsPullListViewLogic(Activity a) {
        super(a);
    }

    public abstract Args getArgs();

    public abstract <Task extends Pos3RequestTaskBase> Task initTask();

    public void loadNow() {
        plvStart(0);
    }

    public void loadDelay(long delay) {
        plvStart(delay);
    }

    /**
     * A new task is built for every request, so getResp in the callbacks reads the most recently
     * started task.
     */
    private void request() {
        task = initTask();
        task.setArgs(getArgs());
        task.setResponseInterface(this);
        task.setMinTimeMillis(1000);
        task.request();
    }

    @Override
    public void preReq() {
        // 没有数据时显示无数据视图
        setNodataViewVisbility(!haveData());
        super.preReq();
    }

    @Override
    public void onResponseSuccess() {
        boolean getData = getData();

        if (getData) {
            Pos3RespList respList = (Pos3RespList) task.getResp();
            resultList = respList.getResultList();
            if (adapterDataInterface != null) {
                if (refresh) {
                    adapterDataInterface.clear();
                }
                adapterDataInterface.fillData(resultList);
            }
        }

        refresh = false;

        // 没有数据时显示无数据视图,有数据时隐藏
        setNodataViewVisbility(!getData && !haveData());

        plvStop();
        super.onResponseSuccess();
        refreshing = false;
        firstLoad = false;
    }

    public boolean getData() {
        Pos3Response resp = task == null ? null : task.getResp();
        // True only for a list response with at least one item. A null task, a non-list response
        // or an empty list all count as no data.
        return resp instanceof Pos3RespList && ((Pos3RespList) resp).getResultList() != null
                && ((Pos3RespList) resp).getResultList().size() > 0;
    }

    @Override
    public void onCatchException(Exception e) {
        refresh = false;

        // 没有数据时显示无数据视图,有数据时隐藏
        setNodataViewVisbility(!haveData());

        plvStop();
        super.onCatchException(e);
        refreshing = false;
        firstLoad = false;
    }

    private void setNodataViewVisbility(boolean show) {
        if (findNodataView() != null) {
            findNodataView().setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public ListView getListView() {
        ListView lv = super.getListView();

        if (lv instanceof PullToRefreshListView) {
            plv = (PullToRefreshListView) lv;
            plv.addPullDownRefreshViews();
            plv.setPullListener(this);
        }

        return lv;
    }

    /**
     * Does nothing until getListView has bound plv. A positive delay uses the delayed start, and
     * zero or a negative value starts at once.
     */
    public void plvStart(long delay) {
        findListView();
        if (plv != null) {
            if (delay > 0) {
                plv.startUpdateDelay(delay);
            } else {
                plv.startUpdateImmediate();
            }
        }
    }

    public void plvStop() {
        findListView();
        if (plv != null) {
            plv.closeHeader();
            plv.closeFooter();
        }
    }

    @Override
    public void onPullDownRefresh() {
        // 刷新
        refresh = true;
        refreshing = true;
        request();

        if (outerPullListener != null) {
            outerPullListener.onPullDownRefresh();
        }
    }

    /**
     * The base class loads no next page: a pull-up only reaches the outer listener, and
     * AbsPullPageListViewLogic overrides this to page.
     */
    @Override
    public void onPullUpNextPage() {
        if (outerPullListener != null) {
            outerPullListener.onPullUpNextPage();
        }
    }

    public boolean haveData() {
        return adapterDataInterface != null && adapterDataInterface.getCount() > 0;
    }

    public AdapterDataInterface getAdapterDataInterface() {
        return adapterDataInterface;
    }

    public void setAdapterDataInterface(AdapterDataInterface adapterDataInterface) {
        this.adapterDataInterface = adapterDataInterface;
    }

    public PullToRefreshListView getPlv() {
        return plv;
    }

    public void setPlv(PullToRefreshListView plv) {
        this.plv = plv;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public Pos3RequestTaskBase getTask() {
        return task;
    }

    public void setTask(Pos3RequestTaskBase task) {
        this.task = task;
    }

    public RefreshableListView.ListPullListener getOuterPullListener() {
        return outerPullListener;
    }

    public void setOuterPullListener(RefreshableListView.ListPullListener outerPullListener) {
        this.outerPullListener = outerPullListener;
    }

    public List<?> getResultList() {
        return resultList;
    }

    public static interface AdapterDataInterface<T> {

        public void clear();

        public int getCount();

        public void fillData(List<T> data);
    }

}
