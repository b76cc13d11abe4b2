/*
 * Full-screen player that plays one video file and lets the user step through a playlist of
 * sibling videos. The playlist comes from the shared selection when one exists, otherwise from
 * scanning the video's folder, and initPlaylist then finds the current video in it. The media
 * controller's previous and next buttons are wired only when the playlist has more than one entry,
 * and they wrap around at either end.
 */
package com.test.endescrypt.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.hide.photovideo.ksoft.R;
import com.test.endescrypt.utils.FileProvider;

import java.io.File;
import java.util.ArrayList;

import android.support.v7.app.AlertDialog;
import unnamed.FileFilters;
import unnamed.FileItem;
import unnamed.FileNameCodec;
import unnamed.MediaTypes;
import unnamed.SharedState;

public class VideoPlayer extends AppCompatActivity {
    private String videoPath;
    /**
     * Holds FileItem entries; its size is captured once in playlistSize.
     */
    private ArrayList playlist;
    /**
     * Stays 0 when the starting video is not found in the playlist.
     */
    private int currentIndex = 0;
    private int playlistSize = 0;
    VideoView videoView;

    public static Intent createIntent(Context context, String path) {
        Intent intent = new Intent("com.msoft.videoplayer");
        intent.setDataAndType(FileProvider.getFileUri(new File(path)), "video/*");
        intent.putExtra("videopath", path);
        return intent;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_player);

        videoPath = getIntent().getStringExtra("videopath");

        // Must run before the controller is built, because playlistSize decides whether the
        // previous and next buttons are wired.
        initPlaylist();

        try {
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            this.videoView = findViewById(R.id.VideoView01);
            videoView.setVideoPath(videoPath);
            MediaController mediaController = new MediaController(this);
            if (this.playlistSize > 1) {
                // The first listener is next and the second previous, matching the parameter order
                // of setPrevNextListeners.
                mediaController.setPrevNextListeners(new View.OnClickListener() {
                    public void onClick(View v) {
                        playNext();
                    }
                }, new View.OnClickListener() {
                    public void onClick(View v) {
                        playPrevious();
                    }
                });
            }
            this.videoView.setMediaController(mediaController);
            this.videoView.requestFocus();
            this.videoView.start();
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own and no completion callback follows.
            this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    showError();
                    return true;
                }
            });
        } catch (Exception e) {
            // Any failure during setup closes the player.
            finish();
        }
    }

    public void onPause() {
        super.onPause();
    }

    public void loadPlaylist(File file) {
        try {
            this.playlist = new ArrayList();
            // The list starts empty, so a null folder or a failed listing leaves no entries
            // instead of null.
            if (file != null) {
                String[] list = file.list(FileFilters.createFilenameFilter());
                if (list != null) {
                    for (String name : list) {
                        // The media type is judged from the name after FileNameCodec.restoreName,
                        // while the FileItem keeps the name as it is on disk.
                        MediaTypes.MediaType type = MediaTypes.getMediaType(FileNameCodec.restoreName(name));
                        if (type != null && MediaTypes.isVideo(type.type)) {
                            this.playlist.add(new FileItem(new File(file, name)));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPlaylist() {
        try {
            this.playlist = SharedState.selectedItems;
            // SharedState.selectedItems is used as it is when set; the folder is scanned only when
            // it is null.
            if (this.playlist == null) {
                loadPlaylist(new File(this.videoPath).getParentFile());
            }
            if (this.playlist != null) {
                this.playlistSize = this.playlist.size();
                int i = 0;
                int size = this.playlist.size();
                while (i < size) {
                    // Matches on the exact path string, and the first match wins.
                    if (((FileItem) this.playlist.get(i)).path.equals(this.videoPath)) {
                        this.currentIndex = i;
                        return;
                    }
                    i++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showError() {
        new AlertDialog.Builder(this).setMessage(R.string.error).show();
    }

    private void playNext() {
        if (this.playlistSize > 1) {
            // Wraps to the start: with 3 items, index 2 goes to 0.
            if (this.currentIndex < this.playlistSize - 1) {
                this.currentIndex++;
            } else {
                this.currentIndex = 0;
            }
            this.videoView.stopPlayback();
            this.videoView.setVideoPath(((FileItem) this.playlist.get(this.currentIndex)).path);
            this.videoView.start();
        }
    }

    private void playPrevious() {
        if (this.playlistSize > 1) {
            // Wraps to the end: with 3 items, index 0 goes to 2.
            if (this.currentIndex > 0) {
                this.currentIndex--;
            } else {
                this.currentIndex = this.playlistSize - 1;
            }
            this.videoView.stopPlayback();
            this.videoView.setVideoPath(((FileItem) this.playlist.get(this.currentIndex)).path);
            this.videoView.start();
        }
    }
}
