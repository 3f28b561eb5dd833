/*
 * Binds DriveVideo rows into grid cells, and Glide loads each thumbnail from the clip file. The
 * adapter holds the list and an edit-mode value; setEditMode and notifyAdapter both rebind every
 * cell, so checkbox visibility and contents follow the new state. notifyAdapter in replace mode
 * keeps the list object it is given, and getMyLiveList returns the list the adapter shows, so
 * changes made through either reference appear in the grid after the next rebind.
 */
package com.calrevo.milu.grapher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calrevo.milu.grapher.R;
import com.calrevo.milu.grapher.activity.DetailControlActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The clip grid. In edit mode (1) each cell shows its select flag and a tap goes to the
 * OnItemClickListener; otherwise a tap plays the clip in DetailControlActivity.
 */
public class AttestationAdapter extends RecyclerView.Adapter<AttestationAdapter.ViewHolder> {
    private static final int MYLIVE_MODE_EDIT = 1;
    private final Context context;
    private List<DriveVideo> myLiveList = new ArrayList<>();
    private int editMode;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<DriveVideo> list);
    }

    public AttestationAdapter(Context context) {
        this.context = context;
    }

    /** isAdd false replaces the list shown, true adds to it. */
    public void notifyAdapter(List<DriveVideo> list, boolean isAdd) {
        if (isAdd) {
            myLiveList.addAll(list);
        } else {
            // Keeps the caller's list object itself, not a copy, so a later add-mode call appends
            // into that same list.
            myLiveList = list;
        }
        notifyDataSetChanged();
    }

    public List<DriveVideo> getMyLiveList() {
        // Returns the live list, so select flags changed on its rows show after setEditMode or
        // notifyAdapter rebinds.
        return myLiveList;
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The play branch uses the row captured at bind time; the edit branch reads the holder's
        // current position instead.
        final DriveVideo video = myLiveList.get(position);
        holder.name.setText(video.getName());
        Glide.with(context).load(new File(video.getFilePath())).into(holder.picture);
        // Any editMode other than 1 hides the checkbox and makes a tap play the clip.
        holder.select.setVisibility(editMode == MYLIVE_MODE_EDIT ? View.VISIBLE : View.GONE);
        holder.select.setChecked(video.isSelect());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode == MYLIVE_MODE_EDIT) {
                    // The listener must be set before edit mode is turned on, or this tap throws a
                    // NullPointerException.
                    onItemClickListener.onItemClickListener(holder.getAdapterPosition(), myLiveList);
                } else {
                    Intent intent = new Intent(context, DetailControlActivity.class);
                    intent.putExtra(DetailControlActivity.EXTRA_PATH, video.getFilePath());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return myLiveList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView name;
        final CheckBox select;

        ViewHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.iv_video);
            name = itemView.findViewById(R.id.tv_video_name);
            select = itemView.findViewById(R.id.cb_select);
        }
    }
}
