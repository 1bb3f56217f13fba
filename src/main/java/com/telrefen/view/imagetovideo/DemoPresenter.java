package com.telrefen.view.imagetovideo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.telrefen.R;
import com.telrefen.videoeditor.GlQuad;
import com.telrefen.videoeditor.photomovie.MovieRecorder;
import com.telrefen.videoeditor.photomovie.PhotoMovie;
import com.telrefen.videoeditor.photomovie.render.GLTextureView;
import com.telrefen.videoeditor.photomovie.widget.MovieFilterView;
import com.telrefen.videoeditor.photomovie.widget.MovieTransferView;
import com.telrefen.view.activity.ImageToVideoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.video.movie.effect.EffectInfo;
import app.core.video.movie.effect.TransferInfo;

/**
 * Plays the picked photos as a looping movie on the view's GLTextureView, with the chosen filter,
 * transition, frame (watermark) and music, and saves it as an MP4 file that goes to
 * ImageToVideoActivity.getVideo.
 */
public class DemoPresenter implements MovieFilterView.FilterCallback, MovieTransferView.TransferCallback {
    private static final String TAG = "DemoPresenter";
    private static final int PHOTO_MAX_SIDE = 1080;
    private static final int PREVIEW_MAX_SIDE = 720;

    private final PhotoMovie movie = new PhotoMovie();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private IDemoView view;
    private MediaPlayer musicPlayer;
    private Uri music;
    private boolean resumed;
    // the preview's clock: movie time when it last stopped, and when it last started (-1: stopped)
    private long stoppedAtMs;
    private long startedAtMs = -1;

    public void attachView(IDemoView view) {
        this.view = view;
        view.getGLView().setRenderer(new MovieRenderer());
        view.setFilters(filters());
        view.setTransfers(Arrays.asList(
                new TransferInfo("Fade", TransferInfo.FADE),
                new TransferInfo("Slide left", TransferInfo.SLIDE_LEFT),
                new TransferInfo("Slide up", TransferInfo.SLIDE_UP),
                new TransferInfo("Zoom", TransferInfo.ZOOM)));
    }

    private static List<EffectInfo> filters() {
        ColorMatrix gray = new ColorMatrix();
        gray.setSaturation(0);
        ColorMatrix sepia = new ColorMatrix();
        sepia.setSaturation(0);
        ColorMatrix tint = new ColorMatrix();
        tint.setScale(1f, 0.95f, 0.82f, 1f);
        sepia.postConcat(tint);
        ColorMatrix vivid = new ColorMatrix();
        vivid.setSaturation(1.6f);
        ColorMatrix warm = new ColorMatrix();
        warm.setScale(1.15f, 1f, 0.9f, 1f);
        ColorMatrix cool = new ColorMatrix();
        cool.setScale(0.9f, 1f, 1.15f, 1f);
        return Arrays.asList(new EffectInfo("Original", null), new EffectInfo("Gray", gray),
                new EffectInfo("Sepia", sepia), new EffectInfo("Vivid", vivid),
                new EffectInfo("Warm", warm), new EffectInfo("Cool", cool));
    }

    public void detachView() {
        releaseMusic();
        worker.shutdown();
        view = null;
    }

    public void onPause() {
        resumed = false;
        stopClock();
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
        if (view != null) {
            view.getGLView().setRenderMode(GLTextureView.RENDERMODE_WHEN_DIRTY);
        }
    }

    public void onResume() {
        resumed = true;
        if (!movie.isEmpty()) {
            play();
        }
    }

    private void play() {
        startClock();
        if (musicPlayer != null) {
            musicPlayer.start();
        }
        if (view != null) {
            view.getGLView().setRenderMode(GLTextureView.RENDERMODE_CONTINUOUSLY);
        }
    }

    private synchronized void startClock() {
        if (startedAtMs < 0) {
            startedAtMs = SystemClock.uptimeMillis();
        }
    }

    private synchronized void stopClock() {
        stoppedAtMs = currentTimeMs();
        startedAtMs = -1;
    }

    /** Where the preview is in the movie, which loops. */
    private synchronized long currentTimeMs() {
        long time = startedAtMs < 0 ? stoppedAtMs : stoppedAtMs + SystemClock.uptimeMillis() - startedAtMs;
        long duration = movie.getDurationMs();
        return duration > 0 ? time % duration : 0;
    }

    /** The movie starts over with all the photos picked so far. */
    public void onPhotoPick(List<String> photoPaths) {
        List<String> paths = new ArrayList<>(photoPaths);
        worker.execute(() -> {
            List<Bitmap> photos = new ArrayList<>();
            for (String path : paths) {
                Bitmap photo = decode(path);
                if (photo != null) {
                    photos.add(photo);
                }
            }
            mainHandler.post(() -> {
                movie.setPhotos(photos);
                synchronized (this) {
                    stoppedAtMs = 0;
                    startedAtMs = -1;
                }
                if (musicPlayer != null) {
                    musicPlayer.seekTo(0);
                }
                if (resumed && !movie.isEmpty()) {
                    play();
                }
            });
        });
    }

    // The photo at no more than PHOTO_MAX_SIDE pixels a side, or null when it can't be read
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > PHOTO_MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The music played under the preview and written into the saved movie; null for none. */
    public void setMusic(Uri music) {
        this.music = music;
        releaseMusic();
        if (music == null || view == null) {
            return;
        }
        musicPlayer = MediaPlayer.create(view.getActivity(), music);
        if (musicPlayer != null) {
            musicPlayer.setLooping(true);
            if (resumed && !movie.isEmpty()) {
                musicPlayer.start();
            }
        }
    }

    private void releaseMusic() {
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    /** The frame laid over the whole movie. */
    public void setWaterMark(Bitmap waterMark) {
        movie.setWatermark(waterMark);
        requestRender();
    }

    @Override
    public void onFilterSelect(EffectInfo filter) {
        movie.setFilter(filter);
        requestRender();
    }

    @Override
    public void onTransferSelect(TransferInfo transfer) {
        movie.setTransfer(transfer);
        requestRender();
    }

    private void requestRender() {
        if (view != null) {
            view.getGLView().requestRender();
        }
    }

    /** Writes the movie at width x height off the main thread, then hands the file to the screen. */
    public void saveVideo(int width, int height) {
        Activity activity = view.getActivity();
        File folder = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        File output = new File(folder != null ? folder : activity.getFilesDir(), "ImageToVideo_" + System.currentTimeMillis() + ".mp4");
        Uri sound = music;
        worker.execute(() -> {
            try {
                MovieRecorder.record(activity.getApplicationContext(), movie, output, width, height, sound);
                mainHandler.post(() -> {
                    if (view != null && view.getActivity() instanceof ImageToVideoActivity) {
                        ((ImageToVideoActivity) view.getActivity()).getVideo(output);
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "The movie could not be saved", e);
                mainHandler.post(() -> onSaveFailed(activity));
            }
        });
    }

    // Undoes what the download click set up, as the upload's answer would
    private void onSaveFailed(Activity activity) {
        Toast.makeText(activity, "The video could not be saved", Toast.LENGTH_SHORT).show();
        activity.findViewById(R.id.pbDownload).setVisibility(View.GONE);
        activity.findViewById(R.id.imgDownload).setVisibility(View.VISIBLE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /** Draws the movie's current frame through a bitmap of at most PREVIEW_MAX_SIDE pixels a side. */
    private final class MovieRenderer implements GLTextureView.Renderer {
        private GlQuad quad;
        private int texture;
        private Bitmap frame;
        private Canvas canvas;
        private boolean uploaded;

        @Override
        public void onSurfaceCreated() {
            quad = new GlQuad(false);
            texture = quad.createTexture();
            uploaded = false;
        }

        @Override
        public void onSurfaceChanged(int width, int height) {
            GLES20.glViewport(0, 0, width, height);
            float scale = Math.min(1f, PREVIEW_MAX_SIDE / (float) Math.max(width, height));
            frame = Bitmap.createBitmap(Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)),
                    Bitmap.Config.ARGB_8888);
            canvas = new Canvas(frame);
            uploaded = false;
        }

        @Override
        public void onDrawFrame() {
            movie.draw(canvas, currentTimeMs());
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            if (uploaded) {
                GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, frame);
            } else {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, frame, 0);
                uploaded = true;
            }
            quad.draw(texture, GlQuad.IDENTITY, GlQuad.FLIP_V);
        }
    }
}
