/*
 * Lets the user choose a lock-screen photo, either picked from the gallery or taken with the
 * camera, and saves its file path through SessionManager. The gallery and camera buttons start
 * other apps with request codes 20 and 15. onActivityResult uses those codes to read the returned
 * image and swap the button panel for a preview. The set button stores the static picturePath, and
 * cancel stores an empty string. cameraUri goes through the saved instance state so a camera
 * result can still be found after the activity is recreated.
 */
package com.dorvarex.door.lock.screen.pro.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorvarex.door.lock.screen.pro.R;
import com.dorvarex.door.lock.screen.pro.helpers.SessionManager;
import com.dorvarex.door.lock.screen.pro.helpers.Utils;

import java.io.File;

public class ChoosePhotoActivity extends Activity {
    /**
     * Static, so these outlive any single instance: picturePath keeps the last path set by
     * onActivityResult, even one from an earlier visit, until another pick replaces it.
     */
    static Uri pickedImageUri;
    static String picturePath = null;
    Vibrator vibrator;
    Bitmap bitmap;
    SessionManager sessionManager;
    Activity activity;
    private ImageView myImageView;
    private ImageView myBlurImageView;
    private Button setThemeBtn;
    private Button cancelBtn;
    private LinearLayout llMainBtnView;
    private RelativeLayout rlImageShowView;
    /**
     * The two request codes are passed to startActivityForResult and matched again in
     * onActivityResult to tell gallery results from camera results.
     */
    private int CAMERA_PIC_REQUEST = 15;
    private int RESULT_LOAD_IMAGE = 20;
    /**
     * File URI handed to the camera as EXTRA_OUTPUT; onActivityResult reads the photo back from
     * it, and it is saved under "file_uri".
     */
    Uri cameraUri;
    RelativeLayout topLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.choose_photo);
        cameraUri = null;
        sessionManager = new SessionManager(this);
        activity = this;
        llMainBtnView = (LinearLayout) findViewById(R.id.llMainBtn);
        rlImageShowView = (RelativeLayout) findViewById(R.id.rlImageShow);

        topLayout = (RelativeLayout) findViewById(R.id.rlTopLayout);
        myImageView = (ImageView) findViewById(R.id.myMainIV);
        myBlurImageView = (ImageView) findViewById(R.id.myBlurPhoto);
        setThemeBtn = (Button) findViewById(R.id.setThemeBtn);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        bitmap = null;
        int theme = sessionManager.getTheme();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        int[] drawables = new int[]{R.drawable.grid_img1, R.drawable.grid_img2, R.drawable.grid_img3,
                R.drawable.grid_img4, R.drawable.grid_img5, R.drawable.grid_img6, R.drawable.grid_img7,
                R.drawable.grid_img8, R.drawable.grid_img9, R.drawable.grid_img10, R.drawable.grid_img12,
                R.drawable.grid_img12};
        // The saved theme index picks the placeholder background; for example theme 3 shows
        // grid_img4. The array has 12 entries, so an index above 11 throws
        // ArrayIndexOutOfBoundsException.
        myImageView.setBackgroundResource(drawables[theme]);

        setThemeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves whatever path the last pick left in picturePath, or null if nothing was
                // ever picked.
                sessionManager.setPicturePath(picturePath);
                finish();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel stores an empty string rather than null, which clears any previously
                // chosen photo.
                sessionManager.setPicturePath("");
                finish();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any exception in either branch lands in the outer catch, which restores the button panel
        // and hides the preview.
        try {
            // The gallery branch does not check resultCode and works only from the returned data
            // intent.
            if (requestCode == RESULT_LOAD_IMAGE) {
                pickedImageUri = data.getData();
                if (pickedImageUri != null) {
                    picturePath = getPath(pickedImageUri);
                    // The extension test is case-sensitive against a fixed list: "a.jpg" and
                    // "a.JPG" pass, but "a.Jpg" and "a.GIF" do not, and then the view stays on the
                    // buttons.
                    if (picturePath != null && (picturePath.endsWith(".jpeg") || picturePath.endsWith(".jpg") || picturePath.endsWith(".png") || picturePath.endsWith(".bmp") || picturePath.endsWith(".JPEG") || picturePath.endsWith(".JPG") || picturePath.endsWith(".PNG") || picturePath.endsWith(".BMP") || picturePath.endsWith(".gif"))) {

                        rlImageShowView.setVisibility(View.VISIBLE);

                        llMainBtnView.setVisibility(View.GONE);
                        topLayout.setVisibility(View.GONE);
                        File imgFile = new File(picturePath);
                        // If the file is missing, the preview stays visible but no bitmap is
                        // decoded into it.
                        if (imgFile.exists()) {
                            bitmap = Utils.decodeFile(imgFile.getAbsolutePath());
                            Utils.reduceTransparency(bitmap, myBlurImageView);
                        }
                    }

                }

            } else if (requestCode == CAMERA_PIC_REQUEST) {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // cameraUri is null unless cameraBtnClick set it or onRestoreInstanceState
                        // brought it back; a null value leaves the screen unchanged.
                        if (cameraUri != null) {

                            // For a file URI, getPath is the absolute path on disk, such as the
                            // "<millis>.jpg" file created in cameraBtnClick.
                            picturePath = cameraUri.getPath();
                            rlImageShowView.setVisibility(View.VISIBLE);
                            llMainBtnView.setVisibility(View.GONE);
                            topLayout.setVisibility(View.GONE);
                            File imgFile = new File(picturePath);
                            if (imgFile.exists()) {
                                bitmap = Utils.decodeFile(imgFile.getAbsolutePath());
                                try {
                                    if (bitmap != null) {
                                        Utils.reduceTransparency(bitmap, myBlurImageView);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        break;
                    // A cancelled capture and any other result code both show the same toast and
                    // return to the button panel.
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.formatString), Toast.LENGTH_SHORT).show();
                        rlImageShowView.setVisibility(View.GONE);
                        llMainBtnView.setVisibility(View.VISIBLE);
                        topLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.formatString), Toast.LENGTH_SHORT).show();
                        rlImageShowView.setVisibility(View.GONE);
                        llMainBtnView.setVisibility(View.VISIBLE);
                        topLayout.setVisibility(View.VISIBLE);
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            rlImageShowView.setVisibility(View.GONE);
            llMainBtnView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.cleanUp(bitmap);
    }

    public void galleryBtnClick(View v) {
        try {
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");
            startActivityForResult(i, RESULT_LOAD_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.noPermissionGallery), Toast.LENGTH_SHORT).show();
        }
    }

    public void cameraBtnClick(View v) {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file name is the current time in milliseconds plus ".jpg", placed in the root of
            // external storage, so each capture gets a new file.
            cameraUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), String.valueOf(System.currentTimeMillis()) + ".jpg"));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    cameraUri);
            startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.noPermissionCamera), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the DATA column for a content URI and returns the file path in its first row.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // managedQuery hands the cursor to the activity to manage, so it is not closed here.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restored after onCreate has already set cameraUri to null, so a photo taken while the
        // activity was destroyed can still be located.
        cameraUri = savedInstanceState.getParcelable("file_uri");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("file_uri", cameraUri);
        outState.putBoolean("instance", true);
        super.onSaveInstanceState(outState);
    }
}
