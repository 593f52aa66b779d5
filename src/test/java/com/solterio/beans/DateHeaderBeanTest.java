/*
 * Checks that a date change listener added to a date header bean still hears events after the bean
 * becomes a date area's north header and a setter changes it: one mouse exit on the header the
 * bean then returns must raise exactly one event.
 */
package com.solterio.beans;

import static org.junit.Assert.assertEquals;

import com.solterio.calendar.header.DateGridHeader;
import com.solterio.util.dates.DateChangeEvent;
import com.solterio.util.dates.DateChangeListener;

import java.awt.event.MouseEvent;
import javax.swing.JPanel;
import org.junit.Test;

public class DateHeaderBeanTest
{
	@Test
	public void listenerHearsTheHeaderRebuiltByASetter()
	{
		// A one-slot array lets the anonymous listener count, since it can only use final locals.
		final int[] heard = new int[1];
		DateHeaderBean headerBean = new DateHeaderBean();
		headerBean.addDateChangeListener(new DateChangeListener() {
			public void dateRangeChanged(DateChangeEvent e) {
				heard[0]++;
			}
		});
		new DateAreaBean().setNorthDateHeader(headerBean);
		headerBean.setRowGap(3);

		((DateGridHeader) headerBean.getHeader()).mouseExited(new MouseEvent(new JPanel(), MouseEvent.MOUSE_EXITED, 0, 0, 0, 0, 0, false));
		assertEquals(1, heard[0]);
	}
}
