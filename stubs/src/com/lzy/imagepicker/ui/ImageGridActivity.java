/*
 * Small working replacement for the image picker library's ImageGridActivity (not the real
 * library): a grid of the device's images from MediaStore, newest first, shown through
 * ImagePicker's image loader. In single mode a tap picks that image (cropped when ImagePicker's
 * crop is on); in multi mode taps mark up to the select limit and 完成 hands them back. With the
 * extra "TAKE" it opens the camera at once and hands back its picture (saved from the camera's
 * thumbnail). The result intent carries an ArrayList of ImageItem under "extra_result_items";
 * backing out sets no result data.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageGridActivity extends Activity {
    private static final String EXTRAS_TAKE_PICKERS = "TAKE";
    private static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    private static final int RESULT_CODE_ITEMS = 1004;
    private static final int REQUEST_CAMERA = 1001;

    private ImagePicker picker;
    private final List<ImageItem> images = new ArrayList<>();
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picker = ImagePicker.getInstance();
        if (getIntent().getBooleanExtra(EXTRAS_TAKE_PICKERS, false)) {
            if (savedInstanceState == null) {
                // No output file is passed, so the camera returns only its thumbnail. The library
                // hands the camera a file to write the full-size picture into.
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (camera.resolveActivity(getPackageManager()) == null) {
                    Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    startActivityForResult(camera, REQUEST_CAMERA);
                }
            }
            return;
        }
        // No storage permission is asked for and all images come in one list. The library's grid
        // requests the permission before loading and groups images by folder.
        loadImages();
        setContentView(buildViews());
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) return;
        while (cursor.moveToNext()) {
            images.add(new ImageItem(cursor.getString(0)));
        }
        cursor.close();
    }

    private View buildViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = new TextView(this);
        back.setText("返回");
        back.setPadding(30, 30, 30, 30);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar.addView(back);
        TextView title = new TextView(this);
        title.setText(images.isEmpty() ? "没有图片" : "图片");
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        done = new Button(this);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selected.isEmpty()) giveBack(selected);
            }
        });
        done.setVisibility(picker.isMultiMode() ? View.VISIBLE : View.GONE);
        bar.addView(done);
        root.addView(bar);
        showCount();

        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        final GridView grid = new GridView(this);
        grid.setNumColumns(3);
        // Every cell is an image, so a grid position is an index into images. The library's grid
        // puts a camera cell first when its camera option is on.
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    FrameLayout cell = new FrameLayout(ImageGridActivity.this);
                    cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    ImageView iv = new ImageView(ImageGridActivity.this);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.addView(iv, new FrameLayout.LayoutParams(-1, -1));
                    TextView check = new TextView(ImageGridActivity.this);
                    check.setText("✓");
                    check.setTextColor(Color.WHITE);
                    check.setBackgroundColor(0xFF1AAD19);
                    check.setPadding(12, 0, 12, 0);
                    cell.addView(check, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
                    convertView = cell;
                }
                FrameLayout cell = (FrameLayout) convertView;
                ImageItem item = images.get(position);
                picker.getImageLoader().displayImage(ImageGridActivity.this, item.path, (ImageView) cell.getChildAt(0), size, size);
                cell.getChildAt(1).setVisibility(selected.contains(item) ? View.VISIBLE : View.GONE);
                return convertView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = images.get(position);
                // In multi mode a tap toggles the mark here. The library instead opens its preview
                // screen on a tap, and images are marked from there or from the cell's check box.
                if (!picker.isMultiMode()) {
                    pickOne(item.path);
                    return;
                }
                if (selected.contains(item)) {
                    selected.remove(item);
                } else if (selected.size() >= picker.getSelectLimit()) {
                    Toast.makeText(ImageGridActivity.this, "最多选择" + picker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(item);
                }
                showCount();
                ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1));
        return root;
    }

    private void showCount() {
        done.setText("完成(" + selected.size() + "/" + picker.getSelectLimit() + ")");
    }

    private void pickOne(String path) {
        try {
            ArrayList<ImageItem> one = new ArrayList<>();
            one.add(new ImageItem(picker.cropIfSet(this, path)));
            giveBack(one);
        } catch (IOException e) {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void giveBack(ArrayList<ImageItem> items) {
        setResult(RESULT_CODE_ITEMS, new Intent().putExtra(EXTRA_RESULT_ITEMS, items));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) return;
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null || data.getExtras().get("data") == null) {
            finish();
            return;
        }
        // 相机只回传缩略图，存成文件后交回
        Bitmap photo = (Bitmap) data.getExtras().get("data");
        try {
            File dir = new File(getCacheDir(), "camera");
            dir.mkdirs();
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream os = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.close();
            pickOne(file.getAbsolutePath());
        } catch (IOException e) {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
