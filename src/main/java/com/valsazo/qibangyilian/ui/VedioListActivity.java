/*
 * Lists study videos from the server and plays the tapped one in a VideoView above the list. The
 * list of maps belongs to NewLearnerVedioAdapter and is rebuilt in place on every GetStudyVideo
 * reply. playingId remembers the tapped item so the completion listener can report it with
 * PlayTaskVideo; a successful report triggers a reload so the list reflects the new state.
 */
package com.valsazo.qibangyilian.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.NewLearnerVedioAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新手任务：学习视频。GetStudyVideo 列出视频（ID、VideoTitle、VideoDescribe、VideoImg、VideoPath、IsPlay），
 * 点一项在上方播放，播完以 PlayTaskVideo 记下完成观看，再刷新列表。
 */
public class VedioListActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Each entry maps the six reply keys to string values; the adapter reads this same list
     * object.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    private NewLearnerVedioAdapter adapter;
    private VideoView videoView;
    private String uid;
    /**
     * ID of the video last started; it stays null until an item is tapped.
     */
    private String playingId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedio_list);
        uid = getSharedPreferences("settings", MODE_PRIVATE).getString("uid", "");
        SystemBar.initSystemBar(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        ListView listView = (ListView) findViewById(R.id.listview);
        videoView = (VideoView) findViewById(R.id.video_view);
        back.setOnClickListener(this);
        adapter = new NewLearnerVedioAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // playingId is set before playback starts, so the completion callback reports the
                // video that actually played. Tapping another item during playback replaces both
                // the ID and the video.
                playingId = list.get(position).get("ID");
                videoView.setVideoURI(Uri.parse(list.get(position).get("VideoPath")));
                videoView.start();
            }
        });
        // Attaches the standard play, pause and seek controls.
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Runs each time playback reaches the end, so watching a video again reports it
                // again.
                RequestClass.PlayTaskVideo(mInterface, uid, playingId, VedioListActivity.this);
            }
        });
        // The dialog covers only the first load; reloads after PlayTaskVideo run without it.
        UIHelper2.showDialogForLoading(this, "加载中...", false);
        RequestClass.GetStudyVideo(mInterface, uid, this);
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String requestName) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Both replies arrive through this one listener, and requestName tells them apart.
                if (requestName.equals("GetStudyVideo")) {
                    UIHelper2.hideDialogForLoading();
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        // The list is cleared in place rather than replaced, because the adapter
                        // holds this list object.
                        list.clear();
                        JSONArray array = jsonObject.getJSONArray("ResultData");
                        // getString throws if any of the six keys is missing. That abandons the
                        // loop, and the catch redraws whatever entries were added before the
                        // failure.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            Map<String, String> map = new HashMap<>();
                            map.put("ID", object.getString("ID"));
                            map.put("VideoTitle", object.getString("VideoTitle"));
                            map.put("VideoDescribe", object.getString("VideoDescribe"));
                            map.put("VideoImg", object.getString("VideoImg"));
                            map.put("VideoPath", object.getString("VideoPath"));
                            map.put("IsPlay", object.getString("IsPlay"));
                            list.add(map);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(VedioListActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } else if (requestName.equals("PlayTaskVideo")) {
                    // The server message is shown in every case; only ResultFlag "1" reloads the
                    // list.
                    Toast.makeText(VedioListActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        RequestClass.GetStudyVideo(mInterface, uid, VedioListActivity.this);
                    }
                }
            } catch (JSONException e) {
                // A parse failure in either reply redraws the list, hides the dialog and shows a
                // load-failed toast.
                e.printStackTrace();
                adapter.notifyDataSetChanged();
                UIHelper2.hideDialogForLoading();
                Toast.makeText(VedioListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides a loading dialog that may still be showing if the screen closes before the first
        // list arrives.
        UIHelper2.hideDialogForLoading();
    }
}
