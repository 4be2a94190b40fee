/*
 * Buffers log lines in memory and writes them in batches to hourly files in an xbh_log folder on
 * external storage, while keeping that folder small. Callers go through logVerbose or logDebug
 * into bufferLog, which appends a timestamped line. Once the buffer reaches 5120 chars, or
 * immediate writing is switched on, bufferLog hands the whole buffer to a single background
 * thread. That thread's Handler calls writeLogToFile, which first runs checkSpace to prune the
 * folder and confirm free space, then appends the batch to the current hour's file. The switches
 * and the cache size come from Android system properties read once when the class loads.
 */
package xbh.sdk;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;

/**
 * 统一的日志工具类
 *
 */
public abstract class PlatformLogUtil {
    /**
     * Created while the class loads, so its thread starts the first time any member of this class
     * is used; file writes run only on that one thread.
     */
    private static final LogWorker worker = new LogWorker();
    /**
     * Shared by all caller threads; bufferLog copies and clears it under a lock on this object.
     */
    private static final StringBuffer logBuffer = new StringBuffer();
    private static boolean flushing = false;
    private static StringBuilder tempBuffer = new StringBuilder();
    public static HashMap pendingLogs = new LinkedHashMap();
    public static HashMap propertyValues = new LinkedHashMap();
    // 统一缓存和存储管理，减少资源开销，还增加了以下功能：
    // 1、降低log写入SD卡的频率
    // 2、通过属性动态调整缓存文件大小

    private final static boolean logEnabled = "true".equals(getSystemProperty("persist.xbh.app_log.enable"));
    /**
     * Each switch is on only when its property reads exactly "true"; if the property cannot be
     * read, getSystemProperty returns null and the switch stays off.
     */
    private final static boolean logFileEnabled = "true".equals(getSystemProperty("persist.xbh.app_logfile.enable"));
    private final static boolean catchEnabled = "true".equals(getSystemProperty("persist.xbh.app_catch.enable"));
    /**
     * When on, shouldFlush sends every line to the worker at once instead of waiting for 5120
     * chars.
     */
    private final static boolean writeNow = "true".equals(getSystemProperty("persist.xbh.write_logfile_now"));

    /**
     * Cap, in KB, on the summed size of the log folder's entries; checkSpace multiplies it by
     * 1024, so the default 5120 allows 5,242,880 bytes.
     */
    private static long logFileCacheSize = 0;
    static {
        // The size is in KB. A missing or empty property gives 5120 KB, and anything outside
        // 5..102400, or text that is not a number, also falls back to 5120.
        String value = getSystemProperty("persist.xbh.logfile_cache.size");
        long size = 0;
        try {
            size = TextUtils.isEmpty(value) ? 5120 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            // left at 0, out of range
        }
        if (size < 5 || size > 100 * 1024 ) {
            size = 5 * 1024;
        }
        logFileCacheSize = size;
    }
    /**
     * Gives one file per hour, and its names with ".log" added fit the pattern that
     * deleteMismatchedFiles keeps. Only the worker thread uses it, so, unlike timeFormat, it is
     * not locked.
     */
    private static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd-HH");
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Kept as a flat folder of log files; checkSpace deletes any subfolder it finds inside as
     * foreign.
     */
    private static String logSavePath = new File(Environment.getExternalStorageDirectory(), "xbh_log").getPath();

    private static boolean checkSpace() {
        // Returns true when writing may go ahead. canCheckSpace allows a full pass at most once a
        // minute unless 1 MB has been logged since the last check, and a missing folder is left
        // for writeLogToFile to create.
        if (!canCheckSpace() || TextUtils.isEmpty(logSavePath)) {
            return true;
        }
        File f = new File(logSavePath);
        if (!f.exists()) {
            Log.e(TAG, "[checkSpace]: logSavePath:"+ logSavePath + " is not exist");
            return true;
        }
        try {
            // 文件，直接删除
            if (f.isFile()) {
                // A plain file where the folder should be is removed, and writeLogToFile then
                // finds nothing there and creates the folder.
                f.delete();                       // 直接删除
                return true;
            }
            //递归删除 的文件名不为指定样式 的目录、文件，不符合命令规范
            File[] files = f.listFiles();
            // The folder is listed again before each pass because the previous pass may have
            // deleted entries. The passes run from broad cleanup (subfolders, foreign names, files
            // of 20 MB or more) to count and age limits.
            deleteDirectories(files);
            files = f.listFiles();
            deleteMismatchedFiles(files);     // 递归删除
            files = f.listFiles();
            deleteLargeFiles(files);

            files = f.listFiles();
            trimFileCount(files);

            files = f.listFiles();
            deleteOldFiles(files);           // 删除超期文件

            files = f.listFiles();
            // Newest first, so removeLast below always takes the oldest remaining file.
            LinkedList<File> fList = sortByModifiedTime(files);

            // 获取目录文件大小
            long totalSize = getSize(f);
            // getSize counts only the folder's direct entries, in bytes. For example, 6 MB of
            // files against the default limit of 5,242,880 bytes removes the oldest files until
            // the total is at most that limit.
            while (totalSize > (logFileCacheSize * 1024)){
                if (fList.isEmpty()) {
                    Log.i(TAG, "[checkSpace]: LogFileList is Empty...");
                    break;
                }
                File fileToDelete = fList.removeLast();
                // A file that is already gone is skipped without changing the total; the loop
                // still ends because each turn shortens fList.
                if (fileToDelete == null || !fileToDelete.exists()) {
                    continue;
                }

                long fileSize = fileToDelete.length();
                // Only a successful delete lowers the total, so a file that cannot be deleted is
                // dropped from the list while its size stays counted.
                if (fileToDelete.delete()) {          //清理log文件，根据log文件大小来决定
                    totalSize -= fileSize;
                }
            }
            // Free space is in whole megabytes, and a missing folder gives -1.
            double space = getFreeSpaceMb(logSavePath);
            // 剩余空间小于200MB，删除下面的所有log文件
            if (space < 200) {
                // Below 200 MB every direct entry of the folder is deleted, and the false return
                // makes writeLogToFile skip this batch.
                deleteAllLogs();
            }
            return space > 200;
        } catch (Exception e) {
            // Any failure during cleanup makes the caller skip the write.
            e.printStackTrace();
            return false;
        }

    }

    private static void deleteAllLogs() {
        // Removes only direct entries, and File.delete cannot remove a non-empty subfolder; the
        // earlier passes in checkSpace have already removed subfolders.
        Log.i(TAG, "delAllLogFile: delete all Log File!");
        File file = new File(logSavePath);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }

    private static void deleteLargeFiles(File files[]){
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file == null || !file.exists()) {
                continue;
            }

            // 20 * 1024 * 1024 = 20,971,520 bytes, and a file of exactly that size is deleted too.
            if (file.length() >= 20 * 1024 * 1024) { //单个log文件大于20M时删除
                deleteRecursively(file);
            }
        }
    }

    private static void trimFileCount(File files[]){
        // Below 100 entries nothing is trimmed.
        if (files == null || files.length < 100) {
            return;
        }

        LinkedList<File> fList = sortByModifiedTime(files);
        if (fList == null) {
            return;
        }
        // Keeps the 50 newest entries: with 120 entries the loop runs 70 times, each time removing
        // the oldest one left.
        for (int count = fList.size() - 50; count > 0; count--) {
            deleteRecursively(fList.removeLast());
        }
    }

    private static void deleteOldFiles(File files[]){
        if (files == null) {
            return;
        }
        ArrayList<File> removeFiles = new ArrayList<>();
        for (File file : files) {
            if (file == null || !file.exists() ) {
                continue;
            }

            if (!file.isFile()) {
                continue;
            }

            long lastModified = file.lastModified();
            // File.lastModified returns 0 when the time cannot be read, so such files are kept.
            if ( 0 == lastModified) {
                continue;
            }

            long timeDiff =  Math.abs(System.currentTimeMillis() - lastModified);
            // 7 * 24 * 3600 * 1000 = 604,800,000 ms, which still fits in an int. Because of the
            // abs above, a time more than a week in the future also counts as old.
            if (timeDiff > 7 * 24 * 3600 * 1000) { // 文件超过7天没修改内容就删除
                removeFiles.add(file);
            }
        }

        for (File f : removeFiles) {
            f.delete();
        }
    }

    private static void deleteRecursively(File file) {
        if (file != null && file.exists()) {
            // Children go first, because File.delete removes a directory only when it is empty.
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        deleteRecursively(child); // 递归删除子目录和文件
                    }
                }
            }
            file.delete(); // 删除文件或空目录
        }
    }

    private static void deleteDirectories(File files[]) {
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file == null || !file.exists() ) {
                continue;
            }

            // Log files are kept flat, so every subfolder is removed with everything it contains.
            if (!file.isDirectory()) {
                continue;
            }

            deleteRecursively(file);
        }
    }

    private static void deleteMismatchedFiles(File files[]) {
        if (files == null) {
            return;
        }
        for (File file: files) {
            if (file == null || !file.exists()) {
                continue;
            }

            String name = file.getName();
            // 判断文件名是否为空
            if (TextUtils.isEmpty(name)) {
                deleteRecursively(file);
                continue;
            }

            // Keeps only names ending in .log or _exception.trace; any other file or folder is
            // removed.
            if (!name.endsWith(".log") && !name.endsWith("_exception.trace")) {
                deleteRecursively(file);
                continue;
            }

            // 去除 .log和_exception.trace后缀后，判断文件名样式是否符合
            String fileName;
            // The suffix is stripped so that the rest can be checked against the hour stamp.
            if (name.endsWith(".log")) {
                fileName = name.replaceAll(".log", "");
            } else {
                fileName = name.replaceAll("_exception.trace", "");
            }
            Log.i(TAG, "delMismatchFormLogFile: name:" + fileName + " matches:" + fileName.matches("^\\d{4}-\\d{2}-\\d{2}-\\d{2}"));

            // 判断文件名是否符合规范
            if (!fileName.matches("^\\d{4}-\\d{2}-\\d{2}-\\d{2}")) {
                deleteRecursively(file);
            }
        }
    }

    /**
     * 通过反射获取属性值
     */
    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. Any
            // failure returns null, which every caller here treats as unset.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            return (String) method.invoke(null, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static double getFreeSpaceMb(String path) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }

        File f = new File(path);
        if (f.exists()) {
            // Integer division truncates: for example, 209,715,199 free bytes gives 199, just
            // under the 200 MB limit in checkSpace.
            return f.getFreeSpace() / 1024L / 1024L;
        } else {
            return -1 ;
        }
    }

    /**
     * 获取目录下所有文件的大小
     * @param fi File
     * @return long
     * */
    private static long getSize(File fi) {
        long size = 0;

        if (fi == null) {
            return size;
        }
        // Only direct entries are summed, and a subfolder adds its own length, not its contents.
        if (fi.isDirectory()) {
            File[] files = fi.listFiles();
            for (File f : files) {
                if (null == f || !f.exists()) {
                    continue;
                }
                size += f.length();
            }
        } else {
            size = fi.length();
        }
        return size;
    }


    /**
     * 将文件按照最后修改时间从新到旧排序
     *
     * @param files 待排序的文件数组
     * */
    private static LinkedList<File> sortByModifiedTime(File files[]){
        LinkedList<File> fList = new LinkedList();
        if (files == null) {
            return fList;
        }
        for (File tmpFile : files) {
            if (fList.isEmpty()) {
                fList.addLast(tmpFile);
                continue;
            }
            int index = 0;
            long currentTime = System.currentTimeMillis();
            // Insertion sort by distance from now: each file goes before the first listed file
            // that is further away, so the nearest time ends up first. Files aged 5, 1 and 3
            // minutes end as 1, 3, 5, and ties keep their listing order.
            long tmpTimeDiff = Math.abs(currentTime - tmpFile.lastModified());
            boolean added = false;
            for (File f : fList) {
                long timeDiff = Math.abs(currentTime - f.lastModified());
                if (tmpTimeDiff < timeDiff) {
                    fList.add(index, tmpFile);
                    added = true;
                    break;
                }
                index ++;
            }

            if (!added) {
                fList.addLast(tmpFile);
            }
        }
        return fList;
    }

    private static boolean shouldFlush() {
        // 5KB，或者开启了即时刷新文件的开关写入文件
        if (logBuffer.length() >= 5 * 1024 || writeNow) {
            return true;
        }
        return false;
    }

    private static long bytesWritten = 0;
    private static long lastCheckTime = 0;
    /**
     * Keeps a running byte total since the last space check, using the platform default charset;
     * canCheckSpace reads this total and resets it.
     */
    private static long countBytes(String logLine) {
        if (!TextUtils.isEmpty(logLine)) {
            byte[] bytes = logLine.getBytes();
            if (null != bytes) {
                bytesWritten += bytes.length;
            }
        }
        return bytesWritten;
    }

    private static boolean canCheckSpace() {
        long currentTimeMillis = System.currentTimeMillis();
        // A lastCheckTime of 0 means no check has run yet, so the first call always allows one.
        if (lastCheckTime > 0) {
            // Because of abs, a clock moved back by less than a minute also counts as a short
            // interval.
            if ((Math.abs(currentTimeMillis - lastCheckTime) < 60000)) {
                // 小于60秒，写入量也小于1MB，跳过检查，指导文件空间
                if(bytesWritten < 1024 * 1024) {
                    return false;
                }
            }
        }

        // 前置：大于60秒，或者日志写入量超过1MB
        bytesWritten = 0;
        // Resetting here restarts both the byte count and the one-minute window.
        lastCheckTime = currentTimeMillis;
        return true;
    }

    private static void appendToBuffer(String tag, String msg) {
        String timeStr;
        // SimpleDateFormat is not thread-safe and callers may be on any thread, so formatting is
        // locked on the formatter.
        synchronized (timeFormat) {
            timeStr = timeFormat.format(new Date());
        }
        // Each line reads "<time> <tag>: <msg>" and ends in a newline.
        logBuffer.append(timeStr).append(" ").append(tag).append(": ").append(msg).append("\n");
    }

    /**
     * Owns the single background thread that turns buffered batches into file writes.
     */
    private static class LogWorker implements Runnable{
        private Thread thread;
        private LogWorker() {
            thread = new Thread(this);
            thread.start();
        }

        private Handler handler;
        /**
         * Opened once run() has built the handler, which releases any sendMessage call waiting for
         * it.
         */
        private final CountDownLatch handlerBuilt = new CountDownLatch(1);
        /**
         * handler is assigned on the worker thread inside run(), so a send waits until it is. A
         * null bundle sends nothing and returns false.
         */
        private boolean sendMessage(int cmd, Bundle msgBundle) {
            if (null == msgBundle) {
                return false;
            }
            try {
                handlerBuilt.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            Message msg = handler.obtainMessage();
            msg.what = cmd;
            msg.setData(msgBundle);
            return handler.sendMessage(msg);
        }

        @Override
        public void run() {
            Log.i(TAG, "HandlerThread run: =======start=====");
            // The thread needs its own Looper before a Handler can be bound to it; Looper.loop
            // then keeps the thread serving messages.
            Looper.prepare();
            if (null == this.handler) {
                this.handler = new Handler(Looper.myLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        Bundle bundle = msg.getData();
                        // Command 1 carries a batch under the key "msg" and writes it; command 2
                        // is accepted and ignored.
                        switch (msg.what) {
                            case 1:
                                String log = bundle.getString("msg", "");
                                writeLogToFile(log);
                                break;

                            case 2:
                                break;
                        }
                    }
                };
            }
            // Counted down only after handler is assigned, so sendMessage never reads it as null.
            handlerBuilt.countDown();
            Looper.loop();
            // Reached only after the looper quits.
            Log.i(TAG, "HandlerThread run: =======end=====");
        }
    }

    /**
     * 批量写入日志
     *
     * */
    private static void writeLogToFile(String log) {
        BufferedWriter writer = null;
        File file = null;
        // Counted before checkSpace, so the size of this batch helps decide whether a full check
        // is due.
        countBytes(log);
        if (!checkSpace()) {
            Log.i(TAG, "writeLogToFile: No Space!!!");
            return;
        }
        // 将缓存的日志一次性写入文件
        if (!TextUtils.isEmpty(logSavePath)) {
            try {
                file = new File(logSavePath);
                // 文件夹不存在，创建文件夹
                if (!file.exists()) {
                    // mkdir creates only the last folder, so the external storage directory above
                    // it must already exist.
                    file.mkdir();
                }

                // 打开日志文件，a：append追加写入文件
                String fileName = fileNameFormat.format(new Date()) + ".log";
                // The name comes from the current hour, so batches within one hour share a file
                // and a new hour starts a new file.
                String fileFullName = (logSavePath + File.separator + fileName);
                file = new File(fileFullName);
                writer = new BufferedWriter(new FileWriter(file, true));
                writer.write(log);
                // Each batch already ends with a newline from appendToBuffer, so newLine leaves a
                // blank line after each batch.
                writer.newLine();
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        // Closed in finally so the file handle is released even when the write
                        // fails.
                        writer.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    private abstract static class CrashHandler implements Thread.UncaughtExceptionHandler {
    }

    public static void logDebug(String debugTag, String message) {
        // Unlike logVerbose, this prints nothing to logcat; the line only reaches the file buffer.
        bufferLog(debugTag, message);
    }

    /**
     * Does nothing unless logFileEnabled is set. The buffer is copied and then cleared in one
     * step, so the worker receives its own string and no line is lost in between.
     */
    private static void bufferLog(String tag, String msg) {
        if (logFileEnabled) {
           appendToBuffer(tag, msg);
            if (shouldFlush()) {
                String log;
                synchronized (logBuffer) {
                    log = logBuffer.toString();
                    logBuffer.delete(0, logBuffer.length()); // 清空缓存
                }
                Bundle bundle = new Bundle();
                bundle.putString("msg", log);
                // If the worker thread has not yet built its handler, this call blocks until it
                // has.
                worker.sendMessage(1, bundle);
            }
        }
    }

    public static void logVerbose(String tag, String msg) {
        // The if covers only Log.v; the line still goes to the file buffer whenever logFileEnabled
        // is set, whatever logEnabled says.
        if(logEnabled)
        Log.v(tag,msg);
        bufferLog(tag, msg);
    }

    private static final String TAG = "XBH-SDK-PlatformLogUtil";
}
