/*
 * Lets the user take a photo or pick one from the gallery as a background and preview it before
 * saving. Each of the two buttons launches an outside activity with its own request code.
 * onActivityResult resolves a file path, swaps the button panel for the preview panel and hands
 * the decoded bitmap to Utils together with the preview image view. The path waits in the static
 * picturePath until Set Theme writes it to "picturePath" in "lock_prefs"; Cancel writes an empty
 * string there instead. The camera file's Uri is kept across activity recreation through the saved
 * instance state.
 */
package com.dorvarex.door.lock.screen.pro.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.dorvarex.door.lock.screen.pro.helpers.Utils;
import com.dorvarex.door.lock.screen.pro.R;

import java.io.File;

public class NewDoorChoosePhoto extends Activity {
    /**
     * Request codes that onActivityResult uses to tell the camera result from the gallery result;
     * they only need to differ from each other.
     */
    private int CAMERA_PIC_REQUEST = 15;
    private int RESULT_LOAD_IMAGE = 20;

    private LinearLayout llMainBtnView;
    private RelativeLayout rlImageShowView;

    private ImageView myImageView;
    private ImageView myBlurImageView;
    private Button setThemeBtn;
    private Button cancelBtn;

    /**
     * Static, so the value outlives this activity instance; Set Theme stores whatever it holds,
     * which may be a path chosen during an earlier visit, or null if none was ever chosen.
     */
    static String picturePath = null;
    Bitmap bitmap;
    Uri cameraUri = null;
    Vibrator vibrator;
    static Uri imageUri;

    private static SharedPreferences sharedpreferences;

    public void cameraBtnClick(View v) {
        if (sharedpreferences
                .getBoolean("isVibration", false)) {
            vibrator.vibrate(30);
        }

        try {
            // create parameters for Intent with filename
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes into a new file in the external storage root named by
            // System.currentTimeMillis() plus ".jpg"; the camera branch of onActivityResult reads
            // the path from cameraUri, not from the result intent.
            cameraUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                    String.valueOf(System.currentTimeMillis()) + ".jpg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            // Any failure to start the capture, such as no app able to handle it, lands in the
            // catch and shows the no-camera-permission message.
            startActivityForResult(intent, CAMERA_PIC_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.noPermissionCamera), Toast.LENGTH_SHORT).show();
        }
    }

    public void galleryBtnClick(View v) {
        if (sharedpreferences
                .getBoolean("isVibration", false)) {
            vibrator.vibrate(30);
        }
        try {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK);

            galleryIntent.setType("image/*");
            startActivityForResult(galleryIntent, RESULT_LOAD_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.noPermissionGallery), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finds the file path for a content Uri by asking MediaStore for the DATA column and reading
     * it from the first row; it needs the query to return a cursor with at least one row.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {

            // When an Image is picked
            if (requestCode == RESULT_LOAD_IMAGE) {
                // Get the Image from data
                imageUri = data.getData();

                // resultCode is not checked in this branch; when the result carries no intent,
                // data.getData() throws and the outer catch shows the button panel again, while a
                // null Uri does nothing.
                if (null != imageUri) {
                    picturePath = getPath(imageUri);
                    // The suffix test is case-sensitive and accepts only the listed spellings, so
                    // "photo.jpg" and "photo.JPG" pass while "photo.Jpg" or "photo.GIF" are
                    // skipped without changing the views.
                    if (picturePath != null
                            && (picturePath.endsWith(".jpeg")
                            || picturePath.endsWith(".jpg")
                            || picturePath.endsWith(".png") || picturePath
                            .endsWith(".bmp")
                            || picturePath.endsWith(".JPEG")
                            || picturePath.endsWith(".JPG")
                            || picturePath.endsWith(".PNG") || picturePath
                            .endsWith(".BMP")
                            || picturePath.endsWith(".gif"))) {
                        // Set the Image in ImageView after decoding the String
                        rlImageShowView.setVisibility(View.VISIBLE);
                        llMainBtnView.setVisibility(View.GONE);

                        File file = new File(picturePath);
                        // The preview panel was already made visible before this file check, so a
                        // path whose file is missing leaves an empty preview rather than the
                        // buttons.
                        if (file.exists()) {
                            bitmap = Utils.decodeFile(file.getAbsolutePath());
                            Utils.reduceTransparency(bitmap, myBlurImageView);
                        }
                    }

                }

            } else if (requestCode == CAMERA_PIC_REQUEST) {
                // Only RESULT_OK reads the photo; cancel and any other code show the formatString
                // toast and restore the button panel.
                if (resultCode == RESULT_OK) {
                    if (cameraUri != null) {
                        picturePath = cameraUri.getPath(); //get picture path

                        // Set the Image in ImageView after decoding the String
                        rlImageShowView.setVisibility(View.VISIBLE);
                        llMainBtnView.setVisibility(View.GONE);

                        File file = new File(picturePath);
                        if (file.exists()) {
                            bitmap = Utils.decodeFile(file.getAbsolutePath());
                            try {
                                if (bitmap != null) {
                                    Utils.reduceTransparency(bitmap, myBlurImageView);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.formatString), Toast.LENGTH_SHORT).show();
                    rlImageShowView.setVisibility(View.GONE);
                    llMainBtnView.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.formatString), Toast.LENGTH_SHORT).show();
                    rlImageShowView.setVisibility(View.GONE);
                    llMainBtnView.setVisibility(View.VISIBLE);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();

            rlImageShowView.setVisibility(View.GONE);
            llMainBtnView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Compatibility mode: hide the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.new_door_choosephoto);

        llMainBtnView = (LinearLayout) findViewById(R.id.llMainBtn);
        rlImageShowView = (RelativeLayout) findViewById(R.id.rlImageShow);

        myImageView = (ImageView) findViewById(R.id.myMainIV);
        myBlurImageView = (ImageView) findViewById(R.id.myBlurPhoto);
        setThemeBtn = (Button) findViewById(R.id.setThemeBtn);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);

        bitmap = null;
        sharedpreferences = getSharedPreferences("lock_prefs", Context.MODE_PRIVATE);

        int selectedTheme = sharedpreferences.getInt("theme_bg", 0);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // theme_bg is a zero-based index into these ten drawables, so 3 selects grid_img4; any
        // value outside 0 to 9 throws ArrayIndexOutOfBoundsException here.
        int selectedThemeId = (new int[]{R.drawable.grid_img1, R.drawable.grid_img2, R.drawable.grid_img3,
                R.drawable.grid_img4, R.drawable.grid_img5, R.drawable.grid_img6, R.drawable.grid_img7,
                R.drawable.grid_img8, R.drawable.grid_img9, R.drawable.grid_img10})[selectedTheme];
        myImageView.setBackgroundResource(selectedThemeId);
        setThemeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sharedpreferences.edit().putString("picturePath", picturePath).commit();
                if (sharedpreferences.getBoolean("isVibration", false)) {
                    vibrator.vibrate(30);
                }

                finish();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sharedpreferences.edit().putString("picturePath", "").commit();
                if (sharedpreferences.getBoolean("isVibration", false)) {
                    vibrator.vibrate(30);
                }

                finish();
            }
        });


    }

    protected void onDestroy() {
        super.onDestroy();
        // bitmap stays null unless a photo was decoded, so Utils.cleanUp can receive null.
        Utils.cleanUp(bitmap);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads back the Uri saved below under "file_uri", so a camera result that arrives after
        // the activity was recreated still finds the file path.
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
