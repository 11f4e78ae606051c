/*
 * Stand-in for the MediaPicker library (net.alhazmy13.mediapicker), which no package registry
 * serves: only the members the app calls. build() opens ImageActivity, which asks the system for
 * an image (ACTION_GET_CONTENT), saves it as a scaled JPG in the chosen directory and hands its
 * path back to the caller under request code 42141, extra "EXTRA_IMAGE_PATH" (a list of paths).
 */
package net.alhazmy13.mediapicker.Image;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {

    static final int IMAGE_PICKER_REQUEST_CODE = 42141;
    static final String EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH";

    public enum Mode {
        GALLERY
    }

    /** JPG quality of the saved image */
    public enum ComperesLevel {
        HARD(40);

        final int quality;

        ComperesLevel(int quality) {
            this.quality = quality;
        }
    }

    public enum Extension {
        JPG
    }

    public static class Builder {
        private final Activity activity;
        private ComperesLevel level = ComperesLevel.HARD;
        private String directory;
        private int width;
        private int height;
        private boolean multiple;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder mode(Mode mode) {
            return this;
        }

        public Builder compressLevel(ComperesLevel level) {
            this.level = level;
            return this;
        }

        public Builder directory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder extension(Extension extension) {
            return this;
        }

        public Builder scale(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder allowMultipleImages(boolean multiple) {
            this.multiple = multiple;
            return this;
        }

        /** Starts the picker; the result comes back to the activity's onActivityResult. */
        public void build() {
            Intent intent = new Intent(activity, ImageActivity.class);
            intent.putExtra(ImageActivity.QUALITY, level.quality);
            intent.putExtra(ImageActivity.DIRECTORY, directory);
            intent.putExtra(ImageActivity.WIDTH, width);
            intent.putExtra(ImageActivity.HEIGHT, height);
            intent.putExtra(ImageActivity.MULTIPLE, multiple);
            activity.startActivityForResult(intent, IMAGE_PICKER_REQUEST_CODE);
        }
    }
}
