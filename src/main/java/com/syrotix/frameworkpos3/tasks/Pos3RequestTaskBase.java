/*
 * Runs one server request off the UI thread. doInBackground gets a JSON string, either from a
 * bundled asset when isDemo is true or from an HTTP POST of the args entity to getServerUrl, and
 * parses it with Gson into the Type that args names. The background step returns either the parsed
 * response or the exception it caught, and onPostExecute uses that to call onCatchException or
 * onResponseSuccess on the response listener. Optional hooks run on the worker thread around the
 * fetch, and ProgressListener callbacks are republished to the UI thread for the progress
 * listener. Subclasses decide demo mode, the server URL and the Application used to open assets.
 */
package com.syrotix.frameworkpos3.tasks;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syrotix.custom.ProgressListener;
import com.syrotix.frameworkpos3.Args;
import com.syrotix.frameworkpos3.inter.DoInBackgroundInterface;
import com.syrotix.frameworkpos3.inter.Pos3Response;
import com.syrotix.frameworkpos3.inter.Pos3ResponseInterface;
import com.syrotix.utils.StrUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 与服务器交互任务，线程基类<br>
 * 参数为:{@link Args} ，返回参数是，范型参数继承自{@link Pos3Response} 。<br>
 *
 * <br>
 * onPreExecute();连接之前的操作，在线上线程执行，不受调用线程影响<br>
 * doInBackgroud();连接操作的主方法，响应{@link #execute(Object...)} 方法<br>
 * onProgressUpdate(values);更新进度，在线上线程执行<br>
 * onPostExecute(result);连接完成之后会执行此方法，可以恢复主线程操作<br>
 *
 */
public abstract class Pos3RequestTaskBase<T extends Pos3Response> extends AsyncTask<Object, Object, Object>
        implements
        ProgressListener {
    /**
     * Message of the NullPointerException thrown when neither source produced JSON; it reaches the
     * listener through onCatchException.
     */
    public static final String NO_RESP_DATA = "服务器无返回数据！";
    /**
     * 保存请求时间的sdf
     */
    private static final SimpleDateFormat PROCCESS_SDF = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**
     * 是否正在加载状态。<br>
     * 默认为false<br>
     *
     */
    private boolean isLoading = false;
    /**
     * Supplies the service name, the request entity, the request text and the response Type. It
     * must be set before execute, because reqFromNet and parseResultByJson use it without a null
     * check.
     */
    private Args args;
    private Context context;
    /**
     * Last parsed response. It is written on the worker thread by parseResultByJson and read by
     * isSuccess, getResp and getPretyRespJson. If args gives no Type, it keeps its earlier value.
     */
    private T resp;
    /**
     * 返回Json,主要用于Log
     */
    private String respJson;
    /**
     * 连接超时,默认10秒
     */
    private int conTimeout = 10000;
    /**
     * 操作超时,默认30秒
     */
    private int soTimeout = 30000;

    /**
     * 最小请求时间,以毫秒为单位。<br>
     * 若此值不为0，则进行请求时，会至少进行<code>minTimeMillis</code> 毫秒之后，才会通知
     * {@link #setResponseInterface(Pos3ResponseInterface)} 的监听的{@link Pos3ResponseInterface#onResponseSuccess()}
     * 方法。<br>
     *
     */
    private long minTimeMillis = 0;

    /**
     * 开始处理时间
     */
    private long proccessTime;
    /**
     * 处理时间
     */
    private long proccessTimeUse;

    /**
     * Gets preReq on the UI thread before the request, then exactly one of onCatchException or
     * onResponseSuccess after it.
     */
    private Pos3ResponseInterface responseInterface;

    /**
     * Called on the worker thread; any exception either hook throws is swallowed, so it never
     * changes the request result.
     */
    private DoInBackgroundInterface doInBackgroundInterface;
    /**
     * 进度监听者
     */
    private ProgressListener progressListener;

    public Pos3RequestTaskBase(Context context, Args args) {
        this.args = args;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        respJson = null;
        // Stays true until onPostExecute clears it.
        isLoading = true;
        super.onPreExecute();
        if (responseInterface != null) {
            responseInterface.preReq();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // One start time feeds both the minimum-duration padding and proccessTime, which toString
        // reports.
        long time = System.currentTimeMillis();
        proccessTime = time;
        if (doInBackgroundInterface != null) {
            try {
                doInBackgroundInterface.preDoInBackground();
            } catch (Exception e) {
            }

        }
        // Holds either the parsed T or the caught exception; onPostExecute tells them apart with
        // instanceof Exception.
        Object result;
        try {
            respJson = null;
            if (isDemo()) {// 如果需要测试，则从asset/demo_json获取
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                }
                respJson = this.reqFromAssets();
            } else {
                respJson = reqFromNet();
            }
            // reqFromAssets returns null when getApp is null; turning that into an exception sends
            // it through onCatchException instead of parsing.
            if (respJson == null) {
                throw new NullPointerException(NO_RESP_DATA);
            }
            result = parseResultByJson(respJson);
        } catch (Exception e) {
            result = e;
        }
        if (doInBackgroundInterface != null) {
            try {
                doInBackgroundInterface.afterDoInBackGround();
            } catch (Exception e) {
            }

        }
        long timeDelay = System.currentTimeMillis() - time;
        // Pads short requests. For example, with minTimeMillis 1000 and a fetch of 300 ms, the
        // thread sleeps 700 ms. A fetch of 1200 ms adds no sleep.
        if (minTimeMillis > timeDelay) {// 如果请求时间小于最小请求时间
            try {
                Thread.sleep(minTimeMillis - timeDelay);
            } catch (InterruptedException e1) {
            }
        }
        // Measured after the padding, so it includes any sleep added above.
        proccessTimeUse = System.currentTimeMillis() - proccessTime;
        return result;
    }


    /**
     * Reads the demo response from the app's assets. It returns null only when getApp is null; a
     * missing asset throws.
     */
    private String reqFromAssets() throws Exception {
        String resp = null;
        if (this.getApp() != null) {
            try {
                String serFileName = this.convertServiceToAssetsName();
                // For a service named "a.b" the asset path is demo_json/a_b.
                String assetsName = "demo_json"+File.separator+serFileName;
                InputStream is = getApp().getAssets().open(
                        assetsName);
                resp = StrUtil.inputStreamToString(is);

                is.close();
            } catch (Exception e) {
                // A missing or unreadable demo file is reported as it is.
                throw e;
            }
        }
        return resp;
    }

    /**
     * 把服务转换为文件名 <br>
     * <br>
     *
     */
    public String convertServiceToAssetsName() {
        if (this.args == null) {
            return "";
        } else {
            // replaceAll takes a regex, so the dot is escaped; an unescaped "." would replace
            // every character with "_".
            return this.args.getServiceName().replaceAll("\\.", "_");
        }
    }

    /**
     * 从网络获取Json
     *
     * @return
     */
    protected String reqFromNet() throws Exception {
        // Each call builds its own client and shuts its connection manager down in the finally
        // block, so no connection outlives the request.
        HttpPost post = new HttpPost(getServerUrl());

        // The request body comes wholly from args.
        HttpEntity entity = this.args.toHttpEntity();
        post.setEntity(entity);
        // 设置请求头
        post.setHeader("Content-type", "text/html; charset=utf-8");

        // 支持Https的比较强大的请求类
        DefaultHttpClient client = new DefaultHttpClient();
        // Both timeouts are in milliseconds and are read at request time, so setters called after
        // execute have no effect on a running request.
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
                conTimeout);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                soTimeout);
        // 发起请求
        HttpResponse response = client.execute(post);
        // 获取输入流
        InputStream rcIS = response.getEntity().getContent();
        try {
            // The body is read fully before the stream is closed and the client shut down.
            return StrUtil.inputStreamToString(rcIS);
        } finally {
            rcIS.close();
            client.getConnectionManager().shutdown();
        }
    }

    @Override
    protected void onPostExecute(Object res) {

        isLoading = false;
        super.onPostExecute(res);
        if (responseInterface != null) {
            // A null result (no response Type in args) is not an Exception, so it is reported as
            // success.
            if (res instanceof Exception) {
                responseInterface.onCatchException((Exception) res);
            } else {
                responseInterface.onResponseSuccess();
            }
        }

    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Expects values[0] to be a ProgressTag. PROGRESSING carries a Float in values[1];
        // PROGRESS_END carries nothing else.
        if (values != null && values[0] instanceof ProgressListener.ProgressTag) {
            // The tag is compared first, so values[1] is only read for PROGRESSING, never for the
            // one-element PROGRESS_END array.
            if (values[0] == ProgressListener.ProgressTag.PROGRESSING && values[1] instanceof Float) {
                if (progressListener != null) {
                    progressListener.onProgress((Float) values[1]);
                }
            } else if (values[0] == ProgressListener.ProgressTag.PROGRESS_END) {
                if (progressListener != null) {
                    progressListener.onProgressEnd();
                }
            }
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("------------------------");
        sb.append("接口：");
        sb.append(getServiceName());
        sb.append(isDemo() ? "，本机模拟报文" : "，服务器报文");
        sb.append("------------------------");
        sb.append("\n请求时间：");
        // proccessTime is set in doInBackground, so before the task runs this prints the epoch.
        sb.append(PROCCESS_SDF.format(new Date(proccessTime)));
        sb.append("，操作用时：");
        // Milliseconds to seconds: 1500 prints as "1.5秒".
        sb.append(proccessTimeUse / 1000F + "秒");
        sb.append("\n服务器：");
        sb.append(getServerUrl());
        sb.append("\n请求参数：\n");
        sb.append(getReqInfoString());
        sb.append("\n\n原始返回参数：\n");
        sb.append(respJson);
        sb.append("\n\nGson解析过的Json：\n");
        sb.append(this.getPretyRespJson());
        sb.append("\n---------------------------------------End---------------------------------------\n\n\n\n\n\n\n\n\n\n");
        return sb.toString();

    }

    /**
     * Json转换为Resp
     *
     * @param
     * @return
     */
    @SuppressWarnings("unchecked")
    protected T parseResultByJson(String json) {
        // With no Type, nothing is parsed and the current resp is returned unchanged.
        Type type = args.getRespType();
        if (type != null) {
            Gson gson = new Gson();
            resp = (T) gson.fromJson(json, type);
            // Lets the response fill derived fields after Gson. If Gson yields null, this call
            // throws, and doInBackground reports it as an exception.
            resp.onRespParseComplete();
        }

        return resp;
    }

    public Pos3ResponseInterface getResponseInterface() {
        return responseInterface;
    }

    public void setResponseInterface(Pos3ResponseInterface responseInterface) {
        this.responseInterface = responseInterface;
    }

    public DoInBackgroundInterface getDoInBackgroundInterface() {
        return doInBackgroundInterface;
    }

    public void setDoInBackgroundInterface(
            DoInBackgroundInterface doInBackgroundInterface) {
        this.doInBackgroundInterface = doInBackgroundInterface;
    }

    /**
     * 返回请求状态,实现于{@link ProgressListener} 接口
     *
     */
    @Override
    public void onProgress(float percent) {
        // percent is boxed to Float, which is what the instanceof Float check in onProgressUpdate
        // requires.
        Object[] os = {ProgressTag.PROGRESSING, percent};
        publishProgress(os);
    }

    /**
     * 返回请求状态,实现于{@link ProgressListener} 接口
     */
    @Override
    public void onProgressEnd() {
        Object[] os = {ProgressTag.PROGRESS_END};
        publishProgress(os);
    }

    public boolean isSuccess() {
        // False before a response is parsed, and false while resp is still null after a failed
        // parse.
        return resp!=null&&resp.isSuccess();
    }

    /**
     * 操作开始方法，与{@link AsyncTask#execute(Object...)} 相同
     */
    public void request() {
        // Starts with no parameters. An AsyncTask runs at most once, so a second request on the
        // same instance throws IllegalStateException.
        this.execute();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 返回最小请求时间，详情查看{@link #minTimeMillis}
     */
    public long getMinTimeMillis() {
        return minTimeMillis;
    }

    /**
     * 设置最小请求时间，详情查看{@link #minTimeMillis}
     */
    public void setMinTimeMillis(long minTimeMillis) {
        this.minTimeMillis = minTimeMillis;
    }

    /**
     * 返回true时从assets/demo_json读取模拟报文，否则请求服务器
     */
    public abstract boolean isDemo();

    /**
     * 返回服务器Url
     */
    public abstract String getServerUrl();

    /**
     * 返回APP对象，用于获取assets
     */
    public abstract Application getApp();

    /**
     * 是否正在加载状态。<br>
     * 默认为false<br>
     */
    public boolean isLoading() {
        return isLoading;
    }

    /**
     * 设置是否正在加载状态。<br>
     * 默认为false<br>
     */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public int getSoTimeout() {
        return soTimeout;
    }

    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    /**
     * 连接超时,默认10秒
     */
    public int getConTimeout() {
        return conTimeout;
    }

    public Args getArgs() {
        return args;
    }

    public void setArgs(Args args) {
        this.args = args;
    }

    /**
     * 连接超时,默认10秒
     */
    public void setConTimeout(int conTimeout) {
        this.conTimeout = conTimeout;
    }

    /**
     * 内存中请求参数的字符串，用于Log显示
     *
     * @return
     */
    public String getReqInfoString() {
        if (args == null) {
            return "";
        } else {
            return args.toReqFormatStr();
        }
    }

    /**
     * 服务器返回的参数，用于Log记录
     *
     * @return
     */
    public String getRespJson() {
        return respJson;
    }

    public T getResp() {
        return resp;
    }

    public void setResp(T resp) {
        this.resp = resp;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * 返回格式化的Json
     *
     * @return
     */
    public String getPretyRespJson() {
        String re;
        try {
            // serializeNulls keeps null fields in the pretty output, so the log shows every field
            // of the response.
            GsonBuilder builder = new GsonBuilder()
                    .serializeNulls().setPrettyPrinting();
            Gson newGson = builder.create();
            re = newGson
                    .toJson(resp);
        } catch (Exception e) {
            if (e == null) {
                re = "未知Json解析错误";
            } else {
                re = e.getMessage();
            }
        }
        return re;
    }
    public String  getServiceName(){
        return this.args==null?"":this.args.getServiceName();
    }
}
