/*
 * Provides two static helpers: copying a JSONObject's top level into a HashMap, and clearing
 * backgrounds and children down a view tree.
 */
package com.belvirio.swing_module.system.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SwingUtils {

    /**
     * JSONObject 의 최상위 키를 Map 으로 옮긴다. 값은 org.json 이 주는 그대로 둔다.
     */
    public static Map<String, Object> jsonObjectToMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Nested objects and arrays stay JSONObject and JSONArray, and a JSON null stays
            // JSONObject.NULL rather than Java null.
            map.put(key, object.get(key));
        }
        return map;
    }

    /**
     * 종료 시 View 트리의 리소스를 해제한다.
     */
    public static void recursiveRecycle(View root) {
        if (root == null) {
            return;
        }
        root.setBackground(null);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Children are cleared before their parent removes them, so the whole tree is handled
            // depth first.
            for (int i = 0; i < group.getChildCount(); i++) {
                recursiveRecycle(group.getChildAt(i));
            }
            // AdapterView throws on removeAllViews, so its children are cleared but not removed.
            if (!(root instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }
}
