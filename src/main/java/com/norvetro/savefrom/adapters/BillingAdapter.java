/*
 * Shows in-app products as a list of rows, each with a title, a description and a price, and
 * passes a tapped product to a ProductListener. setList swaps in the product list and redraws
 * every row. onBindViewHolder reads the product at the row's position, fills the row's text views
 * and attaches the click handler. ViewHolder only inflates and binds the three text views of one
 * row.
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
import com.norvetro.savefrom.billing.InAppProduct;

import java.util.ArrayList;
import java.util.List;

public class BillingAdapter extends RecyclerView.Adapter<BillingAdapter.ViewHolder> {
    /**
     * Used only to get a LayoutInflater when rows are created.
     */
    private Context context;

    private List<InAppProduct> list;
    private ProductListener listener;

    public BillingAdapter(Context context) {
        this.context = context;
        // Starts empty so getItemCount returns 0 until setList is called.
        this.list = new ArrayList<>();
    }

    public List<InAppProduct> getList() {
        return list;
    }

    public void setList(List<InAppProduct> list) {
        // The caller's list is kept as is, not copied, and getList hands back that same object.
        this.list = list;
        // Every row is rebound, because no change details are computed.
        notifyDataSetChanged();
    }

    public ProductListener getListener() {
        return listener;
    }

    public void setListener(ProductListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while passing parent
        // still applies the row's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_billing, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        InAppProduct item = list.get(position);
        // The title is cut before the first "(", so "Premium (App)" shows as "Premium ", keeping
        // the trailing space.
        if (item.storeName.contains("(")){
            holder.textTitle.setText(item.storeName.substring(0, item.storeName.indexOf("(")));
        } else {
            holder.textTitle.setText(item.storeName);
        }
        holder.textDesc.setText(item.storeDescription);
        holder.textPrice.setText(item.price);

        // A new handler is set on each bind, so a recycled row always reports the product it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read when the click happens, so a setListener call after binding
                // still takes effect.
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
        @BindView(R.id.item_subs)
        TextView textDesc;
        @BindView(R.id.item_price)
        TextView textPrice;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the three @BindView fields from views in itemView, matched by their ids.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ProductListener {
        void show(InAppProduct item);
    }
}
