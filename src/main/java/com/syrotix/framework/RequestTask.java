/*
 * An AsyncTask that sends its parameters as a UTF-8 form POST to getServerPath() plus path, or in
 * demo mode reads a JSON asset instead. It parses the reply with Gson into a YXResponse whose body
 * fills a ResponseAbstract, then reports the result on the UI thread to a ResponseInterface.
 * Subclasses supply the server path, the demo flag, session storage, saving and login time-out
 * handling. The ASP.NET session cookie is sent with each request and read back from the reply.
 * Parameters can be written to JSON together with the path and restored later. The copy
 * constructor builds a new task from an old one, since an AsyncTask instance runs only once.
 */
package com.syrotix.framework;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syrotix.dialogs.YXDialog;
import com.syrotix.utils.DialogUtil;
import com.syrotix.utils.StrUtil;
import com.syrotix.yxlibraries.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestTask extends AsyncTask<Object, Object, YXResponse> {

    private ArrayList<NameValuePair> params = new ArrayList<>();
    protected String path;
    protected Context context;
    public final static String JASON_PATH_KEY = "serverpath";
    private ResponseInterface respInterface;
    private ResponseAbstract<? extends Object> responseAbs;
    private RequestDoInBackgroundInterface doInBackgroundInterface;
    /**
     * Read from RequestTaskConfig when the task is created, so a config change affects only later
     * tasks. The copy constructor does not carry these fields or minTime over, so a copied task
     * gets the current defaults and no delay.
     */
    private int conTimeout = RequestTaskConfig.CONNECTION_TIMEOUT;
    private int soTimeout = RequestTaskConfig.SO_TIMEOUT;
    private long minTime = 0;

    public RequestTask(RequestTask oldTask) {
        // The list is shared, not copied, so addParams on either task changes both.
        this.params = oldTask.params;
        this.path = oldTask.path;
        this.respInterface = oldTask.respInterface;
        this.doInBackgroundInterface = oldTask.doInBackgroundInterface;
        this.context = oldTask.context;
        this.responseAbs = oldTask.responseAbs;
    }

    public RequestTask(ResponseAbstract<? extends Object> response, Context context, String path) {
        this.path = path;
        this.context = context;
        this.responseAbs = response;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (respInterface != null) {
            // preReq is given null rather than this task.
            respInterface.preReq(null);
        }
    }

    @Override
    protected YXResponse doInBackground(Object... objs) {

        if (doInBackgroundInterface != null)
            doInBackgroundInterface.preDoInBackground();
        YXResponse resp;
        String json;
        try {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // Copies params into a new list, which is what gets encoded.
            int size = params == null ? 0 : params.size();
            for (int i = 0; i < size; i++) {
                pairs.add(params.get(i));
            }

            // Delays the request by minTime milliseconds, so 1000 adds one second; an interrupted
            // sleep is ignored.
            if (minTime > 0) {
                try {
                    Thread.sleep(minTime);
                } catch (Exception e) {
                }
            }

            if (isDemo()) {
                json = reqFromTestEnvironment();
            } else {
                json = reqFromNet(pairs);
            }

            if (json != null) {

                try {

                    Gson gson = new Gson();
                    // An empty reply makes Gson return null, and a reply without a body gives a
                    // null body. The NullPointerException that follows, or a JSON syntax error,
                    // falls to the catch below, which reports the cannot-parse message with the
                    // exception.
                    resp = gson.fromJson(json, YXResponse.class);
                    // 设置对应的解析class
                    YXResponse.Body body = resp.getBody();
                    // The body gets this task's ResponseAbstract before it parses the raw JSON.
                    body.setResponse(responseAbs);
                    body.parseOrSaveUnknowClassEntry(json);

                } catch (Exception e) {
                    resp = new YXResponse();
                    YXResponse.Header header = new YXResponse.Header();
                    header.setDesc(context.getString(R.string.req_success_cant_parse));
                    resp.setHeader(header);
                    resp.setException(e);
                }

            } else {
                NullPointerException ne = new NullPointerException("服务器未返回数据！");
                resp = new YXResponse();
                YXResponse.Header header = new YXResponse.Header();
                header.setDesc(context.getString(R.string.req_success_no_resp_msg));
                resp.setHeader(header);
                resp.setException(ne);
            }

            // Called for every reply, including null or unparsable ones.
            trySave(json);

        } catch (Exception e) {
            // Any other failure, such as a network IOException, gives a response that has only the
            // exception set and no header.
            resp = new YXResponse();
            resp.setException(e);
        }

        // Runs on the background thread with whichever response was built above.
        if (doInBackgroundInterface != null)
            doInBackgroundInterface.afterDoInBackGround(resp);

        return resp;
    }

    /**
     * 尝试保存数据
     * 
     * @param json
     */
    protected abstract void trySave(String json);

    private String reqFromNet(List<NameValuePair> pairs) throws UnsupportedEncodingException,
            ClientProtocolException, IOException {
        String json;
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
        // getServerPath() and path are joined without a separator, so one of them must supply the
        // slash.
        HttpPost httpPost = new HttpPost(getServerPath() + path);
        httpPost.setEntity(entity);
        String sessionId = getSessionId();
        if (!StrUtil.isEmpty(sessionId)) {
            // A stored session is sent as the ASP.NET_SessionId cookie so that the server sees the
            // same session.
            httpPost.setHeader("Cookie", "ASP.NET_SessionId=" + sessionId + ";");
        }
        DefaultHttpClient client = new DefaultHttpClient();
        // Both timeouts are in milliseconds and default to RequestTaskConfig's 30000.
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, conTimeout);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, soTimeout);
        HttpResponse response = client.execute(httpPost);
        InputStream rcIS = response.getEntity().getContent();
        // A read failure is swallowed and leaves json as "", which then becomes the cannot-parse
        // response.
        json = "";
        try {
            json = StrUtil.inputStreamToString(rcIS);
        } catch (Exception e) {

        } finally {
            rcIS.close();
        }

        // Cookies are read from this client's store, so each reply can update the saved session.
        resolveSession(client);
        client.getConnectionManager().shutdown();
        return json;
    }

    /**
     * finish activity or service on login time-out
     */
    protected abstract void onLoginTimeOutStopServices();

    /**
     * save the session id from the response cookies
     * 
     * @param client
     */
    private void resolveSession(DefaultHttpClient client) {
        List<Cookie> cookies = client.getCookieStore().getCookies();
        boolean isSession = false;
        // Stops at the first ASP.NET_SessionId cookie. If there is none, nothing is saved.
        if (!cookies.isEmpty()) {
            for (int i = 0; i < cookies.size(); i++) {
                isSession = "ASP.NET_SessionId".equals(cookies.get(i).getName());
                if (isSession) {
                    trySaveSession(cookies.get(i).getValue());
                    break;
                }
            }
        }
    }

    /**
     * save the session id
     * 
     * @param sessionId
     */
    protected abstract void trySaveSession(String sessionId);

    private String reqFromTestEnvironment() {
        String json;

        try {
            Thread.sleep(RequestTaskConfig.DEMO_REQ_TIME);
        } catch (Exception e) {

        }
        if (StrUtil.isEmpty(path)) {
            json = "";
        } else {
            // Maps path to an asset name. "user/login/" becomes "user_login_", the trailing
            // underscore is dropped, and demo_json/user_login is read. A missing asset leaves json
            // as "".
            String fName = path.replaceAll("/", "_");
            if (fName.endsWith("_"))
                fName = fName.subSequence(0, fName.length() - 1).toString();
            json = "";
            try {
                String asName = "demo_json" + File.separator + fName;
                InputStream is = context.getAssets().open(asName);
                json = StrUtil.inputStreamToString(is);
            } catch (IOException e) {
            }
            // In demo mode, a fixed session string is passed to trySaveSession.
            if (isDemo()) {
                String s = "v2icikwrmficeyilttgme2at";
                trySaveSession(s);
            }
        }
        return json;
    }

    @Override
    protected void onPostExecute(YXResponse result) {

        // Skips all callbacks while the Activity is finishing, so no listener runs and no dialog
        // opens on a closing screen.
        if (isContextIsActivityAndFinish())
            return;

        YXResponse.Header header = result.getHeader();
        String code = header != null ? header.getCode() : "";
        boolean hasContent = responseAbs != null && responseAbs.hasContent();
        // Login time-out: the result is not successful, the header code is "-1" and the holder has
        // no content. The relogin dialog is shown, onLoginTimeOutStopServices runs when a context
        // is set, and the listener gets onCatchException with whatever exception the response
        // carries, which may be null.
        if (!result.isSuccess() && "-1".equals(code) && !hasContent) {
            tellTimeOut();
            if (context != null)
                onLoginTimeOutStopServices();
            if (respInterface != null) {
                respInterface.onCatchException(result.getException(), this);
                // Cleared after one callback, so each listener is called at most once per task.
                respInterface = null;
            }
        } else {
            if (respInterface != null) {
                // A response without an exception goes to onResponseSuccess even if its header
                // reports failure, so the listener must check the header.
                if (result.getException() == null) {
                    respInterface.onResponseSuccess(this, result, path);
                } else {
                    respInterface.onCatchException(result.getException(), this);
                }
                respInterface = null;
            }
        }

    }

    private boolean isContextIsActivityAndFinish() {
        boolean finish = false;
        if (context instanceof Activity) {
            finish = ((Activity) context).isFinishing();
        }
        return finish;
    }

    protected void tellTimeOut() {
        if (context instanceof Activity) {
            // Shown only for an Activity context. Its OK button calls onLoginTimeOutRelogin in
            // place of the dialog's default of finishing the Activity.
            YXDialog dialog = DialogUtil.showOkDialog(context, R.string.login_not_yet);
            dialog.setContentMsgGravity(Gravity.LEFT);
            dialog.setOkClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onLoginTimeOutRelogin();
                }
            });
        }
    }

    /**
     * Activity call this when user want to re-login by time-out！ deal via user.
     */
    protected abstract void onLoginTimeOutRelogin();

    /**
     * 该方法会执行。
     */
    public void request() {
        // AsyncTask allows execute only once per instance, so a second request() on the same task
        // throws; use the copy constructor for a retry.
        execute();
    }

    // 参数重新添加（相同的将覆盖）
    public void addParams(String name, String value) {
        // Removes every pair with the same name before appending. For example, add("a","1"),
        // add("b","2"), add("a","3") leaves b=2 then a=3.
        Iterator<NameValuePair> iter = params.iterator();
        while (iter.hasNext()) {
            NameValuePair pair = iter.next();
            if (pair.getName().equals(name)) {
                iter.remove();
            }
        }

        params.add(new BasicNameValuePair(name, value));
    }

    public void addParams(String name, int value) {
        addParams(name, Integer.toString(value));

    }

    public void addParams(String name, double value) {
        addParams(name, Double.toString(value));

    }

    public void addParams(String name, boolean value) {
        addParams(name, Boolean.toString(value));

    }

    public void addParams(String name, TextView valView) {
        // A null view adds an empty value.
        String s = valView == null ? "" : valView.getText().toString();
        addParams(name, s);
    }

    public ResponseInterface getRespInterface() {
        return respInterface;
    }

    public void setRespInterface(ResponseInterface responseInterface) {
        this.respInterface = responseInterface;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public RequestDoInBackgroundInterface getDoInBackgroundInterface() {
        return doInBackgroundInterface;
    }

    public void setDoInBackgroundInterface(RequestDoInBackgroundInterface doInBackgroundInterface) {
        this.doInBackgroundInterface = doInBackgroundInterface;
    }

    public ResponseAbstract<? extends Object> getResponseAbs() {
        return responseAbs;
    }

    public void setResponseAbs(ResponseAbstract<? extends Object> oldResponseAbs) {
        this.responseAbs = oldResponseAbs;
    }

    @Override
    public String toString() {
        // Builds a GET-style description without URL-encoding. For example, path "user/login" with
        // a=1 and b=2 gives the server path followed by "user/login?a=1&b=2".
        StringBuffer basePath = new StringBuffer(getServerPath() + path);
        if (params.size() > 0) {
            basePath.append("?");
            Iterator<NameValuePair> iter = params.iterator();
            while (iter.hasNext()) {
                NameValuePair pair = iter.next();
                basePath.append(pair.getName());
                basePath.append("=");
                basePath.append(pair.getValue());

                basePath.append(iter.hasNext() ? "&" : "");
            }
        }
        return basePath.toString();
    }

    /**
     * Returns null when there are no parameters. Otherwise it returns the parameters plus path
     * under "serverpath", so a task with only a path does not keep it this way.
     */
    public String getParamsJson() {
        String json = null;
        if (params.size() >= 1) {
            JSONObject jsonObject = new JSONObject();
            Iterator<NameValuePair> iter = params.iterator();
            while (iter.hasNext()) {
                NameValuePair pair = iter.next();
                String key = pair.getName();
                String value = pair.getValue();

                try {
                    // If a key repeats, the later pair overwrites the earlier one in the object.
                    jsonObject.put(key, value);
                } catch (JSONException e) {

                }
            }

            try {
                jsonObject.put(JASON_PATH_KEY, path);
            } catch (JSONException e) {

            }
            json = jsonObject.toString();
        }

        return json;
    }

    public void setParamsByJson(String json) {
        if (StrUtil.isEmpty(json))
            return;
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<?> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = iter.next().toString();
                String val = jsonObject.getString(key);
                // The "serverpath" entry restores path. Every other key is appended directly,
                // without the name replacement that addParams does. A JSON error ends the loop,
                // keeping the pairs added so far.
                if (JASON_PATH_KEY.equals(key)) {
                    path = val;
                } else {
                    params.add(new BasicNameValuePair(key, val));
                }
            }
        } catch (JSONException e) {

        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public abstract boolean isDemo();

    public abstract String getServerPath();

    protected abstract String getSessionId();

    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    public void setConTimeout(int conTimeout) {
        this.conTimeout = conTimeout;
    }

    public long getMinTime() {
        return minTime;
    }

    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }

}
