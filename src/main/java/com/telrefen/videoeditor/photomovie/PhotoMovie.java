package com.telrefen.videoeditor.photomovie;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import app.core.video.movie.effect.EffectInfo;
import app.core.video.movie.effect.TransferInfo;

/**
 * A slideshow of photos: each photo fills the frame (centre-cropped) for PHOTO_MS, the next one
 * comes in by the transition over the last TRANSFER_MS of it, all photos through the colour
 * filter, with the watermark laid over the whole frame. Its frames are drawn on any Canvas; its
 * state may be changed from any thread.
 */
public class PhotoMovie {
    public static final long PHOTO_MS = 3000;
    public static final long TRANSFER_MS = 800;

    private List<Bitmap> photos = new ArrayList<>();
    private TransferInfo transfer;
    private Bitmap watermark;
    private final Paint photoPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint overlayPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();

    public synchronized void setPhotos(List<Bitmap> photos) {
        this.photos = new ArrayList<>(photos);
    }

    public synchronized boolean isEmpty() {
        return photos.isEmpty();
    }

    public synchronized void setFilter(EffectInfo filter) {
        photoPaint.setColorFilter(filter != null && filter.colorMatrix != null
                ? new ColorMatrixColorFilter(filter.colorMatrix) : null);
    }

    public synchronized void setTransfer(TransferInfo transfer) {
        this.transfer = transfer;
    }

    public synchronized void setWatermark(Bitmap watermark) {
        this.watermark = watermark;
    }

    public synchronized long getDurationMs() {
        return photos.size() * PHOTO_MS;
    }

    /** Draws the frame at timeMs from the start over the whole canvas. */
    public synchronized void draw(Canvas canvas, long timeMs) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        canvas.drawColor(Color.BLACK);
        if (!photos.isEmpty()) {
            int index = (int) Math.min(Math.max(timeMs, 0) / PHOTO_MS, photos.size() - 1);
            long inPhoto = timeMs - index * PHOTO_MS;
            drawPhoto(canvas, photos.get(index), width, height, 0, 0, 1f, 255);
            if (index + 1 < photos.size() && inPhoto > PHOTO_MS - TRANSFER_MS) {
                float t = (inPhoto - (PHOTO_MS - TRANSFER_MS)) / (float) TRANSFER_MS;
                Bitmap next = photos.get(index + 1);
                int type = transfer != null ? transfer.type : TransferInfo.FADE;
                if (type == TransferInfo.SLIDE_LEFT) {
                    drawPhoto(canvas, next, width, height, (1 - t) * width, 0, 1f, 255);
                } else if (type == TransferInfo.SLIDE_UP) {
                    drawPhoto(canvas, next, width, height, 0, (1 - t) * height, 1f, 255);
                } else if (type == TransferInfo.ZOOM) {
                    drawPhoto(canvas, next, width, height, 0, 0, 0.3f + 0.7f * t, Math.round(255 * t));
                } else {
                    drawPhoto(canvas, next, width, height, 0, 0, 1f, Math.round(255 * t));
                }
            }
        }
        if (watermark != null) {
            canvas.drawBitmap(watermark, null, new Rect(0, 0, width, height), overlayPaint);
        }
    }

    // The photo centre-cropped to the frame, then scaled about the frame's centre and moved by dx, dy
    private void drawPhoto(Canvas canvas, Bitmap photo, int width, int height, float dx, float dy, float scale, int alpha) {
        float fill = Math.max(width / (float) photo.getWidth(), height / (float) photo.getHeight()) * scale;
        matrix.setScale(fill, fill);
        matrix.postTranslate((width - photo.getWidth() * fill) / 2 + dx, (height - photo.getHeight() * fill) / 2 + dy);
        photoPaint.setAlpha(alpha);
        canvas.drawBitmap(photo, matrix, photoPaint);
        photoPaint.setAlpha(255);
    }
}
