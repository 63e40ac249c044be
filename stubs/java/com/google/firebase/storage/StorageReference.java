// Stand-in for an object name in the Firebase Storage stand-in.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A missing object fails with FileNotFoundException rather than the real StorageException, and
 * there is no putFile, delete or getName.
 */
public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Answers the http address of a stored object; fails when no object is stored under this name. */
    public Task<Uri> getDownloadUrl() {
        File object = new File(FirebaseStorage.bucket, path);
        if (!object.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        try {
            return Tasks.forResult(Uri.parse(FirebaseStorage.address() + Uri.encode(path, "/")));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
