package org.pritador.esp.gui.data;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Class that contains the logic for deriving common data parsing
 * operations from the Log file contract.
 */
public class ESPLogEntryContractUtils {

    private static final Logger logger = Logger.getLogger (ESPLogEntryContractUtils.class);

    // Line starters as defined by the Log File Contract. Strings for
    // comparison with entry text,
    // chars for comparison with byte value.
    public static final String TYPE_TIMESTAMP = "timestamp";
    /**
     * These byte values are the first bytes of log entries. Each is compared against the raw
     * entry's first byte to classify the entry.
     */
    public static final byte TYPE_BYTE_TIMESTAMP_TIME_MARK = '@'; // Timestamp as
    // defined in
    // log file
    // contract
    public static final byte TYPE_BYTE_TIME_INCREMENT = '+';
    public static final String TYPE_LEGEND = "legend";
    public static final byte TYPE_BYTE_LEGEND = '=';
    public static final String TYPE_EXCEPTION = "exception";
    public static final byte TYPE_BYTE_EXCEPTION = '!';
    public static final String TYPE_COMMENT = "comment";
    public static final byte TYPE_BYTE_COMMENT = '#';
    public static final String TYPE_DEBUG_COMMENT = "debug_comment";
    public static final byte TYPE_BYTE_DEBUG_COMMENT = '~';
    public static final String TYPE_DATA = "data";
    public static final byte TYPE_BYTE_DATA = '`';
    public static final String TYPE_METHOD_INVOCATION = "method_invocation";
    public static final byte TYPE_BYTE_METHOD_INVOCATION = '.';
    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_UNKNOWN = "unknown";

    // ticks per second used for parsing time increment entries; updated
    // whenever a timestamp entry declares it (e.g. /4096.0)
    private static double ticksPerSecondForParsing = 100.0;

    // The date format for log entries that carry a full time, timezone and date
    private static final SimpleDateFormat LOG_DATE_FORMAT = new SimpleDateFormat ("HH:mm:ss.SSZZZdd-MMM-yy");

    // Regex for matching mission start entries that look like this; GoodNews.\S+\s+"Starting w/pucks in tube (\d+).*Subject=>"(\S+)\s+begun".*
    public static final Pattern MISSION_START_PATTERN =
            Pattern.compile ("^GoodNews\\.\\S+\\s+\\\"Starting\\s+w/pucks\\s+in\\s+tube\\s+(\\d+).*Subject=>\\\"(\\S+)\\s+begun\\\".*");

    // Regex for matching ancillary data entries, which start with Can@
    public static final Pattern ANCILLARY_DATA_PATTERN = Pattern.compile ("Can@.*");

    // Regex for matching entries that include information about starting a run,
    // which includes some basic information about
    // an ESP process run like so; d4w1 sampling at most 200ml, wcr at most 16600ml
    public static final Pattern PROCESS_RUN_WITH_ARCHIVE_START_PATTERN =
            Pattern.compile ("^(.+) sampling at most (\\d+\\.*\\d*)ml, wcr at most (\\d+\\.*\\d*)ml");

    // Regex for matching entries that include information about starting a run,
    // which includes some basic information about
    // an ESP process run like so; asc+arc sampling at most 1000ml
    public static final Pattern PROCESS_RUN_WITHOUT_ARCHIVE_START_PATTERN =
            Pattern.compile ("^(.+) sampling at most (\\d+\\.*\\d*)ml");

    // Regex to match an ESP sample started entry, where the entry looks like this; Sampling 200ml. stopping @ count= 400, nith= 931.07"
    public static final Pattern START_SAMPLE_PATTERN =
            Pattern.compile ("^Sampling\\s+(\\d+\\.*\\d*)ml.*$");

    // Regex to match an ESP sample stopped entry, where the entry looks like this; Sampled 150ml, ending count= 428, nith= 2044.48s
    public static final Pattern STOP_SAMPLE_PATTERN =
            Pattern.compile ("^Sampled\\s+(\\d+\\.*\\d*)ml.*$");

    // Regex to match and ESP entry which indicates an image exposure has been performed, where the entry looks like this; Exposing 2448x2050 pixel 12-bit image for .75 seconds /tmp/ESP01/12my09/0016ml627s.tif
    public static final Pattern IMAGE_XY_BIT_EXPOSURE_FULL_PATH_PATTERN =
            Pattern.compile ("^.*Exposing\\s+(\\d+)x(\\d+)\\s+pixel\\s+(\\d+)-bit\\s+image\\s+for\\s+(\\d+\\.*\\d*)\\s+seconds(.*.tif).*$");

    // Regex to split an image file path into its directory and the parts of its file name
    public static final Pattern IMAGE_STATS_PATTERN =
            Pattern.compile ("^(.*)\\/([a-zA-Z0-9]+)(\\d{2})([a-zA-Z]{3})(\\d{2})(\\d{2})h(\\d+)ml(\\d+)*s*\\.tif$");

    // Regex to match an ESP sample bag entry that indicates an inhale started, where the entry looks like this; Sample Bag inhaling 250ml, 98% full.
    public static final Pattern DWSM_SAMPLE_BAG_START_PATTERN =
            Pattern.compile ("^Sample Bag inhaling\\s+(\\d+\\.*\\d*)ml.*$");

    // Regex to match an ESP sample bag entry that indicates a sample stopped, where the entry looks like this; Waiting up to 4s for Sample Bag to stabilize.
    public static final Pattern DWSM_SAMPLE_BAG_STOP_PATTERN =
            Pattern.compile ("^Waiting up to (\\d+)s for Sample Bag to stabilize.*$");

    // Regex to match an ESP error message (BadNews) entry, capturing the message and the subject
    public static final Pattern ERROR_MESSAGE_PATTERN =
            Pattern.compile ("BadNews.\\S+\\s+\"(.*)\",:Subject=>\"(.*)\"");

    // Regex to match an entry that starts with the string "Sent BREAK"
    public static final Pattern CORE_RESET_PATTERN =
            Pattern.compile ("^Sent BREAK.*");

    /**
     * Parses the date from an entry of the form;
     * 
     * @23:49:56.29PDT19-Jul-10 
     * 
     * If a string does not conform to this format, null is returned.
     * 
     * @param rawMessageString
     * @return
     */
    private static Date parseWithDateMatcher (final String rawMessageString) {

        // The "." before the hundredths is unescaped, so any single character is accepted there.
        // Group 1 is the whole date-time, which LOG_DATE_FORMAT then parses.
        final Pattern datePattern = Pattern.compile ("^@(\\d{2}:\\d{2}:\\d{2}.\\d{2}\\s*[a-zA-Z]+\\s*\\d{2}-[a-zA-Z]+-\\d{2}).*$");
        final Matcher dateMatcher = datePattern.matcher (rawMessageString);

        if (dateMatcher.matches ()) {

            logger.debug ("Entry matched on DATE_PATTERN: " + rawMessageString);

            // Parse the date
            Date parsedDate = null;
            try {
                parsedDate = LOG_DATE_FORMAT.parse (dateMatcher.group (1));
            }
            catch (final ParseException e) {
                logger.error ("ParseException caught trying to parse group " + dateMatcher.group (1) +
                        " into a date: " + e.getMessage ());
            }

            // Returns null when the text matches the pattern but fails to parse, so the caller
            // moves on to the next parser.
            return parsedDate;
        }
        else {

            return null;

        }
    }

    /**
     * Parses the date from a timemark entry, which is of the form;
     * 
     * @<epoch seconds>.<hundredths of a second><timezone>
     * 
     * If a string does not conform to this format, null is returned.
     * 
     * @param rawMessageString
     * @return
     */
    private static Date parseWithTimemarkMatcher (final String rawMessageString) {

        // Every part is optional, so a bare "@" also matches. It then yields epoch 0, which is
        // rejected below. Because timestamp entries put the zone before the digits, this pattern
        // only matches when the zone comes last.
        final Pattern timemarkPattern = Pattern.compile ("^@(\\d*)\\.*(\\d*)(\\p{Upper}*)");
        final Matcher timemarkMatcher = timemarkPattern.matcher (rawMessageString);

        if (timemarkMatcher.matches ()) {

            logger.debug ("Entry matched on TIMEMARK_PATTERN: " + rawMessageString);

            final String epochSeconds = timemarkMatcher.group (1);
            final String epochFraction = timemarkMatcher.group (2);
            final String timezone = timemarkMatcher.group (3);

            // Parse out the timezone
            final Calendar tempCalendar = Calendar.getInstance (TimeZone.getTimeZone (timezone));

            // Clear it out, then explicitly set the time
            tempCalendar.setTimeInMillis (0);

            if (epochSeconds != null && !epochSeconds.equals ("")) {
                try {
                    // Integer.parseInt limits the seconds to about 2.1e9, which is around the year
                    // 2038. Larger values are logged, and the entry then falls through as epoch 0.
                    tempCalendar.add (Calendar.SECOND, Integer.parseInt (epochSeconds));
                }
                catch (final NumberFormatException e) {
                    logger.error ("Could not convert " + epochSeconds + " to epoch seconds");
                }
            }

            if (epochFraction != null && !epochFraction.equals ("")) {

                int epochFractionInt = -99;

                try {
                    epochFractionInt = Integer.parseInt (epochFraction);
                }
                catch (final NumberFormatException e) {
                    logger.error ("Could not parse " + epochFraction + " to an int.");
                }

                if (epochFractionInt >= 0) {
                    // The fraction is read as hundredths only when it has two digits. "@100.5PDT"
                    // adds 50 ms, while a three-digit "123" adds 1230 ms.
                    tempCalendar.add (Calendar.MILLISECOND, epochFractionInt * 10);
                }
            }

            logger.debug ("Calendar has epoch millis of " + tempCalendar.getTimeInMillis ());

            logger.debug ("Extract date and get millis " + tempCalendar.getTime ().getTime ());

            // An epoch of 0 or less is treated as no date. That keeps unparsed entries out, but it
            // also rejects real times at or before 1970.
            if (tempCalendar.getTimeInMillis () > 0) {

                return tempCalendar.getTime ();

            }
            else {

                return null;

            }

        }
        else {

            return null;

        }
    }

    /**
     * Parses the date from a timestamp entry, which is of the form;
     * 
     * @<timezone><epoch seconds>.<hundredths of a second>[/<ticks per second>]
     * 
     * A ticks per second declaration, if present, is kept for parsing
     * later time increment entries.
     * 
     * If a string does not conform to this format, null is returned.
     * 
     * @param rawMessageString
     * @return
     */
    private static Date parseWithTimestampMatcher (final String rawMessageString) {

        // Matching requires the digits to run to the end of the string, with an optional "/ticks"
        // suffix. For example, "@PDT1278000000.29/4096" gives zone PDT, the seconds, 290 ms, and
        // 4096 ticks per second.
        final Pattern timestampPattern = Pattern.compile ("^@(\\p{Upper}*)(\\d*)\\.(\\d+)(/\\d+\\.*\\d*)?");
        final Matcher timestampMatcher = timestampPattern.matcher (rawMessageString);

        if (timestampMatcher.matches ()) {

            logger.debug ("Entry matched on TIMESTAMP_PATTERN: " + rawMessageString);

            final String timezone = timestampMatcher.group (1);
            final String epochSeconds = timestampMatcher.group (2);
            final String epochFractionSeconds = timestampMatcher.group (3);
            // Group 4 includes the leading "/", which is removed before the value is parsed.
            String ticksPerSecondDef = timestampMatcher.group (4);

            // Create a calendar with the required timezone, and clear it
            // out for the sake of time safety
            final Calendar tempCalendar = Calendar.getInstance (TimeZone.getTimeZone (timezone));
            tempCalendar.setTimeInMillis (0);

            if (epochSeconds != null && !epochSeconds.equals ("")) {
                try {
                    tempCalendar.setTimeInMillis (Long.parseLong (epochSeconds) * 1000);
                }
                catch (final NumberFormatException e) {
                    logger.error ("Could not parse the epoch seconds from timestamp: " + epochSeconds);
                }
            }

            if (epochFractionSeconds != null && !epochFractionSeconds.equals ("")) {

                int epochFractionInt = -99;

                try {
                    epochFractionInt = Integer.parseInt (epochFractionSeconds);
                }
                catch (final NumberFormatException e) {
                    logger.error ("Could not parse " + epochFractionSeconds + " to an int.");
                }

                if (epochFractionInt >= 0) {
                    tempCalendar.add (Calendar.MILLISECOND, epochFractionInt * 10);
                }
            }

            if (ticksPerSecondDef != null && !ticksPerSecondDef.equals ("")) {

                if (ticksPerSecondDef.indexOf ("/") >= 0) {
                    ticksPerSecondDef = ticksPerSecondDef.substring (1);
                }
                try {
                    // This changes how every later "+" entry is converted, even when this
                    // timestamp itself is rejected below for being at or before the epoch.
                    ESPLogEntryContractUtils.ticksPerSecondForParsing = Double.parseDouble (ticksPerSecondDef);
                }
                catch (final NumberFormatException e) {
                    logger.error ("Could not parse " + ticksPerSecondDef + " into a double for ticks per second spec.");
                }
            }

            if (tempCalendar.getTimeInMillis () > 0) {

                return tempCalendar.getTime ();

            }
            else {

                return null;

            }

        }
        else {

            return null;

        }
    }

    /**
     * Parses the date from an entry of the form;
     * 
     * @23:31:11.88
     * 
     * taking the day from the previous entry's date. If a string does not
     * conform to this format, or there is no previous date, null is returned.
     * 
     * @param previousDate
     * @param rawMessageString
     * @return
     */
    private static Date parseWithTimePattern (final Date previousDate, final String rawMessageString) {

        // This applies only after some earlier entry gave a date. The hundredths in group 4 are
        // parsed by the pattern but dropped, because milliseconds are set to 0.
        final Pattern timePattern = Pattern.compile ("^@(\\d{2}):(\\d{2}):(\\d{2}).(\\d{2}).*$");
        final Matcher timeMatcher = timePattern.matcher (rawMessageString);

        if (timeMatcher.matches () && (previousDate != null)) {

            // Get the calendar instance and set it
            final Calendar logCalendar = Calendar.getInstance ();
            // The default-zone Calendar keeps the previous date's day and replaces the clock. A
            // time that wraps past midnight is moved to the next day.
            logCalendar.setTime (previousDate);

            // Set the calendar's hour, min, sec, and millisecond values
            logCalendar.set (Calendar.HOUR_OF_DAY, Integer.parseInt (timeMatcher.group (1)));
            logCalendar.set (Calendar.MINUTE, Integer.parseInt (timeMatcher.group (2)));
            logCalendar.set (Calendar.SECOND, Integer.parseInt (timeMatcher.group (3)));
            logCalendar.set (Calendar.MILLISECOND, new Integer (0));

            if (logCalendar.getTimeInMillis () / 1000 < previousDate.getTime () / 1000) {
                logCalendar.add (Calendar.DAY_OF_MONTH, 1);
            }

            return logCalendar.getTime ();

        }
        else {

            return null;

        }
    }

    /**
     * A "+" entry moves the previous date forward by ticks divided by ticksPerSecondForParsing
     * seconds. A bare "+" means one tick. For example, "+50" at 100 ticks per second adds 500 ms.
     */
    private static Date parseWithTimeIncrement (final Date previousDate, final String rawMessageString) {

        // Time increment pattern groups are:
        // 1 - number of ticks specified in a time increment
        final Pattern timeIncrementPattern = Pattern.compile ("^\\+(\\d*)");
        final Matcher timeincrementMatcher = timeIncrementPattern.matcher (rawMessageString);

        // An increment can only be applied to a known previous date
        if (timeincrementMatcher.matches () && (previousDate != null)) {

            double ticks = -99;

            if ((timeincrementMatcher.group (1) != null) && (!timeincrementMatcher.group (1).equals (""))) {
                try {
                    ticks = Double.parseDouble (timeincrementMatcher.group (1));
                }
                catch (final NumberFormatException e) {
                    logger.error ("The ticks could not be parsed from the log file: " + ticks);
                }
            }
            else {
                ticks = 1;
            }
            final Calendar tempCalendar = Calendar.getInstance ();
            tempCalendar.setTime (previousDate);

            // The int cast truncates to whole milliseconds. At 4096 ticks per second, "+1" adds 0
            // ms.
            tempCalendar.add (Calendar.MILLISECOND, (int) ((ticks / ESPLogEntryContractUtils.ticksPerSecondForParsing) * 1000));

            // A -99 from a failed parse would already have moved the calendar back, so that result
            // is discarded here.
            if (ticks >= 0) {

                return tempCalendar.getTime ();

            }
            else {

                return null;

            }
        }
        else {

            return null;

        }
    }

    /**
     * Parses the date from a passed in log entry, if this type of
     * log entry can be parsed
     * 
     * @param previousLogEntryDate
     * @param logEntryBytes
     * @return
     */
    public static Date parseEntryForDate (final Date previousLogEntryDate, final byte[] logEntryBytes) {

        // The bytes are decoded with the platform default charset.
        final String rawMessageString = new String (logEntryBytes);

        // Try to parse the date from a pattern match
        // TimeIncrementMatch
        Date fromTimeIncrementMatcher = null;
        // The order matters. "+" entries are tried first. Timemark comes before timestamp, so an
        // entry with the zone last is read as a timemark. The time-only pattern comes last because
        // the full date pattern also begins with "@HH:mm:ss".
        fromTimeIncrementMatcher = parseWithTimeIncrement (previousLogEntryDate, rawMessageString);
        if (fromTimeIncrementMatcher != null) {
            return fromTimeIncrementMatcher;
        }

        // Timemark
        Date fromTimemarkMatcher = null;
        fromTimemarkMatcher = parseWithTimemarkMatcher (rawMessageString);
        if (fromTimemarkMatcher != null) {
            return fromTimemarkMatcher;
        }

        // Timestamp
        Date fromTimestampMatcher = null;
        fromTimestampMatcher = parseWithTimestampMatcher (rawMessageString);
        if (fromTimestampMatcher != null) {
            return fromTimestampMatcher;
        }

        // Date
        Date fromDateMatcher = null;
        fromDateMatcher = parseWithDateMatcher (rawMessageString);
        if (fromDateMatcher != null) {
            return fromDateMatcher;
        }

        // Regular time pattern
        Date fromTimePatternMatcher = null;
        fromTimePatternMatcher = parseWithTimePattern (previousLogEntryDate, rawMessageString);
        if (fromTimePatternMatcher != null) {
            return fromTimePatternMatcher;
        }

        // Finally, if none of the find attempts worked, return null.
        return null;

    }

    /**
     * Parses out the time zone information from a timestamp that contains that
     * information
     * 
     * @param logEntryBytes
     * @return
     */
    public static TimeZone parseEntryForTimeZone (final byte[] logEntryBytes) {

        TimeZone timeZoneToReturn = null;

        if (logEntryBytes != null) {

            final String rawMessageString = new String (logEntryBytes);

            String timezoneString = null;

            // Create the matchers which will determine if any time zone string
            // is able to be derived from the message string
            final Pattern timemarkPattern = Pattern.compile ("^@(\\d*)\\.*(\\d*)(\\p{Upper}*)");
            final Pattern timestampPattern = Pattern.compile ("^@(\\p{Upper}*)(\\d*)\\.(\\d+)(/\\d+\\.*\\d*)?");

            final Matcher timemarkMatcher = timemarkPattern.matcher (rawMessageString);
            final Matcher timestampMatcher = timestampPattern.matcher (rawMessageString);

            // If they match, set the timezone string
            if (timemarkMatcher.matches ()) {

                timezoneString = timemarkMatcher.group (3);

            }
            else if (timestampMatcher.matches ()) {

                timezoneString = timestampMatcher.group (1);

            }

            if (timezoneString != null) {
                timeZoneToReturn = TimeZone.getTimeZone (timezoneString);
                // TimeZone knows no daylight abbreviation such as PDT and falls back to GMT, so
                // such a name takes the region that java.time's zone names give it.
                if (timeZoneToReturn.getID ().equals ("GMT")) {
                    final TemporalAccessor zoneName = DateTimeFormatter.ofPattern ("z", Locale.US).parseUnresolved (timezoneString, new ParsePosition (0));
                    if (zoneName != null) {
                        timeZoneToReturn = TimeZone.getTimeZone (ZoneId.from (zoneName));
                    }
                }
            }

        }

        return timeZoneToReturn;

    }

}
