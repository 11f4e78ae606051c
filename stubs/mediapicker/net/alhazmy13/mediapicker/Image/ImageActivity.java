/*
 * Part of the stand-in for the MediaPicker library (see ImagePicker): asks the system for an
 * image, saves each picked one as a JPG scaled to fit the wanted size and returns the paths.
 */
package net.alhazmy13.mediapicker.Image;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImageActivity extends Activity {

    static final String QUALITY = "quality";
    static final String DIRECTORY = "directory";
    static final String WIDTH = "width";
    static final String HEIGHT = "height";
    static final String MULTIPLE = "multiple";
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(MULTIPLE, false));
            startActivityForResult(Intent.createChooser(pick, null), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            for (Uri uri : uris) {
                try {
                    paths.add(save(uri));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra(ImagePicker.EXTRA_IMAGE_PATH, paths);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /** Copies the picked image into the directory as a JPG that fits width x height. */
    private String save(Uri uri) throws IOException {
        byte[] bytes;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            bytes = buf.toByteArray();
        }
        File dir = new File(getIntent().getStringExtra(DIRECTORY) == null ? "" : getIntent().getStringExtra(DIRECTORY));
        if (!dir.isDirectory() && !dir.mkdirs() || !dir.canWrite()) {
            dir = getCacheDir();
        }
        File out = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        try (OutputStream os = new FileOutputStream(out)) {
            if (bmp == null) {
                os.write(bytes);
            } else {
                int w = getIntent().getIntExtra(WIDTH, 0);
                int h = getIntent().getIntExtra(HEIGHT, 0);
                if (w > 0 && h > 0 && (bmp.getWidth() > w || bmp.getHeight() > h)) {
                    float f = Math.min((float) w / bmp.getWidth(), (float) h / bmp.getHeight());
                    bmp = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * f)),
                            Math.max(1, Math.round(bmp.getHeight() * f)), true);
                }
                bmp.compress(Bitmap.CompressFormat.JPEG, getIntent().getIntExtra(QUALITY, 40), os);
            }
        }
        return out.getAbsolutePath();
    }
}
