/*
 * Holds seven typed arrays that Gson writes as one JSON object, one field per value type. The
 * constructor converts each raw list of boxed values into a primitive array, or a String array for
 * strings. Each list is handled on its own, and a null or empty list leaves its field null, so
 * that field is left out of the JSON.
 */
package xbh.sdk;

import java.util.ArrayList;

/**
 * <b>
 *     <li>Json格式数据</li>
 * </b>
 * */
public class PayloadData {
    // 这里定义了json格式包含的数据类型
    public int[] intValues;
    public long[] longValues;
    public double[] doubleValues;
    public float[] floatValues;
    public boolean[] boolValues;
    public String[] stringValues;
    public byte[] byteValues;


    public PayloadData(ArrayList intValues, ArrayList longValues, ArrayList doubleValues, ArrayList floatValues,
                       ArrayList boolValues, ArrayList stringValues, ArrayList byteValues) {
        int i;
        // Each list must hold only its exact box type, for example Integer for intValues. A Long
        // in the int list throws ClassCastException, and a null element in any numeric list throws
        // NullPointerException when it is unboxed.
        if (null != intValues && intValues.size() > 0) {
            // Sized from the list, so the array holds exactly as many values as were added, in the
            // same order.
            this.intValues = new int[intValues.size()];
            for (i = 0; i < intValues.size(); i++) {
                this.intValues[i] = ((Integer)intValues.get(i)).intValue();
            }
        }
        if (null != longValues && longValues.size() > 0) {
            this.longValues = new long[longValues.size()];
            for (i = 0; i < longValues.size(); i++) {
                this.longValues[i] = ((Long)longValues.get(i)).longValue();
            }
        }
        if (null != doubleValues && doubleValues.size() > 0) {
            this.doubleValues = new double[doubleValues.size()];
            for (i = 0; i < doubleValues.size(); i++) {
                this.doubleValues[i] = ((Double)doubleValues.get(i)).doubleValue();
            }
        }
        if (null != floatValues && floatValues.size() > 0) {
            this.floatValues = new float[floatValues.size()];
            for (i = 0; i < floatValues.size(); i++) {
                this.floatValues[i] = ((Float)floatValues.get(i)).floatValue();
            }
        }
        if (null != boolValues && boolValues.size() > 0) {
            this.boolValues = new boolean[boolValues.size()];
            for (i = 0; i < boolValues.size(); i++) {
                this.boolValues[i] = ((Boolean)boolValues.get(i)).booleanValue();
            }
        }
        if (null != stringValues && stringValues.size() > 0) {
            this.stringValues = new String[stringValues.size()];
            for (i = 0; i < stringValues.size(); i++) {
                // Strings are copied as references with no conversion, so null elements stay null
                // in the array.
                this.stringValues[i] = (String)stringValues.get(i);
            }
        }
        if (null != byteValues && byteValues.size() > 0) {
            this.byteValues = new byte[byteValues.size()];
            for (i = 0; i < byteValues.size(); i++) {
                this.byteValues[i] = ((Byte)byteValues.get(i)).byteValue();
            }
        }
    }
}
