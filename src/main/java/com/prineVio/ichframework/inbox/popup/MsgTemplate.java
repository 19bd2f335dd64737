package com.prineVio.ichframework.inbox.popup;

import java.io.Serializable;

/**
 * A message template of the server. suggestive marks a copy listed first as suggested for the
 * conversation.
 */
public class MsgTemplate implements Serializable {
    private String id;
    private String title;
    private String message;
    private boolean suggestive;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuggestive() {
        return suggestive;
    }

    public void setSuggestive(boolean suggestive) {
        this.suggestive = suggestive;
    }
}
