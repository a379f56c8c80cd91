package com.evnozo.zhongben.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evnozo.zhongben.R;

public class SelectAvatarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_avatar);

        // The album opens once at creation, after the layout has been set.
        showAlbum(this);
    }

    private void showAlbum(Activity context) {
    }
}
