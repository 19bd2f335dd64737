package com.selbevan.doctor.alerts.model;

import java.util.List;

/**
 * A patient's alert as the server gives it: its messages, each with its own resolved state.
 */
public class AlertMessage {
    private String id;
    private String patientId;
    private List<Message> messages;

    public String getId() {
        return id;
    }

    public List<Message> getMessages() {
        return messages;
    }

    /** One alert message; its text may hold [:BulletPoint] and severity markers. */
    public static class Message {
        private String id;
        private String message;
        private String createdDate;
        private boolean resolved;

        public String getId() {
            return id;
        }

        public String getMessage() {
            return message;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public boolean isResolved() {
            return resolved;
        }
    }
}
