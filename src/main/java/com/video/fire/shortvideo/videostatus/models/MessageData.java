package com.video.fire.shortvideo.videostatus.models;

/**
 * Gson target for a reply that carries only a message string.
 */
public class MessageData {
    private String message;

    public String getMessage() {
        return message;
    }
}
