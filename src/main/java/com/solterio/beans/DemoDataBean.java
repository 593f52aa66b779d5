/*
 * Builds a demo category tree and random activities, adds them to the category and activity
 * depositories, and tags them so the same bean can later remove exactly what it added. Each setter
 * clears the existing demo data and then rebuilds it with the new value through removeDemoData and
 * addDemoData. The demoDataCreated flag links the two steps: adding does nothing while it is set,
 * and removing clears it. The bean itself is the root category of the tree it creates.
 */
package com.solterio.beans;

import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.ActivityList;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.util.ActivityHelper;
import com.solterio.util.MigUtil;
import com.solterio.util.PropertyKey;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.io.IOUtil;

import java.beans.Beans;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

/**
 *  Bean that creates demo categories and activities.
 */
public class DemoDataBean extends Category implements Serializable {

	/**
	 * Set by addDemoData and cleared by removeDemoData; while true, further add calls return at
	 * once.
	 */
	private transient boolean demoDataCreated = false;

	private transient String activityDepositoryContext = null;
	/**
	 * Each comma-separated token is one category. A leading '-' moves up one level and a leading
	 * '+' makes the category the parent of the tokens after it. Here Team A and Team B both sit
	 * under Development Crew, and Mr Smith, Susan and Chris sit under Team A.
	 */
	private transient String categories = "+Development Crew,+Team A,Mr Smith,Susan,Chris,-+Team B,Mark,Stephen,-+Team C,Mona,Rick,Andy";
	/**
	 * Plain category names; addDemoData appends this bean's id to each so they match the ids built
	 * in createCategories.
	 */
	private transient String activityCategories = "Mr Smith,Susan,Chris,Mark,Stephen,Mona,Rick,Andy";
	private transient String summaryTexts = "A short summary,A little longer demo summary";
	private transient String descriptionTexts = "A Description,A longer demo description that take up some more space";
	private transient TimeZone timeZone = null;
	private transient Locale locale = null;
	private transient ImmutableDateRange dataDateRange;
	/**
	 * The gap, rounding and length values are in minutes and are multiplied by 60 * 1000 before
	 * use, so the default 8 * 60 gives 28,800,000 ms.
	 */
	private transient int gapMinutesMin = 0;
	private transient int gapMinutesMax = 8 * 60;
	private transient int roundToMinutes = 15;
	private transient int lengthMinutesMin = 2 * 60;
	private transient int lengthMinutesMax = 8 * 60;
	private transient int maxActivityCount = 200;
	private transient boolean onlyDesignTime = false;
	private transient boolean enabled = true;


	public DemoDataBean()
	{
		// Random numeric id and a name combining a random number with the depository's current
		// category count.
		super(new Integer((int) (Math.random() * Integer.MAX_VALUE)), "Demo" + (int) (Math.random() * 100000) + ":" +
				CategoryDepository.size(), null);
		// timeZone and locale are still null at this point, so the initial range is built without
		// them.
		dataDateRange = new ImmutableDateRange(System.currentTimeMillis(), 44, 7, timeZone, locale);
	}

	private void refreshData()
	{
		// Removing first clears demoDataCreated; without it the following add would do nothing.
		removeDemoData(activityDepositoryContext);
		addDemoData(activityDepositoryContext);
	}

	private void addDemoData(String activityDepositoryContext)
	{
		// Stops if the bean is disabled, data already exists, or onlyDesignTime is set and the
		// code is not running in a design tool.
		if (!enabled || demoDataCreated || (!Beans.isDesignTime() && isOnlyDesignTime()))
			return;

		if (categories != null && categories.trim().length() > 0) {
			// The bean is registered first so the top-level categories can refer to its id as
			// their parent.
			CategoryDepository.addBrokedCategory(this, this, 3);
			createCategories(this, MigUtil.toTokens(categories, ','), 0);
		}

		String[] activityCategoryIds = null;
		if (activityCategories != null && activityCategories.trim().length() > 0) {
			activityCategoryIds = MigUtil.toTokens(activityCategories, ',');
			for (int i = 0; i < activityCategoryIds.length; i++) {
				// Example: with id 17, "Susan" becomes "Susan17", the same id createCategories
				// gives that category.
				activityCategoryIds[i] += getId();
			}
		}

		ArrayList<Activity> activities = ActivityHelper.createActivities(this.dataDateRange,
				MigUtil.toTokens(summaryTexts, ','), MigUtil.toTokens(descriptionTexts, ','),
				activityCategoryIds, (Object[][]) null, roundToMinutes * 60 * 1000,
				gapMinutesMin * 60 * 1000, gapMinutesMax * 60 * 1000, lengthMinutesMin * 60 * 1000, lengthMinutesMax * 60 * 1000,
				maxActivityCount, true, null);
		// Every generated activity is stamped with this bean's identity hash; removeDemoData
		// matches on this value.
		PropertyKey key = PropertyKey.getKey("DEMO_CREATOR");
		Integer creator = new Integer(System.identityHashCode(this));
		for (int i = 0, n = activities.size(); i < n; i++)
			activities.get(i).setPropertySilent(key, creator, Boolean.FALSE);

		ActivityDepository.getInstance(activityDepositoryContext).
				addBrokedActivities(activities, this, 3);

		demoDataCreated = true;
	}

	private void removeDemoData(String activityDepositoryContext)
	{
		ActivityDepository activityDepository = ActivityDepository.getInstance(activityDepositoryContext);
		ActivityList activities = activityDepository.getActivities();
		PropertyKey key = PropertyKey.getKey("DEMO_CREATOR");
		// Matches the stamp written in addDemoData, so activities created by other DemoDataBean
		// instances are left alone.
		Integer creator = new Integer(System.identityHashCode(this));
		for (int i = 0, n = activities.size(); i < n; i++) {
			Activity activity = (Activity) activities.get(i);
			if (MigUtil.equals(activity.getProperty(key), creator))
				activityDepository.removeBrokedActivity(activity);
		}

		// Deletes this bean's category and everything below it in one call.
		CategoryDepository.removeBrokedCategoryByIdDeep(getId(), this, 4);
		demoDataCreated = false;
	}

	/** Creates the categories recursively. A leading '-' steps up one parent level and a
	 * leading '+' makes the category the parent of the following ones.
	 */
	private void createCategories(Category parent, String[] categories, int pos)
	{
		// A null token is treated as empty; it creates nothing, but the recursion still moves on
		// to the next token.
		String category = categories[pos] != null ? categories[pos].trim() : "";
		Category newCategory = null;
		boolean isParent = false;
		if (category.length() > 0) {
			while (category.length() > 0 && category.charAt(0) == '-') {
				category = category.substring(1);
				// The '-' steps stop at this bean, so extra dashes can never move above the root.
				if (parent != this)
					parent = (Category) parent.getParent();
			}
			if (category.length() > 0 && category.charAt(0) == '+') {
				category = category.substring(1);
				isParent = true;
			}
			// A token made only of '-' or '+' creates no category, and the parent stays unchanged.
			if (category.trim().length() > 0) {
				newCategory = new Category(category + getId(), category, parent.getId());
				CategoryDepository.addBrokedCategory(newCategory, this, 3);
			}
		}

		// The method recurses once per token, so the recursion depth equals the number of tokens.
		if (pos < categories.length - 1) {
			if (isParent && newCategory != null)
				parent = newCategory;

			createCategories(parent, categories, pos + 1);
		}

	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		if (enabled != this.enabled) {
			this.enabled = enabled;
			refreshData();
		}
	}

	public boolean isDemoDataCreated()
	{
		return demoDataCreated;
	}

	public void createDemoData()
	{
		refreshData();
	}

	public void removeDemoData()
	{
		removeDemoData(activityDepositoryContext);
	}

	public String getActivityDepositoryContext()
	{
		return activityDepositoryContext;
	}

	public void setActivityDepositoryContext(String activityDepositoryContext)
	{
		// The data is removed from the old context before switching, so nothing is left behind
		// there.
		removeDemoData(this.activityDepositoryContext);
		this.activityDepositoryContext = activityDepositoryContext;
		addDemoData(this.activityDepositoryContext);
	}

	public String getCategories()
	{
		return categories;
	}

	public void setCategories(String categories)
	{
		removeDemoData(activityDepositoryContext);
		this.categories = categories;
		addDemoData(activityDepositoryContext);
	}

	public String getActivityCategories()
	{
		return activityCategories;
	}

	public void setActivityCategories(String activityCategories)
	{
		removeDemoData(activityDepositoryContext);
		this.activityCategories = activityCategories;
		addDemoData(activityDepositoryContext);
	}

	public String getSummaryTexts()
	{
		return summaryTexts;
	}

	public void setSummaryTexts(String summaryTexts)
	{
		// A null value is stored as an empty string.
		this.summaryTexts = summaryTexts != null ? summaryTexts : "";
		refreshData();
	}

	public String getDescriptionTexts()
	{
		return descriptionTexts;
	}

	public void setDescriptionTexts(String descriptionTexts)
	{
		this.descriptionTexts = descriptionTexts != null ? descriptionTexts : "";
		refreshData();
	}

	public TimeZone getTimeZone()
	{
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone)
	{
		this.timeZone = timeZone;
		refreshData();
	}

	public Locale getLocale()
	{
		return locale;
	}

	public void setLocale(Locale locale)
	{
		this.locale = locale;
		refreshData();
	}

	public ImmutableDateRange geDataDateRange()
	{
		return dataDateRange;
	}

	public void setDataDateRange(ImmutableDateRange dataDateRange)
	{
		this.dataDateRange = dataDateRange;
		refreshData();
	}

	public int getGapMinutesMin()
	{
		return gapMinutesMin;
	}

	public void setGapMinutesMin(int gapMinutesMin)
	{
		this.gapMinutesMin = gapMinutesMin;
		refreshData();
	}

	public int getGapMinutesMax()
	{
		return gapMinutesMax;
	}

	public void setGapMinutesMax(int gapMinutesMax)
	{
		// Negative input is made positive, so -30 becomes 30; the other numeric setters store
		// their value unchanged.
		this.gapMinutesMax = Math.abs(gapMinutesMax);
		refreshData();
	}

	public int getRoundToMinutes()
	{
		return roundToMinutes;
	}

	public void setRoundToMinutes(int roundToMinutes)
	{
		this.roundToMinutes = roundToMinutes;
		refreshData();
	}

	public int getLengthMinutesMin()
	{
		return lengthMinutesMin;
	}

	public void setLengthMinutesMin(int lengthMinutesMin)
	{
		this.lengthMinutesMin = lengthMinutesMin;
		refreshData();
	}

	public int getLengthMinutesMax()
	{
		return lengthMinutesMax;
	}

	public void setLengthMinutesMax(int lengthMinutesMax)
	{
		this.lengthMinutesMax = lengthMinutesMax;
		refreshData();
	}

	public int getMaxActivityCount()
	{
		return maxActivityCount;
	}

	public void setMaxActivityCount(int maxActivityCount)
	{
		this.maxActivityCount = maxActivityCount;
		refreshData();
	}

	public boolean isOnlyDesignTime()
	{
		return onlyDesignTime;
	}

	public void setOnlyDesignTime(boolean onlyDesignTime)
	{
		this.onlyDesignTime = onlyDesignTime;
		refreshData();
	}

	private static final long serialVersionUID = 1L;


	private Object readResolve() throws ObjectStreamException
	{
		return IOUtil.getSerializedObject(this);
	}

	/**
	 * If this instance of is used as a JavaBean, we serialize it as an XML string in normal use.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// Subclasses write nothing here.
		if (getClass() == DemoDataBean.class)
			IOUtil.writeAsXML(out, this);
	}

	/**
	 * If this instance of is used as a JavaBean, we de-serialize it from an XML string in normal use.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// Reads the XML form written by writeObject; readResolve then returns whatever
		// IOUtil.getSerializedObject gives back for this instance.
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
	}
}
