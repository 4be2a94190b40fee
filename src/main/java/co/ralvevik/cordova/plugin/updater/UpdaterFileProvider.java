/*
 * Gives the updater its own FileProvider subclass for sharing the APK.
 */
package co.ralvevik.cordova.plugin.updater;

import androidx.core.content.FileProvider;

public class UpdaterFileProvider extends FileProvider {
}
