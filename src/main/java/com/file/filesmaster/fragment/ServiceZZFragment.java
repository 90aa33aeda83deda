/*
 * Lists four rows built from the same string in the vip_list layout, each drawn with
 * service_content_lv_item. convert fills nothing, so the strings only set the row count, and
 * tapping any row opens VIPMyOrderActivity with no extras. onViewCreated finds the list first,
 * then fills it, because inintData needs lv_file to be set.
 */
package com.file.filesmaster.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.file.filesmaster.R;
import com.file.filesmaster.VIPMyOrderActivity;
import com.file.filesmaster.utils.CommonAdapter;
import com.file.filesmaster.utils.ViewHolder;

import java.util.ArrayList;

public class ServiceZZFragment extends BaseFragment {
    private ListView lv_file;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null root, so the layout parameters of the layout's root element are not
        // applied when the fragment's container attaches it.
        return inflater.inflate(R.layout.vip_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //获取控件对象
        inintView(view);
        //加载数据
        inintData();
    }

    /**
     * 获取控件
     *
     * @param view 传递的View对象
     */
    private void inintView(View view) {
        lv_file = (ListView) view.findViewById(R.id.lv_file);
    }

    private void inintData() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("在库");
        list.add("在库");
        list.add("在库");
        list.add("在库");
        lv_file.setAdapter(new CommonAdapter<String>(getActivity(), R.layout.service_content_lv_item, list) {
            @Override
            public void convert(ViewHolder holder, String s) {

            }
        });
        lv_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped position is ignored; every row opens the same screen.
                startActivity(new Intent(getActivity(), VIPMyOrderActivity.class));
            }
        });
    }
}
