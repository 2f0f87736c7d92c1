/*
 * Sends one task-completion report per call, but only while UserProvider reports a signed-in user;
 * a signed-out call returns without any request. The TaskType constant supplies the number sent as
 * the task_id form field, with an empty header map. The reply is received on the schedulers
 * RxTransformer.applySchedulers sets up, and its content is not used.
 */
package com.galvivo.module.task;

import com.galvivo.net.BaseApiService;
import com.galvivo.net.RxTransformer;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserApi;
import com.galvivo.utils.OnHttpStateListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a done points task (UserApi.TASK_REPORT, task_id) for the signed-in user; the server
 * gives each task's points once.
 */
public class TaskHelper {

    public enum TaskType {
        SHARE(3), WATCH_VIP(4), CHANGE_NICK(5), MOVIE_CAST(6);

        public final int taskId;

        TaskType(int taskId) {
            this.taskId = taskId;
        }
    }

    /**
     * Built eagerly with the class, so getInstance never returns null.
     */
    private static final TaskHelper INSTANCE = new TaskHelper();

    public static TaskHelper getInstance() {
        return INSTANCE;
    }

    public void completeTask(TaskType type) {
        if (!UserProvider.getInstance().isLogin()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("task_id", String.valueOf(type.taskId));
        BaseApiService.getInstance().post(UserApi.TASK_REPORT, new HashMap<>(), params)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                    }
                });
    }
}
