/*
 * Builds a scheduled process run from a process type and stores it as an event subtype with
 * discriminator value "P". The four-argument constructor copies timing, naming, colour, script and
 * purge/kill settings from the type. It attaches a target sample when the type has a default
 * sample volume. When the type names an archive volume, it also builds a second run from the
 * archive type, starting two minutes later with its own sample. setFilter keeps the filter link
 * two-sided, and the named queries find runs by type id or by the id of their archive run.
 */
package org.pritador.esp;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;

import org.pritador.persistence.TransactionLogger;

@Entity
@DiscriminatorValue("P")
@EntityListeners(TransactionLogger.class)
@NamedQueries({
    @NamedQuery(name = "ProcessRun.findAll", query = "SELECT p FROM ProcessRun p"),
    @NamedQuery(name = "ProcessRun.findByProcessTypeId", query = "SELECT p FROM ProcessRun p WHERE p.processType.id = :id"),
    @NamedQuery(name = "ProcessRun.findByAssociatedArchiveId", query = "SELECT p FROM ProcessRun p WHERE p.archiveProcessRun.id = :id")})
public class ProcessRun extends Event implements Serializable {
    private static final long serialVersionUID = 1L;

    // One filter per run; CascadeType.ALL means persisting, merging or removing the run does the
    // same to its filter.
    @JoinColumn(name = "filters_id", referencedColumnName = "id")
    @OneToOne(cascade = CascadeType.ALL)
    private Filter filter;

    @JoinColumn(name = "process_type_id", referencedColumnName = "id")
    @ManyToOne(cascade = CascadeType.PERSIST)
    private ProcessType processType;

    // The follow-up archive run built by the constructor, null when the type has no archive
    // volume; persisting this run also persists it.
    @JoinColumn(name = "archive_process_run_id", referencedColumnName = "id")
    @OneToOne(cascade = CascadeType.PERSIST)
    private ProcessRun archiveProcessRun;

    public ProcessRun() {
    }

    // Throws IllegalArgumentException before changing any state when the type or event type is
    // null, or when the type has an archive volume but no archive type was given. The archive type
    // is in turn used with a null archive type, so it must itself have no archive volume or the
    // nested call throws.
    public ProcessRun(ProcessType processType, Date newStartDate, EventType processRunEventType, ProcessType archiveProcessType) throws IllegalArgumentException {
        // Input validation
        if (processType == null) {
            throw new IllegalArgumentException("processType cannot be null");
        }
        if (processRunEventType == null) {
            throw new IllegalArgumentException("eventType cannot be null");
        }
        if (processType.getArchiveVolume() != null && archiveProcessType == null) {
            throw new IllegalArgumentException("An archive target volume was specified in the process type, but no archiveProcessType was specified which is required if an archive is to be created");
        }

        setProcessType(processType);
        setEventType(processRunEventType);

        // Date stuff
        if (newStartDate == null) {
            // A null start date means the run starts now.
            setStartDatetime(new Date());
        } else {
            setStartDatetime(newStartDate);
        }
        Date endDate = new Date();
        // The type's duration is in minutes and must be set, since it is unboxed here; a duration
        // of 40 puts the end 40 × 60 × 1000 = 2,400,000 ms after the start.
        endDate.setTime(getStartDatetime().getTime() + (processType.getDuration() * 60 * 1000));
        setEndDatetime(endDate);

        // Name
        Calendar startCalendar = Calendar.getInstance();
        // The name is built from the default time zone's calendar fields as month_day_year without
        // padding, so a type named "wcr" starting on day 5 of month index 2 is named "wcr_3_5_"
        // followed by the year.
        startCalendar.setTime(getStartDatetime());
        // Calendar's zero-based months...
        setName(processType.getName() + "_" + (startCalendar.get(Calendar.MONTH) + 1)
                + "_" + startCalendar.get(Calendar.DATE)
                + "_" + startCalendar.get(Calendar.YEAR));
        // End name stuff

        setLocked(true);
        setLockedOrder(true);
        setColor(processType.getColor());
        setScriptBlock(processType.getScriptBlock());
        // The type's purge and kill settings; a type that leaves them unset purges and kills.
        setInitialPurge(!Boolean.FALSE.equals(processType.getInitialPurge()));
        setNoKill(Boolean.TRUE.equals(processType.getNoKill()));

        if (processType.getDefaultSampleVolume() != null) {
            //We have a target sample volume, create a sample
            Sample targetSample = new Sample();
            targetSample.setTargetVolume(processType.getDefaultSampleVolume());

            // Set the start date of the target sample either to the default or to a specific value if a delay was specified in the process
            if (processType.getDelayToSample() != null) {
                Date targetSampleStartDate = new Date();
                // The delay is in minutes after the run's start, so a delay of 10 adds 600,000 ms;
                // without a delay the sample's start date stays unset.
                targetSampleStartDate.setTime(getStartDatetime().getTime() + (processType.getDelayToSample() * 60 * 1000));
                targetSample.setStartDate(targetSampleStartDate);
            }
            setAssociatedSample(targetSample);
        }

        if (processType.getArchiveVolume() != null) {
            Date archiveStartDate = new Date();
            archiveStartDate.setTime(getStartDatetime().getTime() + (1000 * 2 * 60)); // two minutes after the start
            // The archive run reuses this run's event type and gets a null archive type, so it
            // cannot chain a further archive.
            archiveProcessRun = new ProcessRun(archiveProcessType, archiveStartDate, processRunEventType, null);

            // The archive sample is attached after the nested constructor has run, so it is the
            // last sample handed to the archive run even when the archive type also has a default
            // sample volume.
            Sample archiveSample = new Sample();
            archiveSample.setTargetVolume(processType.getArchiveVolume());
            archiveSample.setStartDate(archiveStartDate);
            archiveProcessRun.setAssociatedSample(archiveSample);
        }
    }

    public Filter getFilter() {
        return filter;
    }

    // Keeps both sides of the one-to-one in step: the old filter loses its back-reference before
    // the new one gains it, and passing null only detaches the current filter.
    public void setFilter(Filter filter) {
        if (this.filter != null) {
            this.filter.setProcessRun(null);
        }

        this.filter = filter;

        if (filter != null) {
            filter.setProcessRun(this);
        }
    }

    public ProcessType getProcessType() {
        return processType;
    }

    public void setProcessType(ProcessType processType) {
        this.processType = processType;
    }

    public ProcessRun getArchiveProcessRun() {
        return archiveProcessRun;
    }

    public void setArchiveProcessRun(ProcessRun archiveProcessRun) {
        this.archiveProcessRun = archiveProcessRun;
    }

    @Override
    public String toString() {
        return "org.pritador.esp.ProcessRun[id=" + getId() + "]";
    }

    @Override
    public String toStringRepresentation(String delimiter) {
        String localDelimiter = ",";
        if (delimiter != null) {
            localDelimiter = delimiter;
        }

        String filterString = "null";
        if (filter != null) {
            filterString = filter.toString();
        }

        // A run has at most one associated image, so the count is 0 or 1.
        int numImages = 0;
        if (getAssociatedImage() != null) {
            numImages = 1;
        }

        String processTypeName = "null";
        if (processType != null) {
            processTypeName = processType.getName();
        }

        boolean sampleExists = false;
        if (getAssociatedSample() != null) {
            sampleExists = true;
        }

        // The superclass receives the delimiter as passed, possibly null, while the fields added
        // here use the comma default.
        return "org.pritador.esp.ProcessRun[" + super.toStringRepresentation(delimiter) + localDelimiter
                + "filter=" + filterString + localDelimiter
                + "numImages=" + numImages + localDelimiter
                + "processTypeName=" + processTypeName + localDelimiter
                + "sampleExists=" + sampleExists + "]";
    }
}
