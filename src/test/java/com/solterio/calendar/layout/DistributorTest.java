/*
 * With the fill flag false, each cell keeps its stated size out of a row length of 100: a fixed 30
 * stays 30, and a fraction of 0.5 becomes 50.
 */
package com.solterio.calendar.layout;

import static org.junit.Assert.assertEquals;

import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;

import org.junit.Test;

/**
 * Sharing a row's length among its cells.
 */
public class DistributorTest
{
	@Test
	public void withoutFillEachCellKeepsItsOwnSize()
	{
		AtRefNumber[][] sizes = new AtRefNumber[][] {
			{null, new AtFixed(30), null},
			{null, new AtFraction(0.5f), null}
		};

		float[] dims = Distributor.distribute(sizes, 100, false);

		assertEquals(30, dims[0], 0.001);
		assertEquals(50, dims[1], 0.001);
	}
}
