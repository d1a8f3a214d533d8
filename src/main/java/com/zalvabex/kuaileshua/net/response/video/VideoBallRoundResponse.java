package com.zalvabex.kuaileshua.net.response.video;

/**
 * The answer to the end of a ball lap: the ball's reward fields, and whether the lap's reward was
 * already received (0: the ball is full and its reward waits to be claimed).
 */
public class VideoBallRoundResponse extends VideoBallInfoResponse {

    private int received;

    public int getReceived() {
        return received;
    }
}
