/*
 * Shows a list of strings, one text row each, and reports the tapped string to a QueryListener.
 */
package com.norvetro.savefrom.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvetro.savefrom.R;

import java.util.ArrayList;
import java.util.List;

public class QueryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    /**
     * Starts empty, so getItemCount works before setList is called.
     */
    private List<String> list = new ArrayList<>();
    private QueryListener listener;

    public QueryAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<String> list) {
        // Keeps the given list, not a copy, so later changes to it need a notify call.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setListener(QueryListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty subclass; the root of item_text is
        // cast to TextView when bound, so it must be one.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_text, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final String item = list.get(position);
        ((TextView) holder.itemView).setText(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listener is read at click time, so it must be set before the first tap.
                listener.show(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface QueryListener {
        void show(String item);
    }
}
