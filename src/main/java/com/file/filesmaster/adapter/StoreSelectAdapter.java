/*
 * Shows the same folder grid, with a trailing new-folder tile, as a single-choice picker. A
 * boolean per tile decides which tile carries the checkmark, and setSiMi moves that mark and
 * triggers a redraw. The mark array is built once, in the constructor, with one slot per tile
 * counted at that moment.
 */
package com.file.filesmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.filesmaster.R;
import com.file.filesmaster.entity.File;

import java.util.ArrayList;

public class StoreSelectAdapter extends BaseAdapter {

    private Context mContext;
    private boolean isSet = false;
    private ArrayList<File> fileList;
    private int selectPositon = -1;
    /**
     * One flag per tile including the trailing one, so its length is the list size at construction
     * plus one.
     */
    private boolean[] isSelct;

    public StoreSelectAdapter(Context mContext, boolean isSet, ArrayList<File> list) {
        super();
        this.mContext = mContext;
        this.isSet = isSet;
        this.fileList = list;
        initSelect();
    }

    private void initSelect() {
        // Sized to match getCount, e.g. 3 folders give 4 slots, all starting false.
        isSelct = new boolean[fileList.size() + 1];
        for (int i = 0; i < fileList.size() + 1; i++) {
            isSelct[i] = false;
        }
    }

    @Override
    public int getCount() {
        return fileList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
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
            holder.iv_set = (ImageView) convertView.findViewById(R.id.iv_set);
            convertView.setTag(holder);
        } else {
            holder = (SeracherHolder) convertView.getTag();
        }

        // The marked tile gets the checkmark drawable; any other tile has its background cleared
        // so a recycled view does not keep a previous tile's mark.
        if (isSelct[position]) {
            holder.iv_set.setBackgroundResource(R.drawable.duo_xuan);
        } else {
            holder.iv_set.setBackground(null);
        }

        if (isSet) {
            // The last index is the new-folder tile, which has no File behind it, so only the
            // new-folder image and label are set.
            if (position == getCount() - 1) {
                holder.iv_files_bg.setBackgroundResource(R.drawable.news_file);
                holder.tv_names.setText("新建文件夹");
            } else {
                holder.tv_names.setText(fileList.get(position).getTitle());
                holder.tv_files_number.setText(fileList.get(position).getCount());
                // "0" selects the plain folder image; any other value selects the private-folder
                // image.
                if (fileList.get(position).getIs_private().equals("0")) {
                    holder.iv_files_bg.setBackgroundResource(R.drawable.pt_files);
                } else {
                    holder.iv_files_bg.setBackgroundResource(R.drawable.private_file);
                }
            }
        } else {
            if (position == getCount() - 1) {
                holder.iv_files_bg.setBackgroundResource(R.drawable.news_file);
                holder.tv_names.setText("新建文件夹");
            } else {
                holder.tv_names.setText(fileList.get(position).getTitle());
                holder.tv_files_number.setText(fileList.get(position).getCount());
                if (fileList.get(position).getIs_private().equals("0")) {
                    holder.iv_files_bg.setBackgroundResource(R.drawable.pt_files);
                } else {
                    holder.iv_files_bg.setBackgroundResource(R.drawable.private_file);
                }
            }
        }

        return convertView;
    }

    public static class SeracherHolder {
        TextView tv_titles;
        TextView tv_names;
        TextView tv_files_number;
        ImageView iv_files_bg;
        ImageView iv_set;
    }

    /**
     * Sets only the slot at position within 0..size-1 and clears the rest, never touching the
     * trailing slot. For example, setSiMi(1) with 3 folders gives [false, true, false, false], and
     * passing -1 or the list size clears every folder mark.
     */
    public void setSiMi(int position) {
        selectPositon = position;
        for (int i = 0; i < fileList.size(); i++) {
            if (position == i) {
                isSelct[i] = true;
            } else {
                isSelct[i] = false;
            }
        }

        notifyDataSetChanged();
    }
}
