/*
 * Parses one entry of an ESP log, given as raw bytes, into a type, a date, a time zone, an actor
 * and alias, the body bytes, and at most one recognized event such as a process run start, a
 * sample start or stop, an image acquisition, a mission start, an error message or a core reset.
 * The constructor does all the work in a fixed order. The first byte sets the type. Timestamp
 * entries yield a new date and possibly a new time zone, while other entries inherit the previous
 * date. Legend entries update a static map of one-character monikers to actor names, and other
 * entries look up their alias in that map before the body is cut out. The body is then matched
 * against patterns from ESPLogEntryContractUtils until one parser reports a match. Because the
 * legend map is static, entries must be built in log order so that each one sees the legend lines
 * before it.
 */
package org.pritador.esp.gui.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pritador.esp.AncillaryData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each instance is immutable after construction; all parsing happens in the constructor and the
 * rest of the class is getters plus toString.
 */
public class ESPLogEntry {
	private Logger logger = LoggerFactory.getLogger(ESPLogEntry.class);

	/**
	 * Shared by every instance: keys are one-character moniker strings and values are actor names.
	 * It is written only by extractLegendEntry and read by findActor. Values are never null,
	 * because a legend line without an actor removes its key instead of storing null. Being a
	 * TreeMap, its keys iterate in sorted order.
	 */
	private static final TreeMap<String, String> legend = new TreeMap<String, String>();

	private int startLineInLogFile = 0;
	/**
	 * Date carried in from the caller; every non-timestamp entry reuses it as its own date.
	 */
	private Date previousLogEntryDate = null;
	private byte[] logEntryBytes = null;
	private Date logEntryDate = null;
	/**
	 * Starts as the zone passed in and is replaced only when a timestamp entry yields a zone, so a
	 * zone carries forward from entry to entry through the caller.
	 */
	private TimeZone timeZone = null;
	/**
	 * Offset into logEntryBytes where the body begins. It stays 0 for a message entry without an
	 * alias, is set by findActor, and may be raised by one in extractMessageBodyBytes to skip an
	 * escape.
	 */
	private int bodyMessageStartIndex = 0;
	private String alias = null;
	/**
	 * Starts as the most recent actor supplied by the caller and is overwritten only when an alias
	 * or a quoted name is found.
	 */
	private String actor = null;

	/**
	 * Stays null for timestamp and legend entries and for entries with nothing after their prefix;
	 * every parseFor method does nothing when it is null.
	 */
	private byte[] bodyMessage = null;

	/*
	 * Ancillary data related fields
	 */
	private boolean ancillaryDataEntry = false;
	/**
	 * Null unless parseForAncillaryData matched, in which case it holds one item per matching
	 * line.
	 */
	private Collection<AncillaryData> ancillaryData = null;

	/*
	 * Process run start fields
	 */
	private boolean processRunStart = false;
	/**
	 * True only when the with-archive pattern matched; the without-archive parser sets it back to
	 * false.
	 */
	private boolean hasArchiveProcessRun = false;
	private String processRunName = null;
	private Double processRunSampleTargetVolume = null;
	private Double archiveProcessRunSampleTargetVolume = null;

	/*
	 * Sample start/stop fields
	 */
	private boolean isSampleStart = false;
	private boolean isSampleStop = false;
	/**
	 * Written by both the sample start and the DWSM sample start parsers. The parser chain stops
	 * at the first match, so only one of them sets it for a given entry.
	 */
	private Double targetSampleVolume = null;
	private Double sampleVolume = null;

	/*
	 * Image related fields
	 */
	private boolean isImageAcquisition;
	private Double imageExposureTime;
	private String imageFilename;
	private String imageProcessRunName;

	/*
	 * DWSM sample start/stop fields
	 */
	private boolean isDWSMSampleStart = false;
	private boolean isDWSMSampleStop = false;

	/*
	 * Mission start fields
	 */
	private boolean missionStart = false;
	/**
	 * Stays -1 unless a mission start is parsed and its tube number converts to an int.
	 */
	private int startTube = -1;
	private String missionName = null;

	/*
	 * Other messages of interest for then GUI to know about.
	 */
	private boolean isErrorMessage = false;
	private String errorMessage = null;
	private boolean isCoreReset = false;

	private String typeChar = null;
	/**
	 * Stays "unknown" when the entry bytes are empty, and then none of the type predicates below
	 * return true.
	 */
	private String type = "unknown";

	/**
	 * The call order matters. parseType must run first because every later step branches on type.
	 * parseDate must run before the ancillary parser, which builds its times from logEntryDate.
	 * findActor must set bodyMessageStartIndex before extractMessageBodyBytes uses it. The parser
	 * condition is evaluated only for its side effects: the || chain short-circuits, so once one
	 * parser returns true the later ones never run. Timestamp and legend entries skip the chain
	 * entirely.
	 */
	public ESPLogEntry(int startLineInLogFile, String mostRecentActor, Date previousLogEntryDate, TimeZone timeZone,
			byte[] logEntryBytes) {
		this.startLineInLogFile = startLineInLogFile;
		this.previousLogEntryDate = previousLogEntryDate;
		this.logEntryBytes = logEntryBytes;
		this.timeZone = timeZone;
		this.actor = mostRecentActor;

		this.parseType();
		// Uses the type just set; for non-timestamp entries it only copies previousLogEntryDate.
		this.parseDate();
		this.parseTimeZone();
		this.extractLegendEntry();
		// Needs the legend already updated by extractLegendEntry above, which matters when this
		// entry is itself a legend line.
		this.findActor();
		this.extractMessageBodyBytes();
		// Try each parser in turn until one recognizes the entry.
		if (!this.isTimeMark()
				&& !this.isLegend()
				&& !(this.parseForAncillaryData() || this.parseForProcessRunWithArchive()
						|| this.parseForProcessRunWithoutArchive() || this.parseForSampleStart()
						|| this.parseForSampleStop() || this.parseForImage() || this.parseForDWSMSampleStart()
						|| this.parseForDWSMSampleStop() || this.parseForMissionStart()
						|| this.parseForErrorMessage() || this.parseForCoreReset())) {
		}
	}

	public String getTypeChar() {
		return this.typeChar;
	}

	public String getType() {
		return this.type;
	}

	/**
	 * These predicates compare the string assigned by parseType, so at most one of them is true
	 * for an entry.
	 */
	public boolean isTimeMark() {
		if (this.type != null) {
			if (this.type.equals("timestamp")) {
				return true;
			}
		}
		return false;
	}

	public boolean isMessage() {
		if (this.type != null) {
			if (this.type.equals("message")) {
				return true;
			}
		}
		return false;
	}

	public boolean isException() {
		if (this.type != null) {
			if (this.type.equals("exception")) {
				return true;
			}
		}
		return false;
	}

	public boolean isComment() {
		if (this.type != null) {
			if (this.type.equals("comment")) {
				return true;
			}
		}
		return false;
	}

	public boolean isData() {
		if (this.type != null) {
			if (this.type.equals("data")) {
				return true;
			}
		}
		return false;
	}

	public boolean isDebugComment() {
		if (this.type != null) {
			if (this.type.equals("debug_comment")) {
				return true;
			}
		}
		return false;
	}

	public boolean isMethodInvocation() {
		if (this.type != null) {
			if (this.type.equals("method_invocation")) {
				return true;
			}
		}
		return false;
	}

	public boolean isLegend() {
		if (this.type != null) {
			if (this.type.equals("legend")) {
				return true;
			}
		}
		return false;
	}

	public int getStartLineInLogFile() {
		return this.startLineInLogFile;
	}

	public Date getLogEntryDate() {
		return this.logEntryDate;
	}

	public TimeZone getTimeZone() {
		return this.timeZone;
	}

	public String getActor() {
		return this.actor;
	}

	public String getAlias() {
		return this.alias;
	}

	public byte[] getBodyMessage() {
		return this.bodyMessage;
	}

	/**
	 * Decodes with the platform default charset, as every byte-to-String conversion in this class
	 * does.
	 */
	public String getBodyMessageAsString() {
		if (this.bodyMessage != null) {
			return new String(this.bodyMessage);
		}
		return null;
	}

	public boolean isAncillaryData() {
		return this.ancillaryDataEntry;
	}

	public Collection<AncillaryData> getAncillaryData() {
		return this.ancillaryData;
	}

	public boolean isProcessRunStart() {
		return this.processRunStart;
	}

	public boolean isHasArchiveProcessRun() {
		return this.hasArchiveProcessRun;
	}

	public String getProcessRunName() {
		return this.processRunName;
	}

	public Double getProcessRunSampleTargetVolume() {
		return this.processRunSampleTargetVolume;
	}

	public Double getArchiveProcessRunSampleTargetVolume() {
		return this.archiveProcessRunSampleTargetVolume;
	}

	public boolean isSampleStart() {
		return this.isSampleStart;
	}

	public boolean isSampleStop() {
		return this.isSampleStop;
	}

	public Double getTargetSampleVolume() {
		return this.targetSampleVolume;
	}

	public Double getSampleVolume() {
		return this.sampleVolume;
	}

	public boolean isImageAquisition() {
		return this.isImageAcquisition;
	}

	public Double getImageExposureTime() {
		return this.imageExposureTime;
	}

	public String getImageFilename() {
		return this.imageFilename;
	}

	public String getImageProcessRunName() {
		return this.imageProcessRunName;
	}

	public boolean isDWSMSampleStart() {
		return this.isDWSMSampleStart;
	}

	public boolean isDWSMSampleStop() {
		return this.isDWSMSampleStop;
	}

	public boolean isMissionStart() {
		return this.missionStart;
	}

	/**
	 * A value of -1 means no mission start was parsed, or its tube number was not an integer.
	 */
	public int getStartTube() {
		return this.startTube;
	}

	public String getMissionName() {
		return this.missionName;
	}

	public boolean isErrorMessage() {
		return this.isErrorMessage;
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}

	public boolean isCoreReset() {
		return this.isCoreReset;
	}

	/**
	 * Only the first byte is read. For example, "=Afoo" becomes a legend and "Afoo" becomes a
	 * message. A message's first byte is not a type marker, and findActor may treat it as an
	 * alias.
	 */
	private void parseType() {
		if (this.logEntryBytes != null && this.logEntryBytes.length > 0) {
			byte typeByte = new Byte(this.logEntryBytes[0]);
			byte[] typeByteArray = new byte[1];
			typeByteArray[0] = typeByte;
			this.typeChar = new String(typeByteArray);
			// The first character of the entry decides its type.
			if (typeByte == '@'
					|| typeByte == '+') {
				// Both '@' and '+' are timestamp markers; the date and zone are read from the
				// whole entry by ESPLogEntryContractUtils.
				this.type = "timestamp";
			} else if (typeByte == '=') {
				this.type = "legend";
			} else if (typeByte == '!') {
				this.type = "exception";
			} else if (typeByte == '#') {
				this.type = "comment";
			} else if (typeByte == '~') {
				this.type = "debug_comment";
			} else if (typeByte == '`') {
				this.type = "data";
			} else if (typeByte == '.') {
				this.type = "method_invocation";
			} else {
				this.type = "message";
			}
		}
	}

	/**
	 * The == comparison with a literal holds because type is only ever assigned string literals in
	 * this class, and those are interned by the language.
	 */
	private void parseDate() {
		if (this.type != null && this.type == "timestamp") {
			this.logEntryDate = ESPLogEntryContractUtils.parseEntryForDate(this.previousLogEntryDate,
					this.logEntryBytes);
		} else {
			// The previous date may be null when the caller has none, and then this entry's date
			// is null too.
			this.logEntryDate = this.previousLogEntryDate;
		}
	}

	private void parseTimeZone() {
		if (this.type != null && this.type == "timestamp") {
			// A null result keeps the zone passed into the constructor.
			TimeZone tempTimeZone = ESPLogEntryContractUtils.parseEntryForTimeZone(this.logEntryBytes);
			if (tempTimeZone != null) {
				this.timeZone = tempTimeZone;
				this.logger.debug("Time zone found to be " + this.timeZone);
			}
		}
	}

	/**
	 * Byte 1 is the moniker and bytes 2 onward are the actor. For example, "=Afoo" maps "A" to
	 * "foo", "=A" removes "A", and a bare "=" clears the whole legend. The legend is shared, so
	 * these changes affect every entry built afterwards.
	 */
	private void extractLegendEntry() {
		if (this.type != null && this.type == "legend") {
			if (this.logEntryBytes.length > 1) {
				String moniker = null;
				String actor = null;

				byte[] monikerArray = new byte[1];
				monikerArray[0] = this.logEntryBytes[1];
				moniker = new String(monikerArray);

				if (this.logEntryBytes.length > 2) {
					byte[] actorArray = new byte[this.logEntryBytes.length - 2];
					for (int i = 0; i < actorArray.length; i++) {
						actorArray[i] = this.logEntryBytes[i + 2];
					}
					actor = new String(actorArray);
				}
				// The moniker is always set by this point, so the test reduces to whether any
				// actor bytes followed it.
				if (moniker != null && actor == null) {
					legend.remove(moniker);
				} else {
					// Replaces any earlier actor mapped to the same moniker.
					legend.put(moniker, actor);
				}
			} else {
				legend.clear();
			}
		}
	}

	/**
	 * Decides where the body begins and who the actor is. A message entry can begin directly with
	 * an alias byte. Other entries have the type char at byte 0, followed by an optional quoted
	 * actor name, a one-byte alias, or a backslash escape. When none of these is found, the actor
	 * passed into the constructor is kept.
	 */
	private void findActor() {
		if (this.type != null && this.type != "timestamp" && this.type != "legend") {
			if (this.type.equals("message")) {
				// This could be an alias only.
				byte[] aliasByteArray = new byte[1];
				// With "A" mapped to "foo", the entry "Ahello" gets alias "A", actor "foo" and
				// body "hello". Any other first byte leaves the body starting at 0.
				aliasByteArray[0] = this.logEntryBytes[0];
				String possibleAlias = new String(aliasByteArray);
				if (legend != null && legend.containsKey(possibleAlias)) {
					this.alias = possibleAlias;
					this.actor = legend.get(this.alias);
					this.bodyMessageStartIndex = 1;
				}
			} else {
				// Byte 0 is the type char, so the body starts at 1 at least. An entry of a single
				// byte therefore has no body.
				this.bodyMessageStartIndex = 1;
				// Now since this is not a timestamp or legend type,
				// it might contain an alias and/or a moniker.
				if (this.logEntryBytes.length > 1) {
					// Example of the quoted case: for !"my pump"stalled the loop counts the 7
					// bytes of my pump, and the body starts at 7 + 3 = 10, after the type char and
					// both quotes, giving "stalled".
					if (this.logEntryBytes[1] == '"') {
						// Could have a quoted string within: "foo bar"
						// Need to capture whatever is within quotes.
						int actorByteCounter = 0;
						// Look past the beginning type char and
						// quote and capture the bytes.
						for (int i = 2; i < this.logEntryBytes.length
								&& this.logEntryBytes[i] != '"'; i++) {
							// Without a closing quote this counts to the end of the entry, so the
							// start index lands past the end and no body is extracted.
							actorByteCounter++;
						}
						byte[] actorBytes = new byte[actorByteCounter];
						for (int j = 0; j < actorBytes.length; j++) {
							actorBytes[j] = this.logEntryBytes[j + 2];
						}
						this.actor = new String(actorBytes);
						this.alias = null;
						// Reverse lookup: the alias becomes the first moniker, in sorted key
						// order, whose actor equals the quoted name, or stays null if there is
						// none.
						if (legend != null) {
							Iterator<String> keyIter = legend.keySet().iterator();
							while (keyIter.hasNext()) {
								String key = keyIter.next();
								if (legend.get(key).equals(this.actor)) {
									this.alias = key;
									break;
								}
							}
						}
						this.bodyMessageStartIndex = actorBytes.length + 3;
					} else {
						// The second byte is either an escape character
						// or an alias.
						byte[] aliasByteArray = new byte[1];
						aliasByteArray[0] = this.logEntryBytes[1];
						// A backslash in byte 1 escapes the next byte, so a character that would
						// otherwise be read as an alias is kept as the start of the body.
						if (!"\\".equals(new String(aliasByteArray))) {
							// This could be an alias only.
							String possibleAlias = new String(aliasByteArray);
							if (legend != null && legend.containsKey(possibleAlias)) {
								this.alias = possibleAlias;
								this.actor = legend.get(this.alias);
								// The body starts after both the type char and the alias byte.
								this.bodyMessageStartIndex = 2;
							} else {
								// Not a known alias.
								this.bodyMessageStartIndex = 1;
							}
						} else {
							// Was an escape character.
							this.bodyMessageStartIndex = 2;
						}
					}
				}
			}
		}
	}

	/**
	 * Timestamp and legend entries get no body. For other entries, one more backslash at the start
	 * offset is skipped. For example, with "A" an alias, "#A\\text" moves the start from 2 to 3
	 * and the body becomes "text".
	 */
	private void extractMessageBodyBytes() {
		if (this.type.equals("timestamp")) {
			// Date was parsed into calendar.
		} else if (this.type.equals("legend")) {
			// Moniker actor were extracted and recorded.
		} else {
			// Might have an escape character at the start,
			// not needed for display and so skip it.
			if (this.logEntryBytes.length > this.bodyMessageStartIndex
					&& this.logEntryBytes[this.bodyMessageStartIndex] == '\\') {
				this.bodyMessageStartIndex++;
			}
			// When the start offset is at or past the end, bodyMessage stays null and every later
			// parser returns false.
			if (this.logEntryBytes.length > this.bodyMessageStartIndex) {
				this.bodyMessage = Arrays.copyOfRange(this.logEntryBytes, this.bodyMessageStartIndex,
						this.logEntryBytes.length);
			}
		}
	}

	/**
	 * The newline-free body must match ANCILLARY_DATA_PATTERN as a whole. The original text is
	 * then split on newlines, and each line of the form name@HH:MM:SS,payload becomes one
	 * AncillaryData item; lines that do not fit are skipped. The entry is flagged as ancillary
	 * even if no line yields an item, which leaves the list empty.
	 */
	private boolean parseForAncillaryData() {
		if (this.bodyMessage != null) {
			String bodyString = new String(this.bodyMessage);
			// Get rid of newlines so that the entire entry can be tested
			// with a single regex call, and then the contents can
			// be split up based on the newline characters.
			bodyString = bodyString.replaceAll("\n", "");
			Matcher ancillaryDataMatcher = ESPLogEntryContractUtils.ANCILLARY_DATA_PATTERN.matcher(bodyString);
			if (ancillaryDataMatcher.matches()) {
				this.ancillaryDataEntry = true;
				this.ancillaryData = new ArrayList<AncillaryData>();

				// Pull out each ancillary data item, one per line.
				String logMessageWithNewLines = new String(this.bodyMessage);
				String[] ancillaryDataLines = logMessageWithNewLines.split("\\n");

				// Group 1 is the source name, groups 2 to 4 are hours, minutes and seconds, and
				// group 5 is the payload.
				Pattern ancillaryEntryPattern = Pattern.compile("^(\\S+)@(\\d\\d):(\\d\\d):(\\d\\d),(.*)$");
				for (int i = 0; i < ancillaryDataLines.length; i++) {
					Matcher ancillaryEntryMatcher = ancillaryEntryPattern.matcher(ancillaryDataLines[i]);
					if (ancillaryEntryMatcher.matches()) {
						AncillaryData ancillaryData = new AncillaryData();
						ancillaryData.setSourceName(ancillaryEntryMatcher.group(1));
						Calendar ancillaryCalendar = Calendar.getInstance();

						// Starts from the entry's own date, so the ancillary item takes the day of
						// the log entry that holds it.
						ancillaryCalendar.setTime(this.logEntryDate);
						// Synthesize a new datetime by grabbing the date
						// from the entry, but then assign the hours, min
						// and sec from the ancillary entry.
						if (this.timeZone != null) {
							// Setting the zone after the time keeps the instant but recomputes the
							// calendar fields in that zone, so the hour compared below is the
							// entry's hour in the log's zone.
							ancillaryCalendar.setTimeZone(this.timeZone);
						}

						// An hour later than the entry's hour means the
						// ancillary time belongs to the day before.
						if (Integer.parseInt(ancillaryEntryMatcher.group(2)) > ancillaryCalendar
								.get(Calendar.HOUR_OF_DAY)) {
							// Example: an entry stamped 00:10 on day D holding a reading at
							// 23:59:50 compares 23 with 0, steps back to day D-1, and then sets
							// 23:59:50 on that day.
							ancillaryCalendar.add(Calendar.HOUR_OF_DAY, -24);
						}
						ancillaryCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(ancillaryEntryMatcher.group(2)));
						ancillaryCalendar.set(Calendar.MINUTE, Integer.parseInt(ancillaryEntryMatcher.group(3)));
						ancillaryCalendar.set(Calendar.SECOND, Integer.parseInt(ancillaryEntryMatcher.group(4)));
						ancillaryData.setDatetime(ancillaryCalendar.getTime());
						// The stored payload is trimmed, but the comma test below looks at the
						// untrimmed group.
						ancillaryData.setPayload(ancillaryEntryMatcher.group(5).trim());
						// The delimiter is set only when the payload contains a comma; otherwise
						// it is left as AncillaryData holds it by default.
						if (ancillaryEntryMatcher.group(5).contains(",")) {
							ancillaryData.setDelimeter(",");
						}

						this.ancillaryData.add(ancillaryData);
					}
				}
			}
		}
		return this.ancillaryDataEntry;
	}

	private boolean parseForProcessRunWithArchive() {
		if (this.bodyMessage != null) {
			Matcher processRunWithArchiveStartMatcher = ESPLogEntryContractUtils.PROCESS_RUN_WITH_ARCHIVE_START_PATTERN
					.matcher(new String(this.bodyMessage));
			if (processRunWithArchiveStartMatcher.matches()) {
				this.processRunStart = true;
				this.hasArchiveProcessRun = true;

				// Group 1 is the run name, group 2 the sample target volume and group 3 the
				// archive target volume.
				String processRunNameGroup = processRunWithArchiveStartMatcher.group(1);
				String targetVolumeGroup = processRunWithArchiveStartMatcher.group(2);
				String archiveTargetVolumeGroup = processRunWithArchiveStartMatcher.group(3);

				if (processRunNameGroup != null && !processRunNameGroup.equals("")) {
					processRunNameGroup = processRunNameGroup.trim();
					// Backslashes are stripped only when the trimmed name begins with one, and
					// then every backslash in it is removed. For example, "\\run1" becomes "run1".
					if (processRunNameGroup.startsWith("\\")) {
						logger.debug("Going to remove backslashes from " + processRunNameGroup);
						processRunNameGroup = processRunNameGroup.replaceAll("\\\\", "");
					}
				}
				this.processRunName = processRunNameGroup;

				Double targetVolume = null;
				if (targetVolumeGroup != null && !targetVolumeGroup.equals("")) {
					targetVolumeGroup = targetVolumeGroup.trim();
					// The second check catches a whitespace-only group that became empty after
					// trimming; such a volume stays null, as does one that fails to parse.
					if (targetVolumeGroup != null && !targetVolumeGroup.equals("")) {
						try {
							targetVolume = Double.parseDouble(targetVolumeGroup);
						} catch (NumberFormatException e) {
							logger.error("Could not convert target volume of " + targetVolumeGroup + " to a Double: "
									+ e.getMessage());
						}
					}
				}
				this.processRunSampleTargetVolume = targetVolume;

				Double archiveTargetVolume = null;
				if (archiveTargetVolumeGroup != null && !archiveTargetVolumeGroup.equals("")) {
					archiveTargetVolumeGroup = archiveTargetVolumeGroup.trim();
					if (archiveTargetVolumeGroup != null && !archiveTargetVolumeGroup.equals("")) {
						try {
							archiveTargetVolume = Double.parseDouble(archiveTargetVolumeGroup);
						} catch (NumberFormatException e) {
							logger.error("Could not convert target volume of " + archiveTargetVolumeGroup
									+ " to a Double: " + e.getMessage());
						}
					}
				}
				this.archiveProcessRunSampleTargetVolume = archiveTargetVolume;
			}
		}
		return this.processRunStart;
	}

	private boolean parseForProcessRunWithoutArchive() {
		if (this.bodyMessage != null) {
			Matcher processRunWithoutArchiveStartMatcher = ESPLogEntryContractUtils.PROCESS_RUN_WITHOUT_ARCHIVE_START_PATTERN
					.matcher(new String(this.bodyMessage));
			if (processRunWithoutArchiveStartMatcher.matches()) {
				this.processRunStart = true;
				this.hasArchiveProcessRun = false;
				// Clears the archive fields so that a without-archive entry never reports an
				// archive volume.
				this.archiveProcessRunSampleTargetVolume = null;

				this.processRunName = processRunWithoutArchiveStartMatcher.group(1).trim();

				String targetVolumeString = processRunWithoutArchiveStartMatcher.group(2);
				Double targetVolume = null;
				if (targetVolumeString != null && !targetVolumeString.equals("")) {
					targetVolumeString = targetVolumeString.trim();
					if (targetVolumeString != null && !targetVolumeString.equals("")) {
						try {
							targetVolume = Double.parseDouble(targetVolumeString);
						} catch (NumberFormatException e) {
							logger.error("Could not convert target volume of " + targetVolumeString + " to a Double: "
									+ e.getMessage());
						}
					}
				}
				this.processRunSampleTargetVolume = targetVolume;
			}
		}
		return this.processRunStart;
	}

	private boolean parseForSampleStart() {
		if (this.bodyMessage != null) {
			Matcher sampleStartMatcher = ESPLogEntryContractUtils.START_SAMPLE_PATTERN.matcher(new String(
					this.bodyMessage));
			if (sampleStartMatcher.matches()) {
				this.isSampleStart = true;

				String targetVolumeString = sampleStartMatcher.group(1);
				// A blank group gives a null target volume; an unparsable one is logged and also
				// left null.
				if (targetVolumeString != null && !targetVolumeString.equalsIgnoreCase("")) {

					Double targetVolumeDouble = null;
					try {
						targetVolumeDouble = Double.parseDouble(targetVolumeString.trim());
					} catch (NumberFormatException e) {
						logger.error("Could not parse the string " + targetVolumeString
								+ " to a double for target sample volume");
					}
					this.targetSampleVolume = targetVolumeDouble;
				} else {
					this.targetSampleVolume = null;
				}
			}
		}
		return this.isSampleStart;
	}

	private boolean parseForSampleStop() {
		if (this.bodyMessage != null) {
			Matcher sampleStopMatcher = ESPLogEntryContractUtils.STOP_SAMPLE_PATTERN.matcher(new String(
					this.bodyMessage));
			if (sampleStopMatcher.matches()) {
				this.isSampleStop = true;

				String sampleVolumeString = sampleStopMatcher.group(1);
				// Same handling as the start volume: a blank or unparsable group leaves
				// sampleVolume null.
				if (sampleVolumeString != null && !sampleVolumeString.equalsIgnoreCase("")) {

					Double sampleVolumeDouble = null;
					try {
						sampleVolumeDouble = Double.parseDouble(sampleVolumeString.trim());
					} catch (NumberFormatException e) {
						logger.error("Could not parse the string " + sampleVolumeString
								+ " to a double for target sample volume");
					}
					this.sampleVolume = sampleVolumeDouble;
				} else {
					this.sampleVolume = null;
				}
			}
		}
		return this.isSampleStop;
	}

	private boolean parseForImage() {
		if (this.bodyMessage != null) {
			String bodyMessageString = new String(this.bodyMessage);
			// Get rid of newlines so that the entire entry can be tested
			// with a single regex call.
			bodyMessageString = bodyMessageString.replaceAll("\n", "");
			Matcher imageMatcher = ESPLogEntryContractUtils.IMAGE_XY_BIT_EXPOSURE_FULL_PATH_PATTERN
					.matcher(bodyMessageString);
			if (imageMatcher.matches()) {
				this.isImageAcquisition = true;
				// Groups 5 and 4 are the file path and exposure time as defined in
				// IMAGE_XY_BIT_EXPOSURE_FULL_PATH_PATTERN. Renumbering that pattern's groups
				// breaks this method. Group 5 starts with the space after "seconds".
				this.imageFilename = imageMatcher.group(5).trim();

				// If the file is an image stats image, keep the name of the
				// process run it was acquired in.
				Matcher imageStatsMatcher = ESPLogEntryContractUtils.IMAGE_STATS_PATTERN.matcher(this.imageFilename);
				// Only file names matching IMAGE_STATS_PATTERN get a run name, taken from its
				// group 2; for other images it stays null.
				if (imageStatsMatcher.matches()) {
					this.imageProcessRunName = imageStatsMatcher.group(2);
				}

				// A blank or unparsable exposure time leaves imageExposureTime null, but the entry
				// is still flagged as an image acquisition.
				String exposureTime = imageMatcher.group(4);
				if (exposureTime != null && !exposureTime.equals("")) {
					Double imageExposureDouble = null;
					try {
						imageExposureDouble = Double.parseDouble(exposureTime.trim());
					} catch (NumberFormatException e) {
						logger.error("Could not parse the exposure time of " + exposureTime + " to a double");
					}
					this.imageExposureTime = imageExposureDouble;
				} else {
					this.imageExposureTime = null;
				}
			}
		}
		return this.isImageAcquisition;
	}

	/**
	 * Shares targetSampleVolume with parseForSampleStart, with the same blank and parse-failure
	 * handling.
	 */
	private boolean parseForDWSMSampleStart() {
		if (this.bodyMessage != null) {
			Matcher dwsmSampleStartMatcher = ESPLogEntryContractUtils.DWSM_SAMPLE_BAG_START_PATTERN
					.matcher(new String(this.bodyMessage));
			if (dwsmSampleStartMatcher.matches()) {
				this.isDWSMSampleStart = true;

				String targetVolumeString = dwsmSampleStartMatcher.group(1);
				if (targetVolumeString != null && !targetVolumeString.equalsIgnoreCase("")) {
					Double targetVolumeDouble = null;
					try {
						targetVolumeDouble = Double.parseDouble(targetVolumeString.trim());
					} catch (NumberFormatException e) {
						logger.error("Could not parse the string " + targetVolumeString
								+ " to a double for target sample volume");
					}
					this.targetSampleVolume = targetVolumeDouble;
				} else {
					this.targetSampleVolume = null;
				}
			}
		}
		return this.isDWSMSampleStart;
	}

	/**
	 * Only sets the flag; this pattern yields no values.
	 */
	private boolean parseForDWSMSampleStop() {
		if (this.bodyMessage != null) {
			Matcher dwsmSampleStopMatcher = ESPLogEntryContractUtils.DWSM_SAMPLE_BAG_STOP_PATTERN
					.matcher(new String(this.bodyMessage));
			if (dwsmSampleStopMatcher.matches()) {
				this.isDWSMSampleStop = true;
			}
		}
		return this.isDWSMSampleStop;
	}

	private boolean parseForMissionStart() {
		if (this.bodyMessage != null) {
			final Matcher missionStartMatcher = ESPLogEntryContractUtils.MISSION_START_PATTERN.matcher(new String(
					this.bodyMessage));
			if (missionStartMatcher.matches()) {
				this.missionStart = true;
				try {
					// A failed conversion is logged and leaves startTube at -1, yet the entry
					// still counts as a mission start.
					this.startTube = Integer.parseInt(missionStartMatcher.group(1));
				} catch (NumberFormatException e) {
					logger.error("NumberFormatException trying to parse the start tube from "
							+ missionStartMatcher.group(1) + "Full entry is " + this.getBodyMessageAsString());
				}
				// Group 2 is stored untrimmed, unlike the process run name.
				this.missionName = missionStartMatcher.group(2);
			} else {
				this.missionStart = false;
			}
		}
		return this.missionStart;
	}

	private boolean parseForErrorMessage() {
		if (this.bodyMessage != null) {
			// Only entries whose first byte is '.' are tested, so the same text in a message or
			// comment entry is not treated as an error.
			if (this.type.equals("method_invocation")) {
				final Matcher errorMessageMatcher = ESPLogEntryContractUtils.ERROR_MESSAGE_PATTERN
						.matcher(new String(this.bodyMessage));
				if (errorMessageMatcher.matches()) {
					this.isErrorMessage = true;
					// Joins the two captured groups with a colon. For example, groups "Timeout"
					// and "pump stalled" give "Timeout:pump stalled".
					this.errorMessage = errorMessageMatcher.group(1) + ":" + errorMessageMatcher.group(2);
				}
			}
		}
		return this.isErrorMessage;
	}

	private boolean parseForCoreReset() {
		if (this.bodyMessage != null && this.actor != null) {
			// The actor may be one inherited from the caller rather than named in this entry, so a
			// plain message following a core_reset line can also qualify.
			if (this.actor.equalsIgnoreCase("core_reset")) {
				final Matcher coreResetMatcher = ESPLogEntryContractUtils.CORE_RESET_PATTERN.matcher(new String(
						this.bodyMessage));
				if (coreResetMatcher.matches()) {
					this.isCoreReset = true;
				}
			}
		}
		return this.isCoreReset;
	}

	/**
	 * Builds a multi-line dump for debugging. Each section appears only when its flag is set, and
	 * the line number, type, alias, actor and date are printed every time.
	 */
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("Line: " + this.startLineInLogFile + "\n");
		if (this.logEntryBytes != null) {
			stringBuilder.append("Bytes: " + new String(this.logEntryBytes) + "\n");
			stringBuilder.append("Num Bytes: " + this.logEntryBytes.length + "\n");
		}
		stringBuilder.append("TypeChar: " + this.typeChar + "\n");
		stringBuilder.append("Type: " + this.type + "\n");
		stringBuilder.append("Alias: " + this.alias + "\n");
		stringBuilder.append("Actor: " + this.actor + "\n");
		stringBuilder.append("Date: " + this.logEntryDate + "\n");
		if (this.bodyMessage != null) {
			stringBuilder.append("Body: " + new String(this.bodyMessage) + "\n");
		}
		if (this.isAncillaryData()) {
			stringBuilder.append("AncillaryData: \n");
			Iterator<AncillaryData> iterator = this.ancillaryData.iterator();
			while (iterator.hasNext()) {
				AncillaryData ancillaryData = iterator.next();
				stringBuilder.append("->" + ancillaryData.getSourceName() + "(d=" + ancillaryData.getDelimeter() + "): "
						+ ancillaryData.getPayload() + "\n");
			}
		}
		if (this.isProcessRunStart()) {
			stringBuilder.append("ProcessRun: " + this.processRunName + "\n");
			stringBuilder.append("Target Volume: " + this.processRunSampleTargetVolume + "\n");
		}
		// The archive line depends only on hasArchiveProcessRun, which is true only when a process
		// run start was also recorded.
		if (this.hasArchiveProcessRun) {
			stringBuilder.append("Archive Target Volume: " + this.archiveProcessRunSampleTargetVolume + "\n");
		}
		if (this.isSampleStart()) {
			stringBuilder.append("Sample Start Target Volume: " + this.targetSampleVolume + "\n");
		}
		if (this.isSampleStop()) {
			stringBuilder.append("Sample Stop Actual Volume: " + this.sampleVolume);
		}
		if (this.isImageAquisition()) {
			stringBuilder.append("Image:\nExposure: " + this.imageExposureTime + "\nImage file: " + this.imageFilename
					+ "\nImage Process: " + this.imageProcessRunName + "\n");
		}
		if (this.isDWSMSampleStart) {
			stringBuilder.append("DWSM Start Target Volume: " + this.targetSampleVolume + "\n");
		}
		if (this.isDWSMSampleStop) {
			stringBuilder.append("DWSM Stop\n");
		}
		if (this.isMissionStart()) {
			stringBuilder.append("Mission " + this.missionName + " started with tube " + this.startTube + "\n");
		}
		return stringBuilder.toString();
	}
}
