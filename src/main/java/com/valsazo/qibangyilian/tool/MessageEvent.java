package com.valsazo.qibangyilian.tool;

/**
 * EventBus 消息：发送方 post 一个字符串，订阅方在 onEventMainThread(MessageEvent) 里按内容区分
 */
public class MessageEvent {

    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
