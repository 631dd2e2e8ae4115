/*
 * Plain holder that pairs a playlist title with its videos; PlaylistAdapter reads the fields
 * directly.
 */
package com.renlania;

import java.util.List;

final class PlaylistItem {
    String title;
    List<VideoItem> videos;

    PlaylistItem(String playlistTitle, List<VideoItem> videoItems) {
        this.title = playlistTitle;
        this.videos = videoItems;
    }
}
