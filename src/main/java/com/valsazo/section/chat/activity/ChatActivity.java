package com.valsazo.section.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsazo.qibangyilian.R;

/**
 * Chat screen of one conversation, titled with the other side's name.
 */
public class ChatActivity extends AppCompatActivity {

    /**
     * @param conversationId the chat user name of the other side
     * @param title          the name shown as the title; the conversation id when empty
     * @param chatType       the kind of conversation (1 is a chat with one user)
     */
    public static void actionStart(Context context, String conversationId, String title, int chatType) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("conversationId", conversationId);
        intent.putExtra("title", title);
        intent.putExtra("chatType", chatType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_chat);
        String conversationId = getIntent().getStringExtra("conversationId");
        String title = getIntent().getStringExtra("title");
        TextView tvTitle = (TextView) findViewById(R.id.tv_chat_title);
        tvTitle.setText(TextUtils.isEmpty(title) ? conversationId : title);
        findViewById(R.id.tv_chat_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
