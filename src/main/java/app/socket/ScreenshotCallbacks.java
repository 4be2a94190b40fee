package app.socket;

import android.accessibilityservice.AccessibilityService;

/**
 * Casts an untyped object to the screenshot callback type; throws ClassCastException otherwise.
 */
public abstract class ScreenshotCallbacks {
    public static AccessibilityService.TakeScreenshotCallback asScreenshotCallback(Object o) {
        return (AccessibilityService.TakeScreenshotCallback) o;
    }
}
