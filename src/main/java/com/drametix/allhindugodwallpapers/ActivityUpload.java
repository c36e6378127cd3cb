/*
 * Lets the user pick an image, crop it and publish it as a wallpaper with a category. A tap on the
 * add-image view opens a gallery chooser. onActivityResult passes the chosen image to the UCrop
 * screen, and the crop's result becomes uploadUri and turns canUpload on. The upload button then
 * sends the file to Firebase Storage, fetches its download URL and writes a Firestore document
 * holding that URL, the spinner's category and a server timestamp. After that it opens the home
 * screen, and any failure goes to showUploadFailed.
 */
package com.drametix.allhindugodwallpapers;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.danimahardhika.cafebar.CafeBar;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ActivityUpload extends AppCompatActivity {

    CircleImageView newImageView;
    /**
     * Request codes: 1 for the storage permission request and 2 for the gallery chooser, which
     * onActivityResult checks.
     */
    private static int INT_WRITE_STORAGE = 1;
    private static int INT_PICK_IMAGE = 2;
    Spinner spinnerCategory;
    List<String> categories_array = new ArrayList<>();
    /**
     * Category string written into the Firestore document; it starts as the first configured
     * category and then follows the spinner.
     */
    String categorySelected;
    /**
     * Gate for the upload button. It is set only when a crop returns, and cleared when a new pick
     * starts, when a result is not OK and after a document is stored.
     */
    boolean canUpload = false;
    Button uploadWallpaper;
    FirebaseFirestore firebaseFirestore;
    private ProgressBar progressBar;
    StorageReference storageReference;
    ImageView selectedImageView;
    /**
     * Local Uri of the cropped file that putFile sends.
     */
    Uri uploadUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        firebaseFirestore = FirebaseFirestore.getInstance();
        storageReference = FirebaseStorage.getInstance().getReference();

        newImageView = findViewById(R.id.imgNewImage);
        progressBar = findViewById(R.id.uploadProgress);
        spinnerCategory = findViewById(R.id.spCategory);
        uploadWallpaper = findViewById(R.id.btUploadWallpaper);
        selectedImageView = findViewById(R.id.imgSelectedImage);
        // Both this line and the next read index 0, so ActivityConfig.stringCategories must hold
        // at least one entry.
        Collections.addAll(categories_array, ActivityConfig.stringCategories);
        categorySelected = ActivityConfig.stringCategories[0];
        spinnerCategory.setSelection(0);
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Takes the label of the chosen row from the adapter, which is backed by
                // categories_array.
                categorySelected = parent.getItemAtPosition(position).toString();
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                categorySelected = ActivityConfig.stringCategories[0];
            }
        });


// Creating adapter for spinner
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_array);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCategory.setAdapter(spinnerAdapter);

        /*
        *************
        Listeners
        *************
         */

        newImageView.setOnClickListener((view) -> {
            // askPermission returns true on every path, so the chooser always opens. canUpload is
            // cleared first, so a cancelled pick leaves the button blocked.
            if (askPermission()) {
                canUpload = false;
                pickWallpaperFromGallery();
            }
        });
        uploadWallpaper.setOnClickListener((view) -> {
            if (canUpload) {
                // The bar is hidden again once the Firestore write succeeds or a step fails; the
                // button stays off meanwhile, so one tap makes one upload.
                uploadWallpaper.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                uploadImageToStorage();
            } else
                Toast.makeText(ActivityUpload.this, "Select Image First", Toast.LENGTH_SHORT).show();
        });
    }

    private void pickWallpaperFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser's result comes back to onActivityResult with request code INT_PICK_IMAGE.
        startActivityForResult(
                Intent.createChooser(intent, "Select Wallpaper"),
                INT_PICK_IMAGE);
    }

    /**
     * From Marshmallow on, it asks for write storage access when that is not yet granted. The
     * user's answer arrives separately and is not awaited here.
     */
    private boolean askPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        INT_WRITE_STORAGE);
                return true;
            }
        } else {
            return true;
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        if (resultCode == RESULT_OK) {
            if (requestCode == INT_PICK_IMAGE && intent != null && intent.getData() != null) {
                // Destination for the crop output: a new cache file named IMG_ plus the current
                // millisecond time, so each pick gets its own file.
                Uri sourceUri = Uri.fromFile(new File(getCacheDir(), "IMG_" + System.currentTimeMillis()));

                UCrop.Options options = new UCrop.Options();
                // The first argument picks which listed ratio is active at start; index 1 is the
                // square one, since indices count from 0.
                options.setAspectRatioOptions(1, new AspectRatio("DEFAULT", 0, 0),
                        new AspectRatio("SQUARE", 1, 1),
                        new AspectRatio("MOBILE", 3, 4),
                        new AspectRatio("DESKTOP", 16, 9),
                        new AspectRatio("TABLET", 3, 2));
                // Limits the bitmap UCrop decodes to 2000 and caps the saved result at 1000 wide
                // by 1500 high.
                options.setMaxBitmapSize(2000);
                UCrop.of(intent.getData(), sourceUri)
                        .withOptions(options)
                        .withMaxResultSize(1000, 1500)
                        .start(ActivityUpload.this);

            } else if (requestCode == UCrop.REQUEST_CROP) {
                // The crop screen's return: UCrop.getOutput supplies the cropped file's Uri, which
                // becomes uploadUri.
                uploadUri = UCrop.getOutput(intent);
                selectedImageView.setImageDrawable(null);
                selectedImageView.setImageURI(uploadUri);
                canUpload = true;

            } else if (requestCode == UCrop.RESULT_ERROR) {
                canUpload = false;
                Toast.makeText(ActivityUpload.this, "Error cropped", Toast.LENGTH_SHORT).show();
            }
        } else {
            // A cancelled pick or crop lands here and keeps the button blocked.
            canUpload = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like Back and leaves this screen.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the file under Wallpapers/ with a name like <app_name>_<random UUID>.jpg, so each
     * upload gets its own object. The continuation rethrows a failed upload's exception, so the
     * listener sees one failure whether the upload or the URL request failed. On success, the
     * listener's result is the file's download Uri.
     */
    private void uploadImageToStorage() {
        String randomName = UUID.randomUUID().toString();
        final StorageReference filePath = storageReference.child("Wallpapers")
                .child(getString(R.string.app_name) + "_" + randomName + ".jpg");
        filePath.putFile(uploadUri).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
            @Override
            public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                if (!task.isSuccessful()) {
                    throw task.getException();
                }
                return filePath.getDownloadUrl();
            }
        }).addOnCompleteListener(new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(@NonNull Task<Uri> task) {
                if (task.isSuccessful()) {
                    Uri fireStorageUri = task.getResult();
                    // The progress bar stays visible and the button stays off here; the Firestore
                    // step ends both, whether it succeeds or fails.
                    addWallpaperToFirestore(fireStorageUri);

                    new CafeBar.Builder(ActivityUpload.this)
                            .content("Wallpaper Uploaded to Storage!")
                            .fitSystemWindow()
                            .floating(false)
                            .autoDismiss(true)
                            .build()
                            .show();

                    Log.d("FireStorageUrl", " is: " + fireStorageUri);
                } else {
                    showUploadFailed();
                }
            }
        });
    }

    /**
     * Adds a document with a generated ID to the "Wallpapers" collection, holding image_url,
     * category and timestamp. FieldValue.serverTimestamp lets the server fill in the time when it
     * writes.
     */
    private void addWallpaperToFirestore(Uri fireStorageUri) {
        String imagePath = fireStorageUri.toString();

        Map<String, Object> map = new HashMap<>();
        map.put("image_url", imagePath);
        map.put("category", categorySelected);
        map.put("timestamp", FieldValue.serverTimestamp());

        firebaseFirestore.collection("Wallpapers").add(map).addOnCompleteListener(new OnCompleteListener<DocumentReference>() {
            @Override
            public void onComplete(@NonNull Task<DocumentReference> task) {
                if (task.isSuccessful()) {
                    // On success the screen is left, so the button is not re-enabled; only the
                    // failure path turns it back on.
                    canUpload = false;
                    progressBar.setVisibility(View.GONE);
                    new CafeBar.Builder(ActivityUpload.this)
                            .content("Wallpaper Added Successfully!")
                            .fitSystemWindow()
                            .floating(false)
                            .autoDismiss(true)
                            .build()
                            .show();
                    Intent i = new Intent(ActivityUpload.this, ActivityHome.class);
                    startActivity(i);
                    finish();
                } else {
                    showUploadFailed();
                }
            }
        });
    }

    /** After a failed step: the button is on again, the bar hidden, and the failure shown. */
    private void showUploadFailed() {
        uploadWallpaper.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        new CafeBar.Builder(ActivityUpload.this)
                .content("Something went wrong!!")
                .icon(getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel))
                .fitSystemWindow()
                .floating(false)
                .autoDismiss(true)
                .build()
                .show();
    }
}
