/*
 * Shows one RecyclerView row per ContentResult, with its type, status text, title and one button
 * per source. Results are appended with addContent or setResults, or removed with clear. Tapping a
 * button passes the row title and its source to the OnDownloadListener, which must be set before
 * any tap.
 */
package com.norvetro.savefrom.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvetro.base.ContentResult;
import com.norvetro.base.UrlContent;
import com.norvetro.base.classes.OnDownloadListener;
import com.norvetro.savefrom.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContentResultAdapter extends RecyclerView.Adapter<ContentResultAdapter.ViewHolder> {
    private Context context;

    /**
     * Owned by the adapter; getResults returns this same list, so outside changes must be followed
     * by a notify call.
     */
    private List<ContentResult> results;
    private OnDownloadListener downloadListener;

    public ContentResultAdapter(Context context) {
        this.context = context;
        this.results = new ArrayList<>();
    }

    public void setDownloadListener(OnDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void clear() {
        results.clear();
        notifyDataSetChanged();
    }

    public void addContent(ContentResult result) {
        results.add(result);
        // Notifies only the new last position, so existing rows are not rebound.
        notifyItemInserted(results.size() - 1);
    }

    public List<ContentResult> getResults() {
        return results;
    }

    public void setResults(List<ContentResult> list) {
        // Appends to the current list: with 2 rows and 3 new results, positions 2 to 4 are
        // reported as inserted.
        int start = results.size();
        results.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_content, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ContentResult item = results.get(position);
        holder.textType.setText(item.getType());
        // status is an index into the statuses array, so it must be below that array's length.
        holder.textStatus.setText(context.getResources().getStringArray(R.array.statuses)[item.getStatus()]);
        // A missing header gives a null title, which is shown as empty and passed as is to the
        // download listener.
        final String title = item.getHeaderContent() == null ? null : item.getHeaderContent().getTitle();
        holder.textTitle.setText(title);
        // Rows are recycled, so the previous binding's buttons are removed first.
        holder.layoutUrls.removeAllViews();
        // Without sources, the row keeps an empty button area.
        if (item.getUrlContents() == null) {
            return;
        }
        for (final UrlContent urlContent : item.getUrlContents()) {
            Button button = new Button(context);
            // The label is quality plus type, such as 720p MP4, until a local path is set; after
            // that it is the file's name.
            button.setText(urlContent.getFile() == null ? urlContent.getQuality() + " " + urlContent.getType() : new File(urlContent.getFile()).getName());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // title is captured for each binding, so each button reports its own row's
                    // title.
                    downloadListener.startDownload(title, urlContent);
                }
            });
            holder.layoutUrls.addView(button);
        }
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_type)
        TextView textType;
        @BindView(R.id.item_status)
        TextView textStatus;
        @BindView(R.id.item_title)
        TextView textTitle;
        @BindView(R.id.layout_urls)
        LinearLayout layoutUrls;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Binds the annotated views from the inflated item_content layout.
            ButterKnife.bind(this, itemView);
        }
    }
}
