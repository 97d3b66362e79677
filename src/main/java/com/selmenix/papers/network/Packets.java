/*
 * Builds request bodies for NetworkModule.send: JSON text entities and URL-encoded form entities,
 * all encoded as UTF-8.
 */
package com.selmenix.papers.network;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Packets {
    /**
     * The body is the empty JSON object text "{}".
     */
    public static StringEntity requestEmptyPacket() throws Exception {
        JSONObject resObj = new JSONObject();

        StringEntity entity = new StringEntity(resObj.toString(),"UTF-8");
        return entity;
    }

    /**
     * Form body with one field, so page "2" encodes as page=2.
     */
    public static UrlEncodedFormEntity requestNewPostPacket(Context ctx,String page) throws Exception {
        List<NameValuePair> qparams = new ArrayList<NameValuePair>();
        qparams.add(new BasicNameValuePair("page", "" + page));

        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(qparams,"UTF-8");

        return entity;
    }

    /**
     * tag and search are added only when non-null, so page "1" with tag "x" and no search gives
     * page=1&tag=x.
     */
    public static UrlEncodedFormEntity requestNewPostPacket(Context ctx,String page,String tag,String search) throws Exception {
        List<NameValuePair> qparams = new ArrayList<NameValuePair>();
        qparams.add(new BasicNameValuePair("page", "" + page));
        if(tag!=null)
            qparams.add(new BasicNameValuePair("tag", "" + tag));
        if(search!=null)
            qparams.add(new BasicNameValuePair("search", "" + search));

        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(qparams,"UTF-8");

        return entity;
    }

    /**
     * Only os is encoded, so a null os gives an empty form body.
     */
    public static UrlEncodedFormEntity requestNewPostPacket(Context ctx,String page,String os) throws Exception {
        List<NameValuePair> qparams = new ArrayList<NameValuePair>();
        if(os!=null)
            qparams.add(new BasicNameValuePair("os", "" + os));

        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(qparams,"UTF-8");

        return entity;
    }


    /**
     * Wraps obj under reqName: "login" with {"id":1} gives {"login":{"id":1}}.
     */
    public static StringEntity makePacketReq(String reqName,JSONObject obj) throws Exception {
        JSONObject resObj = new JSONObject();
        resObj.put(reqName, obj);

        StringEntity entity = new StringEntity(resObj.toString(),"UTF-8");
        return entity;
    }


}
