/*
 * Binds a list of VideoItem values to video cards that show title, id, thumbnail and description.
 * Thumbnails load through the shared Volley ImageLoader from VolleySingleton, and the title and
 * description fonts come from TypefaceCache. PlaylistAdapter's click handler reads the card's id
 * and text views to build its player Intent.
 */
package com.renlania;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

final class VideoAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<VideoItem> videos;

    VideoAdapter(List<VideoItem> videoItems, Context mContext) {
        this.videos = videoItems;
        this.context = mContext;
    }

    public int getItemCount() {
        return this.videos.size();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_item, parent, false);
        return new VideoViewHolder(itemView);
    }

    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        VideoAdapter.VideoViewHolder vh = (VideoAdapter.VideoViewHolder) holder;

        // Bold for the title and regular for the description; both are cached after the first
        // bind.
        Typeface mTf = TypefaceCache.getTypeface("Roboto-Bold.ttf", context.getApplicationContext());
        Typeface mTfr = TypefaceCache.getTypeface("Roboto-Regular.ttf", context.getApplicationContext());

        final VideoItem video = this.videos.get(position);

        vh.titleView.setText(video.title);
        vh.titleView.setTypeface(mTf);

        vh.idView.setText(video.videoId);

        // getInstance creates the singleton with this context only if none exists yet.
        com.android.volley.toolbox.ImageLoader imageLoader = VolleySingleton.getInstance(context).imageLoader;
        // The same system icon shows while loading and on failure.
        vh.thumbnail.setDefaultImageResId(android.R.drawable.ic_menu_slideshow);
        vh.thumbnail.setErrorImageResId(android.R.drawable.ic_menu_slideshow);
        // Loads through the shared ImageLoader, whose 20-entry memory cache serves repeat URLs
        // without a network request.
        vh.thumbnail.setImageUrl(video.thumbnailUrl, imageLoader);

        vh.descriptionView.setText(video.description);
        vh.descriptionView.setTypeface(mTfr);
    }

    /**
     * Holder for R.layout.video_item; R.id.id, R.id.title and R.id.description are also the ids
     * the playlist click handler reads.
     */
    final class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView idView;
        NetworkImageView thumbnail;
        TextView descriptionView;

        VideoViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.title);
            this.idView = (TextView) itemView.findViewById(R.id.id);
            this.thumbnail = (NetworkImageView) itemView.findViewById(R.id.thumbnail);
            this.descriptionView = (TextView) itemView.findViewById(R.id.description);
        }
    }
}
