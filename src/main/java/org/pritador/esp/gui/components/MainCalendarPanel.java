/*
 * Builds a Swing panel that shows activities on a calendar grid, with a year spinner above it. The
 * spinner and the date area are both handed one date-group connector, a north header labels each
 * column with a weekday, and a fully configured but hidden east header carries month labels. The
 * constructor wires these beans together and scrolls to today; setVisibleDateRange later moves
 * both the spinner and the grid to a given range. A nested filter hides activities whose
 * categories are unchecked. The main method registers one category and two overlapping activities
 * in the shared depositories before it builds the panel.
 */
package org.pritador.esp.gui.components;

import com.solterio.beans.CategoryTreeBean;
import com.solterio.beans.DateAreaBean;
import com.solterio.beans.DateGroupConnectorBean;
import com.solterio.beans.DateHeaderBean;
import com.solterio.beans.DateSpinnerBean;
import com.solterio.beans.GridDimensionLayoutBean;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.DefaultActivity;
import com.solterio.calendar.category.Categorizable;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.calendar.header.CellDecorationRow;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.DateFormatList;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.filter.Filter;
import com.solterio.util.gfx.ShapeGradientPaint;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.SizeSpec;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtStart;
import com.solterio.util.repetition.DefaultRepetition;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

/**
 * 
 * This is the main calendar panel to display
 * all the activities and what not.
 * 
 */
public class MainCalendarPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * The date area bean that the headers, the layout bean and the connector all attach to; like
	 * the other final fields, it is created once in the constructor.
	 */
	private final DateAreaBean calendar;
	private final DateHeaderBean calendarNorthHeaderBean;
	private final DateHeaderBean calendarEastHeaderBean;	
	private final DateSpinnerBean yearSpinner;
	private final DateGroupConnectorBean calendarDateGroupConnectorBean;
	private final GridDimensionLayoutBean calendarVerticalLayoutBean;

	/**
	 * This is the default constructor for the {@link MainCalendarPanel} provides
	 * all the GUI calendar widgets and what not
	 */
	public MainCalendarPanel(){
		
		calendar = new DateAreaBean();
		calendarNorthHeaderBean = new DateHeaderBean();
		calendarEastHeaderBean = new DateHeaderBean();
		yearSpinner = new DateSpinnerBean();
		calendarDateGroupConnectorBean = new DateGroupConnectorBean();
		calendarVerticalLayoutBean = new GridDimensionLayoutBean();
		
		// The spinner goes North and the calendar Center, so the calendar takes all the space the
		// spinner leaves.
		setLayout(new BorderLayout(0, 0));
		yearSpinner.setAlignment(11);
		yearSpinner.setCalendarField(1);
		yearSpinner.setDateFormatString("yyyy");
		yearSpinner.setDateGroupConnector(calendarDateGroupConnectorBean);
		add(yearSpinner, "North");
		calendarNorthHeaderBean.setTextAntiAlias(5);
		calendarNorthHeaderBean.setExpandToCorner(3);
		calendarNorthHeaderBean.setBackgroundPaint(new ShapeGradientPaint(new Color(0xaf8140), new Color(0xd4b68b), 90.0F, 1.0F, 0.5F, false));
		// A single header row whose cells use the pattern "E", the short weekday name; the two
		// trailing 0.5 fractions mirror the 0.5 align values used for labels below.
		calendarNorthHeaderBean.setHeaderRows(new CellDecorationRow[]{
			new CellDecorationRow(44, new DateFormatList("E", null), new AtFixed(19.0F), new AbsRect(new AtStart(0.0F), new AtStart(0.0F), new AtEnd(0.0F), new AtEnd(0.0F), null, null, null), (Paint[])null, new Paint[]{new Color(0)}, new DefaultRepetition(0, 1, null, null), new Font[]{new Font("Dialog", 1, 12)}, new Integer[]{null}, new AtFraction(0.5F), new AtFraction(0.5F))
		});
		// The east header is built in full but hidden, so making it visible later is enough to
		// show its rotated "MMM" month labels.
		calendarEastHeaderBean.setVisible(false);
		calendarEastHeaderBean.setLabelRotation(2);
		calendarEastHeaderBean.setHeaderRows(new CellDecorationRow[]{
			new CellDecorationRow(42, new DateFormatList("MMM", null), new AtFixed(14.0F), new AbsRect(new AtStart(0.0F), new AtStart(0.0F), new AtEnd(0.0F), new AtEnd(0.0F), null, null, null), new Paint[]{new ShapeGradientPaint(new Color(0xd4b68b), new Color(0xe1ccae), 90.0F, 1.0F, 0.5F, false)}, new Paint[]{new Color(0)}, null, new Font[]{new Font("Tahoma", 1, 11)}, new Integer[]{null}, new AtFraction(0.5F), new AtFraction(0.5F))
		});
		calendarEastHeaderBean.setBackgroundPaint(new Color(16777215));
		calendarEastHeaderBean.setTextAntiAlias(0);
		// All three size values are the same fixed 100, so rows keep one height instead of
		// stretching with the panel.
		calendarVerticalLayoutBean.setRowSizeNormal(new SizeSpec(new AtFixed(100.0F), new AtFixed(100.0F), new AtFixed(100.0F)));
		
		// Set the calendar component's license key
		calendar.setLicenseKey("YOUR_LICENSE_KEY");
		
		// Add the activity properties
		calendar.setActivityPaintContext("MAIN_ASHAPE");
		calendar.setBorder(new LineBorder(new Color(0, 0, 0), 1, false));
		calendar.setVerticalGridLinePaintOdd(new Color(0xe3d0e1));
		calendar.setVerticalGridLinePaintEven(new Color(0xe3d0e1));
		calendar.setSelectionType(1);
		calendar.setSelectionMousePressedPaint(new Color(0xfbf8ff));
		calendar.setLabelPlaceRect(new AbsRect(new AtStart(0.0F), new AtStart(0.0F), new AtEnd(-1.0F), new AtStart(15.0F), null, null, null));
		calendar.setLabelForeground(new Color(0x8f6a35));
		calendar.setLabelFont(new Font("Arial", 0, 10));
		// A date labelled with the first format reads like "January 5", while the other cells use
		// the "d" format below and show only the day number, such as "5".
		calendar.setLabelFirstDateFormat("MMMM d");
		calendar.setLabelDateFormat("d");
		calendar.setLabelAntiAlias(5);
		calendar.setLabelAlignY(new AtFraction(0.0F));
		calendar.setLabelAlignX(new AtFraction(1.0F));
		calendar.setHorizontalGridLinePaintOdd(new Color(0xe3d0e1));
		calendar.setHorizontalGridLinePaintEven(new Color(0xe3d0e1));
		calendar.setDividerPaint(new Color(0xab7fff));
		calendar.setDesignTimeHelp(false);
		calendar.setSecondaryDimensionLayout(calendarVerticalLayoutBean);
		calendar.setNorthDateHeader(calendarNorthHeaderBean);
		calendar.setEastDateHeader(calendarEastHeaderBean);
		calendar.getDateArea().setAutoscrolls(false);
		calendar.setNorthDateHeader(calendarNorthHeaderBean);
		calendarDateGroupConnectorBean.setConnectedDateArea(calendar);
		calendarDateGroupConnectorBean.setBoundaryType(41);
		// The filter goes on the inner date area, so each activity passes through
		// CatCheckedFilter.accept before it is shown.
		calendar.getDateArea().setActivityViewFilter(new CatCheckedFilter());
		// Scrolls so the range from now to now, that is today, is in view when the panel first
		// opens.
		calendar.scrollToShowRange(new DateRange(new Date(), new Date(), false, TimeZone.getDefault(), Locale.getDefault()), 0.0F, 0.0F);
		add(calendar, BorderLayout.CENTER);
	}
	
	
    /**
     * This returns the default date area
     * 
     * @return {@link DefaultDateArea} The data area to display activities
     *          for this calendar.
     */
    public DefaultDateArea getDefaultDateArea(){
        return  calendar.getDefaultDateArea();
    }	
	
	/**
	 * This sets the visible range
	 * 
	 * @param start {@link Date} The start of the range
	 * @param end {@link Date} the end of the range
	 */
	public void setVisibleDateRange(Date start, Date end){
		   // Only start reaches the spinner, through a Calendar in the default time zone, and the
		   // spinner shows just its year; end is used only for the scroll range, so a range that
		   // crosses a year boundary shows the start's year.
		   Calendar calendarDate = Calendar.getInstance();
	       calendarDate.setTime(start);
	       this.yearSpinner.setDate(calendarDate);
	       this.calendar.scrollToShowRange(new DateRange(start, end, false, TimeZone.getDefault(), Locale.getDefault()), 0f, 0f);
	}
	
    // Hides activities that belong to a category that is not checked
    private static class CatCheckedFilter implements Filter {

        /**
         * An activity is rejected as soon as any one of its categories is found and not checked.
         * Objects that are not Categorizable, a null ID array, and IDs missing from the depository
         * all let it through. Example: IDs [2, 7] with 2 checked and 7 unchecked returns false at
         * 7; if 7 is not in the depository, the result is true.
         */
        public boolean accept(Object o) {
            if (o instanceof Categorizable) {
                Object[] catIDs = ((Categorizable) o).getCategoryIDs();
                if (catIDs != null) {
                    Category cat;
                    for (int c = 0; c < catIDs.length; c++) {
                        cat = CategoryDepository.getCategory(catIDs[c]);
                        if (cat != null && !MigUtil.isTrue(cat.getProperty(CategoryTreeBean.CHECK_SELECTED_KEY))) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }

        /**
         * The name this filter reports when asked for one.
         */
        public String getName() {
            return "CatCheckedFilter";
        }
    }	
    
	public static void main(String[] args) {
		
		final JFrame frame = new JFrame("MainCalendarPanel");
		
		// Set to the nimbus look and feel
		try {
		    // If Nimbus cannot be loaded, the exception is printed and the frame is built with
		    // whatever look and feel is already installed.
		    UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
		}
		catch (Exception ex) {
		    ex.printStackTrace();
		} 			
		
	    Integer categoryInt = 2;
        // Category 2 is created under the depository root; both activities below reference the
        // same integer, which is the ID the filter looks up.
        Category category = new Category(categoryInt, "Category", CategoryDepository.getRoot().getId());
        CategoryDepository.addBrokedCategory(category, MainCalendarPanel.class, 3);
        
		// Add in a test activity
		Calendar oneStart = Calendar.getInstance();
		Calendar oneEnd = Calendar.getInstance();
		// Activity one runs from now to four hours ahead and activity two from two to six hours
		// ahead, so the two overlap by two hours.
		oneEnd.add(Calendar.HOUR, 4);
		
		Calendar twoStart = Calendar.getInstance();
		twoStart.add(Calendar.HOUR, 2);
		
		Calendar twoEnd = Calendar.getInstance();
		twoEnd.add(Calendar.HOUR, 6);
		
		ImmutableDateRange oneDateRange = new ImmutableDateRange(oneStart.getTimeInMillis(), oneEnd.getTimeInMillis(), false, null, null);
		ImmutableDateRange twoDateRange = new ImmutableDateRange(twoStart.getTimeInMillis(), twoEnd.getTimeInMillis(), false, null, null);
		
		// Activity one and two
		Activity oneActivity = new DefaultActivity(oneDateRange, oneStart);        
        oneActivity.addCategoryID("TEST", categoryInt);
        oneActivity.setLayerIndex(1);
        oneActivity.setSummary("Activity One");
        
        Activity twoActivity=new DefaultActivity(twoDateRange, twoStart);
        twoActivity.addCategoryID("TEST", categoryInt);
        twoActivity.setLayerIndex(1);
        twoActivity.setSummary("Activity One");
        
        ArrayList<Activity> activities = new ArrayList<Activity>();
        activities.add(oneActivity);
        activities.add(twoActivity);
        
        ActivityDepository.getInstance().addBrokedActivities(activities, frame);
		
        MainCalendarPanel calendar = new MainCalendarPanel();
        // The activities are drawn with the activity shape that the calendar delegate registers
        new MIGCalendarDelegate(new CategoryTreeBean(), calendar);
        frame.getContentPane().add(calendar);
        frame.setLocationRelativeTo(null);
        frame.pack();
        frame.setSize(800, 600);
        frame.setVisible(true);
      
        // Runs after the frame is shown and moves the spinner and grid to cover the whole six-hour
        // span, from the start of activity one to the end of activity two.
        calendar.setVisibleDateRange(oneStart.getTime(), twoEnd.getTime());
        
		
        // Closing this frame ends the whole program.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

}
