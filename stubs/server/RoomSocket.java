// Stand-in for the app's API server: the watch-together room socket (line-based JSON, as the CIM client stand-in speaks it).
package server;

import com.base.model.proto.ChatRoomProto;
import com.base.model.proto.UserProto;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One JSON object a line each way. A client sends {"type":"sent","key":K,"data":{...}}; the
 * server answers each with {"type":"reply","key":K,"code":"200"|error,"message":...}.
 * client_bind (roomId, uid, userName, userHeadImg, roomPwd) binds the connection to a room that
 * exists, checking the password of a room that has one (its creator needs none). Every other key
 * from a bound connection (chat_room_message, video_control, newcomer, user_exit, dissolve) is
 * relayed to the room's other connections as {"type":"message","action":K,"content":data.content,
 * "extra":"<data as JSON text>"}. video_control from the creator keeps the room's progress and
 * episode; user_exit and a closed connection drop the member (others get user_exit); dissolve by
 * the creator removes the room and closes its members' connections.
 */
class RoomSocket {

    /** What the socket knows of a room: its members (by uid) and the creator's last play state. */
    static class RoomState {
        final Map<String, UserProto.UserVO> members = new LinkedHashMap<>();
        long progress;
        int videoNum;
    }

    private class Conn {
        final Socket socket;
        final Writer out;
        long roomId = -1;
        String uid;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        void send(JsonObject line) {
            synchronized (out) {
                try {
                    out.write(line + "\n");
                    out.flush();
                } catch (IOException e) {
                    try {
                        socket.close(); // the reader thread then drops the connection
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    private final StubServer server;
    private final ServerSocket serverSocket;
    private final List<Conn> conns = new ArrayList<>();
    private final Map<Long, RoomState> states = new HashMap<>();

    RoomSocket(StubServer server, InetAddress address) throws IOException {
        this.server = server;
        serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(address, 0));
        Thread t = new Thread(this::accept, "stub-room-socket");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return serverSocket.getLocalPort();
    }

    /** The room's state (made empty when unknown); call under the server's lock. */
    RoomState state(long roomId) {
        return states.computeIfAbsent(roomId, k -> new RoomState());
    }

    void close() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        synchronized (server.lock) {
            for (Conn c : new ArrayList<>(conns)) {
                close(c);
            }
        }
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                Conn c = new Conn(s);
                synchronized (server.lock) {
                    conns.add(c);
                }
                Thread t = new Thread(() -> read(c), "stub-room-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Conn c) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                try {
                    JsonObject json = JsonParser.parseString(line).getAsJsonObject();
                    if ("sent".equals(json.has("type") ? json.get("type").getAsString() : null)) {
                        synchronized (server.lock) {
                            onSent(c, json.get("key").getAsString(), json.has("data") ? json.getAsJsonObject("data") : new JsonObject());
                        }
                    }
                } catch (RuntimeException e) {
                    c.send(reply("unknown", "400", "bad line"));
                }
            }
        } catch (IOException ignored) {
        }
        synchronized (server.lock) {
            close(c);
        }
    }

    private static String str(JsonObject data, String key) {
        JsonElement e = data.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject reply(String key, String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "reply");
        o.addProperty("key", key);
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private void onSent(Conn c, String key, JsonObject data) {
        if ("client_bind".equals(key)) {
            long roomId;
            try {
                roomId = Long.parseLong(str(data, "roomId"));
            } catch (NumberFormatException e) {
                roomId = -1;
            }
            ChatRoomProto.ChatRoomAdd room = server.rooms.get(roomId);
            String uid = str(data, "uid");
            if (room == null) {
                c.send(reply(key, "404", "房间不存在"));
            } else if (!room.getRoomPwd().isEmpty() && !String.valueOf(room.getCreatorId()).equals(uid)
                    && !room.getRoomPwd().equals(str(data, "roomPwd"))) {
                c.send(reply(key, "403", "房间密码错误"));
            } else {
                leave(c, false);
                c.roomId = roomId;
                c.uid = uid;
                long id;
                try {
                    id = Long.parseLong(uid);
                } catch (NumberFormatException e) {
                    id = 0;
                }
                state(roomId).members.put(uid, UserProto.UserVO.newBuilder().setUserId(id)
                        .setUserName(str(data, "userName")).setUserHeadImg(str(data, "userHeadImg")).build());
                c.send(reply(key, "200", "ok"));
            }
            return;
        }
        if (c.roomId < 0 || !server.rooms.containsKey(c.roomId)) {
            c.send(reply(key, "401", "未加入房间"));
            return;
        }
        ChatRoomProto.ChatRoomAdd room = server.rooms.get(c.roomId);
        boolean creator = String.valueOf(room.getCreatorId()).equals(c.uid);
        if ("dissolve".equals(key) && !creator) {
            c.send(reply(key, "403", "只有房主可以解散房间"));
            return;
        }
        if ("video_control".equals(key) && creator) {
            RoomState s = state(c.roomId);
            try {
                s.progress = (long) Double.parseDouble(str(data, "videoProgress"));
            } catch (NumberFormatException ignored) {
            }
            try {
                s.videoNum = Integer.parseInt(str(data, "videoNum"));
            } catch (NumberFormatException ignored) {
            }
        }
        relay(c, key, data);
        c.send(reply(key, "200", "ok"));
        if ("user_exit".equals(key)) {
            leave(c, false);
        } else if ("dissolve".equals(key)) {
            long roomId = c.roomId;
            server.rooms.remove(roomId);
            states.remove(roomId);
            for (Conn other : new ArrayList<>(conns)) {
                if (other.roomId == roomId) {
                    other.roomId = -1;
                    if (other != c) {
                        close(other);
                    }
                }
            }
        }
    }

    private void relay(Conn from, String action, JsonObject data) {
        JsonObject m = new JsonObject();
        m.addProperty("type", "message");
        m.addProperty("action", action);
        m.addProperty("content", str(data, "content"));
        m.addProperty("extra", data.toString());
        for (Conn other : new ArrayList<>(conns)) {
            if (other != from && other.roomId == from.roomId) {
                other.send(m);
            }
        }
    }

    /** Drops the connection's membership; with announce, tells the others it left. */
    private void leave(Conn c, boolean announce) {
        if (c.roomId < 0) {
            return;
        }
        boolean other = false;
        for (Conn o : conns) {
            other |= o != c && o.roomId == c.roomId && o.uid != null && o.uid.equals(c.uid);
        }
        if (!other) {
            state(c.roomId).members.remove(c.uid);
            if (announce && server.rooms.containsKey(c.roomId)) {
                JsonObject data = new JsonObject();
                data.addProperty("uid", c.uid);
                data.addProperty("roomId", String.valueOf(c.roomId));
                relay(c, "user_exit", data);
            }
        }
        c.roomId = -1;
    }

    /** Call under the server's lock. */
    private void close(Conn c) {
        leave(c, true);
        conns.remove(c);
        try {
            c.socket.close();
        } catch (IOException ignored) {
        }
    }
}
