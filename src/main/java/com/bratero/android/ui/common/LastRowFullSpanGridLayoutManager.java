/*
 * Lays items out in a fixed two-column grid. When count is odd, the last item spans both columns;
 * for example, with count 5, item 4 fills the last row alone.
 */
package com.bratero.android.ui.common;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class LastRowFullSpanGridLayoutManager extends GridLayoutManager
{
	public LastRowFullSpanGridLayoutManager(Context context, int count)
	{
		super(context, 2);

		setSpanSizeLookup(new SpanSizeLookup()
		{
			@Override
			public int getSpanSize(int position)
			{
				return (count % 2 == 1 && position == count - 1) ? 2 : 1;
			}
		});
	}
}
