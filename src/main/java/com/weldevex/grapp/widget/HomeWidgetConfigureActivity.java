package com.weldevex.grapp.widget;

import albumpicker.AlbumPickerFragmentHost;
import albumpicker.AlbumPickerMode;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.dispatch.WorkerLambda;
import app.widget.Album;
import app.widget.WidgetRenderer;

import com.weldevex.grapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The widget's configure activity, started by the launcher for a new widget id: it lists the
 * albums under filesDir/widget in the album picker; the picker's choice (or a back press) ends it
 * through closeAlbumPicker.
 */
public final class HomeWidgetConfigureActivity extends AppCompatActivity implements AlbumPickerFragmentHost {
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    public List<Album> albumList = new ArrayList<>();
    public Album selectedAlbum;
    public AlbumPickerMode pickerMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaving before a choice cancels the widget.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_home_widget_configure);
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        // One album per folder, by name.
        File[] folders = new File(getFilesDir(), "widget").listFiles(File::isDirectory);
        if (folders != null) {
            Arrays.sort(folders);
            for (File folder : folders) albumList.add(new Album(folder.getPath()));
        }
        new WorkerLambda(8, this).invoke();
    }

    @Override
    public Activity host() {
        return this;
    }

    /** Ends configuration: with an album chosen the widget is drawn and accepted, else cancelled. */
    public final void closeAlbumPicker() {
        if (selectedAlbum != null) {
            WidgetRenderer.draw(this, AppWidgetManager.getInstance(this), appWidgetId, false);
            setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
