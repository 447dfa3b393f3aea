/*
 * Base RecyclerView adapter that reports the difference between oldItems and newItems as
 * individual notify calls. notifyUpdate edits a copy of the old list step by step so that each
 * reported position matches what the RecyclerView currently shows. It reports removals, then
 * insertions, then moves until the copy matches newItems in order. Last, if updateComparator is
 * set, it reports changed items. Subclasses set both lists before calling it, and items are
 * matched by equals.
 */
package com.bratero.android.ui.common;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class AnimatedAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH>
{
	protected List<T> newItems;
	protected List<T> oldItems;
	protected Comparator<T> updateComparator;

	private T getMisplacedItem(List<T> oldItemCopy)
	{
		for (int i = 0; i < oldItemCopy.size(); i++)
		{
			final var oldItem = oldItemCopy.get(i);
			final var newIndex = newItems.indexOf(oldItem);

			if (i != newIndex)
				return oldItem;
		}

		return null;
	}

	public void notifyUpdate()
	{
		final var oldItemCopy = new ArrayList<>(oldItems);

		if (!oldItems.isEmpty())
		{
			// Walking from the end keeps the lower indexes valid while entries leave the copy. For
			// example, old [A,B,C] with new [A] reports C removed at 2, then B at 1.
			for (int i = oldItems.size() - 1; i >= 0; i--)
			{
				if (!newItems.contains(oldItems.get(i)))
				{
					notifyItemRemoved(i);
					oldItemCopy.remove(i);
				}
			}
		}

		// Ascending order inserts each item at its final index. For example, a copy [A,C] with new
		// [A,B,C] inserts B at 1, which gives [A,B,C].
		for (int i = 0; i < newItems.size(); i++)
		{
			final var newItem = newItems.get(i);

			if (!oldItems.contains(newItem))
			{
				notifyItemInserted(i);
				oldItemCopy.add(i, newItem);
			}
		}

		// Each pass moves the first item whose index in the copy differs from its index in
		// newItems, and passes repeat until none differs. For example, copy [B,A] against new
		// [A,B] moves B from 0 to 1.
		for (var misplacedItem = getMisplacedItem(oldItemCopy); misplacedItem != null; misplacedItem = getMisplacedItem(oldItemCopy))
		{
			final var oldIndex = oldItemCopy.indexOf(misplacedItem);
			final var newIndex = newItems.indexOf(misplacedItem);

			notifyItemMoved(oldIndex, newIndex);

			oldItemCopy.add(newIndex, oldItemCopy.remove(oldIndex));
		}

		if (updateComparator != null)
		{
			for (int i = newItems.size() - 1; i >= 0; i--)
			{
				final var newItem = newItems.get(i);
				final var oldItem = oldItemCopy.get(i);

				// After the moves the copy is in newItems order, so index i pairs each old item
				// with its new version. A nonzero comparison marks that position as changed.
				if (updateComparator.compare(oldItem, newItem) != 0)
					notifyItemChanged(i);
			}
		}
	}
}
