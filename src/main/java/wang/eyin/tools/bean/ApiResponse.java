/*
 * Holds a server reply parsed from a JSONObject: the constructor reads four optional string keys,
 * and isSuccess looks only at the type value.
 */
package wang.eyin.tools.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {

    public String type;
    public String content;
    public String token;
    public String url;

    public ApiResponse() {
    }

    public ApiResponse(JSONObject jsonObject) {
        type = getString("type", jsonObject);
        content = getString("content", jsonObject);
        token = getString("token", jsonObject);
        url = getString("url", jsonObject);
    }

    /**
     * Returns null when the JSON is null, lacks the key or maps it to JSON null; a JSONException
     * is logged and also yields null.
     */
    private String getString(String key, JSONObject json) {
        String value = null;
        try {
            if (json != null && json.has(key) && !json.isNull(key)) {
                value = json.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public boolean isSuccess() {
        // Case-insensitive, so "SUCCESS" also passes; a null type gives false.
        return "success".equalsIgnoreCase(type);
    }

    @Override
    public String toString() {
        return "ApiResponse{" +
                "type='" + type + '\'' +
                ", content='" + content + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
