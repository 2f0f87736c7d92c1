// Stand-in for the Aria download library: the task queue; downloads over HTTP with OkHttp, two at a time, resuming with Range.
package com.arialyy.aria.core.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Tasks live as long as the process. A task downloads to its file path; a stopped or failed task
 * resumes from the bytes already in the file when the server answers a Range request with 206.
 */
public class DownloadReceiver {

    public static final DownloadReceiver INSTANCE = new DownloadReceiver();

    private final OkHttpClient client = new OkHttpClient();

    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * Tasks and their ids are kept only in this map, so the task list and every id are lost when
     * the process ends, unlike Aria, which keeps its task records in its own database.
     */
    private final Map<Long, Task> tasks = new LinkedHashMap<>();

    private long nextId = 1;

    private DownloadReceiver() {
    }

    private static final class Task {
        final DownloadEntity entity;
        Future<?> future;
        volatile Call call;
        volatile boolean stopRequested;
        /** Counts the runs, so a run that was stopped and replaced leaves the entity alone. */
        volatile int generation;

        Task(DownloadEntity entity) {
            this.entity = entity;
        }
    }

    /** Starts building a new task for the url. */
    public DownloadBuilder load(String url) {
        return new DownloadBuilder(this, url);
    }

    /** Controls an existing task; unknown ids are ignored. */
    public DownloadTarget load(long taskId) {
        return new DownloadTarget(this, taskId);
    }

    public synchronized List<DownloadEntity> getTaskList() {
        List<DownloadEntity> list = new ArrayList<>();
        for (Task task : tasks.values()) {
            list.add(task.entity);
        }
        return list;
    }

    public synchronized List<DownloadEntity> getAllCompleteTask() {
        List<DownloadEntity> list = new ArrayList<>();
        for (Task task : tasks.values()) {
            if (task.entity.isComplete()) {
                list.add(task.entity);
            }
        }
        return list;
    }

    /** Stops and forgets every task; removeFile also deletes the downloaded files. */
    public synchronized void removeAllTask(boolean removeFile) {
        for (Long taskId : new ArrayList<>(tasks.keySet())) {
            cancel(taskId, removeFile);
        }
    }

    synchronized void cancel(long taskId, boolean removeFile) {
        Task task = tasks.remove(taskId);
        if (task != null) {
            halt(task);
            if (removeFile) {
                new File(task.entity.getFilePath()).delete();
            }
        }
    }

    synchronized long create(String url, String filePath, String extendField) {
        long id = nextId++;
        Task task = new Task(new DownloadEntity(id, url, filePath, extendField));
        tasks.put(id, task);
        submit(task);
        return id;
    }

    synchronized void stop(long taskId) {
        Task task = tasks.get(taskId);
        if (task != null) {
            halt(task);
        }
    }

    synchronized void resume(long taskId) {
        Task task = tasks.get(taskId);
        if (task != null && task.entity.state != DownloadEntity.STATE_RUNNING
                && task.entity.state != DownloadEntity.STATE_WAIT && !task.entity.isComplete()) {
            submit(task);
        }
    }

    /** Starts the task again from the first byte. */
    synchronized void reStart(long taskId) {
        Task task = tasks.get(taskId);
        if (task != null) {
            halt(task);
            new File(task.entity.getFilePath()).delete();
            task.entity.currentProgress = 0;
            task.entity.fileSize = 0;
            submit(task);
        }
    }

    private void halt(Task task) {
        task.stopRequested = true;
        if (task.future != null) {
            task.future.cancel(false);
        }
        Call call = task.call;
        if (call != null) {
            call.cancel();
        }
        if (!task.entity.isComplete()) {
            task.entity.state = DownloadEntity.STATE_STOP;
        }
    }

    private void submit(Task task) {
        task.stopRequested = false;
        task.entity.state = DownloadEntity.STATE_WAIT;
        int generation = ++task.generation;
        // one run of a task at a time: a new run reads the file's length only once the stopped one has let go of it
        task.future = executor.submit(() -> {
            synchronized (task) {
                run(task, generation);
            }
        });
    }

    private void run(Task task, int generation) {
        if (task.stopRequested || task.generation != generation) {
            return;
        }
        DownloadEntity entity = task.entity;
        entity.state = DownloadEntity.STATE_RUNNING;
        File file = new File(entity.getFilePath());
        long have = file.isFile() ? file.length() : 0;
        Request.Builder request = new Request.Builder().url(entity.getUrl());
        if (have > 0) {
            request.header("Range", "bytes=" + have + "-");
        }
        try {
            Call call = client.newCall(request.build());
            task.call = call;
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code());
                }
                boolean append = response.code() == 206;
                if (!append) {
                    have = 0;
                }
                long length = body.contentLength();
                entity.fileSize = length < 0 ? 0 : have + length;
                entity.currentProgress = have;
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[16 * 1024];
                    int len;
                    while ((len = in.read(buffer)) != -1 && task.generation == generation) {
                        out.write(buffer, 0, len);
                        entity.currentProgress += len;
                    }
                }
            }
            if (task.generation != generation) {
                return;
            }
            if (entity.fileSize <= 0) {
                entity.fileSize = entity.currentProgress;
            }
            entity.state = DownloadEntity.STATE_COMPLETE;
        } catch (IOException e) {
            if (task.generation == generation) {
                entity.state = task.stopRequested ? DownloadEntity.STATE_STOP : DownloadEntity.STATE_FAIL;
            }
        } finally {
            if (task.generation == generation) {
                task.call = null;
            }
        }
    }
}
