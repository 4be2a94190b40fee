/*
 * Hosts the Cordova web app as a full-screen, always-on screen shown over the lock screen.
 * DayDreamService launches it with the dream extra. At creation it reads the shared
 * "dream:interactive" preference that DayDreamPlugin writes, and that one value sets how every
 * input dispatch behaves for the life of the activity. When false, any key, touch, trackball or
 * generic motion closes the activity; when true, input reaches the web view and only Back closes
 * it. A visibility listener re-applies the immersive flags whenever the system bars reappear, and
 * many window callbacks are overridden to turn off menus, panels, action modes and search.
 */
package co.ralvevik.cordova.plugin.daydream;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import co.ralvevik.cordova.plugin.preferences.PreferencesPlugin;

import org.apache.cordova.CordovaActivity;

public class DayDreamActivity extends CordovaActivity {

    /**
     * Read once in onCreate, so a change made later through DayDreamPlugin.setInteractive only
     * takes effect the next time the activity is created.
     */
    private boolean interactive = false;
    private SharedPreferences prefs;

    /**
     * In non-interactive mode the first event of any kind ends the activity and is consumed, so it
     * never reaches the web view.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        if (!interactive) {
            finish();
            return true;
        } else {
            return super.dispatchGenericMotionEvent(event);
        }
    }

    /**
     * Back always closes the activity, even when interactive, and the web view never gets the
     * chance to handle it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!interactive) {
            finish();
            return true;
        } else {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Touches follow the same rule as keys: they end a non-interactive activity, otherwise they
     * are passed on unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!interactive) {
            finish();
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        if (!interactive) {
            finish();
            return true;
        } else {
            return super.dispatchTrackballEvent(ev);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content view exists, so this comes
        // before the Cordova setup in super.onCreate and init.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        super.init();

        // Uses the same preference store and key that DayDreamPlugin reads and writes, so both
        // sides agree on the interactive flag.
        prefs = PreferencesPlugin.openPreferences(this);
        interactive = prefs.getBoolean("dream:interactive", false);

        applyFullscreenFlags();
        hideSystemUi();

        // Runs after init, which prepares the web view that this page loads into.
        loadUrl(launchUrl);

        // Immersive mode can be dropped when the user swipes or a dialog appears; re-hiding on
        // every visibility change keeps the bars away for the whole session.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                visibility -> hideSystemUi()
        );
    }

    /**
     * Returning false cancels the search request, so no search UI opens over the screen.
     */
    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return onSearchRequested();
    }

    /**
     * Returning null refuses every action mode, such as text-selection toolbars.
     */
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return null;
    }

    /**
     * These empty bodies replace the inherited handling with nothing, so the superclass reactions
     * to attach, focus, layout, content and action-mode changes do not run here.
     */
    @Override
    public void onDetachedFromWindow() {}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {}

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {}

    @Override
    public void onContentChanged() {}

    @Override
    public void onActionModeStarted(ActionMode mode) {}

    @Override
    public void onActionModeFinished(ActionMode mode) {}

    @Override
    public void onAttachedToWindow() {}

    /**
     * Returning false or null from the panel callbacks keeps options menus and panels from being
     * created or shown.
     */
    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return false;
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return null;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return false;
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {}

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return false;
    }

    /**
     * Reports that no text was added to the accessibility event.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return false;
    }

    /**
     * Apply flags to keep the activity fullscreen with the screen on and show it over the keyguard
     */
    public void applyFullscreenFlags() {
        // FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so it is cleared before the
        // fullscreen flag is added.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    /**
     * Hide the status and navigation bars in immersive mode
     */
    public void hideSystemUi() {
        // The sticky immersive flag makes swiped-in bars hide again on their own, and the layout
        // flags keep content laid out as if the bars were absent so it does not jump when they
        // show.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
