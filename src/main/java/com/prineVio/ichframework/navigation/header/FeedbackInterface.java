package com.prineVio.ichframework.navigation.header;

/**
 * What the header tools popup asks of the header that opened it.
 */
public interface FeedbackInterface {
    void showChangeUserDialog();
}
