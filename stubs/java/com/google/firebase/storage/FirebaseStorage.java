// Stand-in for Firebase Storage: the bucket is the folder "firebase-storage" under java.io.tmpdir, one file per object, seeded from seed.json beside it.
package com.google.firebase.storage;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Iterator;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();
    static final File bucket = seed(new File(System.getProperty("java.io.tmpdir"), "firebase-storage"));

    public static FirebaseStorage getInstance() {
        return instance;
    }

    /** Stores the objects of seed.json beside this class (name: Base64 content) in the bucket. */
    private static File seed(File bucket) {
        try (InputStream in = FirebaseStorage.class.getResourceAsStream("seed.json")) {
            JSONObject objects = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Iterator<String> names = objects.keys(); names.hasNext(); ) {
                String name = names.next();
                File object = new File(bucket, name);
                object.getParentFile().mkdirs();
                Files.write(object.toPath(), Base64.getDecoder().decode(objects.getString(name)));
            }
        } catch (Exception e) {
            throw new IllegalStateException("could not store the storage seed", e);
        }
        return bucket;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
