package com.norrivik.client.sociallink;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrivik.client.sociallink.Model.BlueToothList;

import java.util.ArrayList;

/**
 * One row per nearby device: its name and address.
 */
public class BTArrayAdapter extends RecyclerView.Adapter<BTArrayAdapter.ViewHolder> {

    private ArrayList<BlueToothList> blueToothLists;

    public BTArrayAdapter(ArrayList<BlueToothList> blueToothLists) {
        this.blueToothLists = blueToothLists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bt_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_name.setText(blueToothLists.get(position).getName());
        holder.tv_address.setText(blueToothLists.get(position).getAddress());
    }

    @Override
    public int getItemCount() {
        return blueToothLists.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_address;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_address = itemView.findViewById(R.id.tv_address);
        }
    }
}
