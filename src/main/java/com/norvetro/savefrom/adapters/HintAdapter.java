package com.norvetro.savefrom.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvetro.savefrom.R;
import com.norvetro.savefrom.data.Hint;

import java.util.ArrayList;
import java.util.List;

/**
 * The supported sites.
 */
public class HintAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private List<Hint> list = new ArrayList<>();
    private HintListener fileListener;

    public HintAdapter(Context context) {
        this.context = context;
        for (String name : context.getResources().getStringArray(R.array.sites)) {
            list.add(new Hint(name));
        }
    }

    public void setFileListener(HintListener fileListener) {
        this.fileListener = fileListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_text, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Hint item = list.get(position);
        ((TextView) holder.itemView).setText(item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileListener.show(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface HintListener {
        void show(Hint hint);
    }
}
