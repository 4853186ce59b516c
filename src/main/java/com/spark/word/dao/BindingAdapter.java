/*
 * Fills a list view with Binding entries: each row shows the entry's icon, its name and, when it
 * is bound, a bound marker. Rows come from the binding_listview_item layout. The adapter keeps the
 * given list itself rather than a copy, so later changes to that list show after the list view
 * refreshes.
 */
package com.spark.word.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.model.Binding;
import com.spark.word.utils.ResourceUtils;

import java.util.List;

public class BindingAdapter extends BaseAdapter {
    private List<Binding> bindingList;
    private Context mContext;

    public BindingAdapter(Context context, List<Binding> datas) {

        this.bindingList = datas;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return bindingList.size();
    }

    @Override
    public Binding getItem(int position) {
        return bindingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, but its views are looked up again and all three are set
        // on every call, so nothing from the row's earlier binding stays.
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.binding_listview_item,null);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.binding_item_icon);
        TextView title = (TextView) convertView.findViewById(R.id.binding_item_name);
        ImageView bindIcon = (ImageView) convertView.findViewById(R.id.binding_item_bind);

        Binding binding = bindingList.get(position);
        // Only a bound entry shows the bound icon; an unbound one shows none, as the layout has.
        if(binding.isBind()){
            bindIcon.setImageDrawable(ResourceUtils.getResourcesDrawable(mContext,R.drawable.icon_isbinding));
        }else{
            bindIcon.setImageDrawable(null);
        }
        title.setText(binding.getBindingName());
        icon.setImageDrawable(binding.getBindingIcon());
        return convertView;
    }
}
