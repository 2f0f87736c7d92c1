package com.galvivo.download.aria;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;

import java.util.List;

/**
 * The app's entry to the Aria download engine: controls the download tasks by task id and lists
 * the finished ones. Each task keeps its DramaBean as JSON in the entity's str.
 */
public class AriaDownloadHandler {

    private static AriaDownloadHandler instance;

    public static synchronized AriaDownloadHandler getInstance() {
        if (instance == null) {
            instance = new AriaDownloadHandler();
        }
        return instance;
    }

    public void stopTask(long taskId) {
        Aria.download(this).load(taskId).stop();
    }

    /**
     * Starts a failed task again from the beginning.
     */
    public void retryTask(long taskId) {
        Aria.download(this).load(taskId).reStart();
    }

    public void resumeTask(long taskId) {
        Aria.download(this).load(taskId).resume();
    }

    /**
     * Removes one task with its downloaded file.
     */
    public void deleteTask(long taskId) {
        Aria.download(this).load(taskId).cancel(true);
    }

    public List<DownloadEntity> getCompletedTasks() {
        return Aria.download(this).getAllCompleteTask();
    }

    /**
     * Removes every task with its downloaded file.
     */
    public void clearAll() {
        Aria.download(this).removeAllTask(true);
    }
}
