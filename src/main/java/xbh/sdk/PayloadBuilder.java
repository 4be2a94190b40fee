/*
 * Collects values into untyped lists and, on toJson, copies them into a PayloadData and serializes
 * that with Gson. toJson then clears every list, so each call returns only what was added since
 * the previous call.
 */
package xbh.sdk;

import com.google.gson.Gson;

import java.util.ArrayList;

public class PayloadBuilder {

    PayloadData payload = null;
    private ArrayList intList       = new ArrayList();
    private ArrayList longList      = new ArrayList();
    private ArrayList doubleList    = new ArrayList();
    private ArrayList floatList     = new ArrayList();
    private ArrayList boolList      = new ArrayList();
    private ArrayList stringList    = new ArrayList();
    private ArrayList byteList      = new ArrayList();

    public String toJson() {
        // Lists left empty become null arrays, which Gson omits by default, so calling toJson with
        // nothing added gives "{}", and addString("a") alone gives {"stringValues":["a"]}.
        payload = new PayloadData(intList, longList, doubleList, floatList, boolList, stringList, byteList);
        String json = new Gson().toJson(payload);
        payload = null;
        intList.clear();
        longList.clear();
        doubleList.clear();
        floatList.clear();
        boolList.clear();
        stringList.clear();
        byteList.clear();
        return json;
    }

    public boolean addString(String s) {
        stringList.add(s);
        return true;
    }
}
