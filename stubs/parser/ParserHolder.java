/*
 * Stand-in for Fast Android Networking's ParseUtil: its parser factory turns a header object into
 * a map (Gson, so the fields' SerializedName keys) and parses response bodies.
 */
package parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public final class ParserHolder {
    private static final ParserHolder FACTORY = new ParserHolder();
    public final Gson gson = new Gson();

    public static ParserHolder getParserFactory() {
        return FACTORY;
    }

    public HashMap<String, String> getStringMap(Object object) {
        return gson.fromJson(gson.toJson(object), new TypeToken<HashMap<String, String>>() { }.getType());
    }

    public <T> T parse(String body, Type type) {
        return gson.fromJson(body, type);
    }
}
