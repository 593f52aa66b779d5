/*
 * Fills a single growing cell with details of whatever the rest of the GUI reports as "selected"
 * through the `EventBus`. Entity selections show a log-file viewer for actual process runs, or for
 * "ERROR" events whose parent is a `Deployment`, and an image tab pane for images. File selections
 * ending in ".pcr" show a PCR details panel. Each time the content is replaced, the panel is
 * revalidated and repainted so the new child is laid out.
 */
package org.pritador.esp.gui.components;

import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import javax.swing.JPanel;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventSubscriber;
import org.pritador.esp.Deployment;
import org.pritador.esp.Event;
import org.pritador.esp.Image;
import org.pritador.esp.ProcessRun;
import org.pritador.esp.gui.data.LocalDataStorage;
import org.pritador.esp.gui.events.EntityEvent;
import org.pritador.esp.gui.events.FileEvent;
import org.pritador.persistence.IEntity;

public class SelectionDetailsPanel extends JPanel implements EventSubscriber<Object>
{


    /**
     * Create the panel.
     */
    public SelectionDetailsPanel()
    {
        // Both subscriptions go to this same object, so `onEvent` receives both event types and
        // must tell them apart with `instanceof`.
        EventBus.subscribe(EntityEvent.class, this);
        EventBus.subscribe(FileEvent.class, this);

        // One growing column and one filling, growing row let whichever child sits at "1, 1" take
        // the whole panel.
        setLayout(new FormLayout(new ColumnSpec[]
        { ColumnSpec.decode("default:grow"), }, new RowSpec[]
        { RowSpec.decode("fill:default:grow"), }));
    }



    @Override
    public void onEvent(Object event)
    {
        if (event instanceof EntityEvent)
        {
            EntityEvent entityEvent = (EntityEvent) event;
            if (entityEvent.getType().equalsIgnoreCase("selected"))
            {
                IEntity entity = entityEvent.getEntity();
                if (entity instanceof ProcessRun)
                {
                    // The panel is cleared for any `ProcessRun`, even when the conditions below
                    // fail. A planned, non-actual run, or one without a `Deployment` parent,
                    // therefore leaves the panel empty.
                    removeAll();
                    ProcessRun processRun = (ProcessRun) entity;
                    if (processRun != null && processRun.isActual() && processRun.getParentEvent() != null && processRun.getParentEvent() instanceof Deployment)
                    {
                        FileViewer fileViewer = new FileViewer(LocalDataStorage.getLogFile((Deployment) processRun.getParentEvent()));
                        add(fileViewer, "1, 1");
                        // The run's recorded start line in the log file is passed as an int, or as
                        // null when none was recorded.
                        fileViewer.renderLines(processRun.getStartDatetimeLineInLogFile() == null ? null : processRun.getStartDatetimeLineInLogFile().intValue(), null, 10, true);
                    }                
                }
                if (entity instanceof Image)
                {
                    Image image = (Image) entity;
                    removeAll();

                    ImageDetailsTabbedPane imageDetailsTabbedPane = new ImageDetailsTabbedPane(image);
                    add(imageDetailsTabbedPane, "1, 1");
                }

                // These are separate `if` checks rather than `else-if`. An `Event` that is not an
                // "ERROR", or lacks a `Deployment` parent, leaves the previous content in place.
                if (entity instanceof Event)
                {
                    if (((Event) entity).getEventType() != null && ((Event) entity).getEventType().getName() != null)
                    {
                        if (((Event) entity).getEventType().getName().equalsIgnoreCase("ERROR"))
                        {
                            Event error = (Event) entity;
                            if (error != null && error.getParentEvent() != null && error.getParentEvent() instanceof Deployment)
                            {
                                removeAll();
                                FileViewer fileViewer = new FileViewer(LocalDataStorage.getLogFile((Deployment) error.getParentEvent()));
                                add(fileViewer, "1, 1");
                                fileViewer.renderLines(error.getStartDatetimeLineInLogFile() == null ? null : error.getStartDatetimeLineInLogFile().intValue(), null, 20, true);
                            }                                
                        }
                    }
                }

                // This runs for every "selected" entity event, including ones that changed
                // nothing.
                revalidate();
                repaint();
            }
        }
        else if (event instanceof FileEvent)
        {
            FileEvent fileEvent = (FileEvent) event;
            if (fileEvent.getType().equalsIgnoreCase("selected"))
            {
                // The suffix match is case-sensitive: "run.PCR" is ignored and the current content
                // stays.
                if (fileEvent.getFile() != null && fileEvent.getFile().getAbsolutePath().endsWith(".pcr"))
                {
                    removeAll();
                    PCRFileDetailsPanel pcrPanel = new PCRFileDetailsPanel();
                    pcrPanel.setFile(fileEvent.getFile());
                    add(pcrPanel, "1, 1");
                    revalidate();
                    repaint();
                }
            }
        }
    }
}
