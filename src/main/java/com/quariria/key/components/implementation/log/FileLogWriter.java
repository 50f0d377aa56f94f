/*
 * Appends timestamped lines to dkLog.txt in the app cache directory, writing one entry per call
 * under a single static lock so that concurrent calls do not interleave. The file object is
 * resolved on first use and reused afterwards. Any failure, from a missing context to an I/O
 * error, is caught and dropped, so appendLog never throws to its caller.
 */
package com.quariria.key.components.implementation.log;

import com.quariria.key.cache.ContextCache;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileLogWriter {

    private static File logFile;
    private static Object lock = new Object();

    public static void appendLog(String msg) {
        synchronized (lock) {
            try {
                if (null == logFile) {
                    File cacheDir = ContextCache.getInstance().getAppContext().getCacheDir();
                    logFile = new File(cacheDir, "dkLog.txt");
                }
                Writer fw;
                if (logFile.exists()) {
                    // Once the file passes 10,000,000 bytes it is opened in overwrite mode, so the
                    // next entry truncates it; at 10,000,001 bytes, for example, the whole old log
                    // is replaced by one line.
                    if (logFile.length() > 10 * 1000 * 1000) {
                        fw = new FileWriter(logFile, false);
                    } else {
                        fw = new FileWriter(logFile, true);
                    }
                } else {
                    fw = new FileWriter(logFile, false);
                }
                Date date = new Date();
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
                try {
                    fw.write(String.format("[%s] %s", format.format(date), msg));
                    // Writing 13 and then 10 ends the entry with a CR LF pair.
                    fw.write(13);
                    fw.write(10);
                    fw.flush();
                } finally {
                    fw.close();
                }
            } catch (Throwable e) {
            }

        }

    }

}
