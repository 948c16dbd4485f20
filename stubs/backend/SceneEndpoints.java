// Part of the stand-in backend server (see BackendServer.java): the store-visit endpoints. It keeps the scene types
// it offers, the sessions (visits) started, their scenes with the uploaded sensor data and pictures, and computes
// the scene and session results from what was uploaded: per scene category, the number of pictures received.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SceneEndpoints {


    /** A scene type the app offers in its "add scene" list (JSON keys as the app reads them). */
    public static class SceneType {
        public final String SceneId;
        public final String SceneTypeName;
        public final String SceneTypeCategory;
        public final int CaptureCount;

        SceneType(String sceneId, String sceneTypeName, String sceneTypeCategory, int captureCount) {
            SceneId = sceneId;
            SceneTypeName = sceneTypeName;
            SceneTypeCategory = sceneTypeCategory;
            CaptureCount = captureCount;
        }
    }

    public static class Session {
        public final String uid;
        public final BackendServer.User user;
        public final String outletCode;
        public volatile String endTime;
        public volatile int totalImagesClicked;
        public volatile boolean aborted;
        public final List<Scene> scenes = new CopyOnWriteArrayList<>();

        Session(String uid, BackendServer.User user, String outletCode) {
            this.uid = uid;
            this.user = user;
            this.outletCode = outletCode;
        }
    }

    public static class Scene {
        public final String uid;
        public final int sceneType;
        public final int sceneSubType;
        public final int imageCount;
        /** Readings in the uploaded sensor file (all lists together), -1 if it was no sensor JSON. */
        public final int sensorReadings;
        public final List<Image> images = new CopyOnWriteArrayList<>();

        Scene(String uid, int sceneType, int sceneSubType, int imageCount, int sensorReadings) {
            this.uid = uid;
            this.sceneType = sceneType;
            this.sceneSubType = sceneSubType;
            this.imageCount = imageCount;
            this.sensorReadings = sensorReadings;
        }

        String category() {
            return sceneType == 1 ? "Cooler" : "Ambient";
        }
    }

    public static class Image {
        public final String uid;
        public final int serial;
        public final String captureTime;
        public final byte[] bytes;

        Image(String uid, int serial, String captureTime, byte[] bytes) {
            this.uid = uid;
            this.serial = serial;
            this.captureTime = captureTime;
            this.bytes = bytes;
        }
    }

    private final BackendServer server;
    public final List<SceneType> sceneTypes = new CopyOnWriteArrayList<>();
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Scene> scenes = new ConcurrentHashMap<>();
    private final Map<String, Image> images = new ConcurrentHashMap<>();

    private SceneEndpoints(BackendServer server) {
        this.server = server;
    }

    static SceneEndpoints register(BackendServer s) {
        SceneEndpoints e = new SceneEndpoints(s);
        s.api("scene/types", e::sceneTypes);
        s.api("session/start", e::startSession);
        s.api("scene/start", e::startScene);
        s.api("scene/upload", e::uploadImage);
        s.api("session/end", e::endSession);
        s.api("scene/result", e::sceneResult);
        s.api("session/result", e::sessionResult);
        s.api("scene/image", e::image);
        return e;
    }

    public void addSceneType(String sceneId, String name, String category, int captureCount) {
        sceneTypes.add(new SceneType(sceneId, name, category, captureCount));
    }

    private static Map<String, Object> answer(boolean success, int code, String message) {
        return BackendServer.reply("success", success, "code", code, "message", message);
    }

    private Object sceneTypes(BackendServer.Request r) {
        if (server.userForToken(r.pathArg(0)) == null) {
            return BackendServer.tokenNotValid();
        }
        Map<String, Object> reply = answer(true, 0, "");
        reply.put("sceneType", sceneTypes);
        return reply;
    }

    private Object startSession(BackendServer.Request r) {
        BackendServer.User user = server.userForToken(r.field("authToken"));
        if (user == null) {
            return BackendServer.tokenNotValid();
        }
        String uid = r.field("sessionUid");
        if (uid == null || uid.isEmpty()) {
            return answer(false, 0, "sessionUid is missing");
        }
        if (sessions.putIfAbsent(uid, new Session(uid, user, r.field("outletCode"))) != null) {
            return answer(false, 1505, "Duplicate session uid");
        }
        return answer(true, 0, "Session started");
    }

    private Object startScene(BackendServer.Request r) {
        if (server.userForToken(r.field("authToken")) == null) {
            return BackendServer.tokenNotValid();
        }
        Session session = sessions.get(String.valueOf(r.field("sessionUid")));
        String uid = r.field("sceneUid");
        if (session == null || uid == null) {
            return answer(false, 0, "Session not found");
        }
        Scene scene = new Scene(uid, toInt(r.field("sceneType")), toInt(r.field("sceneSubType")),
                toInt(r.field("imageCount")), sensorReadings(r.file("sensorData")));
        if (scenes.putIfAbsent(uid, scene) != null) {
            return answer(false, 1505, "Duplicate scene uid");
        }
        session.scenes.add(scene);
        return answer(true, 0, "Scene started");
    }

    private static int sensorReadings(BackendServer.Part sensorData) {
        try {
            JsonObject json = JsonParser.parseString(new String(sensorData.bytes, "UTF-8")).getAsJsonObject();
            int readings = 0;
            for (Map.Entry<String, JsonElement> list : json.entrySet()) {
                readings += list.getValue().getAsJsonArray().size();
            }
            return readings;
        } catch (Exception e) {
            return -1;
        }
    }

    private Object uploadImage(BackendServer.Request r) {
        if (server.userForToken(r.field("authToken")) == null) {
            return BackendServer.tokenNotValid();
        }
        Session session = sessions.get(String.valueOf(r.field("sessionUid")));
        Scene scene = scenes.get(String.valueOf(r.field("sceneUid")));
        if (session == null || scene == null || !session.scenes.contains(scene)) {
            return answer(false, 0, "Scene not found");
        }
        BackendServer.Part file = r.file("imageFile");
        String uid = r.field("imageUid");
        if (file == null || file.bytes.length == 0 || uid == null) {
            return answer(false, 0, "Image file missing");
        }
        Image image = new Image(uid, toInt(r.field("imageSerial")), r.field("imageCaptureTime"), file.bytes);
        if (images.putIfAbsent(uid, image) != null) {
            return answer(false, 1505, "Duplicate image uid");
        }
        scene.images.add(image);
        return answer(true, 0, "Image uploaded");
    }

    private Object image(BackendServer.Request r) {
        Image image = images.get(String.valueOf(r.pathArg(0)));
        return image == null ? BackendServer.Reply.json(404, BackendServer.reply("success", false))
                : BackendServer.Reply.bytes("image/jpeg", image.bytes);
    }

    private Object endSession(BackendServer.Request r) {
        if (server.userForToken(r.field("authToken")) == null) {
            return BackendServer.tokenNotValid();
        }
        Session session = sessions.get(String.valueOf(r.field("sessionUid")));
        if (session == null) {
            return answer(false, 0, "Session not found");
        }
        session.endTime = r.field("sessionEndTime");
        session.totalImagesClicked = toInt(r.field("totalImagesClicked"));
        session.aborted = Boolean.parseBoolean(r.field("aborted"));
        return answer(true, 0, "Session ended");
    }

    /** scene/result/{authToken}/{sceneUid}/{sessionUid} */
    private Object sceneResult(BackendServer.Request r) {
        if (server.userForToken(r.pathArg(0)) == null) {
            return BackendServer.tokenNotValid();
        }
        Scene scene = scenes.get(String.valueOf(r.pathArg(1)));
        Session session = sessions.get(String.valueOf(r.pathArg(2)));
        if (scene == null || session == null || !session.scenes.contains(scene)) {
            return BackendServer.reply("success", false, "message", "Scene not found");
        }
        if (scene.images.isEmpty() || scene.images.size() < scene.imageCount) {
            return BackendServer.reply("success", false, "data", BackendServer.reply("message",
                    "Processing: " + scene.images.size() + " of " + scene.imageCount + " images received"));
        }
        List<Object> facings = new ArrayList<>();
        facings.add(facing(scene.category(), scene.images.size(), scene.images));
        return BackendServer.reply("success", true, "data", BackendServer.reply("facing", facings,
                "sceneImages", sceneImages(scene.images), "sceneType", scene.category(), "sceneUid", scene.uid));
    }

    /** session/result/{authToken}/{sessionUid}: the processed scenes' pictures counted per category. */
    private Object sessionResult(BackendServer.Request r) {
        if (server.userForToken(r.pathArg(0)) == null) {
            return BackendServer.tokenNotValid();
        }
        Session session = sessions.get(String.valueOf(r.pathArg(1)));
        if (session == null) {
            return BackendServer.reply("success", false, "message", "Session not found");
        }
        List<Object> facings = new ArrayList<>();
        List<Image> allImages = new ArrayList<>();
        int processed = 0;
        for (String category : new String[]{"Cooler", "Ambient"}) {
            List<Image> categoryImages = new ArrayList<>();
            for (Scene scene : session.scenes) {
                if (scene.category().equals(category) && scene.images.size() >= scene.imageCount) {
                    categoryImages.addAll(scene.images);
                    processed++;
                }
            }
            if (!categoryImages.isEmpty()) {
                facings.add(facing(category, categoryImages.size(), categoryImages));
            }
            allImages.addAll(categoryImages);
        }
        return BackendServer.reply("success", true, "data", BackendServer.reply("facing", facings,
                "scenesUploaded", String.valueOf(session.scenes.size()), "scenesProcessed", String.valueOf(processed),
                "sceneImages", sceneImages(allImages), "sessionUid", session.uid));
    }

    private Map<String, Object> facing(String category, int count, List<Image> pictures) {
        return BackendServer.reply("ProductId", category, "category", category, "type", "pictures",
                "count", String.valueOf(count), "sku", category, "name", category,
                "productImageUrl", imageUrl(pictures.get(0)));
    }

    private List<Object> sceneImages(List<Image> pictures) {
        List<Object> sceneImages = new ArrayList<>();
        for (Image image : pictures) {
            sceneImages.add(BackendServer.reply("originalImageUrl", imageUrl(image), "processedImageUrl", imageUrl(image),
                    "captureTime", toLong(image.captureTime)));
        }
        return sceneImages;
    }

    private String imageUrl(Image image) {
        return server.baseUrl() + BackendServer.API_PREFIX + "scene/image/" + image.uid;
    }

    private static int toInt(String value) {
        return (int) toLong(value);
    }

    private static long toLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
