/*
 * Runs one HTTP request on a background AsyncTask thread and picks the HttpHelper method from its
 * fields and execute arguments. Callers set the URL, parameters, upload data or timeout before
 * execution; upload data set through setUploadFile takes precedence over the arguments. Passing
 * this task to HttpHelper lets each request call back into setCredentials for the basic auth
 * header. Exceptions go to the callback's onException and are not rethrown.
 */
package com.zendeto.androidlelibrary;

import android.os.AsyncTask;
import android.os.Build;
import android.support.bugfender.MyBugfender;
import android.text.TextUtils;

import com.zendeto.androidlelibrary.connectivity.ICallBack;

import galvoRix.HarborCredentials;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class HttpTask extends ITaskRunner<Object, Object, Object> {

    private static final String TAG = HttpTask.class.getCanonicalName();

    /**
     * Kept here so doInBackground can hand exceptions to the callback.
     */
    private ICallBack<Object, Object, Object> callBack = null;
    /**
     * Created on first use by getHttpParams. It holds the timeouts and is passed to every
     * HttpHelper call.
     */
    private HttpParams httpParams = null;
    private String fileName = null;
    private byte[] fileData = null;
    private List<NameValuePair> parameters = null;
    private String url = null;

    private HarborCredentials credentials = null;

    /**
     * Zero means unset, in which case doInBackground applies defaultConnectionTimeout.
     */
    private int requestTimeout = 0;

    /**
     * 300,000 milliseconds, which is five minutes. The field is static and shared by all
     * instances.
     */
    private static int defaultConnectionTimeout = 300_000;

    public HttpTask(HarborCredentials credentials, ICallBack<Object, Object, Object> callBack) {
        super(callBack);
        this.credentials = credentials;
        this.callBack = callBack;
    }

    /**
     * Sets the basic auth credentials
     *
     * @param req
     */
    public void setCredentials(AbstractHttpMessage req) {
        if (credentials != null) {
            String username = credentials.Username;
            String password = credentials.Password;

            // The header is added only when both username and password are non-empty. BasicScheme
            // encodes them in US-ASCII as a normal, non-proxy Authorization header.
            if ((username != null && !username.isEmpty()) && (password != null && !password.isEmpty())) {
                req.addHeader(BasicScheme.authenticate(new UsernamePasswordCredentials(username, password), "US-ASCII", false));
            }
        }
    }

    /**
     * Lazy creation lets setConnectionTimeout write into a params object even when none was set.
     */
    public HttpParams getHttpParams() {
        if (httpParams == null) {
            httpParams = new BasicHttpParams();
        }
        return httpParams;
    }

    /**
     * New params don't carry the timeouts stored in the old object. Because requestTimeout keeps
     * its value, doInBackground won't reapply the default.
     */
    public void setHttpParams(HttpParams params) {
        httpParams = params;
    }

    public void setUploadFile(String fileName, byte[] fileData) {
        this.fileName = fileName;
        this.fileData = fileData;
    }

    public void setParameters(List<NameValuePair> parameters) {
        this.parameters = parameters;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getConnectionTimeout() {
        return requestTimeout;
    }

    /**
     * Applies one value to three limits: waiting for a pooled connection, opening the socket, and
     * waiting between reads.
     */
    public void setConnectionTimeout(int timeout) {
        requestTimeout = timeout;
        ConnManagerParams.setTimeout(getHttpParams(), timeout);
        HttpConnectionParams.setConnectionTimeout(getHttpParams(), timeout);
        HttpConnectionParams.setSoTimeout(getHttpParams(), timeout);
    }

    /**
     * From Honeycomb on, execute runs tasks one at a time, while the thread pool executor lets
     * several requests run at once.
     */
    public void executeFromThreadPool(Object... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        else
            execute(params);
    }

    /**
     * Logs the parameters as one JSON object; a repeated name keeps its last value because put
     * overwrites. The log line is written even for null data, because an empty object prints as
     * "{}".
     */
    private void printNameValuePair(List<NameValuePair> data) {
        try {
            JSONObject requestJson = new JSONObject();
            if (data != null) {
                for (NameValuePair nameValue : data) {
                    requestJson.put(nameValue.getName(), nameValue.getValue());
                }
            }
            if (!TextUtils.isEmpty(requestJson.toString())) {
                MyBugfender.Log.d(TAG, "Request Parameters : " + requestJson.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Convert Byte Array Response to String
     *
     * @param obj
     */
    public final static String ByteToString(Object obj) {
        String convertedStr = "";
        try {
            // A non-array argument throws ClassCastException, which is caught, so "" is returned.
            // Null and empty arrays also give "".
            byte[] responseByte = (byte[]) obj;
            if (responseByte != null && responseByte.length > 0) {
                StringBuilder strBuilder = new StringBuilder(responseByte.length);
                for (int index = 0; index < responseByte.length; index++) {
                    // Each byte becomes one char, so the bytes {104, 105} give "hi".
                    strBuilder.append((char) responseByte[index]);
                }
                convertedStr = strBuilder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertedStr;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object doInBackground(Object... params) {
        try {
            // The default timeout is applied only when none has been set.
            if (requestTimeout == 0) {
                setConnectionTimeout(defaultConnectionTimeout);
            }
            // Upload fields win. Otherwise params[0] is the URL, and params[1] picks a binary post
            // for a byte array or a form post for a list, with params[2] as the action. With only
            // a URL, a GET is sent.
            if (fileData == null) {
                if (params.length > 1) {
                    if (params[1] instanceof byte[]) {
                        MyBugfender.Log.d(TAG, "Request URI : " + params[0]);
                        MyBugfender.Log.d(TAG, "Request Parameters : " + ByteToString(params[1]));

                        byte[] data = (byte[]) params[1];
                        return HttpHelper.postBinary((String) params[0], data, httpParams, this);
                    } else {
                        MyBugfender.Log.d(TAG, "Request URI : " + params[0]);
                        printNameValuePair((List<NameValuePair>) params[1]);
                        List<NameValuePair> parameter = null;
                        // A null second argument is passed on as null, and post then creates a
                        // list just for the action field.
                        if (params[1] != null) {
                            parameter = (List<NameValuePair>) params[1];
                        }
                        return HttpHelper.post((String) params[0], parameter, (String) params[2], httpParams, this);
                    }

                } else {
                    MyBugfender.Log.d(TAG, "Request URI : " + params[0]);
                    MyBugfender.Log.d(TAG, "Request Parameters : " + httpParams.toString());

                    return HttpHelper.getUrlResponse((String) params[0], httpParams, this);
                }
            } else {
                MyBugfender.Log.d(TAG, "Request URI : " + url);
                printNameValuePair(parameters);

                return HttpHelper.postFile(url, parameters, httpParams, fileName, fileData, this);
            }
        } catch (Exception e) {
            // On failure the callback receives the exception and the task result is null.
            callBack.onException(e);
        }

        return null;
    }

}
