package org.pritador.model.tidal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Predicts tides for one named location by querying a remote tide prediction service over HTTP.
 * Loaded data points and events are kept in date-sorted maps, and coverageMap records which date
 * ranges have already been fetched so repeated queries can be skipped.
 */
public class TidePredictor {

  /** The location at which tides for this object should be predicted */
  private String tideLocation = null;

  /** The name of this location as it appears in the URL string required by tide prediction service */
  private String tideLocationUrlFragment = null;

  /** The start datetime for this object's tide prediction queries */
  private Date startDateTime = null;

  /** The end datetime for this object's tide prediction queries */
  private Date endDateTime = null;

  /** The timezone we're working with, the default is what's set on the machine */
  private TimeZone timezone = TimeZone.getDefault();

  /** The number of minutes between tide data points, also used to widen the tide data query window */
  private int numberOfMinutesBetweenDataPoints = 30;

  /** The URL to read the list of tide locations available for consultation */
  private String  tideLocationListUrlString = null;

  /** The base portion of the url to which is appended all the parameters for the location and date range for which we want to get data */
  private String baseUrlTidePredictorString = null;

  /** the TreeMap containing the datetime/observed tide */
  private TreeMap<Date, Double> tideData = new TreeMap<Date, Double>();

  /** The maximum tide observed in the data set found in the query */
  private Double maxTide = -Double.MAX_VALUE;

  /** the minimum tide observed in the data set found in the query */
  private Double minTide = Double.MAX_VALUE;

  /** the TreeMap containing all the tide events (e.g. 'sunset', 'full moon') */
  private TreeMap<Date, String> tideEvents = new TreeMap<Date, String>();

  /** This is a map of the data which has been loaded (e.g. how your startDateTime and endDateTime have been covered within the data set), this
   *  map stores alternating START and END events as they occurred such that if the requested datetimes of the location are within any
   *  stretch of time covered by a START and then an END then that data has been loaded.
   */
  private TreeMap<Date, String> coverageMap = new TreeMap<Date, String>();

  /** A boolean to know whether or not this tide predictor object is "busy" with a call to retrieve data  */
  private boolean busyRetrievingData = false;

  /** The logger */
  private static final Logger logger = LoggerFactory.getLogger(TidePredictor.class);

  /*
   * Constructors
   */
  public TidePredictor() {

    logger.debug("Base TidePredictor constructor called");

    // first set up the default start and end times
    Calendar aBriefMomentInTime = Calendar.getInstance();
    this.startDateTime = aBriefMomentInTime.getTime();
    logger.debug("Default start time is " + this.startDateTime);

    aBriefMomentInTime.add(Calendar.HOUR, 24);
    this.endDateTime = aBriefMomentInTime.getTime();
    logger.debug("Default end time is " + this.endDateTime);

    // read the properties and store them to local variables
    InputStream propStream = this.getClass().getResourceAsStream("/org/pritador/model/tidal/tidal-predictor.properties");
    logger.debug("Tried to get input stream from props file, how did I do? propStream=" + propStream);
    Properties tidePredictorProps = new Properties();
    try {
      // A missing resource or a failed load is logged only; the URL properties then stay null.
      tidePredictorProps.load(propStream);
    } catch (Throwable t) {
      logger.error("Throwable caught trying to read properties: " + t.getMessage(), false);
    }
    logger.debug("Done trying to load properties");
    this.tideLocationListUrlString = tidePredictorProps.getProperty("tideLocationUrlString");
    logger.debug("Tide location URL string read from properties is " + this.tideLocationListUrlString);

    this.baseUrlTidePredictorString = tidePredictorProps.getProperty("baseUrlTidePredictorString");
    logger.debug("Base Url = " + this.baseUrlTidePredictorString);

  }

  /**
   * Constructor that allows you to set the number of minutes between tide data points
   * @param numberOfMinutesBetweenTideDataPoints
   */
  public TidePredictor(int numberOfMinutesBetweenTideDataPoints) {
    this();
    // Applied after this() has set the defaults; no data is fetched by this constructor.
    this.numberOfMinutesBetweenDataPoints = numberOfMinutesBetweenTideDataPoints;
  }

  /**
   * Constructs a TidePredictor who has already been "populated" with location and starting and ending datetimes, if those are not null then this
   * TidePredictor fetches the tide data and tide events before it returns
   * @param locationName
   * @param startDateTime
   * @param endDateTime
   * @throws IllegalArgumentException
   * @throws IOException
   */
  public TidePredictor(String locationName, Date startDateTime, Date endDateTime) throws IllegalArgumentException, IOException {
    this();
    setTideLocation(locationName);
    if (startDateTime != null && endDateTime != null) {
      // Setting the dates triggers the fetch, so the location must already be resolved at this
      // point.
      setStartAndEndDateTimes(startDateTime, endDateTime);
    }
  }

  /**
   * Constructs a TidePredictor who has already been "populated" with location and starting and ending datetimes, if those are not null then this
   * TidePredictor fetches the tide data and tide events before it returns
   * @param locationName
   * @param startDateTime
   * @param endDateTime
   * @throws IllegalArgumentException
   * @throws IOException
   */
  public TidePredictor(String locationName, Date startDateTime, Date endDateTime, int numberOfMinutesBetweenDataPoints) throws IllegalArgumentException, IOException {
    this();
    setTideLocation(locationName);
    // The interval is assigned before the dates are set, because the fetch uses it to build the
    // query window.
    this.numberOfMinutesBetweenDataPoints = numberOfMinutesBetweenDataPoints;
    if (startDateTime != null && endDateTime != null) {
      setStartAndEndDateTimes(startDateTime, endDateTime);
    }
  }

  /*
   * Getters
   */
  public Date getEndDateTime() {
    return endDateTime;
  }

  public Date getStartDateTime() {
    return startDateTime;
  }

  /**
   * Returns the TimeZone this predictor is working in
   * @return
   */
  public TimeZone getTimezone() {
    return this.timezone;
  }

  /**
   * Sets what time zone this predictor is working in
   * @param timezone
   */
  public void setTimezone(TimeZone timezone) {
    this.timezone = timezone;
  }

  public String getTideLocation() {
    return tideLocation;
  }

  public String getTideLocationUrlFragment() {
    return tideLocationUrlFragment;
  }

  /**
   * Returns the number of minutes between data points this tide predictor will query using
   * @return
   */
  public int getNumberOfMinutesBetweenDataPoints() {
    return this.numberOfMinutesBetweenDataPoints;
  }

  /**
   * To determine whether this object is currently "busy" fetching data
   * @return
   */
  public boolean isBusyRetrievingData() {
    return busyRetrievingData;
  }

  /**
   * Returns null if no data is set, otherwise the maximum tide observed in the loaded data
   * @return
   */
  public Double getMaxTide() {
    // -Double.MAX_VALUE is the unset sentinel for the maximum.
    if (maxTide.equals(-Double.MAX_VALUE)) {
      return null;
    }
    return maxTide;
  }

  /**
   * Returns null if no data is set, otherwise the minimum tide observed in the loaded data
   * @return
   */
  public Double getMinTide() {
    // Double.MAX_VALUE is the unset sentinel for the minimum.
    if (minTide.equals(Double.MAX_VALUE)) {
      return null;
    }
    return minTide;
  }

  /**
   * Returns all the tide data points loaded thus far
   * @return
   */
  public TreeMap<Date, Double> getTideData() {
    return tideData;
  }

  /**
   * Gets tide data over a specific range but have to verify it has been loaded from the server already
   * @param startDate
   * @param endDate
   * @return
   */
  public SortedMap<Date, Double> getTideDataPointsOverDateRange(Date startDate, Date endDate) throws IllegalArgumentException {
    // The requested sub-range must lie within the currently set start and end; it is checked
    // against those fields, not against coverageMap.
    if (this.startDateTime.after(startDate) || this.endDateTime.before(endDate)) {
      throw new IllegalArgumentException("The sub range you specified is outside of the range set on the TidePredictor.");
    }
    // subMap includes startDate and excludes endDate.
    return this.tideData.subMap(startDate, endDate);
  }

  /**
   * returns the tide events for all "fetched" data thus far
   * @return
   */
  public TreeMap<Date, String> getTideEvents() {
    return tideEvents;
  }

  /**
   * returns a map with events over a specific range, however they have to have been loaded from the server per the given parameters
   * @param startDate
   * @param endDate
   * @return
   */
  public SortedMap<Date, String> getTideEventsOverDateRange(Date startDate, Date endDate) throws IllegalArgumentException {
    if (this.startDateTime.after(startDate) || this.endDateTime.before(endDate)) {
      throw new IllegalArgumentException("The sub range you specified is outside of the range set on the TidePredictor.");
    }
    // subMap includes startDate and excludes endDate.
    return this.tideEvents.subMap(startDate, endDate);
  }

  /*
   * Setters
   */
  /**
   * Sets the start and end datetime, you have to have set a valid tidelocation prior to calling this method
   * @param startDateTime
   * @param endDateTime
   * @throws IllegalArgumentException
   */
  public void setStartAndEndDateTimes(Date startDateTime, Date endDateTime) throws IllegalArgumentException {

    if (startDateTime != null && endDateTime != null) {
      // Equal start and end dates are accepted.
      if (startDateTime.after(endDateTime)) {
        throw new IllegalArgumentException("The specified start date must be before the specified end date");
      }
      // The fields are set before populateTideData, which reads them to build the query.
      this.startDateTime = startDateTime;
      this.endDateTime = endDateTime;
      populateTideData();
    } else {
      throw new IllegalArgumentException("Start and end dates must be specified");
    }

  }

  /**
   * sets the location at which the tide will be predicted, after this method call has been made a call to setStartAndEndDateTimes()
   * should also be made
   * @param tideLocation
   * @throws IllegalArgumentException
   * @throws IOException
   */
  public void setTideLocation(String tideLocation) throws IllegalArgumentException, IOException {

    // if there was no change do nothing
    if (this.tideLocation != null && this.tideLocation.equals(tideLocation)) {
      // The same location keeps all loaded data and coverage.
      return;
    }

    // since we have a change reset our full value set to reflect the new location for which tides will be predicted
    resetTidePredictor();

    // if incoming tideLocation was null or empty then throw an exception
    if (tideLocation == null || tideLocation.equals("")) {
      // An empty string is also rejected here.
      throw new IllegalArgumentException("Incoming tideLocation cannot be null");
    }
    // try to find the location ID for this place' partial name
    HashMap<String, String> locations = getLikeTideLocationsFromService(tideLocation);
    if (locations == null || locations.size() == 0) {
      // Zero or several matches are both rejected, so exactly one remains below.
      throw new IllegalArgumentException("No matching location was found for '" + tideLocation + "'");
    }
    if (locations.size() > 1) {
      throw new IllegalArgumentException("More than one location was found with that name, please be more specific");
    }
    // The key is the full display name and the value is the URL fragment.
    this.tideLocation = locations.keySet().iterator().next();
    this.tideLocationUrlFragment = locations.get(this.tideLocation);
  }

  /**
   * Returns a map containing the full name of the near matches for the search string passed in as the Key and the Value is the location id
   * @param likeString
   * @return a HashMap of the results with the Location Name being the Key and the url id portion being the Value, no entries in the
   * HashMap means that there were no near matches for this search criteria
   */
  public HashMap<String, String> getLikeTideLocationsFromService(String likeString) {

    logger.debug("Will look for similar locations at: " + this.tideLocationListUrlString);

    HashMap<String, String> tideLocationsAndUrlFragements = new HashMap<String, String>();

    URL tideLocationListUrl = null;
    try {
      logger.debug("Going to try and find the similar locations from the URL " + tideLocationListUrlString);
      tideLocationListUrl = new URL(tideLocationListUrlString);
    } catch (MalformedURLException ex) {
      logger.error("MalformedURLException " + ex.getMessage());
      return tideLocationsAndUrlFragements;
    }

    // open a reader on the web service and begin grabbing names of cities that match
    BufferedReader in = null;
    try {
      in = new BufferedReader(new InputStreamReader(tideLocationListUrl.openStream()));
    } catch (IOException e) {
      logger.error("IOException trying to read location list from URL: " + e.getMessage());
      return tideLocationsAndUrlFragements;
    }

    // the search string is matched literally
    Pattern pattern = Pattern.compile(".*<a href=\"tideshow.cgi\\?site=(\\S+)\\&units=f\">(.*" + Pattern.quote(likeString) + ".*)</a>.*");

    String inputLine = null;
    try {
      while ((inputLine = in.readLine()) != null) {
        Matcher m = pattern.matcher(inputLine);
        if (m.matches()) {
          // A location name that appears twice keeps the last fragment read.
          tideLocationsAndUrlFragements.put(m.group(2), m.group(1));
        }
      }
    } catch (IOException e) {
      logger.error("IOException caught reading from the location list URL: " + e.getMessage());
    }

    // May be empty when the list could not be read or nothing matched.
    return tideLocationsAndUrlFragements;
  }

  /**
   * Resets the values of local memeber variables indicative of a populated tide prediction service object
   */
  private void resetTidePredictor() {
    this.tideLocation = null;
    this.tideLocationUrlFragment = null;
    this.busyRetrievingData = false;
    this.maxTide = -Double.MAX_VALUE;
    this.minTide = Double.MAX_VALUE;
    this.tideData = new TreeMap<Date, Double>();
    this.tideEvents = new TreeMap<Date, String>();
    this.coverageMap = new TreeMap<Date, String>();
  }

  /**
   * This method will populate the tideData and tideEvents (if they haven't already been loaded within the range of start and end times, otherwise
   * they are already loaded)
   * This method gets called via the public setStartAndEndDateTimes() method so users of this class /should/ never have to call this method
   */
  private void populateTideData() {

    // make sure some parameters have been set
    if (tideLocation == null || tideLocation.equals("") || startDateTime == null
            || endDateTime == null || tideLocationUrlFragment == null || tideLocationUrlFragment.equals("")) {
      throw new IllegalArgumentException("Not all the parameters were set so tide data could not be retrieved.");
    }

    // see if we know we don't have this data
    if (!isDateRangeCovered(startDateTime, endDateTime)) {
      // indicate we are busy
      busyRetrievingData = true;
      // log err and prevent entire method from blowing up if one call fails
      try {
        // we haven't already queried for this data set, get it
        // read in the tide data from the service and store it here
        HashMap<Date, Double> moreTideData = readTideDataFromService();

        // read in the tide events from the service and store them here
        HashMap<Date, String> moreTideEvents = readTideEventsFromService();
        // Events are added first because addTideEvents reads coverageMap, which the data call then
        // widens to the newly fetched range.
        addTideEvents(moreTideEvents);
        addTideDataAndUpdateCoverage(moreTideData);
      } catch (Throwable t) {
        logger.error("Throwable caught trying to read tide data and events from URL: " + t.getMessage());
      }

      busyRetrievingData = false;
    }

  }

  /**
   * Checks the coverageMap to see if start and end dates have been covered by data that has been loaded into this object's tideData and
   * tideEvents maps
   * @param startDate
   * @param endDate
   * @return Whether these start and end dates are covered
   */
  public boolean isDateRangeCovered(Date startDate, Date endDate) {

    // initially we will consider this date range not covered
    boolean dateRangeCovered = false;

    // we only need to search if there was something set in the coverage map
    if (this.coverageMap != null && this.coverageMap.size() > 0) {

      // use a fun trick to get a list of unique dates sorted in ascending order
      List<Date> coverageDates = new LinkedList<Date>(this.coverageMap.keySet());
      Collections.sort(coverageDates);

      // A non-negative result is the index of an exact match. A negative result encodes the
      // insertion point as -(insertionPoint + 1); for example, -3 means the date would be inserted
      // at index 2.
      int startInsertion = Collections.binarySearch(coverageDates, startDate);
      boolean startIsExactMatch = false; // assume there is no exact match
      if (startInsertion >= 0) {
        startIsExactMatch = true;
      }

      int endInsertion = Collections.binarySearch(coverageDates, endDate);
      boolean endIsExactMatch = false; // assume there is no exact match
      if (endInsertion >= 0) {
        endIsExactMatch = true;
      }

      /** Now let's do a "Big Ole Truth Table" of all the possible combinations that could be true and return accordingly
       *
       *  1) if your start date is exact match and on an even number
       *  you have to examine the endDate
       *     1.1) if your end date is exact and an even numbered insertion point then you start and end sit on top of the same
       *     chunk of data, which means that the range you want IS NOT covered
       *     1.2) if your end date is exact and an odd numbered insertion point then your start and end are in the same chunk of
       *     data, which means that the range you want IS COVERED
       *     1.3) if your end date isn't exact and has an even numbered insertion point then it's between uncovered chunks and the
       *     range you want IS NOT covered
       *
       *  2) if your start date is exact match and odd numbered you don't have to even think about the end date
       *     2.1) which means automatically the range is not covered since you start in the middle of a chunk of data
       *
       *  3) if your start date is not an exact match and has an odd numbered insertion point then
       *  you have to examine the end date too
       *     3.1) if the end date is either an exact match or has an odd numbered insertion point then the date range
       *     is COVERED
       *     3.2) if the end date is not an exact match and has an even numbered insertion point then the date range is
       *     NOT covered
       *
       *  4) if your start date is not an exact match and has an even numbered insertion point then the range is not covered
       */

      // 2) & 4)
      if ((startIsExactMatch && startInsertion % 2 == 1) || (!startIsExactMatch && ((startInsertion + 1) * -1) % 2 == 0)) {
          return dateRangeCovered;
      } else if ((endIsExactMatch && endInsertion % 2 == 0) || (!endIsExactMatch && ((endInsertion + 1) * -1) % 2 == 0)) {
        return dateRangeCovered;
      } else if ((startIsExactMatch && startInsertion % 2 == 0)) {
        int indexDifference = 0;
        if (endIsExactMatch) {
          indexDifference = endInsertion - startInsertion;
        } else {
          indexDifference = ((endInsertion + 1) * -1) - startInsertion;
        }
        // A difference of 0 or 1 means the end is on the START itself or on its matching END; for
        // example, start at index 2 and end at index 3 gives 1.
        if (indexDifference <= 1) { // start and end fall within the same covered chunk
          return true;
        } else { // the range spans more than one chunk
          return false;
        }

      } else if (!startIsExactMatch && ((startInsertion + 1) * -1) % 2 == 1) {

        int indexDifference = 0;
        if (endIsExactMatch) {
          indexDifference = endInsertion - ((startInsertion + 1) * -1);
        } else {
          indexDifference = ((endInsertion + 1) * -1) - ((startInsertion + 1) * -1);
        }
        // Only an end whose decoded index is the same as the start's counts as the same chunk; for
        // example, both between keys 0 and 1 give insertion point 1 for each and a difference of
        // 0.
        if (indexDifference == 0) {
          return true;
        } else {
          return false;
        }
      }

    }
    // Reached with an empty coverage map, or when none of the branches above returned; the result
    // is then false.
    return dateRangeCovered;
  }

  /**
   * This method will return all of the data from the tide prediction service for the location and date ranges given
   * The startDate, endDate and location must have been set before this method is called
   */
  private HashMap<Date, Double> readTideDataFromService() {

    logger.debug("readTideDataFromService called and params are currently :");
    logger.debug("-> Location = " + tideLocation);
    logger.debug("-> Location URL Fragment = " + tideLocationUrlFragment);
    logger.debug("-> Start Date = " + startDateTime);
    logger.debug("-> End Date = " + endDateTime);
    logger.debug("-> Number of minutes between points = " + numberOfMinutesBetweenDataPoints);

    // initialize the hashmap with date and tide data pairs
    HashMap<Date, Double> dataFromServices = new HashMap<Date, Double>();

    Calendar dateRangeStartCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    dateRangeStartCal.setTime(this.startDateTime);
    Calendar dateRangeEndCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    dateRangeEndCal.setTime(this.endDateTime);

    // widen the query window by two data intervals on each side of the requested range
    dateRangeStartCal.add(Calendar.MINUTE, -2 * this.numberOfMinutesBetweenDataPoints);
    dateRangeEndCal.add(Calendar.MINUTE, 2 * this.numberOfMinutesBetweenDataPoints);
    logger.debug("Opened the query window up to search between " + dateRangeStartCal.getTime() + " to " + dateRangeEndCal.getTime());

    String startYear = dateRangeStartCal.get(java.util.Calendar.YEAR) + "";
    // Calendar.MONTH is zero-based, so 1 is added to get the calendar month number the URL
    // expects.
    String startMonth = dateRangeStartCal.get(java.util.Calendar.MONTH) + 1 + "";
    String startDay = dateRangeStartCal.get(java.util.Calendar.DATE) + "";
    String startHour = dateRangeStartCal.get(java.util.Calendar.HOUR_OF_DAY) + "";
    String startMin = dateRangeStartCal.get(java.util.Calendar.MINUTE) + "";

    // The day count spans the whole widened window, rounded up to whole days.
    int numberOfDays = (int) Math.ceil((dateRangeEndCal.getTimeInMillis() - dateRangeStartCal.getTimeInMillis()) / (24.0 * 60 * 60 * 1000));
    String glen = numberOfDays + "";

    URL tideDataUrl = null;
    try {
      tideDataUrl = new URL(baseUrlTidePredictorString
              + "tplotdir=horiz;"
              + "gx=640;"
              + "gy=240;"
              + "caltype=ndp;"
              + "type=mrare;"
              + "interval=" + String.format("%02d%%3A%02d", numberOfMinutesBetweenDataPoints / 60, numberOfMinutesBetweenDataPoints % 60) + ";"
              + "glen=" + glen + ";"
              + "fontsize=%2B0;"
              + "units=feet;"
              + "cleanout=1;"
              + "year=" + startYear + ";"
              + "month=" + startMonth + ";"
              + "day=" + startDay + ";"
              + "hour=" + startHour + ";"
              + "min=" + startMin + ";"
              + "tzone=utc;"
              + "ampm24=24;"
              + "colortext=black;"
              + "colordatum=white;"
              + "colormsl=yellow;"
              + "colortics=red;"
              + "colorday=skyblue;"
              + "colornight=deep-%3Cbr%20%2F%3Eskyblue;"
              + "colorebb=seagreen;"
              + "colorflood=blue;"
              + "site="
              + tideLocationUrlFragment);
      logger.debug("readTideDataFromService: URL to use: " + tideDataUrl);
    } catch (MalformedURLException ex) {
      logger.error("MalforedURLException creating the URL to read tide data: " + ex.getMessage());
    }

    BufferedReader in = null;
    try {
      in = new BufferedReader(new InputStreamReader(tideDataUrl.openStream()));
    } catch (IOException e) {
      logger.error("IOException caught trying to open buffered reader to URL for tide data: " + e.getMessage());
    }

    // Matches lines of the form "YYYY-MM-DD HH:MM ZONE value", where value is a signed decimal
    // such as -0.42. Lines that do not match are ignored.
    Pattern pattern = Pattern.compile("^(\\d{4})-(\\d{2})-(\\d{2})\\s+(\\d{2}):(\\d{2})\\s+(\\S+)\\s+(-*\\d+\\.\\d+)$");

    try {
      String inputLine = null;
      String year = null, month = null, day = null, hour = null, minute = null, zone = null, dataString = null;

      while ((inputLine = in.readLine()) != null) {
        Matcher m = pattern.matcher(inputLine);
        if (m.matches()) {
          year = m.group(1);
          month = m.group(2);
          day = m.group(3);
          hour = m.group(4);
          minute = m.group(5);
          zone = m.group(6);
          dataString = m.group(7);

          // the service reports the data point times in UTC
          Calendar dataPointCalendar = Calendar.getInstance();

          String gmtOffset = dataPointCalendar.getTimeZone().getID();

          // The time zone is switched to UTC before the fields are set, so the fields are read as
          // UTC; this matches the tzone=utc parameter in the query.
          dataPointCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
          dataPointCalendar.set(Calendar.YEAR, Integer.parseInt(year));
          // Converts the service's 1-12 month back to Calendar's zero-based month.
          dataPointCalendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
          dataPointCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
          dataPointCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
          dataPointCalendar.set(Calendar.MINUTE, Integer.parseInt(minute));
          // Only SECOND is cleared. MILLISECOND keeps whatever value Calendar.getInstance() gave,
          // so keys may differ by milliseconds between queries.
          dataPointCalendar.set(Calendar.SECOND, 0);
          Date dataDate = dataPointCalendar.getTime();

          // next, grab all the data and store it
          Double tideDataPoint = null;
          try {
            tideDataPoint = new Double(dataString);
          } catch (NumberFormatException e) {
            logger.error("Read tide data point " + dataString + " but could not convert that to a Double: " + e.getMessage());
          }
          if (tideDataPoint != null) {
            dataFromServices.put(dataPointCalendar.getTime(), tideDataPoint);
            // maxTide and minTide are updated across every query and are only reset by
            // resetTidePredictor.
            if (tideDataPoint > maxTide) {
              maxTide = tideDataPoint;
            }
            if (tideDataPoint < minTide) {
              minTide = tideDataPoint;
            }
          }
        }
      }

    } catch (IOException e) {
      logger.error("IOException caught trying to read line from URL " + e.getMessage());
    }

    logger.debug("Done with query and found " + dataFromServices.size() + " data points in the query results.");
    logger.debug("After query:");
    logger.debug("-> Minimum Tide = " + this.minTide);
    logger.debug("-> Maximum Tide = " + this.maxTide);

    return dataFromServices;
  }

  /**
   * Adds any missing data and puts it in the correct place within the data set
   * @param moreTideData
   */
  private void addTideDataAndUpdateCoverage(HashMap<Date, Double> moreTideData) {

    if (moreTideData != null && moreTideData.size() > 0) {
      // put all the new data in and re-sort the treemap
      if (tideData != null && tideData.size() > 0) {
        // all we have to do is add anything that isn't in the thing or in a date range which has already been loaded
        // use a fun trick to get a list of unique dates sorted in ascending order
        List<Date> coverageDates = new LinkedList<Date>(coverageMap.keySet());
        Collections.sort(coverageDates);

        // loop through unloaded data points
        Iterator<Date> dataIterator = moreTideData.keySet().iterator();
        while (dataIterator.hasNext()) {
          Date dataDate = dataIterator.next();
          // if we don't find this date's point already loaded (meaning the item is a negative index value and the
          // index of inbetween points is even) then load this one up
          if (Collections.binarySearch(coverageDates, dataDate) < 0 && (Collections.binarySearch(coverageDates, dataDate) + 1) * -1 % 2 == 0) {
            tideData.put(dataDate, moreTideData.get(dataDate));
          }
        }
        // Coverage is recorded for the requested range, not the widened query window.
        updateCoverageMap(this.startDateTime, this.endDateTime);
      } else { // no data is loaded, so just add it all
        tideData = new TreeMap<Date, Double>();
        tideData.putAll(moreTideData);
        coverageMap = new TreeMap<Date, String>();
        // The first load records a single chunk spanning exactly the requested start and end.
        coverageMap.put(startDateTime, "START");
        coverageMap.put(endDateTime, "END");
      }
    }
  }

  /**
   * Keeps track of spots where currently loaded datasets "intersect" (overlap) and cleans up extraneous START and END dates as it goes
   * @param startDate
   * @param endDate
   */
  private void updateCoverageMap(Date startDate, Date endDate) {

    // use a fun trick to get a list of unique dates sorted in ascending order
    List<Date> coverageDates = new LinkedList<Date>(coverageMap.keySet());
    Collections.sort(coverageDates);

    // set up add the starts and ends, using the infamous "delete first" method of adding elements to unique lists to achieve the
    // desired "logical" overwrite of dates/values
    if (Collections.binarySearch(coverageDates, startDate) > 0) {
      this.coverageMap.remove(startDate);
    }
    // put replaces any value already at this key, so the date becomes a START either way.
    this.coverageMap.put(startDate, "START");

    if (Collections.binarySearch(coverageDates, endDate) > 0) {
      this.coverageMap.remove(endDate);
    }
    this.coverageMap.put(endDate, "END");

    // use a fun trick to get a list of unique dates sorted in ascending order
    coverageDates = new LinkedList<Date>(coverageMap.keySet());
    Collections.sort(coverageDates);

    // now let's see about clearing out all the extraneous dates which occur between the start and endDate
    List<Date> datesBetween = coverageDates.subList(Collections.binarySearch(coverageDates, startDate), Collections.binarySearch(coverageDates, endDate));
    Iterator<Date> dateIter = datesBetween.iterator();
    while (dateIter.hasNext()) {
      Date date = dateIter.next();
      // clear out every date except for the start and end date
      if (!date.equals(startDate) && !date.equals(endDate)) {
        coverageMap.remove(date);
      }

    }

    // if needed we'll try to clean up any extra cruft which might be in the coverageMap
    // setting this boolean to true will cause the while loop to exit
    boolean coverageAligned = false;

    // Repeats until the keys alternate START, END, START, ... from index 0. Each pass removes at
    // most one key and starts again.
    while (!coverageAligned) {
      List<Date> tempCoverageDates = new LinkedList<Date>(coverageMap.keySet());
      Collections.sort(coverageDates);
      int index = 0;
      int coverageMapSize = tempCoverageDates.size();
      Iterator<Date> tempDateIter = tempCoverageDates.iterator();
      while (tempDateIter.hasNext()) {
        Date tempDate = tempDateIter.next();
        String startOrEnd = coverageMap.get(tempDate);
        // Even positions must hold START. An END found there removes the key just before it.
        if (index % 2 == 0) {
          if (startOrEnd.equals("END")) {
            coverageMap.remove(tempCoverageDates.get(index - 1));
            break;
          }
        } else if (startOrEnd.equals("START")) {
          coverageMap.remove(tempDate);
          break;
        }
        index++;
      }
      // if we've gotten this far without having to repeat this series and elements removed then the coverage map is aligned itself how it ought to be
      if (index == coverageMapSize) {
        coverageAligned = true;
      }
    }
  }

  /**
   * This method will return the tide events (sunrise, sunset, moon phases) from the tide prediction service for the location, within a week
   * on either side of the date range given
   * The startDate, endDate and location must have been set before this method is called
   */
  private HashMap<Date, String> readTideEventsFromService() {

    logger.debug("readTideEventsFromService called and params are currently :");
    logger.debug("-> Location = " + tideLocation);
    logger.debug("-> Location URL Fragment = " + tideLocationUrlFragment);
    logger.debug("-> Start Date = " + startDateTime);
    logger.debug("-> End Date = " + endDateTime);
    logger.debug("-> Number of minutes between points = " + numberOfMinutesBetweenDataPoints);

    // initialize the hashmap with date and event pairs
    HashMap<Date, String> eventsReadFromService = new HashMap<Date, String>();

    // We just want to know about events that are occurring close (within a week) of the range of dates for which we were
    // interested in data. Let's play with the query here a little bit.
    Calendar dateRangeStartCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    dateRangeStartCal.setTime(this.startDateTime);
    Calendar dateRangeEndCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    dateRangeEndCal.setTime(this.endDateTime);
    // Events are queried for 7 days before the start through 7 days after the end, wider than the
    // data query window.
    dateRangeStartCal.add(Calendar.HOUR, -(7 * 24));
    dateRangeEndCal.add(Calendar.HOUR, (7 * 24));
    logger.debug("Opened the query window up to search between " + dateRangeStartCal.getTime() + " to " + dateRangeEndCal.getTime());
    String startYear = dateRangeStartCal.get(java.util.Calendar.YEAR) + "";
    String startMonth = dateRangeStartCal.get(java.util.Calendar.MONTH) + 1 + "";
    String startDay = dateRangeStartCal.get(java.util.Calendar.DATE) + "";
    String startHour = dateRangeStartCal.get(java.util.Calendar.HOUR_OF_DAY) + "";
    String startMin = dateRangeStartCal.get(java.util.Calendar.MINUTE) + "";

    int numberOfDays = (int) Math.ceil((dateRangeEndCal.getTimeInMillis() - dateRangeStartCal.getTimeInMillis()) / (24.0 * 60 * 60 * 1000));
    String glen = numberOfDays + "";

    URL tideEventUrl = null;
    try {
      tideEventUrl = new URL(baseUrlTidePredictorString
              + "tplotdir=horiz;"
              + "gx=640;"
              + "gy=240;"
              + "caltype=ndp;"
              + "interval=00%3A30;"
              + "glen=" + glen + ";"
              + "fontsize=%2B0;"
              + "units=feet;"
              + "cleanout=1;"
              + "year=" + startYear + ";"
              + "month=" + startMonth + ";"
              + "day=" + startDay + ";"
              + "hour=" + startHour + ";"
              + "min=" + startMin + ";"
              + "tzone=utc;"
              + "ampm24=24;"
              + "colortext=black;"
              + "colordatum=white;"
              + "colormsl=yellow;"
              + "colortics=red;"
              + "colorday=skyblue;"
              + "colornight=deep-%3Cbr%20%2F%3Eskyblue;"
              + "colorebb=seagreen;"
              + "colorflood=blue;"
              + "site="
              + tideLocationUrlFragment);

      logger.debug("readTideEventsFromService: URL to use: " + tideEventUrl);

    } catch (MalformedURLException ex) {
      logger.error("MalforedURLException trying to create URL to read tide events" + ex.getMessage());
    }

    BufferedReader in = null;
    try {
      in = new BufferedReader(new InputStreamReader(tideEventUrl.openStream()));
    } catch (IOException e) {
      logger.error("IOException caught trying to open buffered reader to URL for tide events: " + e.getMessage());
    }

    // Event lines have the same date, time and zone prefix, followed by one of the fixed event
    // names listed here. Any other text is skipped.
    Pattern pattern = Pattern.compile("^(\\d{4})-(\\d{2})-(\\d{2})\\s+(\\d{2}):(\\d{2})\\s+(\\S+)\\s+(Sunrise|Sunset|Moonrise|Moonset|New Moon|Full Moon|First Quarter|Last Quarter)$");

    try {
      String inputLine = null;
      String year = null, month = null, day = null, hour = null, minute = null, zone = null, eventString = null;

      while ((inputLine = in.readLine()) != null) {
        Matcher m = pattern.matcher(inputLine);
        if (m.matches()) {
          year = m.group(1);
          month = m.group(2);
          day = m.group(3);
          hour = m.group(4);
          minute = m.group(5);
          zone = m.group(6);
          eventString = m.group(7);

          // the service reports the event times in UTC
          Calendar eventCalendar = Calendar.getInstance();

          String gmtOffset = eventCalendar.getTimeZone().getID();
          eventCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
          eventCalendar.set(Calendar.YEAR, Integer.parseInt(year));
          eventCalendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
          eventCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
          eventCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
          eventCalendar.set(Calendar.MINUTE, Integer.parseInt(minute));
          eventCalendar.set(Calendar.SECOND, 0);
          Date dataDate = eventCalendar.getTime();

          // next, grab all the data and store it
          eventsReadFromService.put(eventCalendar.getTime(), eventString);
        }
      }

    } catch (IOException e) {
      logger.error("IOException caught trying to read line from URL " + e.getMessage());
    }

    logger.debug("Done with query and found " + eventsReadFromService.size() + " events in the query results.");
    return eventsReadFromService;
  }

  /**
   * Adds any missing events and puts them in the correct place within the data set
   * @param moreTideEvents
   */
  private void addTideEvents(HashMap<Date, String> moreTideEvents) {

    if (moreTideEvents != null && moreTideEvents.size() > 0) {
      // put all the new data in and re-sort the treemap
      if (tideEvents != null && tideEvents.size() > 0) {
        // all we have to do is add anything that isn't in the thing or in a date range which has already been loaded
        // use a fun trick to get a list of unique dates sorted in ascending order
        List<Date> coverageDates = new LinkedList<Date>(coverageMap.keySet());
        Collections.sort(coverageDates);

        // loop through unloaded data points
        Iterator<Date> eventDateIterator = moreTideEvents.keySet().iterator();
        while (eventDateIterator.hasNext()) {
          Date eventDate = eventDateIterator.next();
          // if we don't find this date's point already loaded (meaning the item is a negative index value and the
          // index of inbetween points is even) then load this one up
          if (Collections.binarySearch(coverageDates, eventDate) < 0 && (Collections.binarySearch(coverageDates, eventDate) + 1) * -1 % 2 == 0) {
            tideEvents.put(eventDate, moreTideEvents.get(eventDate));
          }
        }
      } else { // no data is loaded, so just add it all
        // The first batch of events is taken whole.
        tideEvents = new TreeMap<Date, String>();
        tideEvents.putAll(moreTideEvents);
      }
    }
  }
}
