package com.solterio.util.dates;

import com.solterio.util.MigUtil;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class is much like SimpleDateFormat, but it can print out several representations of a date at the same time.
 * The patterns are separated with '|' and each may start with a digit that is the max nr of chars of its result.
 *
 */
public class DateFormatList implements Serializable {
    
    // Formats the current date as a prefix to the text to be parsed, so that fields missing in the text are taken from it.
	// 0..3: year
	// 4..5: month
	// 6..7: date
	// 8..9: hour
	// 10..11: minute
	// 12..13: seconds
	// 14..16: millis
	private static final SimpleDateFormat MILLIS_FORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    /**
     * Pattern, locale and time zone are the only persisted state; the formats are rebuilt lazily
     * from them.
     */
    protected final transient String pattern;
    protected final transient Locale locale;
    protected final transient TimeZone timeZone;

    /**
     * The cache is valid for cachedLocale and cachedTimeZone only and is rebuilt when a call
     * passes different ones.
     */
    private transient SimpleDateFormat[] formats = null;
    private transient SimpleDateFormat parseFormat = null;
    /**
     * Holds one entry per format: the max result length from the digit prefix, or -1 for no limit.
     */
    private transient int[] formatLengths = null;

    /**
     * Holds the arguments as passed, not the resolved ones. A null argument therefore keeps
     * reusing formats built earlier with a null argument.
     */
    private transient Locale cachedLocale = null;
    private transient TimeZone cachedTimeZone = null;

    static {
        IOUtil.setDelegate(DateFormatList.class, new DefaultPersistenceDelegate(new String[]{"pattern", "locale", "timeZone"}));
    }

    private static final long serialVersionUID = 1L;

    /**
     * Create a date format list, always using the default locale and using default time zone.
     *
     * @param sPattern The pattern used.
     */
    public DateFormatList(String sPattern) {
        this(sPattern, null, null);
    }

    /**
     * Create a date format list, always using the passed locale and using default time zone.
     *
     * @param sPattern    The pattern used.
     * @param oLocale     The locale to always use.
     */
    public DateFormatList(String sPattern, Locale oLocale) {
        this(sPattern, oLocale, null);
    }

    /**
     * Create a date format list, always using the passed locale and using passed time zone.
     *
     * @param sPattern    The pattern used.
     * @param oLocale     The locale to always use.
     * @param oTimeZone   The time zone to always use.
     */
    public DateFormatList(String sPattern, Locale oLocale, TimeZone oTimeZone) {
        pattern = sPattern;
        locale = oLocale;
        timeZone = oTimeZone;
    }

    /**
     * Create a SimpleDateFormat from the first pattern given in this DateFormatList.
     *
     * @param oLocale    The locale that should be used, or null if it should come from this list or default locale.
     * @return A SimpleDateFormat.
     */
    public SimpleDateFormat toSimpleDateFormat(Locale oLocale) {
        // Element 0 is the first '|' token of the pattern.
        return toSimpleDateFormats(oLocale, null)[0];
    }

    /**
     * Create a SimpleDateFormat from the first pattern given in this DateFormatList.
     *
     * @param oLocale    The locale that should be used, or null if it should come from this list or default locale.
     * @param oTimeZone  The time zone to use, or null if it should come from this list or default time zone.
     * @return A SimpleDateFormat.
     */
    public SimpleDateFormat toSimpleDateFormat(Locale oLocale, TimeZone oTimeZone) {
        return toSimpleDateFormats(oLocale, oTimeZone)[0];
    }

    /**
     * Create SimpleDateFormats from the patterns given in this DateFormatList. The time zone comes from this list
     * or the default time zone.
     *
     * @param oLocale    The locale that should be used, or null if it should come from this list or default locale.
     * @return An array with SimpleDateFormat objects.
     */
    public SimpleDateFormat[] toSimpleDateFormats(Locale oLocale) {
        return toSimpleDateFormats(oLocale, null);
    }

    /**
     * Create SimpleDateFormats from the patterns given in this DateFormatList.
     *
     * @param oLocale    The locale that should be used, or null if it should come from this list or default locale.
     * @param oTimeZone  The time zone to use, or null if it should come from this list or default time zone.
     * @return An array with SimpleDateFormat objects.
     */
    public SimpleDateFormat[] toSimpleDateFormats(Locale oLocale, TimeZone oTimeZone) {
        updateFormats(oLocale, oTimeZone);
        // Returns the cached array itself, not a copy.
        return formats;
    }

    /**
     * @return The nr of combined formats in the list.
     */
    public int getFormatCount() {
        // The count depends only on the pattern, so any locale works for the first build.
        if (formats == null)
            updateFormats(null, null);

        return formats.length;
    }

    /**
     * Format a Date into a Strings. Uses the default Locale.
     * Note that each format can be prematurely cut if it is too long.
     *
     * @param aCal The date to format
     * @return The formated date
     */
    public String[] format(Date aCal) {
        return format(null, aCal);
    }

    /**
     * Format a Date into a Strings.
     * Note that each format can be prematurely cut if it is too long.
     *
     * @param oLocale The locale to use, or null to use default locale.
     * @param aCal    The date to format
     * @return The formated date
     */
    public String[] format(Locale oLocale, Date aCal) {
        return format(oLocale, null, aCal);
    }

    /**
     * Format a Date into a Strings.
     * Note that each format can be prematurely cut if it is too long.
     *
     * @param oLocale   The locale to use, or null to use default locale.
     * @param oTimeZone The time zone to use, or null to use default time zone.
     * @param aCal      The date to format
     * @return The formated date
     */
    public String[] format(Locale oLocale, TimeZone oTimeZone, Date aCal) {
        updateFormats(oLocale, oTimeZone);
        String[] sResult = new String[formats.length];
        for (int i = 0; i < sResult.length; i++) {
            String s = formats[i].format(aCal);
            int n = formatLengths[i];
            // A negative length means no limit. For example, "3EEEE" formats Monday as "Mon",
            // while "MMM" is never cut.
            if (n < 0 || s.length() <= n)
                sResult[i] = s;
            else
                sResult[i] = s.substring(0, n);
        }
        return sResult;
    }


    /**
     * Parses a date text. Lenient parsing is used.
     *
     * @param dateText The text to be parsed
     * @param curDate  The date that supplies the fields missing in the text, or null to parse with the first format only.
     * @return The parsed Date.
     * @throws ParseException If a parse error occurred
     */
    public Date parse(String dateText, Date curDate) throws ParseException {
        return parse(dateText, curDate, true);
    }

    /**
     * Parses a date text.
     *
     * @param dateText          The text to be parsed
     * @param curDate           The date that supplies the fields missing in the text, or null to parse with the first format only.
     * @param isLenientCalendar true if lenient parsing should be set on the SimpleDateFormat. Only used if curDate is not null.
     * @return The parsed Date.
     * @throws ParseException If a parse error occurred
     */
    public Date parse(String dateText, Date curDate, boolean isLenientCalendar) throws ParseException {
        if (curDate != null) {
            if (parseFormat == null) {
                // The pattern is prefixed with the same layout MILLIS_FORMAT writes, so the text
                // parsed below starts with the 17 digits of curDate. Fields the text doesn't set
                // keep curDate's values.
                parseFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS" + stripDigitPrefix(MigUtil.toTokens(pattern, '|')[0]), resolveLocale((Locale) null));
                if (timeZone != null)
                    parseFormat.setTimeZone(timeZone);
            }
            // Leniency is set on every call because the cached parser is reused.
            parseFormat.setLenient(isLenientCalendar);
            String sPrefix;
            synchronized (MILLIS_FORMAT) {
                MILLIS_FORMAT.setTimeZone(parseFormat.getTimeZone());
                sPrefix = MILLIS_FORMAT.format(curDate);
            }
            return parseFormat.parse(sPrefix + dateText);
        } else {
            // Passes the resolved locale and time zone, which replaces the format cache whenever
            // the last call used other values.
            return toSimpleDateFormat(resolveLocale((Locale) null), resolveTimeZone((TimeZone) null)).parse(dateText);
        }
    }

    private SimpleDateFormat[] createFormats(Locale oLocale, TimeZone oTimeZone) {
        Locale oResultLocale = resolveLocale(oLocale);
        TimeZone oResultTimeZone = resolveTimeZone(oTimeZone);

        // Each '|' token becomes one SimpleDateFormat, in pattern order.
        String[] sPatterns = MigUtil.toTokens(pattern, '|');
        SimpleDateFormat[] sResult = new SimpleDateFormat[sPatterns.length];
        for (int i = 0; i < sPatterns.length; i++) {
            sResult[i] = new SimpleDateFormat(stripDigitPrefix(sPatterns[i]), oResultLocale);
            if (oResultTimeZone != null)
                sResult[i].setTimeZone(oResultTimeZone);
        }
        return sResult;
    }

    private void updateFormats(Locale oLocale, TimeZone oTimeZone) {
        // Rebuilding also resets parseFormat, so the next parse with a date creates it again.
        if (formats == null || !MigUtil.equals(cachedLocale, oLocale) || !MigUtil.equals(cachedTimeZone, oTimeZone)) {
            formats = createFormats(oLocale, oTimeZone);
            formatLengths = new int[formats.length];

            String[] sPatterns = MigUtil.toTokens(pattern, '|');
            for (int i = 0; i < sPatterns.length; i++) {
                // Both arrays come from the same token split, so index i lines up in formats and
                // formatLengths.
                formatLengths[i] = readDigitPrefix(sPatterns[i]);
            }
            cachedLocale = oLocale;
            cachedTimeZone = oTimeZone;
            parseFormat = null;
        }
    }

    private Locale resolveLocale(Locale oLocale) {
        // Resolution order: argument, then this list's locale, then the JVM default.
        return oLocale != null ? oLocale : (locale != null ? locale : Locale.getDefault());
    }

    private TimeZone resolveTimeZone(TimeZone oTimeZone) {
        if (oTimeZone != null)
            return oTimeZone;
        if (timeZone != null)
            return timeZone;

        return TimeZone.getDefault();
    }


    private final String stripDigitPrefix(String sPattern) {
        // An empty token is passed on unchanged.
        if (sPattern.length() == 0)
            return sPattern;

        char c = sPattern.charAt(0);
        // Only one leading digit is removed: "12yyyy" becomes "2yyyy".
        if (c >= '0' && c <= '9')
            return sPattern.substring(1);
        else
            return sPattern;
    }

    private final int readDigitPrefix(String sPattern) {
        if (sPattern.length() == 0)
            return -1;

        int n = -1;
        char c = sPattern.charAt(0);
        // Only the first character is read, so limits range from 0 to 9. For example, "12yyyy"
        // gives 1.
        if (c >= '0' && c <= '9')
            n = Integer.valueOf(sPattern.substring(0, 1)).intValue();

        return n;
    }

    public String getPattern() {
        return pattern;
    }

    public Locale getLocale() {
        return locale;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public String toString() {
        return "Pattern: [" + pattern + "], Locale: [" + locale + "], Time zone: [" + timeZone + "]";
    }
    /**
     * Compares only the persisted fields. The cached formats are ignored.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DateFormatList)) return false;

        final DateFormatList that = (DateFormatList) o;

        if (!MigUtil.equals(pattern, that.pattern)) return false;
        if (!MigUtil.equals(locale, that.locale)) return false;
        if (!MigUtil.equals(timeZone, that.timeZone)) return false;

        return true;
    }

    public int hashCode() {
        int result = pattern != null ? pattern.hashCode() : 0;
        result = 31 * result + (locale != null ? locale.hashCode() : 0);
        result = 31 * result + (timeZone != null ? timeZone.hashCode() : 0);
        return result;
    }

    // --------------------------------------- Serialization ---------------------------------------

    /**
     * For serialization.
     *
     * @return
     * @throws ObjectStreamException
     */
    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        // Only the exact class writes its XML here, as in BoundaryRounder.
        if (getClass() == DateFormatList.class)
            IOUtil.writeAsXML(stream, this);
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        // The decoded object is stored here and returned from readResolve in place of this shell.
        Object obj = IOUtil.readAsXML(stream);
        IOUtil.setSerializedObject(this, obj);
    }

}
