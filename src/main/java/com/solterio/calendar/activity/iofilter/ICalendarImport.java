/*
 * Imports calendar events from an iCalendar text file as activities for the activity depository.
 * pollUpdates checks the file's modification time and, when it has changed, calls importICal. That
 * method unfolds continuation lines, gathers each VEVENT's property lines without its VALARM
 * blocks, and hands them to tranActivity to build a DefaultActivity. Recurrence lines are merged
 * into one CompositeRecurrence by addRecurrenceInfo, which uses parseRecurrenceRule for rules and
 * parseDateTimes/parsePeriod for date lists, and every date string ends in parseDateTimeFields.
 * The instance state is the file name, the category IDs stamped on each imported activity, and the
 * last seen modification time; most parse errors print a stack trace and yield null.
 */
package com.solterio.calendar.activity.iofilter;

import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.DefaultActivity;
import com.solterio.calendar.activity.recurrence.ByXXXRuleData;
import com.solterio.calendar.activity.recurrence.CompositeRecurrence;
import com.solterio.calendar.activity.recurrence.Recurrence;
import com.solterio.calendar.activity.recurrence.RecurrenceRule;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.DateUtil;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.MutableDateRange;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class ICalendarImport extends AbstractActivityIOPlugin {
	/**
	 * Path read on every import; changing it through setFileName also resets lastMod so the new
	 * file is imported on the next poll.
	 */
	protected String fileName;
	/**
	 * The same array is handed to setCategoryIDs of every activity importICal builds.
	 */
	protected Object[] catIDs;

	/**
	 * Modification time seen at the last import; -1 differs from any real file time, so the first
	 * poll of an existing file always imports it.
	 */
	protected long lastMod = -1;

	/**
	 * Maps RRULE FREQ names to the integer codes given to RecurrenceRule.setFrequency; a name
	 * missing here makes parseRecurrenceRule throw.
	 */
	private static HashMap frequencyByName = new HashMap(16);
	/**
	 * Maps BYxxx rule keys to the rule IDs given to ByXXXRuleData; keys missing here, other than
	 * BYSETPOS, are skipped by parseRecurrenceRule.
	 */
	private static HashMap byRuleByName;
	/**
	 * Maps the two-letter BYDAY codes to integer values; an unknown code looks up null, and the
	 * later intValue call throws, which addRecurrenceInfo catches.
	 */
	private static HashMap weekdayByName;

	static {
		frequencyByName.put("YEARLY", new Integer(1));
		frequencyByName.put("MONTHLY", new Integer(2));
		frequencyByName.put("WEEKLY", new Integer(3));
		frequencyByName.put("DAILY", new Integer(6));
		frequencyByName.put("HOURLY", new Integer(11));
		frequencyByName.put("MINUTELY", new Integer(12));
		frequencyByName.put("SECONDLY", new Integer(13));


		byRuleByName = new HashMap(16);
		byRuleByName.put("BYMONTH", new Integer(2));
		byRuleByName.put("BYWEEKNO", new Integer(3));
		byRuleByName.put("BYYEARDAY", new Integer(6));
		byRuleByName.put("BYMONTHDAY", new Integer(5));
		byRuleByName.put("BYDAY", new Integer(7));
		byRuleByName.put("BYHOUR", new Integer(11));
		byRuleByName.put("BYMINUTE", new Integer(12));
		byRuleByName.put("BYSECOND", new Integer(13));

		weekdayByName = new HashMap(16);
		weekdayByName.put("SU", new Integer(1));
		weekdayByName.put("MO", new Integer(2));
		weekdayByName.put("TU", new Integer(3));
		weekdayByName.put("WE", new Integer(4));
		weekdayByName.put("TH", new Integer(5));
		weekdayByName.put("FR", new Integer(6));
		weekdayByName.put("SA", new Integer(7));
	}


	public ICalendarImport() {
	}

	public ICalendarImport(String fileName_, Object[] catIDs_) {
		fileName = fileName_;
		catIDs = catIDs_;
	}

	public synchronized void pollUpdates() {
		// File.lastModified returns 0 when the file does not exist or cannot be read, so a missing
		// file is skipped without touching lastMod, and it is imported again as soon as it
		// reappears.
		long fileMod = new File(fileName).lastModified();

		if (fileMod == 0) return;

		if (lastMod != fileMod) {
			ArrayList activities = importICal();
			ActivityDepository.getInstance().addBrokedActivities(activities, this, 3);
			// Stored only after the activities have been handed over, so if importing or adding
			// throws, lastMod keeps its old value and the next poll tries again.
			lastMod = fileMod;
		}
	}
	public long getDefaultPollInterval() {
		// Thirty seconds, in milliseconds.
		return 30 * 1000;
	}

	public Object getID() {
		return "MiGCalendar-iCalendar-import";
	}

	public String getName() {
		return "MiG Calendar iCalendar Import";
	}

	public boolean isReadSupported() {
		return true;
	}

	public boolean isWriteSupported() {
		return false;
	}

	public Object[] getCatIDs() {
		return catIDs;
	}

	public void setCatIDs(Object[] catIDs_) {
		catIDs = catIDs_;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName_) {
		fileName = fileName_;
		// Zero never equals the time of an existing file, so the next pollUpdates re-imports; a
		// missing file still returns early there.
		lastMod = 0;
	}

	//
	// Import
	//

	public ArrayList importICal() {
		// Works in two passes: first all lines are read and unfolded into a list, then VEVENT
		// blocks are picked out of that list. Returns the built activities, or null if the file
		// cannot be read.
		ArrayList strArr = new ArrayList();
		BufferedReader bufRead;
		LinkedList activityStrArr;

		// Read lines into "activityStrArr", joining folded continuation lines
		activityStrArr = new LinkedList();
		try {
			bufRead = new BufferedReader(new FileReader(fileName));
			try {
				String line;

				while ((line = bufRead.readLine()) != null) {
					// Blank, ';' and COMMENT lines are dropped before folding is checked, so an
					// indented line after one of them is appended to the last kept line instead.
					if (line.length() == 0 || line.startsWith(";") || line.startsWith("COMMENT")) continue;

					// A line starting with whitespace continues the previous one; charAt(0) is
					// safe because empty lines were skipped. Both parts are trimmed, so
					// "SUMMARY:Long" followed by " text" joins as "SUMMARY:Longtext".
					if (activityStrArr.size() > 0 && Character.isWhitespace(line.charAt(0))) {
						String prevLine = (String) activityStrArr.removeLast();
						activityStrArr.add(prevLine + line.trim());
					} else {
						activityStrArr.add(line.trim());
					}
				}
			} finally {
				bufRead.close();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace(System.out);
			// Callers get null rather than an empty list when the file cannot be opened or read.
			return null;
		}

		// Create tmp. array list
		ArrayList arrList = new ArrayList(40);
		ListIterator it = activityStrArr.listIterator(0);

		while (it.hasNext()) {
			// Lines outside a VEVENT, such as calendar headers or time zone blocks, are passed
			// over here.
			if ("BEGIN:VEVENT".equals((String) it.next())) {
				// One buffer is reused for every event, so it must be emptied at each
				// BEGIN:VEVENT.
				arrList.clear();
				while (it.hasNext()) {
					String line = (String) it.next();
					if ("BEGIN:VALARM".equals(line)) {
						// Alarm properties are skipped so they do not overwrite the event's.
						while (it.hasNext() && !"END:VALARM".equals((String) it.next())) {
						}
					} else if ("END:VEVENT".equals(line)) {
						// Only an END:VEVENT triggers conversion, so an event still open at end of
						// file is dropped.
						Activity act = tranActivity(arrList);
						// tranActivity returns null when the event lacks a UID or a parseable
						// DTSTART.
						if (act != null) {
							act.setCategoryIDs(catIDs);
							strArr.add(act);
						}
						break;
					} else {
						arrList.add(line);
					}
				}
			}
		}

		return strArr;
	}

	/**
	 * Transforms the string array to an activity.
	 *
	 * @param strArr Array of strings to be converted into an activity
	 * @return Converted activity
	 */
	protected Activity tranActivity(ArrayList strArr) {
		// Each simple property keeps the last value seen in the event, while recurrence lines
		// accumulate. The substring offsets skip the property name plus one separator: "UID:abc"
		// gives "abc", and "DTSTART;TZID=Europe/Paris:..." gives "TZID=Europe/Paris:...", which
		// parseDateTime understands.
		String uid = null;
		Calendar dateStart = null;
		Calendar dateEnd = null;
		Calendar modified = null;
		Calendar created = null;
		String summary = null;
		String description = null;
		String location = null;
		Integer durationSeconds = null;
		CompositeRecurrence recurr = null;
		String line;

		for (int i = 0; i < strArr.size(); i++) {
			line = (String) strArr.get(i);

			if (line.startsWith("UID")) {
				uid = line.substring(4);
			} else if (line.startsWith("DTSTART")) {
				dateStart = parseDateTime(line.substring(8));
			} else if (line.startsWith("DTEND")) {
				dateEnd = parseDateTime(line.substring(6));
			} else if (line.startsWith("SUMMARY")) {
				summary = line.substring(8);
			} else if (line.startsWith("DESCRIPTION")) {
				description = line.substring(12);
			} else if (line.startsWith("LOCATION")) {
				location = line.substring(9);
			} else if (line.startsWith("LAST-MODIFIED")) {
				modified = parseDateTime(line.substring(14));
			} else if (line.startsWith("DTSTAMP")) {
				created = parseDateTime(line.substring(8));
			} else if (line.startsWith("DURATION")) {
				durationSeconds = parseDuration(line.substring(9));
			} else if (line.startsWith("EXDATE") || line.startsWith("RDATE") || line.startsWith("RRULE") || line.startsWith("EXRULE")) {
				// The composite is passed in and returned, so it is created on the first
				// recurrence line and every later line adds to the same object.
				recurr = addRecurrenceInfo(line, recurr);
			}
		}

		// parseDateTime returns null on bad input, so an unparseable DTSTART drops the event just
		// like a missing one.
		if (uid != null && dateStart != null) {
			// Without DTEND the end is the start plus the DURATION, or equal to the start. For
			// example, DURATION:PT1H gives 3600 seconds and an end one hour after the start.
			if (dateEnd == null) {
				dateEnd = (Calendar) dateStart.clone();
				if (durationSeconds != null)
					dateEnd.add(Calendar.SECOND, durationSeconds);
			} else if (dateEnd.getTimeInMillis() < dateStart.getTimeInMillis()) {
				// An end before the start is clamped to the start, so the range never has a
				// negative length.
				dateEnd.setTimeInMillis(dateStart.getTimeInMillis());
			}

			DefaultActivity actTmp = new DefaultActivity(new ImmutableDateRange(dateStart.getTimeInMillis(), dateEnd.getTimeInMillis(), true, null, null), uid);
			// The setters below run with property events switched off; they are switched back on
			// just before the activity is returned.
			actTmp.setIgnorePropertyEvents(true);

			if (summary != null) {
				actTmp.setSummary(summary);
			}
			if (description != null) {
				actTmp.setDescription(description);
			}
			if (location != null) {
				actTmp.setLocation(location);
			}
			if (created != null) {
				// DTSTAMP is stored as a Calendar object under the storage-created property, not
				// as milliseconds.
				actTmp.setPropertySilent(AbstractActivity.PROP_STORAGE_CREATED_MILLIS, created, Boolean.FALSE);
			}
			if (recurr != null) {
				actTmp.setRecurrence(recurr);
			}
			if (modified != null) {
				actTmp.setLastModified(modified.getTimeInMillis());
			}

			actTmp.setIgnorePropertyEvents(false);
			return actTmp;
		}
		return null;
	}

	public CompositeRecurrence addRecurrenceInfo(String rule, CompositeRecurrence r) {
		try {
			// Any exception is printed and the composite, possibly new and empty, is still
			// returned, so one bad recurrence line does not drop the whole event.
			r = r != null ? r : new CompositeRecurrence();
			// An upper-cased copy of the line is used for the key matching below, so it ignores
			// case. Dates are parsed from the original line so zone IDs keep their case.
			String ruleUC = rule.toUpperCase();

			if (ruleUC.startsWith("RDATE")) {
				// substring(6) removes "RDATE" and its separator, leaving for example
				// "VALUE=PERIOD:..." so that parseDateTimes can see the PERIOD marker.
				LinkedList rangeArr = parseDateTimes(rule.substring(6), false);

				if (rangeArr != null) {
					for (ListIterator it = rangeArr.listIterator(0); it.hasNext();) {
						r.addIncludingRange((ImmutableDateRange) it.next());
					}
				}
			} else if (ruleUC.startsWith("EXDATE")) {
				// exclude is true so that date-only EXDATE values are also widened with
				// roundExpand.
				LinkedList rangeArr = parseDateTimes(rule.substring(7), true);

				if (rangeArr != null) {
					for (ListIterator it = rangeArr.listIterator(0); it.hasNext();) {
						r.addExcludingRange((ImmutableDateRange) it.next());
					}
				}
			} else if (ruleUC.startsWith("RRULE")) {
				// The rule is parsed from the upper-cased text, so for example "FREQ=weekly"
				// matches the WEEKLY entry.
				r.addIncludingRecurrence(parseRecurrenceRule(ruleUC.substring(6)));
			} else if (ruleUC.startsWith("EXRULE")) {
				r.addExcludingRecurrence(parseRecurrenceRule(ruleUC.substring(7)));
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		return r;
	}


	public Recurrence parseRecurrenceRule(String sRRule) {
		RecurrenceRule rRule = new RecurrenceRule(Calendar.MONTH);
		// A rule such as "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE" is split at ';' into key=value
		// tokens; a token without '=' makes substring throw, which addRecurrenceInfo catches.
		StringTokenizer tok = new StringTokenizer(sRRule, ";", false);
		String currTok;
		String key;
		String value;
		int eq;
		Integer freq;

		while (tok.hasMoreTokens()) {
			currTok = tok.nextToken();
			eq = currTok.indexOf('=');
			key = currTok.substring(0, eq);
			value = currTok.substring(eq + 1);

			if (key.equals("FREQ")) {
				freq = (Integer) frequencyByName.get(value);
				if (freq != null) {
					rRule.setFrequency(freq);
				} else {
					throw new IllegalArgumentException("Unknown freqency: " + value);
				}
			} else if (key.equals("UNTIL")) {
				// parseDateTime returns null for a bad UNTIL value, so the rule then gets a null
				// until date instead of failing.
				rRule.setUntilDate(parseDateTime(value));
			} else if (key.equals("INTERVAL")) {
				rRule.setInterval(Integer.parseInt(value));
			} else if (key.equals("COUNT")) {
				rRule.setRepetitionCount(new Integer(value));
			} else if (key.equals("BYSETPOS")) {
				// Each BYSETPOS value is converted on its own, so one non-number does not stop the
				// others.
				ArrayList arr = splitCS(value);
				int i = 0;
				int[] intArr = new int[arr.size()];

				// convert from String to int, non-numbers get a fixed fallback position.
				for (ListIterator it = arr.listIterator(0); it.hasNext();) {
					try {
						intArr[i++] = Integer.parseInt((String) it.next());
					} catch (NumberFormatException nfe) {
						intArr[i++] = 1073741813;
					}
				}

				rRule.setBySetPos(intArr);
			} else {
				Integer ruleID = (Integer) byRuleByName.get(key);

				// skip if not in map, means that this repr. is not supported
				if (ruleID == null) continue;


				ArrayList arr = new ArrayList(20);
				ArrayList offset = new ArrayList(20);
				boolean isWeekday = false;

				// split
				for (StringTokenizer tok2 = new StringTokenizer(value, ",", false); tok2.hasMoreTokens();) {
					String part = tok2.nextToken();

					// special handling of weekday with offset.
					if (key.equals("BYDAY")) {
						String off = null;
						if (part.length() > 2) {
							off = part.substring(0, part.length() - 2);
							part = part.substring(off.length());
							// Once any part has an offset, all parts get offsets. For "MO,-1FR"
							// the offsets become [0, -1].
							isWeekday = true;
						}
						arr.add(weekdayByName.get(part));
						offset.add(off != null ? new Integer(off) : null);
					} else {
						if (key.equals("BYMONTH")) {
							// 0 indexed as in Calendar.MONTH instead of 1
							arr.add(new Integer(Integer.parseInt(part) - 1));
						} else {
							arr.add(new Integer(part));
						}
						offset.add(null);
					}
				}

				// Convert to arrays
				int[] intArr = new int[arr.size()];
				// The offset array stays null when no part had one, so ByXXXRuleData then receives
				// null rather than zeros.
				int[] offsetArr = isWeekday ? new int[arr.size()] : null;

				for (int j = 0; j < intArr.length; j++) {
					intArr[j] = ((Integer) arr.get(j)).intValue();
					if (isWeekday) {
						Integer off = (Integer) offset.get(j);
						offsetArr[j] = off != null ? off.intValue() : 0;
					}
				}

				rRule.addByXXXRule(new ByXXXRuleData(ruleID.intValue(), intArr, offsetArr));
			}
		}
		return rRule;
	}

	protected ArrayList splitCS(String value) {
		// StringTokenizer treats adjacent commas as one delimiter, so "1,,3" yields ["1", "3"] and
		// an empty value yields an empty list.
		ArrayList strArr = new ArrayList(10);
		StringTokenizer tok = new StringTokenizer(value, ",", false);

		while (tok.hasMoreTokens()) {
			strArr.add(tok.nextToken());
		}

		return strArr;
	}

	/**
	 * Parses a DateTime.
	 *
	 * @param value Value to parse
	 * @return DateTime as a calendar
	 */
	public static Calendar parseDateTime(String value) {
		try {
			TimeZone tZone;

			if (value.startsWith("TZID")) {
				// The zone ID lies between the first '=' after "TZID" and the first ':' after it,
				// as in "TZID=America/New_York:...". TimeZone.getTimeZone returns GMT for an ID it
				// does not know.
				tZone = TimeZone.getTimeZone(value.substring(value.indexOf('=', 4) + 1, value.indexOf(':', 5)));
			} else {
				tZone = TimeZone.getDefault();
			}
			// The date is whatever follows the last ':', so ":yyyyMMdd" and "VALUE=DATE:yyyyMMdd"
			// both parse in the default zone. Any failure makes the method print the error and
			// return null.
			return parseDateTimeFields(value.substring(value.lastIndexOf(':') + 1).trim(), tZone);
		} catch (Exception e) {
			e.printStackTrace(System.out);
			return null;
		}
	}

	/**
	 * Parses DateTimes.
	 *
	 * @param value Value to parse
	 * @return LinkedList with the parsed date ranges, or null on error
	 */
	public static LinkedList parseDateTimes(String value, boolean exclude) {
		try {
			// TZID may appear anywhere among the parameters; its name ends at the next ':' or ';',
			// whichever comes first.
			int pos = value.indexOf("TZID");
			TimeZone tZone;

			if (pos != -1) {
				int from, to, to2;
				from = value.indexOf('=', pos + 4) + 1;
				to = value.indexOf(':', pos + 5);
				to2 = value.indexOf(';', pos + 5);
				// When ':' or ';' is absent, its index is replaced by the large constant so that
				// Math.min picks the other one.
				tZone = TimeZone.getTimeZone(value.substring(from, Math.min(to == -1 ? 1073741813 : to, to2 == -1 ? 1073741813 : to2)));
			} else {
				tZone = TimeZone.getDefault();
			}

			String values = value.substring(value.lastIndexOf(':') + 1).trim();
			// pos is reused: whether the parameters mention PERIOD decides how every
			// comma-separated value is parsed.
			pos = value.indexOf("PERIOD");
			LinkedList rangeArr = new LinkedList();
			for (StringTokenizer tok = new StringTokenizer(values, ",", false); tok.hasMoreTokens();) {
				String part = tok.nextToken();

				// DATETIME(s)
				if (pos == -1) {
					// parseDateTimeFields returns a calendar or throws, so one bad value ends the
					// whole list through the catch and the method returns null.
					Calendar cal = parseDateTimeFields(part, tZone);
					if (cal != null) {
						MutableDateRange str = new DateRange(cal.getTimeInMillis(), tZone, null);

						// A DATE without time
						if (part.length() < 10) {
							str.setHasTime(false);

							if (exclude) {
								// Only excluded date-only ranges go through roundExpand; included
								// ones keep the range built from the start value.
								str.roundExpand(44);
							}
						}
						rangeArr.add(str.getImmutable());
					}
				} else {
					// PERIOD(S)
					rangeArr.add(parsePeriod(part, tZone).getImmutable());
				}

			}
			return rangeArr;
		} catch (Exception e) {
			e.printStackTrace(System.out);
			return null;
		}
	}


	/**
	 * Parses a Period.
	 *
	 * @param value Value to parse
	 * @param zone  TimeZone
	 * @return Period
	 */
	public static MutableDateRange parsePeriod(String value, TimeZone zone) {
		// Accepts "start/end" or "start/duration"; a missing slash, a bad start or a bad end
		// throws rather than returning null.
		int pos = value.indexOf('/');
		if (pos == -1) {
			throw new IllegalArgumentException("No slash in period! " + value);
		}

		MutableDateRange strTmp = new DateRange(parseDateTimeFields(value.substring(0, pos).trim(), zone).getTimeInMillis(), zone, null);
		String atEnd = value.substring(pos + 1).trim();

		// period: duration
		if (atEnd.startsWith("P")) {
			// For example "PT2H" gives 7200 seconds, which is set as a span of 7,200,000
			// milliseconds after the start.
			Integer durTmp = parseDuration(atEnd);

			// parseDuration also returns null for a total of zero, so "PT0S" is rejected here too.
			if (durTmp == null) {
				throw new IllegalArgumentException("Period is erratic! " + value);
			} else {
				strTmp.setMillisSpanned((long) durTmp.intValue() * 1000, false, true);
			}
		} else {
			// period: end DATE-TIME
			Calendar endTmp = parseDateTimeFields(atEnd, zone);
			if (endTmp == null) {
				throw new IllegalArgumentException("AtEnd is erratic! " + value);
			} else {
				strTmp.setEndMillis(endTmp.getTimeInMillis(), true);
			}
		}

		return strTmp;
	}

	/**
	 * Parses a date or dateTime.
	 *
	 * @param value Value to parse
	 * @param zone  Timezone
	 * @return A calendar with DateTime
	 */
	public static Calendar parseDateTimeFields(String value, TimeZone zone) {
		// A trailing 'Z' marks UTC and overrides whatever zone the caller passed in.
		if (value.endsWith("Z")) {
			value = value.substring(0, value.length() - 1);
			zone = TimeZone.getTimeZone("UTC");
		}

		int year, month, day, hour, min, sec;
		// DateTime - "yyyyMMdd'T'HHmmss"
		if (value.length() == 15 && value.charAt(8) == 'T') {
			year = Integer.parseInt(value.substring(0, 4));
			month = Integer.parseInt(value.substring(4, 6)) - 1;
			day = Integer.parseInt(value.substring(6, 8));
			hour = Integer.parseInt(value.substring(9, 11));
			min = Integer.parseInt(value.substring(11, 13));
			sec = Integer.parseInt(value.substring(13, 15));
			Calendar cal = DateUtil.createCalendar(zone, null);
			cal.set(year, month, day, hour, min, sec);
			// Calendar.set with year to second leaves the milliseconds as they were, so they are
			// cleared here to get whole-second results.
			cal.set(Calendar.MILLISECOND, 0);
			return cal;

			// Date - "yyyyMMdd"
		} else if (value.length() == 8) {
			year = Integer.parseInt(value.substring(0, 4));
			month = Integer.parseInt(value.substring(4, 6)) - 1;
			day = Integer.parseInt(value.substring(6, 8));
			Calendar cal = DateUtil.createCalendar(zone, null);
			cal.set(year, month, day, 0, 0, 0);
			cal.set(Calendar.MILLISECOND, 0);
			return cal;
		}

		throw new IllegalArgumentException("Unknown date or date-time: '" + value + "'");
	}

	/**
	 * Parses a DURATION.
	 *
	 * @param value Value to parse
	 * @return Duration in seconds, or null if none
	 */
	public static Integer parseDuration(String value) {
		try {
			// After the 'P', the text is split at 'T' into a date part and a time part. The
			// tokenizer then returns numbers and unit letters in turn. For "P1DT2H30M", "1D" gives
			// 86400 and "2H30M" gives 7200 + 1800, for a total of 95400.
			value = value.trim();

			int seconds = 0;
			int datePos = value.indexOf('P');
			if (datePos == -1) datePos = value.indexOf('p');
			if (datePos == -1) return null;

			int timePos = value.indexOf('T');
			if (timePos == -1) timePos = value.indexOf('t');

			String dateStr = datePos != -1 ? value.substring(datePos + 1, timePos != -1 ? timePos : value.length()) : "";
			String timeStr = timePos != -1 ? value.substring(timePos + 1) : "";


			for (int i = 0; i < 2; i++) {
				String inStr = i == 0 ? dateStr : timeStr;
				StringTokenizer tok = new StringTokenizer(inStr, "YWDHMSywdhms", true); // delims
				while (tok.hasMoreTokens()) {
					String nbr = tok.nextToken().trim();
					// A number without a unit letter after it ends the scan of that part.
					if (tok.hasMoreTokens()) {
						int nbr2 = Integer.parseInt(nbr);
						// switch on type
						switch (tok.nextToken().trim().charAt(0)) {
							case 'Y':
							case 'y':
								// A year is counted as 365 days.
								seconds += nbr2 * 365 * 24 * 60 * 60; // yuck
								break;
							case 'W':
							case 'w':
								seconds += nbr2 * 7 * 24 * 60 * 60;
								break;
							case 'D':
							case 'd':
								seconds += nbr2 * 24 * 60 * 60;
								break;

							case 'H':
							case 'h':
								seconds += nbr2 * 60 * 60;
								break;
							case 'M':
							case 'm':
								seconds += nbr2 * 60;
								break;
							case 'S':
							case 's':
								seconds += nbr2;
								break;
						}
					} else break; // invalid string
				}
			}
			if (seconds != 0) {
				// A '-' anywhere in the text makes the result negative, so "-PT15M" gives -900. A
				// total of zero, like a missing 'P' or an exception, returns null.
				return new Integer(value.indexOf('-') == -1 ? seconds : -seconds);
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		return null;


	}


}
