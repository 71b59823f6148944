/*
 * Keeps the item chosen for each gesture as a JSON string in a private SharedPreferences file,
 * under the key "action_" plus the gesture number. For example, gesture 3 is stored under
 * "action_3". Every write and read builds a new Gson with adapters for Uri and CharSequence. The
 * serialized LaunchableItem contains fields of these types, such as the Intent's data Uri and the
 * labels in a ResolveInfo, and Gson cannot construct them by reflection.
 */
package com.melvoza.android.fingerprintgestures.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class UserActionsDatabaseUtil {
    private SharedPreferences sharedPreferences;

    private final String PREFERENCES_USER_ACTIONS = "user_actions";
    private final String PREFERENCE_ACTION  = "action_";

    public UserActionsDatabaseUtil(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCES_USER_ACTIONS, Context.MODE_PRIVATE);
    }

    /**
     * apply changes memory at once and writes to disk in the background. Gson turns a null item
     * into the text "null", which getAction reads back as null.
     */
    public void updateAction(int gesture, LaunchableItem launchableItem){
        sharedPreferences
                .edit()
                .putString(PREFERENCE_ACTION + gesture,
                        new GsonBuilder()
                                .registerTypeAdapter(Uri.class, new UriAdapter())
                                .registerTypeAdapter(CharSequence.class, new CharSequenceAdapter())
                                .create()
                                .toJson(launchableItem))
                .apply();
    }

    /**
     * A missing key gives a null string, which Gson turns into a null item. Malformed JSON throws
     * a RuntimeException, which is printed, and the method returns null.
     */
    public LaunchableItem getAction(int gesture){
        LaunchableItem item = null;
        try {
            item = new GsonBuilder()
                    .registerTypeAdapter(Uri.class, new UriAdapter())
                    .registerTypeAdapter(CharSequence.class, new CharSequenceAdapter())
                    .create()
                    .fromJson(sharedPreferences.getString(PREFERENCE_ACTION + gesture, null), LaunchableItem.class);
        }catch(RuntimeException e){
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Writes a Uri as its string form and reads it back with Uri.parse.
     */
    public final class UriAdapter implements JsonSerializer<Uri>, JsonDeserializer<Uri>
    {
        @Override public JsonElement serialize(Uri src, Type typeOfSrc, JsonSerializationContext context)
        {
            return new JsonPrimitive(src.toString());
        }

        @Override public Uri deserialize(JsonElement src, Type srcType, JsonDeserializationContext context) throws JsonParseException
        {
            return Uri.parse(src.getAsString());
        }
    }

    /**
     * CharSequence is an interface, so Gson cannot build it by reflection either. The labels in a
     * stored ResolveInfo, which may be styled text, are stored and read back as plain strings.
     */
    public final class CharSequenceAdapter implements JsonSerializer<CharSequence>, JsonDeserializer<CharSequence>
    {
        @Override public JsonElement serialize(CharSequence src, Type typeOfSrc, JsonSerializationContext context)
        {
            // Only the characters are kept; any styling spans in the label are dropped.
            return new JsonPrimitive(src.toString());
        }

        @Override public CharSequence deserialize(JsonElement src, Type srcType, JsonDeserializationContext context) throws JsonParseException
        {
            return src.getAsString();
        }
    }

}
