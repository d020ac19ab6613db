/*
 * A thread that downloads one URL into the songs directory and resumes from an existing partial
 * file by sending an HTTP Range header. The constructor picks the file name either from a database
 * row matched by URL, when keyId is empty, or from the URL and keyId. run() connects, checks that
 * the target path stays inside the directory, and copies 1 MiB chunks while updating percent and
 * speed text for the listener. The loop stops at end of stream or after pause(). On an error, the
 * task asks DownloadScheduler.instance to pause its URL unless it was already paused.
 */
package com.torvonor.app.setting.services;

import android.content.Context;
import android.database.Cursor;

import com.torvonor.app.setting.DownloadDatabase;
import com.torvonor.app.setting.DownloadSettings;
import com.torvonor.app.setting.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

public class DownloadTask extends Thread {

    /**
     * Overwritten by every constructor call, so it refers to the most recently created task.
     */
    public static DownloadTask instance;
    // Size of chunk
    private static int BUFFER_SIZE = 1024 * 1024 * 1;
    int taskId;

    long startTime;
    /**
     * Stays 0 until the first chunk is written, which makes the first progress report read
     * "waiting".
     */
    long lastWriteTime;

    long totalBytes;
    long downloadedBytes;
    int percent;

    long pendingBytes;


    long timeSlot;
    int slotCount;
    long lastSpeedSample;


    /**
     * Bytes already on disk when this run started; they are subtracted so the speed counts only
     * newly fetched bytes.
     */
    long resumeOffset;

    String statusText;
    Cursor cursor;
    DownloadDatabase manager;
    Context context;
    private URL fileUrl;
    String fileName;

    String filePath;

    String downloadDir;

    String keyId;
    private String url;
    private DownloadListener listener;
    private boolean paused = false;


    /**
     * Nothing here starts the thread; the caller must call start() for run() to download.
     */
    public DownloadTask(Context context, String url, String fn, String keyId, DownloadListener listener, DownloadDatabase manager, boolean isResumeDownload, int taskId) {
        // Speed is measured from this construction-time mark, not from when the connection opens.
        startTime = System.currentTimeMillis() + 100;
        instance = this;
        downloadDir = DownloadSettings.songsDirectory;
        this.url = url;
        this.context = context;
        this.keyId = keyId;
        this.manager = manager;
        try {
            // If the URL is malformed, fileUrl stays null. run() then throws at openConnection,
            // and the catch block pauses the task.
            fileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        this.listener = listener;
        // With no keyId, the file name and task id come from the database row stored for this URL.
        if (null == keyId || keyId.equals("") || keyId.length() == 0) {

            cursor = manager.getByImageUrl(url);
            if (null != cursor) {
                // With no matching row, the constructor returns with fileName null and taskId 0.
                if (cursor.getCount() == 0 || !cursor.moveToFirst())
                    return;
                fileName = cursor.getString(cursor.getColumnIndex("file_name"));
                String guid = cursor.getString(cursor.getColumnIndex("key_id"));
                this.taskId = cursor.getInt(cursor.getColumnIndex("id"));
            }
        } else {
            // With a keyId, the file name is built from the URL and keyId, and the given taskId is
            // kept.
            this.fileName = FileUtils.getFileName(url, keyId);
            this.taskId = taskId;
        }
        return;
    }


    public int getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public long getPercent() {
        return percent;
    }

    public long getDownloaded() {
        return downloadedBytes;
    }

    public long getTotal() {
        return totalBytes;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getKeyId() {
        return keyId;
    }

    public void resumeDownload() {
        paused = false;
    }

    /**
     * The loop checks this flag after each read, so run() ends and leaves the partial file for a
     * later Range resume.
     */
    public void pause() {
        paused = true;
    }

    @Override
    public void run() {
        HttpURLConnection con = null;
        BufferedInputStream i = null;
        FileOutputStream fos = null;
        try {
            if (this.listener != null) {
                this.listener.onStart(this);
            }
            // openConnection does not connect yet, so the Range header set below still reaches the
            // request sent by getInputStream.
            con = (HttpURLConnection) fileUrl.openConnection();


            try {
                // A failure here is ignored. A missing directory then shows up when the
                // FileOutputStream opens, and the catch block pauses the task.
                DownloadSettings.createSongsDirectory();
            } catch (Exception e) {
            }
            filePath = downloadDir + "/" + fileName;
            File downLoadedFile = new File(filePath);
            // Comparing canonical paths rejects a fileName whose separators or ".." segments would
            // lead outside downloadDir.
            if (!isInsideDir(new File(downloadDir + "/"), downLoadedFile)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            // Resume from the size of an existing partial file
            if (downLoadedFile.exists()) {
                // The partial file's length becomes both the starting count and the range start.
                // For example, a 5000-byte file sends "bytes=5000-".
                downloadedBytes = (int) downLoadedFile.length();
                con.setRequestProperty("Range", "bytes=" + downLoadedFile.length() + "-");
            } else
                con.setRequestProperty("Range", "bytes=" + downloadedBytes + "-");
            resumeOffset = downloadedBytes;
            con.setDoInput(true);
            i = new BufferedInputStream(con.getInputStream());
            // A server that ignores Range answers 200 with the whole file, which then replaces the
            // partial data.
            if (con.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
                resumeOffset = downloadedBytes = 0;
            // Appends only when resuming; otherwise any existing file is truncated and rewritten.
            fos = new FileOutputStream(filePath, downloadedBytes > 0);
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            // For a 206 response the content length covers only the remaining bytes, so the offset
            // is added. For example, 5000 bytes on disk plus 15000 remaining gives a total of
            // 20000.
            totalBytes = downloadedBytes + con.getContentLength();
            // The read happens before the pause check. The chunk read when a pause is seen is not
            // written, and a later resume requests it again from the file length.
            while ((read = i.read(buffer, 0, BUFFER_SIZE)) != -1 && !paused) {

                downloadedBytes = downloadedBytes + read;

                // The multiplication is done in long before the cast. For example, 10000 of 20000
                // bytes gives 50.
                percent = (int) (100 * downloadedBytes / totalBytes);
                if (lastWriteTime != 0) {
                    // Uses the time of the previous write, so the bytes include the chunk just
                    // read. For example, 2,048,000 new bytes with lastWriteTime 2000 ms after
                    // startTime gives 1000 KB/s, plus 25, so 1025.
                    statusText = formatSpeed(calculateSpeed(startTime, (lastWriteTime), (downloadedBytes - resumeOffset)));
                } else
                    statusText = "waiting";
                if (this.listener != null)
                    this.listener.onProgress(this);

                // Listeners see the updated counts before the chunk reaches the file.
                fos.write(buffer, 0, read);
                lastWriteTime = System.currentTimeMillis();
            }

            fos.flush();
            fos.close();
            i.close();
        } catch (Exception e) {
            e.printStackTrace();
            // The scheduler takes a failed task out of the running ones and keeps it paused, so
            // the user can continue it.
            if (!paused && DownloadScheduler.instance != null)
                DownloadScheduler.instance.pauseTask(url);
        } finally {
            // Closes the streams again on every path. After the normal close in the try block, a
            // second close has no effect.
            try {
                if (fos != null)
                    fos.close();
                if (i != null)
                    i.close();
            } catch (IOException e) {
            }
            if (con != null)
                con.disconnect();
        }
    }

    /**
     * A trailing separator is appended so that a directory such as "/music" does not also match a
     * sibling such as "/music2/a.mp3".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    public static double calculateSpeed(long startTime, long endTime, long downloadingBytes) {
        double downloadSeconds = (endTime - startTime) / 1000.0;
        // Equal start and end times divide by zero seconds, which gives Infinity (or NaN for zero
        // bytes) rather than an exception.
        return (double) downloadingBytes / 1024 / downloadSeconds + 25;
    }

    /**
     * Uses the first of tbPerSecond, gbPerSecond or mbPerSecond above 1, else the raw value,
     * always with two decimals.
     */
    public static String formatSpeed(double kbPerSecond) {
        // The thresholds are strict. For example, 1536 KB/s gives "1.50 MB/s", while exactly 1024
        // KB/s stays "1024.00 KB/s".
        double mbPerSecond = kbPerSecond / 1024;
        double gbPerSecond = kbPerSecond / 1024 / 1024;
        double tbPerSecond = kbPerSecond / 1024 / 1024 / 1024;

        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        if (tbPerSecond > 1)
            return decimalFormat.format(tbPerSecond).concat(" TB/s");
        else if (gbPerSecond > 1)
            return decimalFormat.format(gbPerSecond).concat(" GB/s");
        else if (mbPerSecond > 1)
            return decimalFormat.format(mbPerSecond).concat(" MB/s");
        else
            return decimalFormat.format(kbPerSecond).concat(" KB/s");
    }

}
