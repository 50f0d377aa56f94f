package com.quariria.key.config.tool;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class JsonTool {

    /**
     * @desc 反序列化
     **/
    public static <T> T deserialize(String json, Class<T> classOfT) {
        try {
            return new Gson().fromJson(json, classOfT);
        } catch (JsonSyntaxException ignored) {
            // not plain JSON as given; handled as an escaped JSON string literal below
        }
        // Otherwise strips one leading and one trailing quote and then every backslash, so an escaped JSON
        // string literal parses as plain JSON. Backslashes inside values are removed too.
        if (json.startsWith("\"")) {
            json = json.substring(1);
        }
        if (json.endsWith("\"")) {
            json = json.substring(0, json.length() - 1);
        }
        json = json.replace("\\", "");
        // Stays null when Gson reports a syntax error; the stack trace is printed and not
        // rethrown.
        T t = null;
        try {
            t = new Gson().fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * @desc 反序列化
     **/
    public static <T> T deserialize(String json, Type typeOfT) {
        try {
            return new Gson().fromJson(json, typeOfT);
        } catch (JsonSyntaxException ignored) {
            // not plain JSON as given; handled as an escaped JSON string literal below
        }
        if (json.startsWith("\"")) {
            json = json.substring(1);
        }
        if (json.endsWith("\"")) {
            json = json.substring(0, json.length() - 1);
        }
        json = json.replace("\\", "");
        T t = null;
        try {
            t = new Gson().fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }
}
