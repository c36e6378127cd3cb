// Stand-in for Firebase Storage: a path in the local folder that stands for the bucket.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    /** Copies a file: Uri here; a source that can't be read fails the task. */
    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        try {
            file.getParentFile().mkdirs();
            Files.copy(new File(uri.getPath()).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Tasks.forResult(new UploadTask.TaskSnapshot());
        } catch (IOException | RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Uri> getDownloadUrl() {
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location " + file));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }
}
