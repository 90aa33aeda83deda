/*
 * Feeds a grid of folder tiles built from a list of File entries, plus one extra tile at the end
 * that offers to create a new folder. getView picks each tile's state from two flags. isSet shows
 * a settings icon on every folder tile, and the tile chosen through setSiMi gets the highlighted
 * icon. isSeacher hides the bottom bar of the trailing tile when not in set mode. The
 * notifyDataSetChanged overload swaps the list and both flags together before redrawing, while the
 * chosen position carries over unchanged.
 */
package com.file.filesmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.file.filesmaster.R;
import com.file.filesmaster.entity.File;

import java.util.ArrayList;

public class StoreAdapter extends BaseAdapter {

    private Context mContext;
    private boolean isSet = false;
    private ArrayList<File> fileList;
    /**
     * Index of the highlighted tile; -1 means none, and a value that matches no position leaves
     * every settings icon grey.
     */
    private int selectPositon = -1;
    private boolean isSeacher = false;

    public StoreAdapter(Context mContext, boolean isSet, ArrayList<File> list) {
        super();
        this.mContext = mContext;
        this.isSet = isSet;
        this.fileList = list;
    }

    @Override
    public int getCount() {
        // One more than the list size: positions 0..size-1 map to entries and position size is the
        // new-folder tile, e.g. 4 folders give 5 tiles with the trailing one at index 4.
        return fileList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the File, so callers that need the entry read it
        // from their own list by index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SeracherHolder holder;
        if (convertView == null) {
            holder = new SeracherHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.store_gv_item, null);
            holder.tv_titles = (TextView) convertView.findViewById(R.id.tv_titles);
            holder.tv_names = (TextView) convertView.findViewById(R.id.tv_names);
            holder.tv_files_number = (TextView) convertView.findViewById(R.id.tv_files_number);
            holder.iv_files_bg = (ImageView) convertView.findViewById(R.id.iv_files_bg);
            holder.rl_store = (RelativeLayout) convertView.findViewById(R.id.rl_store);
            holder.iv_set = (ImageView) convertView.findViewById(R.id.iv_set);
            convertView.setTag(holder);
        } else {
            holder = (SeracherHolder) convertView.getTag();
        }

        // Visibilities are set explicitly on every bind because a recycled view may still carry
        // the state of a different tile.
        if (isSet) {
            holder.rl_store.setVisibility(View.VISIBLE);
            holder.iv_set.setVisibility(View.VISIBLE);
            // The highlighted icon goes only to the tile whose index equals selectPositon; every
            // other tile, and every tile when nothing is chosen, gets the grey icon.
            if (selectPositon != -1) {
                if (position == selectPositon) {
                    holder.iv_set.setBackgroundResource(R.drawable.set_lan);
                } else {
                    holder.iv_set.setBackgroundResource(R.drawable.set_hui);
                }
            } else {
                holder.iv_set.setBackgroundResource(R.drawable.set_hui);
            }

            // In set mode the trailing tile is not a folder, so its bottom bar and settings icon
            // are hidden and only the new-folder image and label remain.
            if (position == getCount() - 1) {
                holder.rl_store.setVisibility(View.GONE);
                holder.iv_files_bg.setBackgroundResource(R.drawable.news_file);
                holder.iv_set.setVisibility(View.GONE);
                holder.tv_names.setText("新建档案夹");
            } else {
                holder.tv_names.setText(fileList.get(position).getTitle());
                holder.tv_files_number.setText(fileList.get(position).getCount());
                // An Is_private value of "0" marks a plain folder, which shows its item count; any
                // other value shows the private-folder image and hides the count.
                if (fileList.get(position).getIs_private().equals("0")) {
                    holder.iv_files_bg.setBackgroundResource(R.drawable.pt_files);
                    holder.tv_files_number.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_files_bg.setBackgroundResource(R.drawable.private_file);
                    holder.tv_files_number.setVisibility(View.GONE);
                }
            }
        } else {
            holder.iv_set.setVisibility(View.GONE);
            if (position == getCount() - 1) {
                // Outside set mode the trailing tile's bottom bar is hidden only while isSeacher
                // is true, and shown otherwise.
                if (isSeacher) {
                    holder.rl_store.setVisibility(View.GONE);
                } else {
                    holder.rl_store.setVisibility(View.VISIBLE);
                }
                holder.iv_files_bg.setBackgroundResource(R.drawable.news_file);
                holder.tv_names.setText("新建档案夹");
                holder.tv_files_number.setVisibility(View.GONE);
            } else {
                holder.rl_store.setVisibility(View.VISIBLE);
                holder.tv_files_number.setVisibility(View.VISIBLE);
                holder.tv_names.setText(fileList.get(position).getTitle());
                holder.tv_files_number.setText(fileList.get(position).getCount());
                if (fileList.get(position).getIs_private().equals("0")) {
                    holder.iv_files_bg.setBackgroundResource(R.drawable.pt_files);
                    holder.tv_files_number.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_files_bg.setBackgroundResource(R.drawable.private_file);
                    holder.tv_files_number.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    /**
     * Replaces context, list and both flags, then redraws; selectPositon is left as it was, so it
     * refers to whatever entry now sits at that index.
     */
    public void notifyDataSetChanged(Context mContext, boolean isSet, ArrayList<File> list, boolean isSeacher) {
        this.mContext = mContext;
        this.isSet = isSet;
        this.fileList = list;
        this.isSeacher = isSeacher;
        notifyDataSetChanged();
    }

    public static class SeracherHolder {
        TextView tv_titles;
        TextView tv_names;
        TextView tv_files_number;
        ImageView iv_files_bg;
        RelativeLayout rl_store;
        ImageView iv_set;
    }

    /**
     * Stores the chosen index and redraws; the highlight is drawn only while isSet is true, so in
     * the other mode nothing visible changes.
     */
    public void setSiMi(int position) {
        selectPositon = position;
        notifyDataSetChanged();
    }
}
