/*
 * Turns JSON replies into PStructure objects without letting missing or null fields throw. The
 * list parsers read a named array with getArray and map each element through a single-item parser,
 * which reads fields through getString. The getters return an empty array, an empty object, null
 * or ERROR_INT whenever checkJSON rejects the input. isValidData and getBoolean then interpret
 * those defaults and flag values.
 */
package com.selmenix.papers.network;

import android.content.Context;

import com.selmenix.papers.data.PStructure;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParsingNetData {
    public static final int ERROR_INT = 0;
    /**
     * Held as a boxed Double; isValidData(double) compares against it after unboxing.
     */
    public static final Double ERROR_DOUBLE = 0.0;

    public String code;
    public String msg;

    /**
     * Returns null for a null or empty object; a missing code or msg field becomes null.
     */
    public static PStructure.NetResult parsingResult(Context ctx, JSONObject jsonObject) {
        PStructure.NetResult result = null;
        if(checkJSON(jsonObject)){
            result = new PStructure.NetResult();
            result.code = getString(jsonObject,"code");
            result.msg = getString(jsonObject,"msg");
        }
        return result;
    }

    public static ArrayList<PStructure.Post> parsingPostListData(JSONObject jsonObject,String name) {
        ArrayList<PStructure.Post> mList = new ArrayList<>();
        try {
            // An absent array yields an empty list. An element that is not an object throws, which
            // stops the loop and returns the posts parsed so far; an empty element object adds a
            // null entry.
            if (checkJSON(jsonObject)) {
                JSONArray jsonArr = getArray(jsonObject, name);
                for (int i = 0; i < jsonArr.length(); i++) {
                    mList.add(parsingPostData(jsonArr.getJSONObject(i)));
                }
            }
        } catch(JSONException e){
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * getString turns a numeric viewcount such as 12 into "12"; missing fields stay null.
     */
    public static PStructure.Post parsingPostData(JSONObject jsonObject) {
        PStructure.Post post = null;
        if(checkJSON(jsonObject)){
            post = new PStructure.Post();
            post.thumbnail = getString(jsonObject,"thumbnail");
            post.title = getString(jsonObject,"title");
            post.viewcount = getString(jsonObject,"viewcount");
            post.tag = getString(jsonObject,"tag");

        }
        return post;
    }

    public static ArrayList<PStructure.Banner> parsingBannerListData(JSONObject jsonObject,String name) {
        ArrayList<PStructure.Banner> mList = new ArrayList<>();
        try {
            if (checkJSON(jsonObject)) {
                // Same rules as the post list: a missing array gives an empty list, and a bad
                // element ends the loop early.
                JSONArray jsonArr = getArray(jsonObject, name);
                for (int i = 0; i < jsonArr.length(); i++) {
                    mList.add(parsingBannerData(jsonArr.getJSONObject(i)));
                }
            }
        } catch(JSONException e){
            e.printStackTrace();
        }
        return mList;
    }

    public static PStructure.Banner parsingBannerData(JSONObject jsonObject) {
        PStructure.Banner banner = null;
        if(checkJSON(jsonObject)){
            banner = new PStructure.Banner();
            banner.title = getString(jsonObject,"title");
            banner.imgurl = getString(jsonObject,"imgurl");
            banner.linkurl = getString(jsonObject,"linkurl");
        }
        return banner;
    }

    /**
     * A missing, null or non-array field gives a new empty array, never null.
     */
    public static JSONArray getArray(JSONObject jsonObject, String name) {
        try {
            if (checkJSON(jsonObject, name)) {
                return jsonObject.getJSONArray(name);
            }
        }catch (Exception e){

        }
        return new JSONArray();
    }

    public static JSONObject getObject(JSONObject jsonObject, String name) {
        try {
            if (checkJSON(jsonObject, name)) {
                return jsonObject.getJSONObject(name);
            }
        }catch (Exception e){

        }
        return new JSONObject();
    }

    /**
     * Returns null for a missing or JSON-null field; other values are converted to text.
     */
    public static String getString(JSONObject jsonObject, String name) {
        try {
            if (checkJSON(jsonObject, name)) {
                return jsonObject.getString(name);
            }
        }catch (Exception e){

        }
        return null;
    }

    /**
     * Returns ERROR_INT (0) for a missing or non-numeric field, so a real 0 looks the same to
     * isValidData.
     */
    public static int getInt(JSONObject jsonObject, String name) {
        try {
            if (checkJSON(jsonObject, name)) {
                return jsonObject.getInt(name);
            }
        }catch (Exception e){

        }
        return ERROR_INT;
    }

    /**
     * Only "y" or "Y" count as true; null and any other text give false.
     */
    public static boolean getBoolean(String input)	{
        boolean data = false;
        try {
            if(input!=null && (input.equals("y") || input.equals("Y")))
                data = true;
        }catch (Exception e){

        }
        return data;
    }

    /**
     * Only 1 is true; 0, 2 or -1 give false.
     */
    public static boolean getBoolean(int input)	{
        boolean data = false;
        try {
            if(input==1)
                data = true;
        }catch (Exception e){

        }
        return data;
    }

    public static boolean checkJSON(JSONObject jsonObject) {
        // Requires a non-null object with at least one key.
        return jsonObject != null && jsonObject.length() > 0;
    }

    public static boolean checkJSON(JSONObject jsonObject, String name) {
        // Also requires the key to be present and not JSON null.
        return checkJSON(jsonObject) && jsonObject.has(name) && !jsonObject.isNull(name);
    }

    public static boolean checkJSON(JSONArray jsonArr) {
        return jsonArr != null && jsonArr.length() > 0;
    }

    public static boolean isValidData(String data) {
        return data != null;
    }

    public static boolean isValidData(int data) {
        return data != ERROR_INT;
    }
    public static boolean isValidData(double data) {
        return data != ERROR_DOUBLE;
    }

}
