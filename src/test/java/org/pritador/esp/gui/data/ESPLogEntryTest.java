package org.pritador.esp.gui.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

/**
 * The rules of the log format that the importer rests on: the three ways an entry gives the time,
 * the legend's aliases, and what each kind of entry must look like to be taken.
 */
public class ESPLogEntryTest {

	private static ESPLogEntry entry(String actor, Date previous, String text) {
		return new ESPLogEntry(1, actor, previous, TimeZone.getTimeZone("UTC"), text.getBytes());
	}

	@Test
	public void timestampsTimemarksAndIncrementsGiveTheTime() {
		ESPLogEntry timestamp = entry(null, null, "@UTC1717243200.50/100");
		assertEquals(1717243200500L, timestamp.getLogEntryDate().getTime());
		assertEquals("UTC", timestamp.getTimeZone().getID());
		// 100 ticks a second, as the timestamp declared: 6000 ticks are a minute
		assertEquals(1717243260500L, entry(null, timestamp.getLogEntryDate(), "+6000").getLogEntryDate().getTime());
		assertEquals(1717246800000L, entry(null, null, "@1717246800.00UTC").getLogEntryDate().getTime());
		// Other entries take the time of the last timestamp
		assertEquals(timestamp.getLogEntryDate(), entry(null, timestamp.getLogEntryDate(), "#a comment").getLogEntryDate());
		// An increment without a time to add to gives none
		assertNull(entry(null, null, "+6000").getLogEntryDate());
	}

	@Test
	public void aDaylightTimeZoneNameGivesItsZone() {
		assertEquals("America/Los_Angeles", entry(null, null, "@1278000000.29PDT").getTimeZone().getID());
	}

	@Test
	public void aClockTimePastMidnightFallsOnTheNextDay() {
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.clear();
		calendar.set(2024, java.util.Calendar.JUNE, 1, 23, 59, 50);
		Date previous = calendar.getTime();
		assertEquals(previous.getTime() + 20000L, entry(null, previous, "@00:00:10.00").getLogEntryDate().getTime());
	}

	@Test
	public void theLegendNamesTheActorOfAnAlias() {
		entry(null, null, "=Qsampler");
		ESPLogEntry sampleStart = entry("processor", new Date(), "QSampling 200ml. stopping @ count= 400");
		assertEquals("sampler", sampleStart.getActor());
		assertEquals("Q", sampleStart.getAlias());
		assertTrue(sampleStart.isSampleStart());
		assertEquals(200.0, sampleStart.getTargetSampleVolume(), 0);
		entry(null, null, "=Q");
		ESPLogEntry afterRemoval = entry("processor", new Date(), "QSampling 200ml.");
		assertEquals("processor", afterRemoval.getActor());
		assertFalse(afterRemoval.isSampleStart());
	}

	@Test
	public void entriesOutsideTheFormatAreRejected() {
		// A sample entry without a volume, an error outside a method invocation, a reset from
		// another actor
		assertFalse(entry("sampler", new Date(), "Sampling about 200 ml while the valve opens").isSampleStart());
		assertFalse(entry("processor", new Date(), "BadNews.error \"Sample valve stuck\",:Subject=>\"Valve 3\"").isErrorMessage());
		ESPLogEntry error = entry("processor", new Date(), ".BadNews.error \"Sample valve stuck\",:Subject=>\"Valve 3\"");
		assertTrue(error.isErrorMessage());
		assertEquals("Sample valve stuck:Valve 3", error.getErrorMessage());
		assertFalse(entry("sampler", new Date(), "Sent BREAK to core").isCoreReset());
		assertTrue(entry("core_reset", new Date(), "Sent BREAK to core").isCoreReset());
	}

	@Test
	public void runsImagesAndAncillaryDataAreRead() {
		ESPLogEntry run = entry("processor", new Date(), "d4w1 sampling at most 200ml, wcr at most 16600ml");
		assertTrue(run.isHasArchiveProcessRun());
		assertEquals("d4w1", run.getProcessRunName());
		assertEquals(16600.0, run.getArchiveProcessRunSampleTargetVolume(), 0);
		ESPLogEntry plainRun = entry("processor", new Date(), "asc+arc sampling at most 1000ml");
		assertTrue(plainRun.isProcessRunStart());
		assertFalse(plainRun.isHasArchiveProcessRun());

		ESPLogEntry image = entry("camera", new Date(),
				"Exposing 64x48 pixel 12-bit image for 2.5 seconds /home/esp/log/images/d4w101jun2412h200ml30s.tif");
		assertEquals("/home/esp/log/images/d4w101jun2412h200ml30s.tif", image.getImageFilename());
		assertEquals("d4w1", image.getImageProcessRunName());
		assertEquals(2.5, image.getImageExposureTime(), 0);

		// A reading with an hour after the entry's belongs to the day before
		Date entryDate = new Date(1717243200000L + 10 * 60 * 1000L);
		ESPLogEntry ancillary = entry(null, entryDate, "Can@12:05:00,21.5 C,45 % humidity\nCTD@23:59:58,10.2 C");
		assertEquals(2, ancillary.getAncillaryData().size());
		assertEquals(1717243500000L, ancillary.getAncillaryData().iterator().next().getDatetime().getTime());
		assertEquals(1717200000000L - 2000L, ((java.util.List<org.pritador.esp.AncillaryData>) ancillary.getAncillaryData()).get(1).getDatetime().getTime());
	}
}
