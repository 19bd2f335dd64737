package com.prineVio.ichframework.healthtracker.model;

/**
 * A health-tracker guidance card as the server sends it: a header, its text, an icon and the
 * optional video and attachment links.
 */
public class Guidance {
    private String header;
    private String guidanceText;
    private String imageUrl;
    private String videoUrl;
    private String attachmentUrl;
    private String attachmentMimeType;

    public String getHeader() {
        return header;
    }

    public String getGuidanceText() {
        return guidanceText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public String getAttachmentMimeType() {
        return attachmentMimeType;
    }
}
