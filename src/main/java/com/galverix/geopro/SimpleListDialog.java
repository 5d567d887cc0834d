/*
 * Shows a titled list dialog for any item type, with a Displayable giving each row's text and an
 * OnSelectListener told of the tapped item. The setters return the dialog so calls can be chained,
 * and show(title, items) stores its arguments before showing. The list and title are bound in
 * onCreate, which runs once on first show, so they must be set by then.
 */
package com.galverix.geopro;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galverix.altitude.R;

import java.util.List;

public class SimpleListDialog<T> extends Dialog
{
	ListView list;
	TextView txt_title;
	private OnSelectListener<T> listener;
	private List<T> items;
	private Displayable<T> display;

	private String title;

	public SimpleListDialog(Context context)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog);
		setContentView(R.layout.dialog_simplelist);
	}

	public static interface Displayable<T>
	{
		String getDisplay(T item);
	}

	public static interface OnSelectListener<T>
	{
		void onSelect(T item);
	}

	public SimpleListDialog<T> setDisplayable(Displayable<T> display)
	{
		this.display = display;
		return this;
	}

	public SimpleListDialog<T> setOnSelectListener(OnSelectListener<T> listener)
	{
		this.listener = listener;
		return this;
	}

	/**
	 * Title and items must be stored before show(), because onCreate reads them.
	 */
	public void show(String title, List<T> items)
	{
		this.title = title;
		this.items = items;
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		list = (ListView) findViewById(R.id.list_config);
		txt_title = (TextView) findViewById(R.id.title);

		// With no items the list stays empty and taps do nothing.
		if (items != null)
		{
			list.setAdapter(new PairAdapter(getContext(), items));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
				{
					if (listener != null)
					{
						// The listener runs before dismiss, so it sees the item while the dialog
						// is still showing.
						listener.onSelect(items.get(position));
					}
					dismiss();
				}
			});
		}

		if (title != null)
		{
			txt_title.setText(title);
		}
	}

	private class PairAdapter extends ArrayAdapter<T>
	{
		public PairAdapter(Context context, List<T> objects)
		{
			super(context, R.layout.item_simple, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Reuses a recycled row when given one and inflates a new row only when none is
			// available.
			if (convertView == null)
			{
				LayoutInflater inflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflator.inflate(R.layout.item_simple, parent, false);
			}

			TextView config_name = (TextView) convertView.findViewById(R.id.config_name);
			// Without a Displayable the row shows the item's toString().
			if (display == null)
			{
				config_name.setText(getItem(position).toString());
			}
			else
			{
				config_name.setText(display.getDisplay(getItem(position)));
			}

			return convertView;
		}
	}
}
