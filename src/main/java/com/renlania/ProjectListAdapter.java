/*
 * Backs a searchable list of projects. The constructor combines three parallel arrays into items
 * in reverse order and copies them into filteredItems, which is the only list the RecyclerView
 * reads. filter rebuilds that list on a background thread, swaps it in on the UI thread, then asks
 * for a full redraw. Each row shows the project name, id and file path, and click handlers read
 * these back from the row's TextViews.
 */
package com.renlania;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final class ProjectListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ProjectItem> filteredItems;
    /**
     * The full, unfiltered list; it is filled only in the constructor and afterwards only read,
     * which the filter thread relies on.
     */
    private List<ProjectItem> items = new ArrayList<>();

    ProjectListAdapter(String[] ids, String[] names, String[] paths, Context mContext) {
        // Walks backwards, so the last input entry becomes row 0: names [A, B, C] give rows C, B,
        // A. ids and paths must be at least as long as names.
        for (int i = names.length - 1; i >= 0; i--) {
            ProjectItem item = new ProjectItem();
            String id = ids[i];
            String project_name = names[i];
            String file_path = paths[i];
            item.id = id;
            item.projectName = project_name;
            item.filePath = file_path;
            items.add(item);
        }
        this.context = mContext;
        filteredItems = new ArrayList<>();
        filteredItems.addAll(items);
    }

    /**
     * context must be an Activity, since the result is posted through runOnUiThread. Each call
     * starts its own thread.
     */
    final void filter(final String query) {
                Thread handler = new Thread(new Runnable() {
                    public void run() {
                        // Built apart and swapped in on the UI thread, so the list that the
                        // RecyclerView reads never changes under it.
                        final List<ProjectItem> filteredItems = new ArrayList<>();
                        // An empty or null query restores every item.
                        if (TextUtils.isEmpty(query)) {
                            filteredItems.addAll(items);
                        } else {
                            // Case-insensitive substring match on the name only: the query "Map"
                            // matches "Road map", but not an item whose file path alone contains
                            // it.
                            String searchQuery = query.toLowerCase();
                            for (ProjectItem item : items) {
                                if (item.projectName.toLowerCase().contains(searchQuery)) {
                                    filteredItems.add(item);
                                }
                            }
                        }
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The field is assigned only on the UI thread, so size and get
                                // stay in step while the RecyclerView lays out.
                                ProjectListAdapter.this.filteredItems = filteredItems;
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
                handler.start();
            }

    /**
     * Counts filteredItems, so the row count follows the current query.
     */
    public int getItemCount() {
        if (filteredItems != null) {
            return this.filteredItems.size();
        } else {
            return 0;
        }
    }

    /**
     * position indexes filteredItems, so row N is the Nth match of the current query.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ProjectViewHolder vh = (ProjectViewHolder) holder;
        ProjectItem item = this.filteredItems.get(position);
        String id = item.id;
        String project_name = item.projectName;
        String file_path = item.filePath;
        // Loaded through TypefaceCache; the asset is read once and shared across binds.
        Typeface mTf = TypefaceCache.getTypeface("Roboto-Regular.ttf", context.getApplicationContext());

        vh.projectView.setText(project_name);
        vh.projectView.setTypeface(mTf);
        vh.idView.setText(id);

        vh.filePathView.setText(file_path);

    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row, parent, false);
        return new ProjectViewHolder(v);
    }

    /**
     * An inner, non-static class, so each item carries a reference to the adapter that built it.
     */
    final class ProjectItem {
        String id;
        String projectName;
        String filePath;
    }

    /**
     * Holds the three TextViews of R.layout.list_row; VideoListFragment reads the same ids when a
     * row is tapped.
     */
    static final class ProjectViewHolder extends RecyclerView.ViewHolder {
        TextView projectView;
        TextView idView;
        TextView filePathView;

        ProjectViewHolder(View itemView) {
            super(itemView);
            projectView = (TextView) itemView.findViewById(R.id.tv_project);
            idView = (TextView) itemView.findViewById(R.id.tv_id);
            filePathView = (TextView) itemView.findViewById(R.id.tv_file_path);
        }

    }
}
