/*
 * Backs a list of PressureEntity rows. addItemNoti appends only points whose id is not yet held,
 * tracked in a set of id strings, so loading the same rows again adds no duplicates; removeItem
 * empties both collections. Each row shows name, altitude, X and Y through a cached ViewHolder,
 * and its rename and delete buttons pass the row's entity to the listener given to setOnItemClick.
 */
package com.galverix.gps.note;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galverix.altitude.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import sql.PressureEntity;

/**
 * Holds the pressure points and hands a row's rename and delete taps to the listener, never
 * acting on them itself.
 */
public class PressureAdapter extends BaseAdapter {
    /**
     * Implemented by the owner; each method receives the entity of the row whose button was
     * tapped.
     */
    public interface onItemClick {
        void onDelete(PressureEntity item);

        void onUpdate(PressureEntity item);
    }

    /** Ids as strings, kept in step with mList so that each point id appears at most once. */
    private HashSet<String> list = new HashSet<String>();
    private Context mContext;
    private ArrayList<PressureEntity> mList = new ArrayList<PressureEntity>();
    private onItemClick onItemClick;

    public PressureAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnItemClick(onItemClick onItemClick) {
        this.onItemClick = onItemClick;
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
        // The row id is the database id, not the position.
        return mList.get(position).getId();
    }

    /**
     * Adds in the given order and skips ids already held: holding ids 1 and 2, a call with 2 and 3
     * adds only 3. A null list adds nothing, but the view is notified either way.
     */
    public void addItemNoti(List<PressureEntity> listData) {
        if (listData != null) {
            for (PressureEntity item : listData) {
                if (!list.contains(String.valueOf(item.getId()))) {
                    list.add(String.valueOf(item.getId()));
                    mList.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list and the id set together; clearing only the list would make later loads skip
     * those ids.
     */
    public void removeItem() {
        mList.clear();
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when none is recycled, and its holder rides on the view's
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pressure, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final PressureEntity item = (PressureEntity) getItem(position);
        viewHolder.txt_name.setText(item.getName());
        viewHolder.txt_altitude.setText(String.valueOf(item.getAltitude()));
        viewHolder.txt_x.setText("X: " + item.getX());
        viewHolder.txt_y.setText("Y: " + item.getY());
        // Listeners are replaced on every bind so that a recycled row reports its current item.
        viewHolder.btn_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the taps do nothing.
                if (onItemClick != null)
                    onItemClick.onUpdate(item);
            }
        });
        viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null)
                    onItemClick.onDelete(item);
            }
        });
        return convertView;
    }

    /**
     * Looks up the six views once per inflated row, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView txt_name, txt_altitude, txt_x, txt_y;
        private Button btn_rename, btn_delete;

        public ViewHolder(View v) {
            txt_name = (TextView) v.findViewById(R.id.txt_pressure_name);
            txt_altitude = (TextView) v.findViewById(R.id.txt_pressure_altitude);
            txt_x = (TextView) v.findViewById(R.id.txt_pressure_x);
            txt_y = (TextView) v.findViewById(R.id.txt_pressure_y);
            btn_rename = (Button) v.findViewById(R.id.btn_pressure_rename);
            btn_delete = (Button) v.findViewById(R.id.btn_pressure_delete);
        }
    }
}
