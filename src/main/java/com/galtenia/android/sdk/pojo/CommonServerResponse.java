/*
 * Envelope of a server reply: an int error, its description, and a raw JSON data node that is
 * converted on demand into a typed object or list through JsonMapper. Missing or empty data yields
 * null rather than an exception. A JSON processing failure is logged with the raw data and
 * rethrown as InvokeException code 1004, and any other IOException becomes code 1005.
 */
package com.galtenia.android.sdk.pojo;

import com.galtenia.android.common.util.LogUtil;
import com.galtenia.android.network.exception.InvokeException;
import com.galtenia.android.network.util.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;

public class CommonServerResponse<T> {

    /**
     * Used only as the log tag for mapping failures.
     */
    private static final String TAG = "OceanServerResponse<T>";

    public int error;
    public String error_description;
    public JsonNode data;

    public T getBody(Class<T> entityClass) throws InvokeException {
        T result = null;
        // For Jackson, size() counts array elements or object fields and is 0 for scalar nodes, so
        // {}, [] or a plain value all return null.
        if (data != null && data.size() > 0) {
            try {
                result = JsonMapper.node2pojo(data, entityClass);
            } catch (JsonProcessingException e) {
                LogUtil.e(TAG, data.toString());
                throw new InvokeException(1004,
                        e.getMessage(), e);
            } catch (IOException e) {
                throw new InvokeException(1005,
                        e.getMessage(), e);
            }
        }
        return result;
    }

    /**
     * This <T> shadows the class parameter, so any element class can be requested whatever the
     * response was declared with.
     */
    public <T> ArrayList<T> getBodyList(Class<T> entityClass) throws InvokeException {
        ArrayList<T> resultList = null;
        if (data != null && data.size() > 0) {
            try {
                resultList = JsonMapper.node2PojoList(data, entityClass);
            } catch (JsonProcessingException e) {
                LogUtil.e(TAG, data.toString());
                throw new InvokeException(1004,
                        e.getMessage(), e);
            } catch (IOException e) {
                throw new InvokeException(1005,
                        e.getMessage(), e);
            }
        }
        return resultList;
    }
}
