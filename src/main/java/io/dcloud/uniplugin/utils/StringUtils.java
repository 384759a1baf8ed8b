/*
 * Builds hyphen-free random UUID strings and flattens a nested JSON recognition result into plain
 * text. analysisResult joins the fragments that extractChineseCharacters gathers along lattice,
 * json_1best, st, rt, ws and cw, in document order.
 */
package io.dcloud.uniplugin.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringUtils {

    private static final String TAG = "StringUtils";

    /**
     * The 36-character UUID form loses its four hyphens, leaving 32 hex characters.
     */
    public static String getUUIDWithoutHyphens() {
        // 生成UUID
        UUID uuid = UUID.randomUUID();
        // 将UUID转换为字符串，并去掉中间的"-"
        return uuid.toString().replaceAll("-", "");
    }

    /**
     * Returns an empty string when extraction fails before any word is found, for example on null
     * or malformed input.
     */
    public static String analysisResult(String json){
        List<String> list = extractChineseCharacters(json);
        StringBuilder sb = new StringBuilder();
        for (String s1 : list) {
            sb.append(s1);
        }
        String s = sb.toString();
        Log.d(TAG, "analysisResult:" + s);
        return  s;
    }

    public static List<String> extractChineseCharacters(String jsonString) {
        List<String> resultList = new ArrayList<>();
        // One try covers every loop, so the first missing key or bad value stops extraction, but
        // words collected before it are still returned.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray latticeArray = jsonObject.getJSONArray("lattice");

            for (int i = 0; i < latticeArray.length(); i++) {
                JSONObject latticeObj = latticeArray.getJSONObject(i);
                String json1BestStr = latticeObj.getString("json_1best");
                // json_1best holds JSON text inside a string, so it is parsed a second time.
                JSONObject json1BestObj = new JSONObject(json1BestStr);
                JSONArray rtArray = json1BestObj.getJSONObject("st").getJSONArray("rt");

                for (int j = 0; j < rtArray.length(); j++) {
                    JSONArray wsArray = rtArray.getJSONObject(j).getJSONArray("ws");

                    for (int k = 0; k < wsArray.length(); k++) {
                        JSONArray cwArray = wsArray.getJSONObject(k).getJSONArray("cw");

                        for (int l = 0; l < cwArray.length(); l++) {

                            JSONObject cwObj = cwArray.getJSONObject(l);
                            // A wp of "g" puts a line break before that entry's word; entries a
                            // (wp "n") then b (wp "g") give "a\nb".
                            if (cwObj.getString("wp").equals("g")) {
                                resultList.add("\n");
                            }
                            String result = cwObj.getString("w");
                            resultList.add(result);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
             Log.d(TAG, "extractChineseCharacters:"+e.toString());
        }
        return resultList;
    }
}
