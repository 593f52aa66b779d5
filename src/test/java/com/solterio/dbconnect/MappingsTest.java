package com.solterio.dbconnect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.calendar.activity.recurrence.RecurrenceRule;
import com.solterio.calendar.category.Category;
import com.solterio.dbconnect.mappings.DateRangeMapping;
import com.solterio.dbconnect.mappings.PropertyMapping;
import com.solterio.dbconnect.mappings.SimplePropertyMapping;
import com.solterio.dbconnect.mappings.StringArrayMapping;
import com.solterio.dbconnect.mappings.XMLDelegateMapping;
import com.solterio.util.PropertyKey;
import com.solterio.util.dates.ImmutableDateRange;

import java.util.Calendar;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;

/**
 * The conversions of the mappings between property values and column values.
 */
public class MappingsTest
{
	private static Object roundTrip(PropertyMapping m, Object value)
	{
		Map props = new IdentityHashMap();
		props.put(m.getPropertyKey(), value);
		Map back = new IdentityHashMap();
		m.fromColumnValue(m.toColumnValue(props), back);
		return back.get(m.getPropertyKey());
	}

	private static Object toColumn(PropertyMapping m, Object value)
	{
		Map props = new IdentityHashMap();
		props.put(m.getPropertyKey(), value);
		return m.toColumnValue(props);
	}

	@Test
	public void dateRangeKeepsItsZoneLocaleAndFlags()
	{
		DateRangeMapping m = new DateRangeMapping("base_date_range", AbstractActivity.BASE_DATE_RANGE);
		ImmutableDateRange range = new ImmutableDateRange(1000000L, 2000000L, false, TimeZone.getTimeZone("Europe/Stockholm"), Locale.GERMANY, true, false);

		assertEquals(range, roundTrip(m, range));
		assertNull(toColumn(m, null));
		assertNull(roundTrip(m, null));
	}

	@Test
	public void stringArraysTellNullElementsAndEmptyArraysApart()
	{
		StringArrayMapping parents = new StringArrayMapping("parents", Category.PROP_PARENT_IDS, Integer.class, ',');

		// A top level category has the single parent null.
		assertEquals("null", toColumn(parents, new Object[] {null}));
		assertArrayEquals(new Object[] {null}, (Object[]) roundTrip(parents, new Object[] {null}));

		assertEquals("12,-7", toColumn(parents, new Object[] {Integer.valueOf(12), Integer.valueOf(-7)}));
		assertArrayEquals(new Object[] {Integer.valueOf(12), Integer.valueOf(-7)}, (Object[]) roundTrip(parents, new Object[] {Integer.valueOf(12), Integer.valueOf(-7)}));

		assertArrayEquals(new Object[0], (Object[]) roundTrip(parents, new Object[0]));
		assertNull(roundTrip(parents, null));
	}

	@Test
	public void recurrenceIsStoredAsXML()
	{
		XMLDelegateMapping m = new XMLDelegateMapping("recurrence", 10000, AbstractActivity.PROP_RECURRENCE);
		RecurrenceRule rule = new RecurrenceRule(Calendar.WEEK_OF_YEAR, 2);
		rule.setRepetitionCount(Integer.valueOf(5));

		RecurrenceRule back = (RecurrenceRule) roundTrip(m, rule);

		assertEquals(Calendar.WEEK_OF_YEAR, back.getFrequency());
		assertEquals(2, back.getInterval());
		assertEquals(Integer.valueOf(5), back.getRepetitionCount());
	}

	@Test
	public void simpleValuesAreConvertedToTheKeysClass()
	{
		PropertyKey longKey = PropertyKey.getKey("mappingsTestLong", Long.class);
		SimplePropertyMapping m = new SimplePropertyMapping("n", longKey, java.sql.Types.INTEGER, 0, 1006);
		Map props = new IdentityHashMap();

		m.fromColumnValue(Integer.valueOf(42), props);
		assertEquals(Long.valueOf(42), props.get(longKey));

		SimplePropertyMapping name = new SimplePropertyMapping("name", Category.PROP_NAME, -1, 10000, 1007);
		name.fromColumnValue(Integer.valueOf(7), props);
		assertEquals("7", props.get(Category.PROP_NAME));
	}
}
