/*
 * Runs one JSON HTTP exchange on an AsyncTask and reports the outcome to a NetResultListener. The
 * constructor picks POST to a URL looked up by request type or GET to a given URL, and init builds
 * the Apache HttpClient with its timeouts. doInBackground waits for connectivity, then calls send
 * to execute the request into the shared response field, then calls receive to parse a 200 body.
 * onPostExecute reads that same response to choose onNetReceive or onNetError. Failures are posted
 * as codes 888 or 777 to error_msg_handler, and cancellation goes through netCancelHandler, which
 * aborts the client and calls onNetCancel.
 */
package com.selmenix.papers.network;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selmenix.papers.R;
import com.selmenix.papers.data.PStructure;
import com.selmenix.papers.utils.NetworkUtils;
import com.selmenix.papers.utils.SeeOnLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NetworkModule extends AsyncTask<StringEntity, Long, JSONObject> {
    String serverUrl;
    /**
     * Zero marks an invalid request: send then refuses to execute and leaves response null.
     */
    int requestType = 0;

    HttpClient httpClient;
    /**
     * Written by send on the worker thread and read by receive, doInBackground and onPostExecute,
     * so it carries the reply between the task's phases.
     */
    HttpResponse response;
    Context ctx;
    NetResultListener mNetResultListener;
    /**
     * Set in onPreExecute and cleared at the end of onPostExecute; when a run is already marked
     * and duplicatable is false, onPreExecute cancels instead of marking.
     */
    boolean isRunning = false;
    boolean doDialog = true;
    boolean doToast = true;
    boolean duplicatable = false;
    boolean parsingResult = true;
    boolean requestPost = true;
    /**
     * Filled from a non-200 body in doInBackground just before code 777 is posted, and read by
     * error_msg_handler.
     */
    String errorMessage;

    public int getType() {
        return requestType;
    }


    public void setType(int val) {
        requestType = val;
    }

    public void setOnDialog(boolean val) {
        doDialog = val;
    }

    public void setParsingResult(boolean val) {
        parsingResult = val;
    }

    public void setRequestPost(boolean val) {
        requestPost = val;
    }

    public void setOnToast(boolean val) {
        doToast = val;
    }

    public void setDuplicatable(boolean val) {
        duplicatable = val;
    }

    public void setTimeOut(int second) {
    }


    public interface NetResultListener {
        boolean onNetReceive(int type, PStructure.NetResult result, JSONObject json);

        boolean onNetError(int type, int errorCode, String message);

        boolean onNetCancel();
    }

    /**
     * POST constructor: the target URL comes from NetworkUtils.getServerURL for this type, and the
     * client gets the 15-second settings from init().
     */
    public NetworkModule(Context context, int type, NetResultListener mNetResultListener) {
        this.mNetResultListener = mNetResultListener;
        this.requestPost = true;
        this.ctx = context;
        this.serverUrl = NetworkUtils.getServerURL(ctx, type);
        setType(type);
        init();
    }

    /**
     * GET constructor: the caller's URL is used as given, apart from the trim in send.
     */
    public NetworkModule(Context context, int type, String url, NetResultListener mNetResultListener) {
        this.mNetResultListener = mNetResultListener;
        this.requestPost = false;
        this.ctx = context;
        this.serverUrl = url;
        setType(type);
        init();
    }

    /**
     * Builds a fresh client with 15000 ms connect and read timeouts and plain and TLS schemes on
     * ports 80 and 443; a failure is only printed, leaving httpClient unchanged.
     */
    public void init() {
        try {
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
            HttpConnectionParams.setSoTimeout(httpParameters, 15000);
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            ClientConnectionManager cm = new SingleClientConnManager(httpParameters, schemeRegistry);
            httpClient = new DefaultHttpClient(cm, httpParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as init() but the timeout is in seconds, so 30 gives 30000 ms for both connect and
     * read; calling it replaces the client built by the constructor.
     */
    public void init(int timeout) {
        try {
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeout * 1000);
            HttpConnectionParams.setSoTimeout(httpParameters, timeout * 1000);
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            ClientConnectionManager cm = new SingleClientConnManager(httpParameters, schemeRegistry);
            httpClient = new DefaultHttpClient(cm, httpParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Cancelling the dialog this is attached to goes through netCancelHandler, the same path as
     * cancelNet.
     */
    DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface arg0) {
            new Thread() {
                @Override
                public void run() {
                    netCancelHandler.sendEmptyMessage(0);
                }
            }.run();
        }
    };

    /**
     * Built with the default Handler constructor, so messages posted from doInBackground are
     * handled on the thread that created this object. 888 and 999 map to the generic network error
     * string; 777 carries the server's own text in errorMessage.
     */
    Handler error_msg_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msg_id = 0;
            switch (msg.what) {
                case 888:
                    msg_id = R.string.error_net;
                    break;
                case 999:
                    msg_id = R.string.error_net;
                    break;
                default:
                    break;
            }
            // Code 777 is reported to the listener and toasted without checking doToast or
            // cancellation.
            if (msg.what == 777) {
                mNetResultListener.onNetError(requestType, msg.what, errorMessage);
                Toast.makeText(ctx, errorMessage, Toast.LENGTH_SHORT).show();
            }
            // The generic codes are reported only when toasts are on, the task is not cancelled
            // and a context exists; otherwise the listener hears nothing from this handler.
            if (doToast && msg_id != 0 && !isCancelled() && ctx != null && msg.what != 777) {
                mNetResultListener.onNetError(requestType, msg.what, ctx.getResources().getString(msg_id));
                Toast.makeText(ctx, msg_id, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Cancels the task with interruption, then shuts down the connection manager so a blocked
     * execute or read ends; onNetCancel is called only when a client exists.
     */
    Handler netCancelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (httpClient != null) {
                NetworkModule.this.cancel(true);
                httpClient.getConnectionManager().shutdown();
                if (mNetResultListener != null) {
                    mNetResultListener.onNetCancel();
                }
            }
        }
    };


    public void cancelNet() {
        new Thread() {
            @Override
            public void run() {
                netCancelHandler.sendEmptyMessage(0);
            }
        }.run();
    }

    /**
     * POSTs the entity or GETs the URL depending on requestPost; execute failures propagate to
     * doInBackground, which reports them as 888.
     */
    public void send(StringEntity values) throws Exception {
        if (requestType != 0) {
            if (requestPost) {
                HttpPost httpPost = new HttpPost(serverUrl.trim());
                httpPost.setEntity(values);
                SeeOnLog.log("(POST)" + serverUrl + "?" + EntityUtils.toString(values));
                response = httpClient.execute(httpPost);
            } else {
                HttpGet httpGet = new HttpGet(serverUrl.trim());
                SeeOnLog.log("(GET)" + serverUrl);
                response = httpClient.execute(httpGet);
            }
        } else {
            SeeOnLog.log("invalid requestType");
        }
    }

    /**
     * Decodes the body as UTF-8, keeps line breaks, and parses it as one JSON object; a body that
     * is not an object throws, and a missing response gives null.
     */
    public JSONObject receive() throws Exception {
        SeeOnLog.log("receive" + response);
        if (response != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            return new JSONObject(builder.toString());
        } else {
            return null;
        }
    }

    /**
     * Joins lines with no separator and closes the stream once it is read.
     */
    private String read(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(in), 1000);
        for (String line = r.readLine(); line != null; line = r.readLine()) {
            sb.append(line);
        }
        in.close();
        return sb.toString();
    }

    @Override
    protected void onPreExecute() {
        SeeOnLog.log("onPreExecute in");
        // A second start of a running, non-duplicatable module cancels the running exchange rather
        // than starting another.
        if (isRunning && !duplicatable) {
            new Thread() {
                @Override
                public void run() {
                    netCancelHandler.sendEmptyMessage(0);
                }
            }.run();
        } else {
            isRunning = true;
        }

    }

    @Override
    protected JSONObject doInBackground(StringEntity... params) {
        JSONObject jsonObject = null;
        SeeOnLog.log("doInBackground");
        int retried = 0;
        // Checks connectivity up to six times: five failed checks each show a toast and sleep 3
        // seconds, about 15 seconds in all, and the sixth failure reports 888 and returns null.
        while (!NetworkUtils.isNetOn(ctx)) {
            if (retried < 5) {
                // the string shown as a toast while waiting for the network
                publishProgress((long) R.string.wait_net);
                retried++;
                try {
                    Thread.sleep(3000);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {
                error_msg_handler.sendEmptyMessage(888);
                return null;
            }
        }
        try {
            // An empty params array throws here and is reported as 888 like any send failure. With
            // requestType 0, send leaves response null, so the status read below throws and also
            // ends as 888.
            send(params[0]);
        } catch (Exception e) {
            SeeOnLog.log("send error");
            e.printStackTrace();
            error_msg_handler.sendEmptyMessage(888);
            return null;
        }

        try {
            SeeOnLog.log("status code" + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == 200) {
                jsonObject = receive();
            } else {
                String errMsg = EntityUtils.toString(response.getEntity(), "UTF-8");
                int index = errMsg.indexOf("message");
                // Takes the text from eight characters past the start of the first "message" and
                // drops the final character; for a 40-character body with "message" at index 2
                // that is characters 10 to 38. A body too short for these bounds throws and is
                // reported as 888.
                errorMessage = errMsg.substring(index + 8, errMsg.length() - 1);
                error_msg_handler.sendEmptyMessage(777);
                jsonObject = null;
            }
        } catch (Exception e) {
            SeeOnLog.log("receive error");
            e.printStackTrace();
            error_msg_handler.sendEmptyMessage(888);
            jsonObject = null;
        }

        return jsonObject;
    }

    @Override
    protected void onProgressUpdate(Long... msg) {
        // The progress value is a string resource id, narrowed back to int for the toast.
        if (ctx != null)
            Toast.makeText(ctx, msg[0].intValue(), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        SeeOnLog.log("onPostExecute");

        // The status is read again from response: 200 hands the parsed result, or null if receive
        // failed, to onNetReceive; other statuses call onNetError with an empty message, in
        // addition to whatever error_msg_handler reports. The NetResult argument is always null
        // here.
        if (mNetResultListener != null && response != null) {
            if (response.getStatusLine().getStatusCode() == 200) {
                mNetResultListener.onNetReceive(requestType, null, result);
            } else {
                mNetResultListener.onNetError(requestType, response.getStatusLine().getStatusCode(), "");
            }
        }
        // Cleared even when no listener or response exists, so a later onPreExecute proceeds
        // normally.
        isRunning = false;
    }

    /**
     * True for 10100 through 10107 and for 10200; parseInt throws on a null or non-numeric code.
     */
    public boolean isKeyError(String err_code) {
        switch (Integer.parseInt(err_code)) {
            case  10100:
            case  10101:
            case  10102:
            case  10103:
            case  10104:
            case  10105:
            case  10106:
            case  10107:
            case  10200:return true;
            default: return false;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
