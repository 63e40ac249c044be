// Stand-in for the upload service's multipart request: POSTs the files and parameters as multipart/form-data on a background thread.
package net.gotev.uploadservice;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Uploads run on a plain thread rather than in an Android service, so the context and notification
 * settings are ignored and no progress or status broadcast is sent. The whole body is built in
 * memory before sending, and failed attempts are retried at once with no back-off.
 */
public class MultipartUploadRequest {
    private final String uploadId;
    private final URL serverUrl;
    private final List<String[]> files = new ArrayList<>();
    private final List<String[]> parameters = new ArrayList<>();
    private int maxRetries;

    public MultipartUploadRequest(Context context, String uploadId, String serverUrl) throws MalformedURLException {
        this.uploadId = uploadId;
        this.serverUrl = new URL(serverUrl);
    }

    public MultipartUploadRequest addFileToUpload(String path, String parameterName) throws FileNotFoundException {
        if (path == null || !new File(path).canRead()) {
            throw new FileNotFoundException("Could not read " + path);
        }
        files.add(new String[]{parameterName, path});
        return this;
    }

    public MultipartUploadRequest addParameter(String paramName, String paramValue) {
        parameters.add(new String[]{paramName, paramValue});
        return this;
    }

    public MultipartUploadRequest setNotificationConfig(UploadNotificationConfig config) {
        return this;
    }

    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    /** Starts the upload and returns its id; a failed attempt is tried again up to maxRetries times. */
    public String startUpload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int attempt = 0; attempt <= maxRetries; attempt++) {
                    try {
                        int status = post();
                        if (status / 100 == 2) {
                            return;
                        }
                        Log.w("UploadService", uploadId + " answered HTTP " + status);
                    } catch (IOException e) {
                        Log.w("UploadService", uploadId + " failed", e);
                    }
                }
            }
        }, "upload-" + uploadId).start();
        return uploadId;
    }

    private int post() throws IOException {
        String boundary = "-------UploadService" + UUID.randomUUID();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (String[] parameter : parameters) {
            write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + parameter[0]
                    + "\"\r\n\r\n" + parameter[1] + "\r\n");
        }
        for (String[] file : files) {
            File source = new File(file[1]);
            String contentType = URLConnection.guessContentTypeFromName(source.getName());
            write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file[0]
                    + "\"; filename=\"" + source.getName() + "\"\r\nContent-Type: "
                    + (contentType == null ? "application/octet-stream" : contentType) + "\r\n\r\n");
            body.write(Files.readAllBytes(source.toPath()));
            write(body, "\r\n");
        }
        write(body, "--" + boundary + "--\r\n");

        HttpURLConnection connection = (HttpURLConnection) serverUrl.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(body.size());
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = connection.getOutputStream()) {
                body.writeTo(out);
            }
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
