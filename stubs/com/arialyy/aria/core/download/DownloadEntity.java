// Stand-in for the Aria download library: one download task's record (url, file, progress, state).
package com.arialyy.aria.core.download;

public class DownloadEntity {

    public static final int STATE_FAIL = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_STOP = 2;
    public static final int STATE_WAIT = 3;
    public static final int STATE_RUNNING = 4;

    private final long id;

    private final String url;

    private final String filePath;

    private final String str;

    volatile int state = STATE_WAIT;

    volatile long fileSize;

    volatile long currentProgress;

    DownloadEntity(long id, String url, String filePath, String str) {
        this.id = id;
        this.url = url;
        this.filePath = filePath;
        this.str = str;
    }

    /** The task id. */
    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    /** The extend field given when the task was created. */
    public String getStr() {
        return str;
    }

    /** One of the STATE_ values. */
    public int getState() {
        return state;
    }

    public boolean isComplete() {
        return state == STATE_COMPLETE;
    }

    /** Total bytes, or 0 while unknown. */
    public long getFileSize() {
        return fileSize;
    }

    /** Bytes downloaded so far. */
    public long getCurrentProgress() {
        return currentProgress;
    }

    /** 0 to 100. */
    public int getPercent() {
        if (state == STATE_COMPLETE) {
            return 100;
        }
        return fileSize <= 0 ? 0 : (int) (currentProgress * 100 / fileSize);
    }
}
