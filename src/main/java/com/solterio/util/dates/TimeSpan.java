/*
 * Contract for comparable spans that expose their date range three ways.
 */
package com.solterio.util.dates;


/**
 * Raw Comparable, so compareTo accepts any Object.
 */
public interface TimeSpan extends Comparable {

    MutableDateRange getDateRangeClone();

    DateRangeI getDateRangeForReading();

    MutableDateRange getWritableDateRange();
}
