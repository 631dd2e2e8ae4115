/*
 * Mutable holder of one video's title, YouTube id, thumbnail URL and description;
 * YoutubeChannelActivity fills it from each entry of a playlist's "videos" array.
 */
package com.renlania;

/**
 * One video of a playlist, as VideoAdapter binds it.
 */
final class VideoItem {
    String title;
    String videoId;
    String thumbnailUrl;
    String description;

    VideoItem(String title, String videoId, String thumbnailUrl, String description) {
        this.title = title;
        this.videoId = videoId;
        this.thumbnailUrl = thumbnailUrl;
        this.description = description;
    }
}
