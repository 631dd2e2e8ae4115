/*
 * Shows playlists as rows, each with a bold title and a nested horizontal list of that playlist's
 * videos. onBindViewHolder builds a fresh VideoAdapter on every bind and sets up the nested
 * RecyclerView. On a row view's first bind it also attaches a divider and a click listener. That
 * listener opens YouTubePlayerActivity with the tapped video's id, title and description, read
 * back from the video card's views.
 */
package com.renlania;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

final class PlaylistAdapter extends RecyclerView.Adapter {
    /**
     * Package-visible, and read by the click listener, which uses it both as the Intent's context
     * and to start the activity.
     */
    Context context;
    private List<PlaylistItem> playlists;

    PlaylistAdapter(List<PlaylistItem> playlistItems, Context mContext) {
        this.playlists = playlistItems;
        this.context = mContext;
    }

    public int getItemCount() {
        return this.playlists.size();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.playlist_item, parent, false);

        return new PlaylistViewHolder(itemView);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlaylistViewHolder vh = (PlaylistViewHolder) holder;
        final PlaylistItem playlist = playlists.get(position);

        VideoAdapter videoAdapter = new VideoAdapter(playlist.videos, context);
        // Looked up through TypefaceCache, so the font asset is loaded once per process; if the
        // load fails, null is passed and the title uses the default face.
        Typeface mTf = TypefaceCache.getTypeface("Roboto-Bold.ttf", context.getApplicationContext());

        vh.title.setText(playlist.title);
        vh.title.setTypeface(mTf);
        // A new horizontal layout manager is set on every bind and replaces any manager left from
        // a recycled row.
        LinearLayoutManager horizontalLayout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        vh.recyclerView.setLayoutManager(horizontalLayout);
        vh.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The divider and the click listener go on once per row view; a recycled row keeps them.
        if (vh.recyclerView.getItemDecorationCount() == 0) {
            // LinearLayoutManager.VERTICAL is 1, so in this horizontal list each video gets its
            // gap and line along its bottom edge.
            vh.recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
            vh.recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, vh.recyclerView, new ItemClickListener() {
                public void onItemClick(View view) {

                    // These are the ids VideoViewHolder fills, so the values are whatever the
                    // tapped video card currently shows.
                    TextView videoID = (TextView) view.findViewById(R.id.id);
                    TextView videoDesc = (TextView) view.findViewById(R.id.description);
                    TextView videoTitle = (TextView) view.findViewById(R.id.title);

                    Intent i = new Intent(context, YouTubePlayerActivity.class);
                    i.putExtra("id", videoID.getText().toString());
                    i.putExtra("title", videoTitle.getText().toString());
                    i.putExtra("desc", videoDesc.getText().toString());
                    // startActivity is called on a Context that may not be an Activity, and
                    // Android requires the new-task flag when starting from outside an Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            }));
        }
        // Set last, after the layout manager, so the new VideoAdapter replaces the one from any
        // earlier bind of this row.
        vh.recyclerView.setAdapter(videoAdapter);

    }

    /**
     * Holder for a playlist row: the title text and the nested RecyclerView that holds the videos.
     */
    final class PlaylistViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        public TextView title;

        PlaylistViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.playlistTitle);
            this.recyclerView = (RecyclerView) itemView.findViewById(R.id.playlist);
        }
    }
}
