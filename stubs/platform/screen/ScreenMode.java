// Stand-in for the SimplyTab platform screen mode: keeps whether backlight and touch are enabled.
package platform.screen;

public class ScreenMode {
    private static volatile boolean backlightEnabled = true;
    private static volatile boolean touchEnabled = true;

    public void setBacklightEnabled(boolean enabled) {
        backlightEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public static boolean isBacklightEnabled() {
        return backlightEnabled;
    }

    public static boolean isTouchEnabled() {
        return touchEnabled;
    }
}
