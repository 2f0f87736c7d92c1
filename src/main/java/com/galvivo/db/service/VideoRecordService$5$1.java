package com.galvivo.db.service;

import android.util.Log;

import com.google.gson.internal.LinkedTreeMap;
import com.galvivo.db.VideoRecord;
import com.galvivo.net.BaseResult;
import com.galvivo.utils.thread.UIHandlerUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Applies remote history entries to local records. Gson yields untyped numbers as Double, hence
 * the casts. A missing numeric field or bad date throws and stops the loop with earlier entries
 * already stored; the error is logged and the UI is still told.
 */
class VideoRecordService$5$1 implements Runnable {
    final VideoRecordService$5 owner;
    final BaseResult val$response;

    VideoRecordService$5$1(VideoRecordService$5 owner, BaseResult response) {
        this.owner = owner;
        this.val$response = response;
    }

    @Override
    public void run() {
        try {
            if (val$response.getCode() == 200) {
                Log.d("VideoRecord_TAG", "get remote record success data  = " + val$response.getData());
                ArrayList list = (ArrayList) val$response.getData();
                for (int i = 0; i < list.size(); i++) {
                    LinkedTreeMap treeMap = (LinkedTreeMap) list.get(i);
                    VideoRecord record = new VideoRecord();
                    record.setCurrTime(((Double) treeMap.get("currTime")).intValue());
                    record.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String) treeMap.get("updateTime")));
                    record.assignVideoId((String) treeMap.get("videoId"), true);
                    record.setDramaId(((Double) treeMap.get("videoDramaId")).intValue());
                    record.setVideoUrl((String) treeMap.get("videoUrl"));
                    record.setVideoName((String) treeMap.get("videoName"));
                    // videoType is optional and is set only when it is numeric.
                    Object videoType = treeMap.get("videoType");
                    if (videoType instanceof Double) {
                        record.setVideoType(((Double) videoType).intValue());
                    }
                    record.setVideoSession(((Double) treeMap.get("videoSession")).intValue());
                    record.setVideoPart(((Double) treeMap.get("videoPart")).intValue());
                    record.setVideoCover((String) treeMap.get("videoCover"));
                    Log.w("VideoRecord_TAG", " parse video record  = " + record);
                    VideoRecordService.updateRecord(record);
                }
            } else {
                Log.d("VideoRecord_TAG", "get remote record fail msg  = " + val$response.getMessage());
            }
            // Posted after the loop completes and also after a non-200 code or an exception.
            UIHandlerUtils.getInstance().post(new VideoRecordService$5$1$1(this));
        } catch (Throwable throwable) {
            Log.d("VideoRecord_TAG", "apply remote record fail", throwable);
            UIHandlerUtils.getInstance().post(new VideoRecordService$5$1$1(this));
        }
    }
}
