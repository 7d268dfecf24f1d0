/*
 * Adds polymorphic reading and writing to Gson. create finds the nearest superclass carrying a
 * PolyJSON registry and returns an adapter that leaves the field work to Gson's next adapter for
 * the concrete class. Writing serialises the value, then puts "type" first when its exact class is
 * listed. Reading uses "type" to choose the class before handing the JSON to that class's adapter.
 */
package com.daltetra.dip.utils.polyjson;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.Strictness;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

/**
 * Gson support for {@link PolyJSON}: an object whose class (or a superclass) carries a registry
 * is written with a "type" field naming its class, and read back as the class that "type" names.
 */
public class PolyJSONAdapterFactory implements TypeAdapterFactory {
    private static final String TYPE_FIELD = "type";

    /** The nearest class at or above clazz that carries a registry, or null. */
    private static Class<?> registryOf(Class<?> clazz) {
        // Only superclasses are walked, so an annotation on an interface is not found.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(PolyJSON.class)) return c;
        }
        return null;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Class<? super T> declared = typeToken.getRawType();
        Class<?> registry = registryOf(declared);
        // Returning null tells Gson this factory does not handle the type, so other adapters are
        // tried.
        if (registry == null) return null;
        Mapping[] mappings = registry.getAnnotation(PolyJSON.class).value();
        // Passed to getDelegateAdapter so the delegate skips this factory instead of calling back
        // into this adapter forever.
        TypeAdapterFactory self = this;
        return new TypeAdapter<T>() {
            @Override
            @SuppressWarnings("unchecked")
            public void write(JsonWriter out, T value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                Class<?> runtime = value.getClass();
                // The delegate is for the runtime class, so a subclass's own fields are written
                // even when the declared type is the base.
                TypeAdapter<Object> delegate = (TypeAdapter<Object>) gson.getDelegateAdapter(self, TypeToken.get(runtime));
                // Through a lenient writer, as Gson writes: NaN and infinities are allowed (see JSON)
                StringWriter text = new StringWriter();
                JsonWriter lenient = new JsonWriter(text);
                lenient.setStrictness(Strictness.LENIENT);
                delegate.write(lenient, value);
                // Reparsed into a tree so "type" can be placed before the other properties.
                JsonElement tree = JsonParser.parseString(text.toString());
                for (Mapping m : mappings) {
                    // The match is on the exact class, so an unlisted subclass of a listed class
                    // is written without "type". A non-object output is written unchanged.
                    if (m.value() == runtime && tree.isJsonObject()) {
                        JsonObject typed = new JsonObject();
                        typed.addProperty(TYPE_FIELD, m.type());
                        tree.getAsJsonObject().entrySet().forEach(e -> typed.add(e.getKey(), e.getValue()));
                        tree = typed;
                        break;
                    }
                }
                gson.toJson(tree, out);
            }

            @Override
            @SuppressWarnings("unchecked")
            public T read(JsonReader in) throws IOException {
                // Reads the whole value once; the delegate later gets its own reader over the
                // tree's text.
                JsonElement tree = JsonParser.parseReader(in);
                if (tree == null || tree instanceof JsonNull) return null;
                Class<?> target = declared;
                if (tree.isJsonObject() && tree.getAsJsonObject().has(TYPE_FIELD)) {
                    String type = tree.getAsJsonObject().get(TYPE_FIELD).getAsString();
                    target = null;
                    for (Mapping m : mappings) {
                        // The mapped class must also fit the declared type. With declared Base and
                        // "type":"a" mapped to Sub extends Base, Sub is read. An unlisted string,
                        // or a class that is not a subtype, throws JsonParseException.
                        if (m.type().equals(type) && declared.isAssignableFrom(m.value())) {
                            target = m.value();
                            break;
                        }
                    }
                    if (target == null) {
                        throw new JsonParseException("Unknown type \"" + type + "\" for " + declared.getName());
                    }
                }
                JsonReader lenient = new JsonReader(new StringReader(tree.toString()));
                lenient.setStrictness(Strictness.LENIENT);
                return (T) gson.getDelegateAdapter(self, TypeToken.get(target)).read(lenient);
            }
        };
    }
}
