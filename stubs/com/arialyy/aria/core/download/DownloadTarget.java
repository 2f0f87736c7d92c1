// Stand-in for the Aria download library: controls one existing download task by id.
package com.arialyy.aria.core.download;

public class DownloadTarget {

    private final DownloadReceiver receiver;

    private final long taskId;

    DownloadTarget(DownloadReceiver receiver, long taskId) {
        this.receiver = receiver;
        this.taskId = taskId;
    }

    public void stop() {
        receiver.stop(taskId);
    }

    /** Continues a stopped or failed task from the bytes it has. */
    public void resume() {
        receiver.resume(taskId);
    }

    /** Stops and removes the task; removeFile also deletes its downloaded file. */
    public void cancel(boolean removeFile) {
        receiver.cancel(taskId, removeFile);
    }

    /** Downloads the task again from the start. */
    public void reStart() {
        receiver.reStart(taskId);
    }
}
