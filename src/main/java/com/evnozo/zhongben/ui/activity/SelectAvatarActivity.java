/*
 * Shows its layout, then right away opens the system picker for images from external storage,
 * using request code 1.
 */
package com.evnozo.zhongben.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.evnozo.zhongben.R;

public class SelectAvatarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_avatar);

        // Runs on every onCreate, so a recreated activity, for example after rotation, opens the
        // picker again.
        showAlbum(this);
    }

    private void showAlbum(Activity context) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 1 is the value a result handler would have to match.
        context.startActivityForResult(intent, 1);
    }
}
