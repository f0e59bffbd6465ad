/*
 * Serializes the values of a map of upload beans into one JSON array string and ignores the keys.
 * Each bean becomes an object through Gson, and the objects are joined by commas.
 */
package com.zalvoria.yk_overseas.customer.util;

import com.google.gson.Gson;
import com.zalvoria.yk_overseas.customer.bean.FileUploadBean;

import java.util.Map;

public class PicParamsUtil {

    public static String picParams(Map<String, FileUploadBean> bitMaps) {
        StringBuilder params = new StringBuilder();
        params.append("[");
        // Elements follow the map's iteration order, and an empty map yields "[]".
        for (Map.Entry<String, FileUploadBean> entry : bitMaps.entrySet()) {
            FileUploadBean value = entry.getValue();
            params.append(new Gson().toJson(value));
            params.append(",");
        }
        // drop the trailing comma, if any entry was written
        int lastComma = params.lastIndexOf(",");
        if (lastComma >= 0) {
            params.deleteCharAt(lastComma);
        }
        params.append("]");
        return params.toString();
    }
}
