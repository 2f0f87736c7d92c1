/*
 * Stores the local play history in the DBFlow VideoRecord table, with one row per drama id, and
 * keeps each drama's JSON in MMKV under its id as a string. saveRecord replaces a drama's row off
 * the main thread and then pushes it to the server through syncRecord. fetchRemoteHistory pulls
 * server entries, which RemoteHistoryApplier merges through updateRecord before
 * RemoteHistoryNotifier tells the caller. deleteRemoteRecords deletes on the server first and then
 * runs deleteRecords locally. Several methods also create, query or rename a chat room by sending
 * protobuf request bodies.
 */
package com.galvivo.db.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.base.model.proto.ApiResultProto;
import com.base.model.proto.ChatRoomProto;
import com.galvivo.db.VideoRecord;
import com.galvivo.db.VideoRecord_Table;
import com.galvivo.engineer.LogUtil;
import com.galvivo.exception.BaseException;
import com.galvivo.module.player.screen.PlayerDetailManager;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.user.UserProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.utils.utils.GsonHelper;
import com.google.gson.internal.LinkedTreeMap;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频播放记录数据库服务
 */
public class VideoRecordService {

    public interface OnCreateListener {
        void onResult(boolean success, String videoId, String roomId);
    }

    /**
     * Builds a ChatRoomAdd for one video from the arguments and the current user, and reports the
     * created room's video id and room id as strings; the listener is called only from onSuccess.
     */
    public static void createRoom(Context context, String roomName, String roomDesc, long videoId, String videoCoverUrl, String playUrl, String password, OnCreateListener listener) {
        ChatRoomProto.ChatRoomAdd.Builder builder = ChatRoomProto.ChatRoomAdd.newBuilder().setRoomName(roomName).setRoomDesc(roomDesc).setVideoId(videoId).setVideoCover(videoCoverUrl).setPlaySource(playUrl).setVideoNum(1).setUserName(UserProvider.getInstance().getUser().getUserName()).setRoomPwd(password).setCreatorId(UserProvider.getInstance().getUser().getUserId());
        if (UserProvider.getInstance().getUserDetail().getAvatar() == null) {
            builder.setUserHeadImg("null");
        }
        // Whichever branch runs sets the head image that is sent, replacing any value set just
        // above: the profile avatar if present, otherwise "logo".
        if (UserProvider.getInstance().getUserInfo().getProfile().getAvatar() != null) {
            builder.setUserHeadImg(UserProvider.getInstance().getUserInfo().getProfile().getAvatar());
        } else {
            builder.setUserHeadImg("logo");
        }
        ChatRoomProto.ChatRoomAdd addChatRoom = builder.build();
        // The message is serialized to bytes and sent with the NetHelper.PROTOBUF media type.
        RequestBody requestBody = RequestBody.create(NetHelper.PROTOBUF, addChatRoom.toByteArray());
        BaseApiService.getChatService(true).createChatRoom(requestBody).compose(RxTransformer.applySchedulers()).subscribe(new OnHttpListener<ApiResultProto.ApiResult>() {
            @Override
            public void onSuccess(ApiResultProto.ApiResult response) throws Throwable {
                // The reply's data field holds the serialized ChatRoomVO.
                ChatRoomProto.ChatRoomVO room = ChatRoomProto.ChatRoomVO.parseFrom(response.getData());
                listener.onResult(true, String.valueOf(room.getVideoId()), String.valueOf(room.getId()));
            }
            @Override
            public boolean onFailure(Throwable e) {
                return false;
            }
        });
    }

    public interface OnDeleteListener {
        void onResult(boolean success);
    }

    public interface OnQueryListener {
        void onResult(boolean success, ChatRoomProto.ChatRoomVO room);
    }

    public interface OnChangeListener {
        void onResult(boolean success);
    }

    /**
     * 删除记录
     *
     * @param dramaIds 视频记录ID
     */
    public static void deleteRecords(final ArrayList<Integer> dramaIds, final OnDeleteListener listener) {
        // Runs the lookups and deletes in the background and calls the listener from onPostExecute
        // on the main thread. An id with no stored row counts as success, so an empty list reports
        // true.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean result = true;
                for (int i = 0; i < dramaIds.size(); i++) {
                    VideoRecord videoRecord = SQLite.select()
                            .from(VideoRecord.class)
                            .where(VideoRecord_Table.dramaId.eq(dramaIds.get(i)))
                            .querySingle();
                    if (videoRecord != null) {
                        boolean deleted = videoRecord.delete();
                        // One failed delete makes the result false, but the loop still tries the
                        // remaining ids.
                        if (result && !deleted) {
                            result = false;
                        }
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                listener.onResult(success);
            }
        }.execute();
    }

    public interface OnLoadListener {
        void onLoaded(List<VideoRecord> list);
    }

    /**
     * 加载本地播放记录
     *
     * @param page   页
     * @param limit  每页条数
     * @param listener   回调监听
     */
    public static void loadRecordList(final int page, final int limit, final OnLoadListener listener) {
        LogUtil.debug("VideoRecord_TAG", "getRecordList ... ");
        new AsyncTask<Void, Void, List<VideoRecord>>() {
            @Override
            protected List<VideoRecord> doInBackground(Void... voids) {
                LogUtil.debug("VideoRecord_TAG", "getRecordList doInBackground 1... ");
                // page is zero-based, e.g. page 2 with limit 20 skips 40 rows and returns up to
                // 20, the most recently played first.
                List<VideoRecord> result = SQLite.select()
                        .from(VideoRecord.class)
                        .offset(page * limit)
                        .limit(limit)
                        .orderBy(OrderBy.fromNameAlias(VideoRecord_Table.updateTime.getNameAlias()).descending())
                        .queryList();
                LogUtil.debug("VideoRecord_TAG", "getRecordList doInBackground 2... ");
                return result;
            }

            @Override
            protected void onPostExecute(List<VideoRecord> videoRecords) {
                super.onPostExecute(videoRecords);
                // A null list is logged and still passed to the listener.
                if (videoRecords == null) {
                    LogUtil.debug("VideoRecord_TAG", "getRecordList onPostExecute ... data is null");
                } else {
                    LogUtil.debug("VideoRecord_TAG", "getRecordList onPostExecute ... data size=" + videoRecords.size());
                }
                listener.onLoaded(videoRecords);
            }
        }.execute();
    }

    /**
     * 获取对应记录
     */
    public static VideoRecord getRecord(int dramaId) {
        // Runs on the caller's thread and sorts by ascending updateTime, so querySingle takes the
        // oldest row for the id; saveRecord keeps at most one per drama.
        VideoRecord videoRecord = SQLite.select()
                .from(VideoRecord.class)
                .where(VideoRecord_Table.dramaId.eq(dramaId))
                .orderBy(OrderBy.fromNameAlias(VideoRecord_Table.updateTime.getNameAlias()))
                .querySingle();
        if (videoRecord != null) {
            // Attaches the drama JSON that saveRecord stored in MMKV, or "" if none was saved.
            String dramaDetail = MMKVTools.getInstance().getString(String.valueOf(dramaId), "");
            videoRecord.setDramaJson(dramaDetail);
        }
        return videoRecord;
    }

    /**
     * 获取记录播放位置
     *
     * @param dramaId 视频ID
     * @return 播放位置
     */
    public static int getSeekTo(int dramaId, String playUrl) {
        // Both the drama id and the URL must match, so another episode of the same drama gives 0.
        VideoRecord videoRecord = SQLite.select()
                .from(VideoRecord.class)
                .where(VideoRecord_Table.dramaId.eq(dramaId))
                .and(VideoRecord_Table.videoUrl.eq(playUrl))
                .querySingle();
        if (videoRecord == null) {
            return 0;
        }
        LogUtil.debug("VideoRecord_TAG", "getRecordSeekTo = " + videoRecord.getCurrTime());
        return videoRecord.getCurrTime();
    }


    /**
     * Returns the first video whose path equals the given one exactly, or null.
     */
    private static DramaVideosBean findDramaVideo(List<DramaVideosBean> videos, String path) {
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).getPath().equals(path)) {
                return videos.get(i);
            }
        }
        return null;
    }

    /**
     * 保存记录
     */
    public static void saveRecord(DramaBean drama, String playUrl, float seekPosition, float seekMax) {
        // The work runs on the shared thread pool, so this returns before anything is stored.
        LogUtil.info("saveRecordLocalAndRemote ...1 ");
        //更新本地视播放历史
        ThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.info("saveRecordLocalAndRemote ...2 ");
                VideoRecord firstRecord = SQLite.select()
                        .from(VideoRecord.class)
                        .where(VideoRecord_Table.dramaId.eq(drama.getId()))
                        .querySingle();
                // Deleting and inserting, rather than updating, keeps one row per drama and gives
                // it a fresh updateTime.
                if (firstRecord != null) {
                    firstRecord.delete();
                }
                VideoRecord videoRecord = new VideoRecord();
                // Positions are truncated, so 1234.9 is stored as 1234.
                videoRecord.setCurrTime((int) seekPosition);
                videoRecord.setDuration((int) seekMax);
                videoRecord.setUpdateTime(new Date());
                videoRecord.setBrief(drama.getBrief());
                videoRecord.setDramaId(drama.getId());
                videoRecord.setVideoName(drama.getName());
                videoRecord.setVideoType(drama.getType());
                if (drama.getCoverImage() != null) {
                    videoRecord.setVideoCover(drama.getCoverImage().getThumbnailPath());
                }
                DramaVideosBean currentPlayVideo = findDramaVideo(drama.getVideos(), playUrl);
                // The URL, episode, season and source are set only when playUrl matches one of the
                // drama's videos; otherwise they stay at their defaults.
                if (currentPlayVideo != null) {
                    videoRecord.setVideoUrl(currentPlayVideo.getPath());
                    videoRecord.setVideoPart(currentPlayVideo.getEpisode());
                    videoRecord.setVideoSession(currentPlayVideo.getSeason());
                    videoRecord.setSource(currentPlayVideo.getSourceCn());
                    // The id joins the source name and the play URL with "|".
                    videoRecord.setVideoId(currentPlayVideo.getSourceCn() + "|" + playUrl);
                }
                MMKVTools.getInstance().putString(String.valueOf(drama.getId()), GsonHelper.getInstance().toJson(drama));
                boolean save = videoRecord.save();
                LogUtil.debug("", "saveRecordLocalAndRemote ...3 r=" + save);
                // The event is posted whether or not save succeeded.
                EventBus.getDefault().post(new UserEvent(6));
                //更新远程视播放历史
                syncRecord(UserProvider.getInstance().getUsername(), videoRecord, new OnHttpListener() {
                    @Override
                    public void onSuccess(Object response) throws Throwable {
                        LogUtil.info("reqSyncHistory success... ");
                    }
                });
            }
        });
    }

    /**
     * Inserts or updates by drama id on the caller's thread. An update copies the listed fields
     * and leaves brief, duration and the MMKV drama JSON as they were.
     */
    public static void updateRecord(VideoRecord videoRecord) {
        VideoRecord record = SQLite.select().from(VideoRecord.class)
                .where(VideoRecord_Table.dramaId.eq(videoRecord.getDramaId())).querySingle();
        if (record != null) {
            record.setCurrTime(videoRecord.getCurrTime());
            record.setUpdateTime(videoRecord.getUpdateTime());
            record.setVideoId(videoRecord.getVideoId());
            record.setSource(videoRecord.getSource());
            record.setDramaId(videoRecord.getDramaId());
            record.setVideoUrl(videoRecord.getVideoUrl());
            record.setVideoName(videoRecord.getVideoName());
            record.setVideoType(videoRecord.getVideoType());
            record.setVideoSession(videoRecord.getVideoSession());
            record.setVideoPart(videoRecord.getVideoPart());
            record.setVideoCover(videoRecord.getVideoCover());
            record.save();
            Log.d("VideoRecord_TAG", "Update video record success.");
        } else {
            videoRecord.save();
            Log.d("VideoRecord_TAG", "Save a new video record success.");
        }
    }

    /**
     * 向服务器发送同步请求
     *
     * @param username 用户名
     * @param record   播放记录
     */
    private static void syncRecord(String username, VideoRecord record, OnHttpListener callback) {
        // A logged-out user sends nothing, and the callback is not called.
        if (!UserProvider.getInstance().isLogin())
            return;

        Map params = new HashMap<>();
        params.put("username", username);
        params.put("currTime", record.getCurrTime());
        // Uses the same pattern that RemoteHistoryApplier parses when it reads entries back.
        params.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(record.getUpdateTime()));
        params.put("videoId", record.getVideoId());
        params.put("videoDramaId", record.getDramaId());
        params.put("videoUrl", record.getVideoUrl());
        params.put("videoName", record.getVideoName());
        params.put("videoType", record.getVideoType());
        params.put("videoSession", record.getVideoSession());
        params.put("videoPart", record.getVideoPart());
        params.put("videoCover", record.getVideoCover());

        Log.d("VideoRecord_TAG", "req sync history param, username = " + username +
                ", cur time = " + record.getCurrTime() + ", update time = " + record.getUpdateTime() +
                ", video id = " + record.getVideoId() + ", video param id = " + record.getDramaId() +
                ", video url = " + record.getVideoUrl() + ", video name = " + record.getVideoName() +
                ", video type = " + record.getVideoType() + ", session= " + record.getVideoSession() + ", video part = " + record.getVideoPart() + ", video cover= " + record.getVideoCover());

        BaseApiService.getService().syncHistory(NetHelper.toRequestBody(params))
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpListener<BaseResult<Object>>() {

                    @Override
                    public boolean onFailure(Throwable e) {
                        if (callback != null) {
                            return callback.onFailure(e);
                        }
                        return false;
                    }

                    @Override
                    public void onSuccess(BaseResult<Object> response) throws Throwable {
                        // A non-200 code is thrown from onSuccess as a BaseException, and the
                        // callback's onSuccess is not reached.
                        if (response.getCode() == 200) {
                            Log.d("VideoRecord_TAG", "sync record success data  = " + response);
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        } else {
                            Log.d("VideoRecord_TAG", "sync record fail msg  = " + response.getMessage());
                            throw new BaseException(response.getMessage());
                        }
                    }
                });
    }

    /**
     * 获取远程记录
     */
    public static void fetchRemoteHistory(String username, OnHttpListener callback) {
        // Unlike syncRecord, this sends without checking login.
        Map<String, String> params = new HashMap<>();
        params.put("username", username);

        Log.d("VideoRecord_TAG", "req remote history param, username = " + username);

        // The response is handled by RemoteHistoryListener.
        BaseApiService.getService().getHistory(params)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new RemoteHistoryListener(callback));
    }

    /**
     * 删除多条远程记录
     */
    public static void deleteRemoteRecords(String username, ArrayList<Integer> dramaIds, final OnDeleteListener deleteListener) {
        // Either early return leaves the listener uncalled.
        if (TextUtils.isEmpty(username)) {
            return;
        }
        if (dramaIds.isEmpty()) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("username", username);

        // The ids are joined with commas, so [3, 7, 9] becomes "3,7,9" and [3] becomes "3".
        if (dramaIds.size() == 1) {
            params.put("videoDramaIds", dramaIds.get(0) + "");
        } else {
            StringBuilder ids = new StringBuilder();
            for (int i = 0, size = dramaIds.size(); i < size; i++) {
                ids.append(dramaIds.get(i));
                if (i != size - 1) {
                    ids.append(",");
                }
            }
            params.put("videoDramaIds", ids.toString());
        }

        BaseApiService.getService().deleteHistory(params)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpListener<BaseResult<Object>>() {
                    @Override
                    public void onSuccess(BaseResult<Object> result) throws Throwable {
                        boolean success = false;
                        // Only a non-null reply with code 200 counts as a server-side deletion.
                        if (result != null && result.getCode() == 200) {
                            success = true;
                        }
                        try {
                            if (success) {
                                // Local rows are removed only after the server accepted the
                                // deletion.
                                deleteRecords(dramaIds, this::onRecordsDeleted);
                            } else {
                                postResult(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            postResult(success);
                        }
                    }

                    // Reports true to the listener whatever the local deletion returned.
                    private void onRecordsDeleted(boolean success) {
                        postResult(true);
                    }

                    // Posts the result to the main thread, where a throwing listener is caught and
                    // printed.
                    private void postResult(boolean success) {
                        UIHandlerUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (deleteListener != null) {
                                        deleteListener.onResult(success);
                                    }
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        return false;
                    }
                });
    }

    /**
     * Sends the given id as the ChatRoomReq id and passes the parsed room to the listener only on
     * success.
     */
    public static void queryRoom(Context context, long videoId, OnQueryListener listener) {
        ChatRoomProto.ChatRoomReq.Builder builder = ChatRoomProto.ChatRoomReq.newBuilder().setId(videoId);
        ChatRoomProto.ChatRoomReq chatRoomReq = builder.build();
        RequestBody requestBody = RequestBody.create(NetHelper.PROTOBUF, chatRoomReq.toByteArray());
        BaseApiService.getChatService(true).getChatRoom(requestBody).compose(RxTransformer.applySchedulers()).subscribe(new OnHttpListener<ApiResultProto.ApiResult>() {
            @Override
            public void onSuccess(ApiResultProto.ApiResult response) throws Throwable {
                ChatRoomProto.ChatRoomVO room = ChatRoomProto.ChatRoomVO.parseFrom(response.getData());

                listener.onResult(true, room);
            }

            @Override
            public boolean onFailure(Throwable e) {
                return false;
            }
        });
    }

    /**
     * Takes the room id from PlayerDetailManager's current chatRoom, so that must be set before
     * this is called. The listener gets true on success and false on failure.
     */
    public static void updateRoomName(String name, OnChangeListener listener) {
        ChatRoomProto.ChatRoomUpdate chatRoomUpdate = ChatRoomProto.ChatRoomUpdate.newBuilder()
                .setRoomId(PlayerDetailManager.getInstance().chatRoom.getId())
                .setRoomName(name)
                .build();
        RequestBody requestBody = RequestBody.create(NetHelper.PROTOBUF, chatRoomUpdate.toByteArray());
        BaseApiService.getChatService(true).updateChatRoom(requestBody).compose(RxTransformer.applySchedulers()).subscribe(new OnHttpListener<Object>() {
            @Override
            public void onSuccess(Object response) throws Throwable {
                listener.onResult(true);
            }

            @Override
            public boolean onFailure(Throwable e) {
                listener.onResult(false);
                return false;
            }
        });
    }

    /**
     * Reply of the remote history fetch: the entries are applied to the local store off the main
     * thread (RemoteHistoryApplier), then the caller's listener is told on the main thread.
     */
    static class RemoteHistoryListener extends OnHttpListener<BaseResult<Object>> {
        /**
         * May be null, in which case replies are applied without telling anyone.
         */
        final OnHttpListener callback;

        RemoteHistoryListener(OnHttpListener callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(BaseResult<Object> response) throws Throwable {
            // Only hands the reply to the pool, so this returns before any record is written.
            ThreadPools.getInstance().execute(new RemoteHistoryApplier(this, response));
        }

        @Override
        public boolean onFailure(Throwable e) {
            if (callback != null) {
                return callback.onFailure(e);
            }
            return false;
        }
    }

    /**
     * Applies remote history entries to local records. Gson yields untyped numbers as Double, hence
     * the casts. A missing numeric field or bad date throws and stops the loop with earlier entries
     * already stored; the error is logged and the UI is still told.
     */
    static class RemoteHistoryApplier implements Runnable {
        /**
         * Kept so that RemoteHistoryNotifier can reach the caller's callback.
         */
        final RemoteHistoryListener owner;
        final BaseResult response;

        RemoteHistoryApplier(RemoteHistoryListener owner, BaseResult response) {
            this.owner = owner;
            this.response = response;
        }

        @Override
        public void run() {
            try {
                if (response.getCode() == 200) {
                    Log.d("VideoRecord_TAG", "get remote record success data  = " + response.getData());
                    // Expects the data to be a list of Gson maps, one per history entry.
                    ArrayList list = (ArrayList) response.getData();
                    for (int i = 0; i < list.size(); i++) {
                        LinkedTreeMap treeMap = (LinkedTreeMap) list.get(i);
                        VideoRecord record = new VideoRecord();
                        // A Gson Double such as 125.0 becomes 125.
                        record.setCurrTime(((Double) treeMap.get("currTime")).intValue());
                        record.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String) treeMap.get("updateTime")));
                        record.assignVideoId((String) treeMap.get("videoId"), true);
                        record.setDramaId(((Double) treeMap.get("videoDramaId")).intValue());
                        record.setVideoUrl((String) treeMap.get("videoUrl"));
                        record.setVideoName((String) treeMap.get("videoName"));
                        // videoType is optional, and a missing or non-numeric value leaves the
                        // record's default.
                        Object videoType = treeMap.get("videoType");
                        if (videoType instanceof Double) {
                            record.setVideoType(((Double) videoType).intValue());
                        }
                        record.setVideoSession(((Double) treeMap.get("videoSession")).intValue());
                        record.setVideoPart(((Double) treeMap.get("videoPart")).intValue());
                        record.setVideoCover((String) treeMap.get("videoCover"));
                        Log.w("VideoRecord_TAG", " parse video record  = " + record);
                        // Each entry is inserted or updated by drama id, so a later entry with the
                        // same id overwrites an earlier one.
                        VideoRecordService.updateRecord(record);
                    }
                } else {
                    Log.d("VideoRecord_TAG", "get remote record fail msg  = " + response.getMessage());
                }
                // Posted after the loop completes and also after a non-200 code or an exception.
                UIHandlerUtils.getInstance().post(new RemoteHistoryNotifier(this));
            } catch (Throwable throwable) {
                Log.d("VideoRecord_TAG", "apply remote record fail", throwable);
                UIHandlerUtils.getInstance().post(new RemoteHistoryNotifier(this));
            }
        }
    }

    /**
     * Runs on the main thread once the remote history is stored and hands the reply to the caller's
     * listener.
     */
    static class RemoteHistoryNotifier implements Runnable {
        /**
         * Gives access to both the reply and, through its listener, the callback.
         */
        final RemoteHistoryApplier owner;

        RemoteHistoryNotifier(RemoteHistoryApplier owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            OnHttpListener callback = owner.owner.callback;
            if (callback == null) {
                return;
            }
            try {
                // The caller gets the whole reply, and an exception from its onSuccess is handed
                // to its own onFailure.
                callback.onSuccess(owner.response);
            } catch (Throwable throwable) {
                callback.onFailure(throwable);
            }
        }
    }

    /**
     * A reply listener that takes no action: a success posts an empty task to the main thread and
     * a failure is left unhandled.
     */
    static class IgnoringReplyListener extends OnHttpListener {

        private void postEmpty(boolean success) {

            UIHandlerUtils.getInstance().post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onSuccess(Object response) throws Throwable {
            postEmpty(false);
            try {
                postEmpty(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onFailure(Throwable e) {
            return false;
        }
    }
}
