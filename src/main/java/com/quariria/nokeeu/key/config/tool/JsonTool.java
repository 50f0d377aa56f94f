/*
 * Gson helpers that accept JSON either bare or wrapped as a quoted JSON string, unwrapping and
 * unescaping the quoted form before parsing into a class or a generic Type.
 */
package com.quariria.nokeeu.key.config.tool;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class JsonTool {
    /**
     * json must be non-null. Syntax errors are printed and give a null result. Input that opens
     * with a quote but does not close with one only loses that quote and is not unescaped.
     */
    public static  <T> T   deserialize( String json,  Class<T> classOfT){
        // strip surrounding quotes and decode the escapes of a quoted JSON string
        boolean quoted = json.length() > 1 && json.startsWith("\"") && json.endsWith("\"");
        if (json.startsWith("\"")){
            json = json.substring(1);
        }
        if (json.endsWith("\"")){
            json = json.substring(0, json.length() - 1);
        }
        if (quoted) json = unescape(json);
        T t =null;
        try {
            t = new Gson().fromJson(json, classOfT);
        }
        catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        return t;
    }

    public static <T> T  deserialize(String json,Type typeOfT){
        boolean quoted = json.length() > 1 && json.startsWith("\"") && json.endsWith("\"");
        if (json.startsWith("\"")){
            json = json.substring(1);
        }
        if (json.endsWith("\"")){
            json = json.substring(0, json.length() - 1);
        }
        if (quoted) json = unescape(json);
        T t=null;
        try {
            t= new Gson().fromJson(json, typeOfT);
        }
        catch (JsonSyntaxException e){
            e.printStackTrace();
        }

        return t;
    }

    /**
     * Wraps body in quotes and lets Gson read it as a JSON string, so {\"a\":1} becomes {"a":1};
     * if that parse fails, body comes back unchanged.
     */
    private static String unescape(String body) {
        try {
            String s = new Gson().fromJson("\"" + body + "\"", String.class);
            return s != null ? s : body;
        } catch (JsonParseException e) {
            return body;
        }
    }

}
