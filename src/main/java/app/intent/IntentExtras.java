package app.intent;

import android.content.Intent;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Copies JSON values into Intent extras, choosing the extra type from each value's runtime class.
 */
public abstract class IntentExtras {
    /**
     * The first element fixes the array type, and every later element must be the same class or an
     * Exception is thrown. ["a","b"] becomes String[], while ["a", true] throws. An empty array,
     * or one whose first element is a nested array, an object or JSONObject.NULL, adds no extra.
     */
    private static void putArrayExtra(Intent intent, String name, JSONArray array) throws Exception {
        final int length = array.length();

        if (length > 0) {
            Object first = array.get(0);

            if (first instanceof String) {
                String[] result = new String[length];

                for (int i = 0; i < length; ++i) {
                    Object item = array.get(i);

                    if (item instanceof String) {
                        result[i] = (String) item;
                    } else {
                        throw new Exception("extra array should be a single type");
                    }
                }

                // Boxed arrays such as Boolean[] and Long[] resolve to the Serializable putExtra
                // overload, not the primitive-array ones. Receivers read them with
                // getSerializableExtra.
                intent.putExtra(name, result);
            } else if (first instanceof Boolean) {
                Boolean[] result = new Boolean[length];

                for (int i = 0; i < length; ++i) {
                    Object item = array.get(i);

                    if (item instanceof Boolean) {
                        result[i] = (Boolean) item;
                    } else {
                        throw new Exception("extra array should be a single type");
                    }
                }

                intent.putExtra(name, result);
            } else if (first instanceof Double) {
                Double[] result = new Double[length];

                for (int i = 0; i < length; ++i) {
                    Object item = array.get(i);

                    if (item instanceof Double) {
                        result[i] = (Double) item;
                    } else {
                        throw new Exception("extra array should be a single type");
                    }
                }

                intent.putExtra(name, result);
            } else if (first instanceof Long) {
                Long[] result = new Long[length];

                for (int i = 0; i < length; ++i) {
                    Object item = array.get(i);

                    if (item instanceof Long) {
                        result[i] = (Long) item;
                    } else {
                        throw new Exception("extra array should be a single type");
                    }
                }

                intent.putExtra(name, result);
            } else if (first instanceof Integer) {
                Integer[] result = new Integer[length];

                for (int i = 0; i < length; ++i) {
                    Object item = array.get(i);

                    if (item instanceof Integer) {
                        result[i] = (Integer) item;
                    } else {
                        throw new Exception("extra array should be a single type");
                    }
                }

                intent.putExtra(name, result);
            }
        }
    }

    /**
     * Values of other types, such as nested objects or JSONObject.NULL, are skipped without error.
     * If an array throws, extras already put for earlier keys stay on the intent.
     */
    public static void putJsonExtras(Intent intent, JSONObject extras) throws Exception {
        Iterator<String> keys = extras.keys();

        while (keys.hasNext()) {
            String key = keys.next();

            Object value = extras.get(key);

            if (value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Double) {
                intent.putExtra(key, (Double) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (Long) value);
            } else if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof JSONArray) {
                putArrayExtra(intent, key, (JSONArray) value);
            }
        }
    }
}
