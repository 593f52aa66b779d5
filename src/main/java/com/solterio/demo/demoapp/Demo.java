/*
 * Builds and shows a demo calendar UI. A static initializer registers a category tree and
 * per-category paint and shape overrides in CategoryDepository when the class loads. start() then
 * fills ActivityDepository with generated activities plus one recurring lunch, and places four
 * tabbed panels in the root container. Run as an applet, init() makes the applet itself the root
 * container. Launched through main, init() is skipped, so start() creates a JFrame instead. The
 * ids in personCategoryIds link the two parts: the initializer builds categories from them and
 * start() tags activities with them.
 */
package com.solterio.demo.demoapp;

import com.solterio.ashape.shapes.AShape;
import com.solterio.beans.CategoryTreeBean;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.DefaultActivity;
import com.solterio.calendar.activity.recurrence.ByXXXRuleData;
import com.solterio.calendar.activity.recurrence.RecurrenceRule;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.util.ActivityHelper;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.RoundRectangle;
import com.solterio.util.gfx.ShapeGradientPaint;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.RootPaneContainer;
import javax.swing.UIManager;

public class Demo extends JApplet {

    /**
     * Called by the applet host before start(); leaving rootContainer non-null is what stops
     * start() from opening a separate JFrame.
     */
    public void init() {
        rootContainer = this;
    }


    /**
     * Does all the data setup and UI construction, so each call adds activities and tabs again;
     * main calls it exactly once.
     */
    public void start() {

        // A failure here is only printed, and the UI is still built with whatever look and feel is
        // current.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Anchored at the current time, so the generated activities land around the moment the
        // demo starts.
        DateRange r =
            new DateRange(
                System.currentTimeMillis(),
                43,
                5, null, null);

        long start = r.getStartMillis();
        long end = r.getEndMillis();

        // Durations in milliseconds: 15 min, 3 h, 4 days, 30 min, 4 h
        ArrayList<Activity> arr =
            ActivityHelper.createActivities(
                new ImmutableDateRange(start, end, false, null, null),
                activityNames, null,
                personCategoryIds, (Object[][]) null,
                900000,
                10800000,
                345600000,
                1800000,
                14400000,
                10000);

        // The generated list goes into the shared singleton repository that the panels in the tabs
        // can read from.
        ActivityDepository.getInstance().addBrokedActivities(arr, Demo.class, 3);

        // GregorianCalendar months are zero-based. The two values differ only in the hour, giving
        // a one-hour window on a fixed day that the recurrence rule below repeats from.
        long lunchStart = new GregorianCalendar(2006, 6, 4, 11, 0).getTimeInMillis();
        long lunchEnd = new GregorianCalendar(2006, 6, 4, 12, 0).getTimeInMillis();
        ImmutableDateRange lunchRange = new ImmutableDateRange(lunchStart, lunchEnd, true, null, null);
        // The id is a fixed literal and is not derived from any other id in this class.
        Activity mLunch = new DefaultActivity(lunchRange, new Long(1111));
        mLunch.setSummary("Mark's Lunch");

        // The weekday list is attached to this rule before the rule is set on the activity.
        RecurrenceRule rr = new RecurrenceRule(6, 1);
        // Monday to Friday, as java.util.Calendar day numbers
        rr.addByXXXRule(new ByXXXRuleData(7, new int[] {2, 3, 4, 5, 6}));

        mLunch.setRecurrence(rr);

        // Tagging with the first person id links the lunch to that person's category, so it picks
        // up that category's colour overrides from the static initializer.
        mLunch.setCategoryIDs(new Object[] {personCategoryIds[0]});
        ActivityDepository.getInstance().addBrokedActivity(mLunch, Demo.class, 3);

        // With dynamic layout on, AWT lays out the window again while it is being resized, not
        // only when the drag ends.
        Toolkit.getDefaultToolkit().setDynamicLayout(true);

        // Null only when init() was not called, which is the main() path.
        if (rootContainer == null) {
            rootContainer = new JFrame();
        }

        ((RootPaneContainer)rootContainer).setContentPane(contentPane);
        // The content pane is installed before the tabs are added, so every tab lands in an
        // already attached container.
        contentPane.add(tabbedPane, BorderLayout.CENTER);

        // Each tab icon is loaded from the classpath, so the icon resources must be packaged under
        // /resources/icons/demoApp/ for these lines to work.
        tabbedPane.addTab("Example Application", new ImageIcon(getClass().getResource("/resources/icons/demoApp/information.png")), new DemoAppPanel());
        tabbedPane.addTab("Theme & Shape Browser", new ImageIcon(getClass().getResource("/resources/icons/demoApp/calendar.png")), new DemoCalendarBrowserPanel());
        tabbedPane.addTab("TV Schedule", new ImageIcon(getClass().getResource("/resources/icons/demoApp/row.png")), new DemoTVScedulePanel());
        tabbedPane.addTab("Components", new ImageIcon(getClass().getResource("/resources/icons/demoApp/component.png")), new DemoComponentsPanel());

        // Applies to the applet or the new frame alike; under an applet host the page may still
        // set the real size.
        rootContainer.setSize(1020, 700);

        // Frame-only settings, skipped for an applet because the browser owns the applet's window.
        if (rootContainer instanceof JFrame) {
            ((JFrame)rootContainer).setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            ((JFrame)rootContainer).setLocationRelativeTo(null);
            ((JFrame)rootContainer).setTitle("MiG Calendar Demo");
        }

        rootContainer.setVisible(true);
    }


    /**
     * Demo's static initializer has already run by the time main runs, because calling a static
     * method initializes the class.
     */
    public static void main(String[] args) {

        try {
            // These macOS properties are read when AWT starts, so they must be set before any
            // window is created. A SecurityException from a restricted environment is swallowed.
            System.setProperty("apple.laf.useScreenMenuBar", "true");
            System.setProperty("com.apple.mrj.application.apple.menu.about.name", "MiG Calendar Demo");
        } catch (Exception ignored) {}

        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Constructing Demo directly leaves rootContainer null, so start() builds its own JFrame.
        new Demo().start();
    }

    /**
     * Holds the applet itself after init(), or a JFrame created in start().
     */
    private Container rootContainer = null;

    private JPanel contentPane = new JPanel(new BorderLayout());
    private JTabbedPane tabbedPane = new JTabbedPane();


    /**
     * Declared above the static block on purpose: static fields and blocks run in textual order,
     * so moving the block above this field would make these ids null inside it.
     */
    public static final Object[] personCategoryIds =
        {new Integer(10), new Integer(11), new Integer(12), new Integer(13)};

    /**
     * Passed to ActivityHelper.createActivities as the pool of summaries for the generated
     * activities.
     */
    static final String[] activityNames =
        {"Going to the Gym",
         "Meeting with the Board",
         "Taking Mick to Icehockey",
         "Lunch with Susanne",
         "Lunch with Matt",
         "Meeting about the Site",
         "Template work",
         "Fix the car",
         "Take the car to the shop",
         "Call Chris about the fishing trip",
         "Major cleaning",
         "Refactoring some code",
         };

    public static final String BASE_DIR = "c:/";
    public static final String OUTPUT_DIR = "c:/";


    static {
        // Registers the category tree and then the per-category rendering overrides. Ids are fixed
        // Integers, so the same objects serve as parent ids, as override keys and, for the person
        // ids, as activity tags.
        final Integer calendars = new Integer(9);
        final Object personMark = personCategoryIds[0];
        final Object personSusan = personCategoryIds[1];
        final Object personMichael = personCategoryIds[2];
        final Object personGreg = personCategoryIds[3];

        final Integer topicTechnical = new Integer(200);
        final Integer topicBusiness = new Integer(201);
        final Integer topicGUI = new Integer(202);

        final Integer difficultyLow = new Integer(100);
        final Integer difficultyMedium = new Integer(101);
        final Integer difficultyHigh = new Integer(102);

        final Integer myCalendar = new Integer(1000);

        // Passed unchanged as the last argument to every addBrokedCategory call below.
        int propMode = 3;

        // A null parent makes this a root. The four person categories below hang under it through
        // the calendars id.
        Category cal = new Category(calendars, "Calendars", null	);
        CategoryDepository.addBrokedCategory(cal, Demo.class, propMode);

        // Reused for each child category; only the locally named parents are kept for getId() and
        // later calls.
        Category cat;

        cat = new Category(personMark, "Mark", calendars);
        CategoryDepository.addBrokedCategory(cat, Demo.class, propMode);

        cat = new Category(personSusan, "Susan", calendars);
        CategoryDepository.addBrokedCategory(cat, Demo.class, propMode);

        cat = new Category(personMichael, "Michael", calendars);
        CategoryDepository.addBrokedCategory(cat, Demo.class, propMode);

        cat = new Category(personGreg, "Greg", calendars);
        CategoryDepository.addBrokedCategory(cat, Demo.class, propMode);

        // Second root. Its children reference it through javaOne.getId(), so each parent is
        // created before any child that points to it.
        Category javaOne = new Category(new Integer(1231231), "JavaOne (soon)", null);
        CategoryDepository.addBrokedCategory(javaOne, Demo.class, propMode);

        Category topic = new Category(new Integer(1231233), "Session Type", javaOne.getId());
        CategoryDepository.addBrokedCategory(topic, Demo.class, propMode);

        cat = new Category(topicTechnical, "Technical", topic.getId());
        CategoryDepository.addBrokedCategory(cat, Demo.class, propMode);

        cat = new Category(topicBusiness, "Business", topic.getId());
        CategoryDepository.addBrokedCategory(cat, Demo.class, propMode);

        cat = new Category(topicGUI, "GUI", topic.getId());
        CategoryDepository.addBrokedCategory(cat, Demo.class, propMode);

        Category difficulty = new Category(new Integer(1231232), "Difficulty", javaOne.getId());
        CategoryDepository.addBrokedCategory(difficulty, Demo.class, propMode);

        cat = new Category(difficultyLow, "Introductory", difficulty.getId());
        CategoryDepository.addBrokedCategory(cat, Demo.class, propMode);

        cat = new Category(difficultyMedium, "Intermediate", difficulty.getId());
        CategoryDepository.addBrokedCategory(cat, Demo.class, propMode);

        cat = new Category(difficultyHigh, "Advanced", difficulty.getId());
        CategoryDepository.addBrokedCategory(cat, Demo.class, propMode);

        cat = new Category(myCalendar, "My Schedule", javaOne.getId());
        // My Schedule is the only category given PROP_IS_LEAF. It is set before the category is
        // added.
        cat.setPropertySilent(Category.PROP_IS_LEAF, Boolean.TRUE, null);
        CategoryDepository.addBrokedCategory(cat, Demo.class, propMode);


        // Names of the shapes whose attributes the overrides below replace, per category id.
        String dBg = "defaultBackground";
        String dOl = "defaultOutline";
        String dTt = "defaultTitleText";
        String dMt = "defaultMainText";

        // One instance, a 14x14 rounded square with 6-pixel corner arcs, shared by the person and
        // topic categories.
        RoundRectangle compShape = new RoundRectangle(0, 0, 14, 14, 6, 6);
        ShapeGradientPaint compBorderBg;

        // Keys for the checkbox value and border shapes; each category below sets paint and shape
        // on the value and paint on the border.
        String compValue = "ctChkBb_l";
        String compBorder = "ctChkOl_l";
        String root = "ctRoot";


        // Pink (Mark)
        Color cPink = new Color(255, 180, 180);
        // Every outline colour in this block is derived from its base colour the same way, via
        // tintColor with -0.4f.
        Color cOl_Pink = GfxUtil.tintColor(cPink, -0.4f);

        // The default background uses alphaColor with 145 on the base colour, while outline, title
        // and main text all share the tinted colour.
        CategoryDepository.setOverride(personMark, dBg, AShape.A_PAINT, GfxUtil.alphaColor(cPink, 145));
        CategoryDepository.setOverride(personMark, dOl, AShape.A_PAINT, cOl_Pink);
        CategoryDepository.setOverride(personMark, "outline", AShape.A_PAINT, cOl_Pink);
        CategoryDepository.setOverride(personMark, dTt, AShape.A_PAINT, cOl_Pink);
        CategoryDepository.setOverride(personMark, dMt, AShape.A_PAINT, cOl_Pink);

        // A new gradient is built per category and passed in, because compBorderBg is reassigned
        // before each setOverride use.
        compBorderBg = new ShapeGradientPaint(cPink, 0.2f, 115, false);
        CategoryDepository.setOverride(personMark, compValue, AShape.A_PAINT, compBorderBg);
        CategoryDepository.setOverride(personMark, compValue, AShape.A_SHAPE, compShape);
        CategoryDepository.setOverride(personMark, compBorder, AShape.A_PAINT, cOl_Pink);


        // Lavender (Susan)
        Color cLavender = new Color(200, 200, 255);
        Color cOl_Lavender = GfxUtil.tintColor(cLavender, -0.4f);

        // The person blocks below follow the same pattern as the one above but also set a plain
        // "bg" paint to the untinted base colour.
        CategoryDepository.setOverride(personSusan, "bg", AShape.A_PAINT, cLavender);
        CategoryDepository.setOverride(personSusan, dBg, AShape.A_PAINT, GfxUtil.alphaColor(cLavender, 145));
        CategoryDepository.setOverride(personSusan, dOl, AShape.A_PAINT, cOl_Lavender);
        CategoryDepository.setOverride(personSusan, "outline", AShape.A_PAINT, cOl_Lavender);
        CategoryDepository.setOverride(personSusan, dTt, AShape.A_PAINT, cOl_Lavender);
        CategoryDepository.setOverride(personSusan, dMt, AShape.A_PAINT, cOl_Lavender);

        compBorderBg = new ShapeGradientPaint(cLavender, 0.2f, 115, false);
        CategoryDepository.setOverride(personSusan, compValue, AShape.A_PAINT, compBorderBg);
        CategoryDepository.setOverride(personSusan, compValue, AShape.A_SHAPE, compShape);
        CategoryDepository.setOverride(personSusan, compBorder, AShape.A_PAINT, cOl_Lavender);


        // Yellow (Michael)
        Color cYellow = new Color(255, 235, 100);
        Color cOl_Yellow = GfxUtil.tintColor(cYellow, -0.4f);

        CategoryDepository.setOverride(personMichael, "bg", AShape.A_PAINT, cYellow);
        CategoryDepository.setOverride(personMichael, dBg, AShape.A_PAINT, GfxUtil.alphaColor(cYellow, 145));
        CategoryDepository.setOverride(personMichael, dOl, AShape.A_PAINT, cOl_Yellow);
        CategoryDepository.setOverride(personMichael, "outline", AShape.A_PAINT, cOl_Yellow);
        CategoryDepository.setOverride(personMichael, dTt, AShape.A_PAINT, cOl_Yellow);
        CategoryDepository.setOverride(personMichael, dMt, AShape.A_PAINT, cOl_Yellow);

        compBorderBg = new ShapeGradientPaint(cYellow, 0.2f, 115, false);
        CategoryDepository.setOverride(personMichael, compValue, AShape.A_PAINT, compBorderBg);
        CategoryDepository.setOverride(personMichael, compValue, AShape.A_SHAPE, compShape);
        CategoryDepository.setOverride(personMichael, compBorder, AShape.A_PAINT, cOl_Yellow);


        // Green (Greg)
        Color cGreen = new Color(180, 245, 180);
        Color cOl_Green = GfxUtil.tintColor(cGreen, -0.4f);

        CategoryDepository.setOverride(personGreg, "bg", AShape.A_PAINT, cGreen);
        CategoryDepository.setOverride(personGreg, dBg, AShape.A_PAINT, GfxUtil.alphaColor(cGreen, 145));
        CategoryDepository.setOverride(personGreg, dOl, AShape.A_PAINT, cOl_Green);
        CategoryDepository.setOverride(personGreg, "outline", AShape.A_PAINT, cOl_Green);
        CategoryDepository.setOverride(personGreg, dTt, AShape.A_PAINT, cOl_Green);
        CategoryDepository.setOverride(personGreg, dMt, AShape.A_PAINT, cOl_Green);

        compBorderBg = new ShapeGradientPaint(cGreen, 0.2f, 115, false);
        CategoryDepository.setOverride(personGreg, compValue, AShape.A_PAINT, compBorderBg);
        CategoryDepository.setOverride(personGreg, compValue, AShape.A_SHAPE, compShape);
        CategoryDepository.setOverride(personGreg, compBorder, AShape.A_PAINT, cOl_Green);


        // Topic - Technical
        Color cTech = new Color(235, 235, 150);
        Color cOlTech = GfxUtil.tintColor(cTech, -0.4f);

        // Topic categories override only the bullet and checkbox shapes, not the default
        // background, outline or text keys.
        CategoryDepository.setOverride(topicTechnical, "bulletBackground", AShape.A_PAINT, cTech);
        compBorderBg = new ShapeGradientPaint(cTech, 0.2f, 115, false);
        CategoryDepository.setOverride(topicTechnical, compValue, AShape.A_PAINT, compBorderBg);
        CategoryDepository.setOverride(topicTechnical, compValue, AShape.A_SHAPE, compShape);
        CategoryDepository.setOverride(topicTechnical, compBorder, AShape.A_PAINT, cOlTech);


        // Topic - Business
        Color cBusinees = new Color(200, 200, 255);
        Color cOlBusiness = GfxUtil.tintColor(cBusinees, -0.4f);

        CategoryDepository.setOverride(topicBusiness, "bulletBackground", AShape.A_PAINT, cBusinees);
        compBorderBg = new ShapeGradientPaint(cBusinees, 0.2f, 115, false);
        CategoryDepository.setOverride(topicBusiness, compValue, AShape.A_PAINT, compBorderBg);
        CategoryDepository.setOverride(topicBusiness, compValue, AShape.A_SHAPE, compShape);
        CategoryDepository.setOverride(topicBusiness, compBorder, AShape.A_PAINT, cOlBusiness);


        // Topic - GUI
        Color cGui = new Color(180, 245, 180);
        Color cOlGui = GfxUtil.tintColor(cGui, -0.4f);

        CategoryDepository.setOverride(topicGUI, "bulletBackground", AShape.A_PAINT, cGui);
        compBorderBg = new ShapeGradientPaint(cGui, 0.2f, 115, false);
        CategoryDepository.setOverride(topicGUI, compValue, AShape.A_PAINT, compBorderBg);
        CategoryDepository.setOverride(topicGUI, compValue, AShape.A_SHAPE, compShape);
        CategoryDepository.setOverride(topicGUI, compBorder, AShape.A_PAINT, cOlGui);


        // A circle 11 pixels across, shared by the three difficulty categories in place of the
        // rounded square.
        Shape bShape = new Ellipse2D.Float(0, 0, 11, 11);


        // Difficulty - Low
        Color cGreen2 = new Color(0, 190, 0);
        Color cOlGreen2 = GfxUtil.tintColor(cGreen2, -0.4f);

        CategoryDepository.setOverride(difficultyLow, "bulletBackground", AShape.A_PAINT, cGreen2);
        // Difficulty gradients pass 0.6f, and 1 for the highest level, where the other categories
        // pass 0.2f.
        compBorderBg = new ShapeGradientPaint(cGreen2, 0.6f, 115, false);
        CategoryDepository.setOverride(difficultyLow, compValue, AShape.A_PAINT, compBorderBg);
        CategoryDepository.setOverride(difficultyLow, compValue, AShape.A_SHAPE, bShape);
        CategoryDepository.setOverride(difficultyLow, compBorder, AShape.A_PAINT, cOlGreen2);


        // Difficulty - Medium
        Color cBlue = new Color(70, 70, 255);
        Color cOlBlue = GfxUtil.tintColor(cBlue, -0.4f);

        CategoryDepository.setOverride(difficultyMedium, "bulletBackground", AShape.A_PAINT, cBlue);
        compBorderBg = new ShapeGradientPaint(cBlue, 0.6f, 115, false);
        CategoryDepository.setOverride(difficultyMedium, compValue, AShape.A_PAINT, compBorderBg);
        CategoryDepository.setOverride(difficultyMedium, compValue, AShape.A_SHAPE, bShape);
        CategoryDepository.setOverride(difficultyMedium, compBorder, AShape.A_PAINT, cOlBlue);


        // Difficulty - High
        Color cBlack = new Color(0, 0, 0);
        Color cOlBlack = GfxUtil.tintColor(cBlack, -0.4f);

        CategoryDepository.setOverride(difficultyHigh, "bulletBackground", AShape.A_PAINT, cBlack);
        compBorderBg = new ShapeGradientPaint(cBlack, 1, 115, false);
        CategoryDepository.setOverride(difficultyHigh, compValue, AShape.A_PAINT, compBorderBg);
        CategoryDepository.setOverride(difficultyHigh, compValue, AShape.A_SHAPE, bShape);
        CategoryDepository.setOverride(difficultyHigh, compBorder, AShape.A_PAINT, cOlBlack);


        // Called only on the Calendars root, with the deep flag true. The second root is not
        // passed here.
        cal.setPropertyDeep(CategoryTreeBean.CHECK_SELECTED_KEY, Boolean.TRUE, true, null);
    }

}
