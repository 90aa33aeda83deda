/*
 * Lists Address entries as a vertical timeline in which the first row is drawn as the current one.
 * That row has blue title and time text, a location icon and, when have_map is "1", a link that
 * opens a map screen for the order id given to the constructor. Later rows show a grey dot and
 * grey time text. Visibility of the icon, map link and dot is set on every bind because row views
 * are recycled.
 */
package com.file.filesmaster.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.filesmaster.MapAddressActivity;
import com.file.filesmaster.R;
import com.file.filesmaster.entity.Address;
import com.file.filesmaster.view.CircleTextView;

import java.util.ArrayList;

public class TimeLineAdapter extends BaseAdapter {


    private Context context;
    private ArrayList<Address> list;
    private LayoutInflater inflater;
    private String orderId;
    private String status;
    /**
     * A value of "1" enables the map link on the first row; any other value hides it on every row.
     * It must not be null, since equals is called on it for each row.
     */
    private String have_map;

    public TimeLineAdapter(Context context, ArrayList<Address> list, String orderId, String status, String have_map) {
        this.context = context;
        this.list = list;
        this.orderId = orderId;
        this.status = status;
        this.have_map = have_map;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        TimeLineHolder viewHolder;

        if (convertView == null) {
            // The inflater comes from the parent's context, while the colours and the map intent
            // use the context passed to the constructor.
            inflater = LayoutInflater.from(viewGroup.getContext());
            convertView = inflater.inflate(R.layout.lv_wl_itme, null);
            viewHolder = new TimeLineHolder();
            viewHolder.title = (TextView) convertView
                    .findViewById(R.id.title);
            viewHolder.iv_address = (ImageView) convertView.findViewById(R.id.iv_address);
            viewHolder.tv_map = (TextView) convertView.findViewById(R.id.tv_map);
            viewHolder.time = (TextView) convertView
                    .findViewById(R.id.time);
            viewHolder.circleTextView = (CircleTextView) convertView
                    .findViewById(R.id.circleTextView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TimeLineHolder) convertView.getTag();
        }
        final Address adress = list.get(position);

        viewHolder.title.setText(adress.getDescription());
        viewHolder.time.setText(adress.getTime());

        // Only the first row shows the location icon.
        if (position == 0) {
            viewHolder.iv_address.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_address.setVisibility(View.GONE);
        }

        // Example: with have_map "1" and three entries, only row 0 shows the map link, and with
        // have_map "0" no row does.
        if (have_map.equals("1")) {
            if (position == 0) {
                viewHolder.tv_map.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_map.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tv_map.setVisibility(View.GONE);
        }

        // The first row hides the dot and turns title and time blue; other rows show a grey dot
        // and grey time text.
        if (position == 0) {
            viewHolder.circleTextView.setVisibility(View.GONE);
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.blue_font_color));
            viewHolder.time.setTextColor(context.getResources().getColor(R.color.blue_font_color));
        } else {
            viewHolder.circleTextView.setVisibility(View.VISIBLE);
            viewHolder.circleTextView.setBackgroundColor(Color.GRAY);
            viewHolder.time.setTextColor(Color.GRAY);
        }
        // The same listener behaviour is attached on every bind and to any row, and it always
        // sends the adapter's order id, not anything from this row's address.
        viewHolder.tv_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MapAddressActivity.class);
                intent.putExtra("orderId", orderId);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    static class TimeLineHolder {
        private TextView title;
        private TextView time;
        private CircleTextView circleTextView;
        ImageView iv_address;
        TextView tv_map;

    }
}
