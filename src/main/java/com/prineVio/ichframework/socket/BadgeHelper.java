package com.prineVio.ichframework.socket;

/**
 * Keeps the unread badge counts that the server last reported.
 */
public class BadgeHelper {
    private static final BadgeHelper INSTANCE = new BadgeHelper();
    private int msgAllCount;

    public static BadgeHelper newInstance() {
        return INSTANCE;
    }

    public int getMsgAllCount() {
        return msgAllCount;
    }

    public void setMsgAllCount(int msgAllCount) {
        this.msgAllCount = msgAllCount;
    }
}
