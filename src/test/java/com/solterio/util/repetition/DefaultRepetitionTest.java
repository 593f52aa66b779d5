/*
 * Checks that the start, end and spacing constructor counts its steps from the start position.
 */
package com.solterio.util.repetition;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Which indexes a repetition applies to.
 */
public class DefaultRepetitionTest
{
	@Test
	public void repetitionStartsAtItsStartPosition()
	{
		// Offset 1, interval 3: (index - 1) % 3 is 0 for 1 and 4, but 1 for 2.
		DefaultRepetition repetition = new DefaultRepetition(1, 10, 3);

		assertTrue(repetition.appliesTo(1, 12));
		assertTrue(repetition.appliesTo(4, 12));
		assertFalse(repetition.appliesTo(2, 12));
	}
}
