/*
 * Shows a page bitmap stretched to the view, draws each hotspot on top, and turns taps or
 * programmatic steps into OnAnchorClickListener callbacks. setImageBitmap and setParentWidthHeight
 * both feed fitToParent, which resizes the view to the bitmap's aspect ratio once both sizes are
 * known. mapRect then converts bitmap-pixel rects into view coordinates for drawing, hit tests and
 * callbacks. currentIndex drives sequential playback through playCurrentAnchor, toNextAnchor and
 * isLastAnchor, while currentClickAnchor only chooses which hotspot is filled.
 */
package com.dortatix.ipeiyou.module_main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 点读页图片：按图片缩放画出热区，点到热区时回调 OnAnchorClickListener。
 * Anchor rects are in the bitmap's pixels; the view is sized to the bitmap fitted into its parent
 * (setParentWidthHeight), so one factor per axis maps them onto the screen.
 */
public class AnchorImageView extends ImageView {

    public interface OnAnchorClickListener {
        void onAnchorClick(Anchor anchor, int index, float x, float y);
    }

    public interface OnDrawAnchorListener {
        void onDrawAnchor(Anchor anchor, RectF rectF, Canvas canvas);
    }

    public float drawRoundRectRadius;

    private List<Anchor> anchors = new ArrayList<>();
    private int currentIndex = 0;//连读时当前的热区
    private Anchor currentClickAnchor;
    private Boolean iShowClickableAnchor = true;//是否显示热区边框
    private int parentWidth, parentHeight;
    private int bitmapWidth, bitmapHeight;
    private OnAnchorClickListener onAnchorClickListener;
    private OnDrawAnchorListener onDrawAnchorListener;
    private Paint paintFrame, paintCurrent;

    public AnchorImageView(Context context) {
        super(context);
        init();
    }

    public AnchorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnchorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // FIT_XY fills the view exactly, which is why mapRect can use one independent factor per
        // axis.
        setScaleType(ScaleType.FIT_XY);
        drawRoundRectRadius = dpToPx(4);
        paintFrame = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintFrame.setStyle(Paint.Style.STROKE);
        paintFrame.setStrokeWidth(dpToPx(1));
        paintFrame.setColor(Color.BLUE);
        paintCurrent = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCurrent.setStyle(Paint.Style.FILL);
        // A translucent green fill marks the highlighted hotspot without hiding the picture.
        paintCurrent.setColor(0x4000AA00);
    }

    public int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Back to the page's first hotspot, nothing highlighted (the page was turned to). The picture
     * is shown whole, not zoomed, so the pager may be swiped (MeDefineUtil.getIsZoom()).
     */
    public void initData() {
        MeDefineUtil.setIsZoom(false);
        currentIndex = 0;
        currentClickAnchor = null;
        postInvalidate();
    }

    public void setAnchors(List<Anchor> anchors) {
        // A null list becomes empty so the loops below never meet null, and a new list resets
        // playback to the first hotspot.
        this.anchors = anchors == null ? new ArrayList<Anchor>() : anchors;
        initData();
    }

    public void setParentWidthHeight(int width, int height) {
        parentWidth = width;
        parentHeight = height;
        fitToParent();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmapWidth = bm == null ? 0 : bm.getWidth();
        bitmapHeight = bm == null ? 0 : bm.getHeight();
        fitToParent();
    }

    /** The largest size of the bitmap's shape that fits the parent. */
    private void fitToParent() {
        if (bitmapWidth <= 0 || bitmapHeight <= 0 || parentWidth <= 0 || parentHeight <= 0) {
            return;
        }
        // Example: a 1000x800 bitmap in a 500x500 parent gives min(0.5, 0.625) = 0.5, so the view
        // becomes 500x400. The method returns early until both the bitmap and parent sizes are
        // positive, so the two setters may be called in either order.
        float scale = Math.min(parentWidth / (float) bitmapWidth, parentHeight / (float) bitmapHeight);
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Without layout params nothing is resized.
        if (lp != null) {
            lp.width = Math.round(bitmapWidth * scale);
            lp.height = Math.round(bitmapHeight * scale);
            setLayoutParams(lp);
        }
    }

    public void setOnAnchorClickListener(OnAnchorClickListener listener) {
        onAnchorClickListener = listener;
    }

    public void setOnDrawAnchorListener(OnDrawAnchorListener listener) {
        onDrawAnchorListener = listener;
    }

    public void setIShowClickableAnchor(Boolean show) {
        iShowClickableAnchor = show;
        postInvalidate();
    }

    public void setCurrentClickAnchor(Anchor anchor) {
        currentClickAnchor = anchor;
        // An anchor that is not in the list is still highlighted but leaves currentIndex
        // unchanged.
        int index = anchors.indexOf(anchor);
        if (index >= 0) {
            currentIndex = index;
        }
        postInvalidate();
    }

    /** Plays the current hotspot (or the first one after it that has a sound) as if tapped. */
    public void playCurrentAnchor() {
        // The search starts at currentIndex itself, so repeating the call replays the same
        // hotspot; -1 means no hotspot from here on has audio.
        int index = nextAudioIndex(currentIndex);
        if (index < 0) {
            return;
        }
        currentIndex = index;
        click(index);
    }

    /** Moves to the next hotspot that has a sound and plays it; false when there is none. */
    public Boolean toNextAnchor() {
        // Searches from currentIndex + 1: if only anchors 0 and 2 have audio and currentIndex is
        // 0, this plays 2.
        int index = nextAudioIndex(currentIndex + 1);
        if (index < 0) {
            return false;
        }
        currentIndex = index;
        click(index);
        return true;
    }

    public boolean isLastAnchor() {
        return nextAudioIndex(currentIndex + 1) < 0;
    }

    public void restartAnchor() {
        currentIndex = 0;
        currentClickAnchor = null;
        postInvalidate();
    }

    private int nextAudioIndex(int from) {
        for (int i = Math.max(from, 0); i < anchors.size(); i++) {
            // Every anchor's audio must be non-null, since an empty string is what marks a silent
            // hotspot.
            if (!anchors.get(i).audio.isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    private void click(int index) {
        if (onAnchorClickListener != null) {
            RectF r = mapRect(anchors.get(index));
            // Programmatic plays report the hotspot's center as the touch point, while real taps
            // report the finger's position.
            onAnchorClickListener.onAnchorClick(anchors.get(index), index, r.centerX(), r.centerY());
        }
    }

    /** The anchor's rect in this view's coordinates. */
    private RectF mapRect(Anchor anchor) {
        // Example: a view 500 wide over a 1000-pixel-wide bitmap gives sx 0.5, so a rect left of
        // 200 maps to 100; a zero bitmap size gives factor 0 instead of dividing by zero.
        float sx = bitmapWidth > 0 ? getWidth() / (float) bitmapWidth : 0;
        float sy = bitmapHeight > 0 ? getHeight() / (float) bitmapHeight : 0;
        return new RectF(anchor.rect.left * sx, anchor.rect.top * sy, anchor.rect.right * sx, anchor.rect.bottom * sy);
    }

    /** The index of the hotspot under the point (view coordinates), or -1. */
    public int hitAnchor(float x, float y) {
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            return -1;
        }
        // Checks in list order, so where hotspots overlap the earlier one wins.
        for (int i = 0; i < anchors.size(); i++) {
            if (mapRect(anchors.get(i)).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = hitAnchor(event.getX(), event.getY());
        // Touches outside every hotspot fall back to ImageView handling.
        if (index < 0) {
            return super.onTouchEvent(event);
        }
        // Only ACTION_UP fires the listener; returning true for the other actions over a hotspot
        // consumes them, so the later events of the gesture still reach this view.
        if (event.getAction() == MotionEvent.ACTION_UP && onAnchorClickListener != null) {
            onAnchorClickListener.onAnchorClick(anchors.get(index), index, event.getX(), event.getY());
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            return;
        }
        for (Anchor anchor : anchors) {
            RectF rectF = mapRect(anchor);
            // The fill is drawn before the frame so the frame stays visible on the highlighted
            // hotspot, and the listener draws last, on top of both.
            if (anchor == currentClickAnchor) {
                canvas.drawRoundRect(rectF, drawRoundRectRadius, drawRoundRectRadius, paintCurrent);
            }
            if (iShowClickableAnchor) {
                canvas.drawRoundRect(rectF, drawRoundRectRadius, drawRoundRectRadius, paintFrame);
            }
            if (onDrawAnchorListener != null) {
                onDrawAnchorListener.onDrawAnchor(anchor, rectF, canvas);
            }
        }
    }
}
