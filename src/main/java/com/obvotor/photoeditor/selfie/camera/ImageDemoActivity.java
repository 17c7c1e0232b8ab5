package com.obvotor.photoeditor.selfie.camera;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows the picture at the "filePath" extra when started with "extraParam" true (after a shot),
 * else asks the system for an image and shows the one returned.
 */
public class ImageDemoActivity extends AppCompatActivity {
    private static final int PICK_IMAGE = 1;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_demo);
        imageView = findViewById(R.id.imageView);
        if (getIntent().getBooleanExtra("extraParam", false)) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("filePath")));
        } else {
            Intent pick = new Intent(Intent.ACTION_PICK);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            imageView.setImageURI(data.getData());
        }
    }
}
