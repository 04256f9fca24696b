/*
 * Shows one conversation's messages as plain text in a list and sends new text messages to the
 * same conversation id. actionStart packs the id, title and chat type into the Intent. onCreate
 * reads the id and title, loads the conversation the chat client already holds, and wires up the
 * back and send buttons. Sent text is appended straight to the list adapter.
 */
package com.valsazo.section.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.valsazo.common.utils.ToastUtils;
import com.valsazo.qibangyilian.R;

/**
 * Chat screen of one conversation, titled with the other side's name: its text messages, an input
 * and a send button.
 */
public class ChatActivity extends AppCompatActivity {
    private String conversationId;
    private EditText etMessage;
    private ArrayAdapter<String> messages;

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
        conversationId = getIntent().getStringExtra("conversationId");
        String title = getIntent().getStringExtra("title");
        TextView tvTitle = (TextView) findViewById(R.id.tv_chat_title);
        tvTitle.setText(TextUtils.isEmpty(title) ? conversationId : title);
        findViewById(R.id.tv_chat_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        messages = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lv_chat_messages)).setAdapter(messages);
        // When no conversation comes back, the list simply starts empty.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        if (conversation != null) {
            for (EMMessage message : conversation.getAllMessages()) {
                // Each message body is read as a text body, and its string is added in stored
                // order.
                messages.add(((EMTextMessageBody) message.getBody()).getMessage());
            }
        }
        etMessage = (EditText) findViewById(R.id.et_chat_message);
        findViewById(R.id.bt_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        String content = etMessage.getText().toString();
        // Only whitespace counts as empty, but the text is sent untrimmed: "  hi " goes out with
        // its spaces.
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtils.showToast("消息内容不能为空");
            return;
        }
        // The id serves as the recipient. The list is updated as soon as sendMessage returns, not
        // on any delivery result.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(content, conversationId));
        messages.add(content);
        etMessage.setText("");
    }
}
