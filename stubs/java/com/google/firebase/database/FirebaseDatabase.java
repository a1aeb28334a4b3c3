// Stand-in for Firebase Realtime Database's com.google.firebase.database.FirebaseDatabase (not served
// here). A small working replacement: the whole database is the JSON file <dir>/database.json, where
// <dir> is the system property "rosario.firebase.dir" (default "stubs/catalogue", relative to the
// working directory). Only the members the app calls.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    /** Reads the file anew and walks the path; a missing node gives null, as Firebase does. */
    static Object read(String path) throws IOException, JSONException {
        File file = new File(System.getProperty("rosario.firebase.dir", "stubs/catalogue"), "database.json");
        Object node = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        for (String key : path.split("/")) {
            if (key.isEmpty() || node == null) continue;
            if (node instanceof JSONObject) {
                node = ((JSONObject) node).opt(key);
            } else if (node instanceof JSONArray && key.matches("\\d+")) {
                node = ((JSONArray) node).opt(Integer.parseInt(key));
            } else {
                node = null;
            }
        }
        return node == JSONObject.NULL ? null : node;
    }
}
