/*
 * Specializes SimpleListDialog for ConfigLine items: the constructor labels each row with the
 * item's name, and setOnSelect wraps the dialog's generic select callback so the caller gets this
 * class's own listener.
 */
package com.galverix.geopro;

import android.content.Context;

import com.galridor.model.ConfigLine;

/**
 * The list dialog of step 3: shows config lines by name and reports the one tapped.
 */
public class ConfigProjectDialog extends SimpleListDialog<ConfigLine>
{
	public static interface OnSelectListener
	{
		void onSelect(ConfigLine item);
	}

	public ConfigProjectDialog(Context context)
	{
		super(context);
		setDisplayable(new SimpleListDialog.Displayable<ConfigLine>()
		{
			@Override
			public String getDisplay(ConfigLine item)
			{
				return item.getName();
			}
		});
	}

	/**
	 * Returns this so it can be chained; the given listener receives the tapped item unchanged.
	 */
	public ConfigProjectDialog setOnSelect(final OnSelectListener listener)
	{
		setOnSelectListener(new SimpleListDialog.OnSelectListener<ConfigLine>()
		{
			@Override
			public void onSelect(ConfigLine item)
			{
				listener.onSelect(item);
			}
		});
		return this;
	}
}
