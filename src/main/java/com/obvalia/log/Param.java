/*
 * Holds a raw Map of parameters plus an optional name and converts it to and from org.json.
 * fromJson recursively turns JSONObject and JSONArray into HashMap and ArrayList, so stored values
 * are plain Java collections. toJson reverses this and also expands nested Param values. The typed
 * getters look up the raw value and coerce it through toBoolean, toLong or toStringOrDefault,
 * returning the default when the value is null. The name is carried alongside the values but never
 * written to JSON.
 */
package com.obvalia.log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参数集合，可与JSON互相转换
 *
 */
public class Param {

    /**
     * Can be null after new Param(null); getValues, put and toJson create or tolerate it, but get
     * and the typed getters dereference it directly.
     */
    private Map values;
    private String name;


    public Param() {
        this.values = new HashMap();
    }

    /**
     * 使用给定的Map创建参数
     *
     * @param values values
     */
    public Param(Map values) {
        // The caller's map is stored by reference, so later changes on either side are visible to
        // both.
        this.values = values;
    }


    /**
     * Returns null for null input; nested objects and arrays become Maps and Lists through toMap
     * and toList.
     */
    public static Param fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Map map = toMap(json);
        return new Param(map);
    }

    /**
     * Recurses into nested arrays and objects; any JSONException is rethrown unchecked.
     */
    private static ArrayList toList(JSONArray array) {
        try {
            ArrayList list = new ArrayList();
            for (int i = 0; i < array.length(); ++i) {
                Object object = array.get(i);
                if (object instanceof JSONArray) {
                    list.add(Param.toList((JSONArray) object));
                } else if (object instanceof JSONObject) {
                    list.add(Param.toMap((JSONObject) object));
                } else {
                    list.add(object);
                }
            }

            return list;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Keys are cast to String, and nested values are converted recursively before insertion.
     */
    private static Map toMap(JSONObject jsonObject) {
        try {
            Map map = new HashMap();
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();

                Object value = jsonObject.get(key);
                if (value instanceof JSONArray) {
                    value = toList((JSONArray) value);
                } else if (value instanceof JSONObject) {
                    value = toMap((JSONObject) value);
                }

                map.put(key, value);
            }

            return map;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Boolean is used as is; Integer and Long are true when nonzero; a String is true only if it
     * equals "true" ignoring case. Any other type, such as Double, gives false: 2L gives true and
     * "1" gives false.
     */
    private static boolean toBoolean(Object value) {
        boolean boolValue = false;
        if (value instanceof Boolean) {
            boolValue = (boolean) value;
        } else if (value instanceof Integer) {
            boolValue = ((int) value) != 0;
        } else if (value instanceof Long) {
            boolValue = ((long) value) != 0;
        } else if (value instanceof String) {
            boolValue = Boolean.valueOf((String) value);
        }
        return boolValue;
    }

    /**
     * Reverse of toList: nested Lists, Maps and Params become JSON, and other elements are put
     * unchanged.
     */
    public static JSONArray toJsonArray(List list) {
        JSONArray jsonArray = new JSONArray();
        for (Object element : list) {
            if (element instanceof List) {
                jsonArray.put(toJsonArray((List) element));
            } else if (element instanceof Map) {
                jsonArray.put(toJsonObject((Map) element));
            } else if (element instanceof Param) {
                jsonArray.put(((Param) element).toJson());
            } else {
                jsonArray.put(element);
            }
        }

        return jsonArray;
    }

    /**
     * Every key must be a String, since the iterator's output is used as String; any other key
     * type fails with ClassCastException.
     */
    public static JSONObject toJsonObject(Map map) {
        JSONObject jsonObject = new JSONObject();
        try {
            Iterator<String> itor = map.keySet().iterator();
            while (itor.hasNext()) {
                String key = itor.next();
                Object value = map.get(key);
                if (value instanceof List) {
                    value = toJsonArray((List) value);
                } else if (value instanceof Map) {
                    value = toJsonObject((Map) value);
                } else if (value instanceof Param) {
                    value = ((Param) value).toJson();
                }

                jsonObject.put(key, value);
            }

            return jsonObject;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A String is parsed with Long.parseLong, so "12.5" throws NumberFormatException. Unsupported
     * types such as Double return 0 rather than failing.
     */
    private static long toLong(Object value) {
        long longValue = 0;
        if (value instanceof Long) {
            longValue = (long) value;
        } else if (value instanceof Integer) {
            longValue = (int) value;
        } else if (value instanceof String) {
            longValue = Long.parseLong((String) value);
        }
        return longValue;
    }

    /**
     * Non-String values use their own toString, so a nested Map from fromJson yields Map text, not
     * JSON.
     */
    private static String toStringOrDefault(Object value, String defValue) {
        if (value == null) {
            return defValue;
        } else if (value instanceof String) {
            return (String) value;
        } else {
            return value.toString();
        }
    }

    /**
     * 获取对应的Value
     *
     * @param key key
     * @return value
     */
    public Object get(String key) {
        return values.get(key);
    }

    /**
     * 获取指定key的布尔值
     *
     * @param key 搜索的key
     * @return 对应key的布尔值
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * 获取指定key的布尔值
     *
     * @param key      搜索的key
     * @param defValue 查找失败的默认值
     * @return 对应key的布尔值
     */
    public boolean getBoolean(String key, boolean defValue) {
        // An absent key and a key mapped to null both return defValue; a value of an unsupported
        // type returns false, not defValue.
        Object value = values.get(key);
        if (value == null) {
            return defValue;
        }

        return toBoolean(value);
    }

    /**
     * 获取key对应的Int值
     *
     * @param key key
     * @return key对应的Int值
     */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * 获取key对应的Int值
     *
     * @param key      key
     * @param defValue 如果获取失败，默认的结果
     * @return key对应的Int值
     */
    public int getInt(String key, int defValue) {
        Object value = values.get(key);
        if (value == null) {
            return defValue;
        } else {
            try {
                long longValue = toLong(value);
                // The cast keeps the low 32 bits, so 4294967297L becomes 1. An unparsable string
                // returns defValue, while a Double returns 0.
                return (int) longValue;
            } catch (Exception e) {
                return defValue;
            }
        }
    }

    /**
     * 获取key对应的Long值
     *
     * @param key key
     * @return key对应的Long值
     */
    public long getLong(String key) {
        return getLong(key, 0);
    }

    /**
     * 获取key对应的Long值
     *
     * @param key      key
     * @param defValue 如果获取失败，默认的结果
     * @return key对应的Long值
     */
    public long getLong(String key, long defValue) {
        Object value = values.get(key);
        if (value == null) {
            return defValue;
        } else {
            try {
                return toLong(value);
            } catch (Exception e) {
                return defValue;
            }
        }
    }

    /**
     * 获取参数对应的所有的Values
     *
     * @return Values
     */
    public Map getValues() {
        // Created lazily so callers can always add to the returned map, which is the live backing
        // map.
        if (values == null) {
            values = new HashMap();
        }
        return values;
    }

    /**
     * 获取参数名称
     *
     * @return 参数名称
     */
    public String getName() {
        return name;
    }

    /**
     * 获取key对应的String
     *
     * @param key key
     * @return key对应的String
     */
    public String getString(String key) {
        return getString(key, null);
    }

    /**
     * 获取key对应的String
     *
     * @param key      key
     * @param defValue 默认返回值
     * @return key对应的String
     */
    public String getString(String key, String defValue) {
        return Param.toStringOrDefault(values.get(key), defValue);
    }

    /**
     * 转化为JSONObject
     *
     * @return JsonObject
     */
    public JSONObject toJson() {
        // An empty or null map yields a fresh empty JSONObject.
        if (values == null || values.size() == 0) {
            return new JSONObject();
        } else {
            return Param.toJsonObject(values);
        }
    }

    /**
     * 增加参数
     *
     * @param key   key
     * @param value value
     */
    public void put(String key, Object value) {
        // Creates the map lazily to cover a Param built with a null map.
        if (values == null) {
            values = new HashMap();
        }
        values.put(key, value);
    }

    /**
     * 设置参数名称
     *
     * @param name 参数名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the JSON text from toJson, so the name is not included.
     */
    @Override
    public String toString() {
        return toJson().toString();
    }
}
