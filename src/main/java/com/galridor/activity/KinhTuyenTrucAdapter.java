/*
 * Lists KinhTuyenTrucDTO entries as rows showing a national name and a province name. Tapping a
 * row opens KinhTuyenTrucUpdateDetailActivity for that entry through the hosting activity. The
 * delete button passes the entry, the context, the handler and the backing list to
 * CommonUtils.callRemoveKtt.
 */
package com.galridor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galverix.altitude.R;
import com.galridor.model.Constants;
import com.galridor.model.KinhTuyenTrucDTO;
import com.galridor.utils.CommonUtils;

import java.util.List;

public class KinhTuyenTrucAdapter extends ArrayAdapter<KinhTuyenTrucDTO> {

	public KinhTuyenTrucDTO pointSelected;
	private Context context;
	/**
	 * This is the list given to the superclass. setItems replaces only this field, not the list
	 * the ArrayAdapter counts rows from.
	 */
	private List<KinhTuyenTrucDTO> items;
	private Handler deleteHandler;

	public List<KinhTuyenTrucDTO> getItems() {
		return items;
	}

	public void setItems(List<KinhTuyenTrucDTO> items) {
		this.items = items;
	}

	public KinhTuyenTrucAdapter(Context context, int textViewResourceId,
			List<KinhTuyenTrucDTO> items, Handler delHandler) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.context = context;
		deleteHandler = delHandler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused, and only its content and listeners are replaced below.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.kinhtuyentruc_item, null);
		}
		// The entry is captured as final, so each listener acts on the entry this row shows at
		// bind time.
		final KinhTuyenTrucDTO ktt = items.get(position);
		// For a null entry the view is returned untouched, so a recycled row keeps its earlier
		// texts and listeners.
		if (ktt != null) {
			((LinearLayout) v.findViewById(R.id.linear_item))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							showProperties(ktt);
						}
					});
			((TextView) v.findViewById(R.id.national_name)).setText(ktt
					.getNationalName());
			((TextView) v.findViewById(R.id.province_name)).setText(ktt
					.getProvinceName());
			ImageButton btnDelete = (ImageButton) v
					.findViewById(R.id.btnDelete);

			// The listener is set again on every bind, which replaces the one a recycled row
			// carried for a different entry.
			btnDelete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The same backing list and handler given to the constructor are passed on for
					// the removal.
					CommonUtils.callRemoveKtt(ktt, context, deleteHandler,
							items);

				}
			});
		}
		return v;
	}

	private void showProperties(KinhTuyenTrucDTO ktt) {
		// The entry travels under the "kttold" extra. The result reaches the hosting activity's
		// onActivityResult with REQUEST_CODE_KINHTUYEN_TRUC_DETAIL.
		Intent i = new Intent(context, KinhTuyenTrucUpdateDetailActivity.class);
		// The context must be an Activity for this cast.
		i.putExtra("kttold", ktt);
		((Activity) context).startActivityForResult(i, Constants.REQUEST_CODE_KINHTUYEN_TRUC_DETAIL);
	}

}
