// Stand-in for Firebase Storage: the bucket is the folder "firebase-storage" under java.io.tmpdir, one file per object, seeded from seed.json beside it, and served over HTTP on this machine as the service serves its download addresses.
package com.google.firebase.storage;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Iterator;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();
    static final File bucket = seed(new File(System.getProperty("java.io.tmpdir"), "firebase-storage"));
    private static HttpServer server;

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

    /** The http address the bucket's objects are read from, its server started on first use on a free port. */
    static synchronized String address() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                File object = new File(bucket, exchange.getRequestURI().getPath().substring(1));
                boolean stored = object.isFile() && object.getCanonicalPath().startsWith(bucket.getCanonicalPath() + File.separator);
                byte[] bytes = stored ? Files.readAllBytes(object.toPath()) : new byte[0];
                exchange.sendResponseHeaders(stored ? 200 : 404, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
