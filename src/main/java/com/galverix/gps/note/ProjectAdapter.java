/*
 * Adapter behind the project list. It holds the entities to show and a set of their ids as
 * strings, so the same id is never added twice. Each row shows the project name, plus a marker and
 * suffix when the entity's view flag is non-zero. Tapping a row posts a Message with arg1 0 and
 * the entity to the handler given by the owning activity, which decides what to do.
 */
package com.galverix.gps.note;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galverix.altitude.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import sql.ProjetsEntity;

public class ProjectAdapter extends BaseAdapter {
    /**
     * Ids of the entities already in mList, stored as strings; these two collections are filled
     * and emptied together.
     */
    private HashSet<String> list = new HashSet<String>();
    private Context mContext;
    private ArrayList<ProjetsEntity> mList = new ArrayList<ProjetsEntity>();
    private Handler eventHandler;
    public ProjectAdapter(Context mContext, Handler eventHandler) {
        this.mContext = mContext;
        this.eventHandler = eventHandler;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the index of the first element in mList that equals the one at position.
        return mList.indexOf(mList.get(position));
    }


    /**
     * Appends, in input order, only the entities whose id is not yet in the set; a null list is
     * ignored. Calling it twice with the same data leaves one copy of each.
     */
    public void addItemNoti(List<ProjetsEntity> listData) {
        if(listData != null) {
            for (int i = 0; i < listData.size(); i++) {
                if (!list.contains(String.valueOf(listData.get(i).getId()))) {
                    list.add(String.valueOf(listData.get(i).getId()));
                    mList.add(listData.get(i));
                }
            }
        }
    }
    /**
     * Empties both the entity list and the id set, so that the next addItemNoti accepts every id
     * again.
     */
    public void removeItem() {
        mList.removeAll(mList);
        list.removeAll(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates a row only when there is no recycled view to reuse, and caches its child views
        // in a ViewHolder stored as the tag.
        if (convertView == null) {
            LayoutInflater reInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = reInflater.inflate(R.layout.activity_item_project,
                    parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ProjetsEntity item = (ProjetsEntity) getItem(position);
        // Both branches set the text and the marker visibility, so a recycled row never keeps the
        // state of an earlier item. INVISIBLE still keeps the marker's space in the layout.
        if(item.getView() == 0) { //chua openview
            viewHolder.txt_name_projet.setText(item.getName());
            viewHolder.lin_check.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.txt_name_projet.setText(item.getName()+" (working ...)");
            viewHolder.lin_check.setVisibility(View.VISIBLE);
        }

        // A new listener is attached on every bind, so it always captures the item for the current
        // position.
        viewHolder.lin_id_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemClick(item, 0);
            }
        });

        return convertView;
    }

    /**
     * Builds a Message with arg1 set to i and obj set to the entity. It is delivered through the
     * handler passed to the constructor, on that handler's looper.
     */
    private void itemClick(ProjetsEntity obj, int i) {
        Message msg = new Message();
        msg.arg1 = i;
        msg.obj = obj;
        eventHandler.sendMessage(msg);
    }


    private class ViewHolder {
        private TextView txt_name_projet;
        private LinearLayout lin_id_item, lin_check;

        public ViewHolder(View v) {
            super();
            txt_name_projet = (TextView) v.findViewById(R.id.txt_name_projet);
            lin_id_item = (LinearLayout) v.findViewById(R.id.lin_id_item);
            lin_check = (LinearLayout) v.findViewById(R.id.lin_check);
        }
    }
}
