/*
 * Lists StreamPreviewInfo search results with a title, uploader and duration per row, and reports
 * the tapped item to a ResultListener. setList replaces the whole list and redraws every row;
 * clearList empties it.
 */
package com.norvetro.savefrom.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvetro.savefrom.R;
import com.norvetro.savefrom.engine.stream_info.StreamPreviewInfo;

import java.util.ArrayList;
import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {
    private Context context;

    /**
     * Starts empty, so the adapter can be attached before any results arrive.
     */
    private List<StreamPreviewInfo> list;
    private ResultListener listener;

    public ResultAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<>();
    }

    public void setList(List<StreamPreviewInfo> list) {
        // Keeps the caller's list, not a copy, and rebinds every row instead of computing what
        // changed.
        this.list = list;
        notifyDataSetChanged();
    }

    public void clearList() {
        // Assigns a new empty list instead of clearing the current one, so a list the caller still
        // holds is left unchanged.
        setList(new ArrayList<StreamPreviewInfo>());
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_result, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final StreamPreviewInfo item = list.get(position);
        holder.textTitle.setText(item.title);
        holder.textUploader.setText(item.uploader);
        holder.textDuration.setText(item.duration);
        // A new click listener is set on each bind, so a recycled row reports its current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listener must be set before the first tap.
                listener.show(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title)
        TextView textTitle;
        @BindView(R.id.item_uploader)
        TextView textUploader;
        @BindView(R.id.item_duration)
        TextView textDuration;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Binds the annotated TextViews from the inflated item_result layout.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ResultListener {
        void show(StreamPreviewInfo item);
    }
}
