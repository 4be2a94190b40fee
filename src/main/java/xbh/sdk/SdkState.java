/*
 * Holds one public static int, starting at 0, that any code may read or change.
 */
package xbh.sdk;

public abstract class SdkState {

    public static int state = 0;
}
