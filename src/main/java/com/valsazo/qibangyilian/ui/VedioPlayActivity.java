/*
 * Shows one course's title, learner count, price and description from the launching intent's
 * extras, then streams the course video in a VideoView with the cover image on top. The cover
 * stays until the player is prepared and is then hidden. Opening the screen also sends one
 * AddOpenVideoNum request for the course id. Its reply goes to a callback that ignores it.
 */
package com.valsazo.qibangyilian.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;

/**
 * 课程视频播放。extras 来自 CourseActivity：courseId、price、imageUrl（封面）、title、Describe、LooksNum、
 * videoUrl。打开即播放，并以 AddOpenVideoNum 给该课程的打开次数加一。
 */
public class VedioPlayActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedio_play);
        SystemBar.initSystemBar(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        final ImageView img_course = (ImageView) findViewById(R.id.img_course);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        TextView tv_price = (TextView) findViewById(R.id.tv_price);
        TextView txt_course_produce = (TextView) findViewById(R.id.txt_course_produce);
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        back.setOnClickListener(this);

        tv_name.setText(getIntent().getStringExtra("title"));
        // With LooksNum "12" and price "30" the line reads "已有12人学过  |  30M"; a missing extra
        // shows as the text "null".
        tv_price.setText("已有" + getIntent().getStringExtra("LooksNum") + "人学过" + "  |  " + getIntent().getStringExtra("price") + "M");
        txt_course_produce.setText(getIntent().getStringExtra("Describe"));
        // 视频出画面前先显示课程封面
        Glide.with(this).load(getIntent().getStringExtra("imageUrl")).into(img_course);
        // Called once the player has loaded enough to play, so the cover is removed exactly when
        // video frames can appear.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                img_course.setVisibility(View.GONE);
            }
        });
        // The controller gives the user pause, seek and resume over the same VideoView.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoUrl")));
        // start() may be called before preparation finishes; VideoView begins playback once the
        // stream is ready.
        videoView.start();
        // mInterface is a field initializer, so it already exists when onCreate runs and is never
        // null here.
        RequestClass.AddOpenVideoNum(mInterface, getIntent().getStringExtra("courseId"), this);
    }

    /**
     * AddOpenVideoNum 只是计数，回复不影响播放
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String requestName) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
