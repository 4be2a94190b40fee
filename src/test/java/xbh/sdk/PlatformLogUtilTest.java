package xbh.sdk;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class PlatformLogUtilTest {
    @Test
    public void withFileLoggingOnTheFirstLineReachesTheHourlyLogFile() throws Exception {
        ShadowSystemProperties.override("persist.xbh.app_logfile.enable", "true");
        ShadowSystemProperties.override("persist.xbh.write_logfile_now", "true");
        ShadowSystemProperties.override("persist.xbh.logfile_cache.size", "large");

        loadAnew().getMethod("logVerbose", String.class, String.class).invoke(null, "XBH-SDK-UNFPicture", "backlight 40");

        File log = new File(Environment.getExternalStorageDirectory(),
                "xbh_log/" + new SimpleDateFormat("yyyy-MM-dd-HH").format(new Date()) + ".log");
        String text = "";
        for (long end = System.currentTimeMillis() + 5000; !text.contains("backlight") && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            text = log.isFile() ? Files.readString(log.toPath()) : "";
        }
        assertTrue(text, text.contains("XBH-SDK-UNFPicture: backlight 40"));
    }

    /** Loads the class anew, as a new process does, with everything else from the test's loader. */
    private static Class<?> loadAnew() throws Exception {
        ClassLoader parent = PlatformLogUtil.class.getClassLoader();
        return new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith(PlatformLogUtil.class.getName())) {
                    return super.loadClass(name, resolve);
                }
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) {
                        return loaded;
                    }
                    try (InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
                        byte[] bytes = in.readAllBytes();
                        return defineClass(name, bytes, 0, bytes.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        }.loadClass(PlatformLogUtil.class.getName());
    }
}
