// Stand-in for the Aria download library: builds a new download task (url, target file, extend field).
package com.arialyy.aria.core.download;

public class DownloadBuilder {

    private final DownloadReceiver receiver;

    private final String url;

    private String filePath;

    private String extendField;

    DownloadBuilder(DownloadReceiver receiver, String url) {
        this.receiver = receiver;
        this.url = url;
    }

    public DownloadBuilder setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    /** Text kept with the task, read back through DownloadEntity.getStr(). */
    public DownloadBuilder setExtendField(String extendField) {
        this.extendField = extendField;
        return this;
    }

    /** Queues the task and returns its id. */
    public long create() {
        return receiver.create(url, filePath, extendField);
    }
}
