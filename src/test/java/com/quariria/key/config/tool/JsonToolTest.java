/*
 * Checks that JsonTool.deserialize unescapes quotes and backslashes in string values, both when
 * given a class and when given a Gson TypeToken type.
 */
package com.quariria.key.config.tool;

import static org.junit.Assert.assertEquals;

import com.google.gson.reflect.TypeToken;
import com.quariria.key.config.vehiclecommand.bean.JsonConfigResponse;

import org.junit.Test;

import java.util.Map;

public class JsonToolTest {

    /** Escapes inside the values of plain JSON are kept, by class and by type. */
    @Test
    public void keepsEscapedCharactersOfPlainJson() {
        // After Java unescaping, the JSON text is {"appId":"a\"b\\c"}, so the decoded value is a,
        // quote, b, backslash, c.
        String json = "{\"appId\":\"a\\\"b\\\\c\"}";
        JsonConfigResponse config = JsonTool.deserialize(json, JsonConfigResponse.class);
        assertEquals("a\"b\\c", config.getAppId());
        Map<String, String> map = JsonTool.deserialize(json, new TypeToken<Map<String, String>>() { }.getType());
        assertEquals("a\"b\\c", map.get("appId"));
    }
}
