package com.daltetra.dip.utils;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import com.daltetra.dip.analysis.ml.DKUMLUtils;
import com.daltetra.dip.utils.polyjson.PolyJSONAdapterFactory;

/**
 * JSON through Gson, field-based: every non-static, non-transient field is written, whatever its
 * visibility. Fields marked {@link FileTransient} are left out. Adapters registered with
 * {@link #registerAdapter} apply to their exact type.
 */
public class JSON {
    /** A field that is never written to or read from JSON. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface FileTransient {
    }

    /** A serializer and deserializer for one type. */
    public interface Adapter<T> extends JsonSerializer<T>, JsonDeserializer<T> {
    }

    private static final Map<Type, Object> adapters = new ConcurrentHashMap<>();
    private static volatile Gson gson;
    private static volatile Gson prettyGson;

    static {
        // The adapters that model classes register for themselves are in place before any parse.
        DKUMLUtils.loadClasses();
    }

    public static synchronized <T> void registerAdapter(Class<T> clazz, Adapter<T> adapter) {
        adapters.put(clazz, adapter);
        gson = null;
        prettyGson = null;
    }

    private static GsonBuilder builder() {
        GsonBuilder b = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT)
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return f.getAnnotation(FileTransient.class) != null;
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .registerTypeAdapterFactory(new PolyJSONAdapterFactory())
                .serializeSpecialFloatingPointValues()
                .disableHtmlEscaping();
        adapters.forEach(b::registerTypeAdapter);
        return b;
    }

    public static Gson gson() {
        Gson g = gson;
        if (g == null) {
            synchronized (JSON.class) {
                g = gson = builder().create();
            }
        }
        return g;
    }

    private static Gson prettyGson() {
        Gson g = prettyGson;
        if (g == null) {
            synchronized (JSON.class) {
                g = prettyGson = builder().setPrettyPrinting().create();
            }
        }
        return g;
    }

    public static String json(Object o) {
        return gson().toJson(o);
    }

    public static String pretty(Object o) {
        return prettyGson().toJson(o);
    }

    /** For logs: the compact JSON of the object. */
    public static String log(Object o) {
        return json(o);
    }

    public static void prettySyso(Object o) {
        System.out.println(pretty(o));
    }

    public static <T> T parse(String s, Class<T> clazz) {
        return gson().fromJson(s, clazz);
    }

    public static <T> T parse(String s, TypeToken<T> type) {
        return gson().fromJson(s, type.getType());
    }

    public static <T> T parse(JsonElement e, Class<T> clazz) {
        return gson().fromJson(e, clazz);
    }

    public static <T> T parseFile(File f, Class<T> clazz) throws IOException {
        return parse(Files.readString(f.toPath(), StandardCharsets.UTF_8), clazz);
    }

    public static <T> T parseFile(File f, TypeToken<T> type) throws IOException {
        return parse(Files.readString(f.toPath(), StandardCharsets.UTF_8), type);
    }

    public static void prettyToFile(Object o, File f) throws IOException {
        if (f.getParentFile() != null) {
            Files.createDirectories(f.getParentFile().toPath());
        }
        Files.writeString(f.toPath(), pretty(o), StandardCharsets.UTF_8);
    }

    public static JsonObject toJsonObject(Object o) {
        return gson().toJsonTree(o).getAsJsonObject();
    }

    @SuppressWarnings("unchecked")
    public static <T> T deepCopy(T o) {
        if (o == null) return null;
        return (T) gson().fromJson(gson().toJsonTree(o), o.getClass());
    }

    /** Feeds the JSON text of the object (UTF-8) to the digest. */
    public static void updateDigest(MessageDigest digest, Object o) {
        digest.update(json(o).getBytes(StandardCharsets.UTF_8));
    }
}
