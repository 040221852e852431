/*
 * Builds and caches a random order of the indices 0 to count-1 and returns the cached array
 * itself. The order is rebuilt only when reShuffle was called, when none exists yet, or when count
 * differs from the cached length.
 */
package com.torsarix.musico.helper;

import com.torsarix.musico.utils.MusicoLog;

import java.util.Random;

public class ShuffleHelper
{
	public static final String TAG = "Musico - ShuffleHelper";
	
	private boolean needsReshuffle = false;
	private int[] shuffleOrder;
	
	public void reShuffle()
	{
		MusicoLog.d(TAG, "reShuffle()");
		needsReshuffle = true;
	}
	
	public int getShuffleCounts()
	{
		if (shuffleOrder == null) return 0;
		else return shuffleOrder.length;
	}
	
	public int[] shuffle(int count)
	{
		if (needsReshuffle || shuffleOrder == null || count != getShuffleCounts())
		{
			needsReshuffle = false;
		
			shuffleOrder = new int[count];
			for (int i = 0; i < count; ++i)
			{
				shuffleOrder[i] = i;
			}

			Random random = new Random();
			// Fisher-Yates shuffle: each position i, from the end down, swaps with a random j in
			// 0..i; count 3 might give [2, 0, 1], and count 0 gives an empty array.
			for (int i = count - 1; i > 0; --i)
			{
				int j = random.nextInt(i + 1);
				int swap = shuffleOrder[j];
				shuffleOrder[j] = shuffleOrder[i];
				shuffleOrder[i] = swap;
			}
		}

		return shuffleOrder;
	}
}
