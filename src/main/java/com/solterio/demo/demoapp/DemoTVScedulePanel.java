/*
 * Builds a Swing panel that shows a generated TV schedule in a themed calendar date area, with one
 * sub-row per channel and one more for recordings. A date picker and a colour legend sit on top,
 * and a text area for program details sits below. The constructor loads two themes, then
 * buildLayout wires the components. Inside buildLayout, createCategoryFilters registers the
 * category tree and generates the activities; it must run before the program-type filter is looked
 * up. Every program is drawn by one shared RootAShape whose outline fires "MouseOver" and
 * "selectedPressed" events, which interactionOccured turns into description text;
 * currentDescription holds the text that stays after the pointer leaves the grid.
 */
package com.solterio.demo.demoapp;

import com.solterio.ashape.AShapeUtil;
import com.solterio.ashape.animation.ExponentFunction;
import com.solterio.ashape.animation.OverrideAnimator;
import com.solterio.ashape.animation.TimeLine;
import com.solterio.ashape.animation.animations.BasicStrokeAnimation;
import com.solterio.ashape.interaction.AnimatorCommand;
import com.solterio.ashape.interaction.InteractionEvent;
import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.ashape.interaction.MouseKeyInteractor;
import com.solterio.ashape.shapes.AShape;
import com.solterio.ashape.shapes.DrawAShape;
import com.solterio.ashape.shapes.FillAShape;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.ashape.shapes.TextAShape;
import com.solterio.calendar.DatePicker;
import com.solterio.calendar.ThemeDatePicker;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.renderer.AShapeRenderer;
import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.activity.view.ActivityViewInteractionBroker;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.calendar.category.CategoryFilter;
import com.solterio.calendar.datearea.ThemeDateArea;
import com.solterio.calendar.datearea.ThemeDateAreaContainer;
import com.solterio.calendar.decorators.SubRowHeaderDecorator;
import com.solterio.calendar.grid.DefaultGridRowLayout;
import com.solterio.calendar.grid.GridRow;
import com.solterio.calendar.header.SubRowGridHeader;
import com.solterio.calendar.header.SubRowLevel;
import com.solterio.calendar.theme.CalendarTheme;
import com.solterio.theme.Themes;
import com.solterio.util.ActivityHelper;
import com.solterio.util.MigUtil;
import com.solterio.util.PropertyKey;
import com.solterio.util.command.DefaultCommand;
import com.solterio.util.dates.DateChangeEvent;
import com.solterio.util.dates.DateChangeListener;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.gfx.RoundRectangle;
import com.solterio.util.gfx.ShapeGradientPaint;
import com.solterio.util.gfx.XtdJLabel;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.AspectRatioRect;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtStart;
import com.solterio.util.states.GenericStates;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class DemoTVScedulePanel extends JPanel implements InteractionListener
{

    /**
     * The single entry is passed as the info array to ActivityHelper.createActivities together
     * with programNames when the schedule is generated.
     */
    String[] programInfo =
    {
            "Here information about the program could be shown. As well as other information and links."
    };

    /**
     * Number of channel rows. createCategoryFilters makes this many channel categories (Ch1 to
     * Ch5) plus one extra filter for the recording row, six filters in all.
     */
    public static final int subRowCount = 5;
    /**
     * Parallel to categoryColors by index: entry i names the category whose gradient uses
     * categoryColors[i]. Both hold seven entries, and the legend loop counts categoryColors while
     * reading this array, so the lengths must stay equal.
     */
    String[] categoryNames =
    {
        "Action",
        "Drama",
        "Comedy",
        "Sports",
        "News",
        "Reality Show",
        "Nature"
    };
    private static final int ALPHA_OPAQUE = 255;
    /**
     * Two shades per category. Index 0 is the gradient's first colour and, brightened, the legend
     * text colour; index 1 is the gradient's second colour.
     */
    Color[][] categoryColors = new Color[][]
    {
            {new Color(130,   0,   0, ALPHA_OPAQUE),new Color(90, 0, 0, ALPHA_OPAQUE)},// action
            {new Color(146, 122,  22, ALPHA_OPAQUE),new Color(119, 87, 0, ALPHA_OPAQUE)},// drama
            {new Color(  0,  87,  87, ALPHA_OPAQUE),new Color(0, 65, 65, ALPHA_OPAQUE )},// comedy
            {new Color( 27,  27, 146, ALPHA_OPAQUE),new Color(0,0,85, ALPHA_OPAQUE)},// sport
            {new Color( 70,  70,  70, ALPHA_OPAQUE),new Color(40,40,40, ALPHA_OPAQUE)},// news
            {new Color(109, 101,  81, ALPHA_OPAQUE),new Color(79, 65, 40, ALPHA_OPAQUE)},// showreal
            {new Color(103,  32, 103, ALPHA_OPAQUE),new Color(70,0,70, ALPHA_OPAQUE)}// nature
    };

    /**
     * Program names handed to ActivityHelper.createActivities when the schedule is generated.
     */
    String[] programNames =
    {
            "Nature Watch",
            "Star Trek Enterprise",
            "CBS 60 Minutes",
            "Sex and the City",
            "Beyond 2000",
            "News",
            "Movie Night",
            "The Good, the Bad and the Ugly",
            "Conan the Barbarian",
            "Deep Blue",
            "The Godfather part 1"
    };

    /**
     * Theme context keys. Each theme file is loaded under one of them in the constructor, and the
     * date area, the picker and the category theme lookup use the same keys afterwards.
     */
    public static final String CAT_CONTEXT           = "catCtx";
    public static final String PICKER_CONTEXT        = "tvPickerCtx";


    private final JPanel topPanel        = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
    private       DatePicker datePicker;

    private final JSplitPane             splitPane       = new JSplitPane( JSplitPane.VERTICAL_SPLIT, true );

    private final JPanel                          dateAreaPanel        = new JPanel( new BorderLayout() );
    private       ThemeDateAreaContainer          dateAreaContainer;

    private final JPanel                          descriptionPanel     = new JPanel( new BorderLayout() );
    private final JTextArea                       descriptionArea      = new JTextArea( 3, 80 );

    /**
     * Built once when the class loads and shared by every panel instance, since the renderer is
     * handed this same object.
     */
    private static final RootAShape  tvProgramShape       = createTVProgramShape();
    /**
     * Sticky text that the description area falls back to when the pointer leaves the date area. A
     * press on the date area resets it to this prompt, and "selectedPressed" replaces it with the
     * chosen program's details.
     */
    String currentDescription = "Double click to schedule for recording.";

    public DemoTVScedulePanel()
    {
        setLayout( new BorderLayout( 0, 0 ) );

        // Both themes must be registered before buildLayout, which creates components by these
        // context names and reads the category theme's time zone and locale. On an IOException the
        // trace is printed and the layout is still built.
        try
        {
            InputStream is = getClass().getResourceAsStream( "/resources/themes/DemoCategory.tme" );
            Themes.loadTheme( is, CAT_CONTEXT, true, true );

            is.close();

            is = getClass().getResourceAsStream( "/resources/themes/TvDayDatePicker.tme" );
            Themes.loadTheme( is, PICKER_CONTEXT, true, true );

            is.close();
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }

        buildLayout();
    }

    private void buildLayout()
    {
        dateAreaContainer = new ThemeDateAreaContainer( CAT_CONTEXT );
        // The cast relies on the container built for CAT_CONTEXT holding a ThemeDateArea; the row
        // layout, renderer shape, filters and listeners below are all set on this area.
        ThemeDateArea da = (ThemeDateArea)dateAreaContainer.getDateArea();
        da.setSubGridRowLayout( new DefaultGridRowLayout( true ) );

        // Shared by the row header and the top panel so both bars get the same dark blue.
        Color hdrBG = new Color( 30, 30, 80 );

        SubRowGridHeader hd0 = new SubRowGridHeader( dateAreaContainer.getDateArea(),
                0, null, new int[] {100}, 1, 2);
        hd0.setBackgroundPaint( hdrBG );
        hd0.setPreferredSecondarySize( new Integer( 100 ) );
        // The header decorator draws createHeaderShape for the sub-rows; that shape's text
        // template shows the row name.
        SubRowLevel sl0 = new SubRowLevel( createHeaderShape(), null, 0);
        hd0.addDecorator(new SubRowHeaderDecorator(hd0, sl0, 1000, false));
        dateAreaContainer.setHeader( hd0, "WestFill");

        dateAreaPanel.add( dateAreaContainer, BorderLayout.CENTER );

        Font f = new Font( "SansSerif", Font.PLAIN, 18 );
        Color color = Color.WHITE;

        XtdJLabel titleLbl = new XtdJLabel( " TV Schedule " );
        titleLbl.setAntiAlias( Boolean.TRUE );
        titleLbl.setFont( f );
        titleLbl.setForeground( color );

        topPanel.add( titleLbl );

        datePicker = new ThemeDatePicker( PICKER_CONTEXT );

        // Built from the same start, 43 and 1 as the activity range in createCategoryFilters, so
        // the picker's selectable span matches the span programs are generated for; unlike that
        // range, this one passes no time zone or locale.
        ImmutableDateRange weekDR = new ImmutableDateRange( System.currentTimeMillis(), 43, 1, null, null);
        datePicker.getDateAreaContainer().getDateArea().setSelectableRange( weekDR );

        datePicker.setFont( f );
        datePicker.getEditor().setForeground( color );
        // The transparent editor, missing border and non-opaque picker let the dark header colour
        // show behind the white picker text.
        datePicker.getEditor().setOpaque( false );
        datePicker.setBorder( null );
        datePicker.setOpaque( false );

        // Starts on the current time; later changes reach the main area through the date-change
        // listener below.
        datePicker.setSelectedRange( new DateRange( System.currentTimeMillis(), null, null ) );
        topPanel.add( datePicker );

        // A blank label acts as a spacer that pushes the legend to the right of the picker in the
        // left-aligned flow.
        topPanel.add( new JLabel( "                         " ) );

        f = new Font( "SansSerif", Font.BOLD, 15 );

        // Legend with one label per program category, each drawn in a brighter version of its
        // gradient's first colour so it reads on the dark bar.
        for( int i = 0; i < categoryColors.length; i++ )
        {
            XtdJLabel catLbl = new XtdJLabel( categoryNames[ i ] + "  " );
            catLbl.setFont( f );
            catLbl.setAntiAlias( Boolean.TRUE );
            catLbl.setForeground( categoryColors[ i ][ 0 ].brighter() );
            topPanel.add( catLbl );
        }

        topPanel.setBackground( hdrBG );
        topPanel.setBorder( new EmptyBorder( 10, 0, 10, 0 ) );

        ((AShapeRenderer)da.getActivityViewRenderer()).getShapeProvider().setShape( tvProgramShape, null );

        // createCategoryFilters must run first. It registers the category with id 9999 ("Program
        // Type") that the next line looks up, and it fills the activity depository.
        da.setRowFilters( createCategoryFilters() );
        // Activity views are filtered by the "Program Type" category, the parent of all seven
        // program categories.
        da.setActivityViewFilter( new CategoryFilter(
                CategoryDepository.getCategory( new Integer( 9999 ) ), true, false ) );

        JScrollPane scrollPane = new JScrollPane( descriptionArea );

        descriptionPanel.add( scrollPane, BorderLayout.CENTER );

        splitPane.setTopComponent( dateAreaPanel );
        splitPane.setBottomComponent( descriptionPanel );
        // A resize weight of 1 gives all extra height to the schedule, so the description area
        // keeps its size when the window grows.
        splitPane.setResizeWeight( 1 );

        setBorder( new EmptyBorder( 7, 7, 7, 7 ) );
        add( topPanel, BorderLayout.NORTH );

        add( splitPane, BorderLayout.CENTER );

        // Routes the events fired by the program shape ("MouseOver", "selectedPressed") to
        // interactionOccured.
        da.addInteractionListener( this );

        datePicker.getDateArea().addDateChangeListener( new DateChangeListener()
        {
            public void dateRangeChanged( DateChangeEvent evt )
            {
                // Only events of this type move the main view; for them, a non-null new range
                // becomes the main area's visible range and the container repaints.
                if ( evt.getType() == 2 )
                {
                    ImmutableDateRange newRange = evt.getNewRange();
                    if ( newRange != null )
                    {
                        dateAreaContainer.getDateArea().setVisibleDateRange( newRange );
                        dateAreaContainer.repaint();
                    }
                }
            }
        }, false );

        da.addMouseListener( new MouseAdapter()
        {
            public void mousePressed( MouseEvent e )
            {
                // A press anywhere on the date area resets the sticky text to the prompt and shows
                // it.
                currentDescription = "Double click to schedule for recording.";
                descriptionArea.setText(currentDescription);
            }

            public void mouseExited( MouseEvent e )
            {
                // Exit events whose point still lies inside the visible rectangle are ignored.
                // Only a real leave restores currentDescription, replacing any hover text.
                JComponent comp = (JComponent)e.getSource();
                Rectangle visibleRect = comp.getVisibleRect();
                if ( !visibleRect.contains( e.getPoint() ) )
                    descriptionArea.setText( currentDescription );
            }
        });
    }

    /**
     * Handles events fired by the outline sub-shape. "MouseOver", fired on mouse enter, shows the
     * hovered program only until the pointer leaves the area; "selectedPressed", fired on press,
     * also stores it in currentDescription so it stays. Both branches cast the interacted object
     * to ActivityView, and any other value is ignored.
     */
    public void interactionOccured(InteractionEvent e)
    {
        Object val = e.getCommand().getValue();

        if ( MigUtil.equals( val, "MouseOver" ) )
        {
            ActivityView av = (ActivityView)e.getInteractor().getInteracted();

            Activity activity = av.getModel();

            descriptionArea.setText( describeActivity( activity ) );
        }
        else if ( MigUtil.equals( val, "selectedPressed" ) )
        {
            ActivityView av = (ActivityView)e.getInteractor().getInteracted();

            Activity activity = av.getModel();

            currentDescription = describeActivity( activity );
            descriptionArea.setText( currentDescription );
        }
    }

    /**
     * Joins the activity description, a summary line and a comma-separated list of category names
     * resolved through CategoryDepository. For category IDs {10000, 20001} the last line is
     * "Categories: Ch1, Drama"; with null IDs it is just "Categories: ".
     */
    private String describeActivity( Activity activity )
    {
        Object[] catIDs = activity.getCategoryIDs();
        StringBuffer categories = new StringBuffer( "\nCategories: " );
        if ( catIDs != null )
        {
            for( int i = 0; i < catIDs.length; i++ )
            {
                Object catID = catIDs[ i ];
                Category cat = CategoryDepository.getCategory( catID );
                categories.append( cat.getName() );
                // The separator goes only between names, so the last name has no trailing comma.
                if ( i < catIDs.length-1 )
                    categories.append( ", " );
            }
        }
        String summary = "The summary is: ";
        return activity.getDescription() +
                "\n" + summary + activity.getSummary() +
                categories.toString();
    }

    /**
     * Registers a root "TV Schedule" with children "Channel", "Rec" and "Program Type", then seven
     * program categories (ids 20000 to 20006) under "Program Type" and five channels (ids 10000 to
     * 10004) under "Channel". It then generates activities over the shared date range and returns
     * six row filters, channels first and "Rec" last.
     */
    private CategoryFilter[] createCategoryFilters()
    {
        Category root = new Category( new Integer( 9997 ), "TV Schedule", null);
        CategoryDepository.addBrokedCategory( root, this, 3 );

        Category chCat = new Category( new Integer( 9998 ), "Channel", root.getId() );
        CategoryDepository.addBrokedCategory( chCat, this, 3 );

        Category recCat = new Category( new Integer( 9996 ), "Rec", root.getId() );
        CategoryDepository.addBrokedCategory( recCat, this, 3 );

        Category progCat = new Category( new Integer( 9999 ), "Program Type", root.getId() );
        CategoryDepository.addBrokedCategory( progCat, this, 3 );

        // One filter per channel row plus a last one for the recording row
        CategoryFilter[] categoryFilters = new CategoryFilter[ subRowCount+1 ];

        // Read here only for the time zone and locale of the activity range, so CAT_CONTEXT must
        // already be loaded.
        CalendarTheme theme = (CalendarTheme)Themes.getTheme( CAT_CONTEXT );
        Object[] ids = new Object[ categoryNames.length ];

        // Red gradient used only for the "catRecord" sub-shape of the Rec category.
        ShapeGradientPaint shapeGradPaint = new ShapeGradientPaint( new Color(225, 0, 0 ), new Color(255, 50, 50 ), 135, 1, 0.5f, false);

        for( int i = 0; i < categoryNames.length; i++ )
        {
            ids[ i ] = new Integer( 20000 + i );
            Category cat = new Category( ids[ i ], categoryNames[ i ], progCat.getId() );
            CategoryDepository.addBrokedCategory( cat, this, 3 );

            // Each program category paints "catBackground" with its own two-colour gradient; for
            // example, index 0 ("Action") gets the two red shades from categoryColors[0].
            ShapeGradientPaint grad = new ShapeGradientPaint( categoryColors[ i ][ 0 ], categoryColors[ i ][ 1 ], 270, 1, 0.5f, false );
            CategoryDepository.setOverride( ids[ i ], "catBackground", AShape.A_PAINT, grad );
        }

        Object[] chIDs = new Object[ subRowCount ];

        // Channel i gets id 10000+i and the name "Ch" + (i+1), so index 0 is Ch1, and its filter
        // fills sub-row i.
        for( int i = 0; i < chIDs.length; i++ )
        {
            chIDs[ i ] = new Integer( 10000 + i );
            Category cat = new Category( chIDs[ i ], "Ch" + (i+1), chCat.getId() );
            CategoryDepository.addBrokedCategory( cat, this, 3 );
            categoryFilters[ i ] = new CategoryFilter( cat, true, false );
        }

        // The record sub-shape has a null paint of its own; this override supplies the red
        // gradient for activities carrying the Rec category.
        CategoryDepository.setOverride( recCat.getId(), "catRecord", AShape.A_PAINT, shapeGradPaint );

        // Runs after every category under root exists, so the deep property set reaches the whole
        // tree.
        root.setPropertyDeep( Category.PROP_IS_HIDDEN, Boolean.TRUE, null );

        ImmutableDateRange dr = new ImmutableDateRange( System.currentTimeMillis(),
                43, 1, (TimeZone)theme.getValue( "Generic/timeZone" ),
                ((Locale)theme.getValue( "Generic/locale" )));

        // Receives the channel ids and one group of program-type ids. 60*30*1000 is 1,800,000 ms
        // (30 minutes) and 60*60*3*1000 is 10,800,000 ms (3 hours).
        ArrayList activities = ActivityHelper.createActivities( dr, programNames, programInfo, chIDs, new Object[][] { ids },
                60*30 * 1000, 0, 0, 60*30*1000, 60*60*3 * 1000, 1000 );

        ActivityDepository.getInstance().addBrokedActivities( activities, DemoTVScedulePanel.class, 3 );

        // The last slot (index 5 with five channels) is the recording row, matched by the Rec
        // category.
        categoryFilters[ categoryFilters.length-1 ] = new CategoryFilter( recCat, true, false );

        return categoryFilters;
    }

    /**
     * Builds the per-program shape from a background fill, a small record ellipse, two-line time
     * and summary text, and a rounded outline. Only the outline reports hits and carries the mouse
     * behaviour: hover animates its stroke, a double-click runs a CMD_ADD_CATEGORY_ID command
     * carrying 9996 (the Rec category's id), a press fires "selectedPressed", and the selected
     * state paints it yellow.
     */
    public static RootAShape createTVProgramShape()
    {
        Paint pBG    = null;
        Paint pOutline = null;
        Color colText = new Color( 255, 255, 255 ) ;
        Color colRec = new Color( 255, 255, 200 );

        Font fText = new Font( "SansSerif", Font.PLAIN, 11 );
        String text = "$startTime$-$endTimeExcl$\n$summary$";

        BasicStroke strokeNorm = new BasicStroke( 1 );
        BasicStroke strokeSel = new BasicStroke( 3.5f );

        // Ends 2 pixels before the far edge so neighbouring programs don't touch; the background,
        // text and outline all share this rectangle.
        AbsRect bgR = new AbsRect( AtStart.START0, AtStart.START0, new AtEnd( -2 ), AtEnd.END0 );
        // Both spans are 8 pixels (-12 to -4 from the end, 2 to 10 from the start), which gives an
        // 8 by 8 box near a corner.
        AbsRect recR = new AbsRect( new AtEnd( -12 ), new AtStart( 2 ), new AtEnd( -4 ), new AtStart( 10 ) );

        RootAShape shape = new RootAShape();

        // The null paints here mean the background and record colours come from the category
        // overrides registered under "catBackground" and "catRecord".
        FillAShape bg = new FillAShape( "catBackground", new Rectangle( 0, 0, 1, 1 ), bgR, pBG, 1 );
        FillAShape rec = new FillAShape( "catRecord", new Ellipse2D.Float( 0, 0, 1,1), recR, pOutline, 3);
        // The $-delimited names in the template are keys, so each view shows its own start time,
        // exclusive end time and summary.
        TextAShape txt = new TextAShape( "catText", text, bgR, 0, fText, colRec, new AtStart( 3 ), new AtStart( 0 ), 1);
        // Crops the text to the visibility bounds so long summaries stay inside short programs.
        txt.setAttribute( AShape.A_CROP_TO_VISIBILITY_BOUNDS, Boolean.TRUE );

        DrawAShape outline = new DrawAShape( "catOutline", new RoundRectangle( 0, 0, 1, 1, 8, 8 ), bgR, colText, null, 3);
        // Only the outline reports a hit area, which is why every mouse command below is attached
        // to it.
        outline.setAttribute( AShape.A_REPORT_HIT_AREA, Boolean.TRUE );
        shape.addSubShape( bg );
        shape.addSubShape( rec );
        shape.addSubShape( txt );
        shape.addSubShape( outline );
        shape.setRepaintPadding( new Insets( 2, 2, 2, 2 ) );

        AShapeUtil.enableMouseOverCursor( shape );
        AShapeUtil.enableMouseOverState( outline );

        AShapeUtil.addMouseFireEvent( outline, MouseKeyInteractor.MOUSE_ENTER, "MouseOver", false, false, null );

        // Animates the outline between the 1-pixel normal stroke and the 3.5-pixel selection
        // stroke.
        BasicStrokeAnimation anim_f = new BasicStrokeAnimation( strokeNorm, strokeSel, 10 );

        TimeLine tl = new TimeLine( 300, 5, new ExponentFunction( 1.3 ), true);

        // The same animator is run on enter and on exit, with different command types
        OverrideAnimator oa_f = new OverrideAnimator( anim_f, tl, AShape.A_STROKE, outline.getName() );
        AShapeUtil.addEnterExitCommands( outline, new AnimatorCommand( oa_f, 1000), new AnimatorCommand( oa_f, 1001), false );



        PropertyKey event = MouseKeyInteractor.MOUSE_PRESS;
        Integer targetAV = new Integer( 1 );


        // 9996 is the id given to the Rec category in createCategoryFilters, whose filter drives
        // the last sub-row.
        DefaultCommand command = new DefaultCommand( ActivityViewInteractionBroker.CMD_ADD_CATEGORY_ID, null, new Integer( 9996 ), "0" );
        AShapeUtil.addMouseCommand( outline, MouseKeyInteractor.MOUSE_DOUBLE_CLICK, true, command, null, true, false );

        AShapeUtil.addMouseFireEvent( outline, event, "selectedPressed", true, true, targetAV );


        // The selected outline turns yellow and keeps the 3.5 stroke that the hover animation ends
        // on.
        AShapeUtil.setStateOverride( outline, GenericStates.SELECTED, AShape.A_PAINT, new Color( 255, 255, 50 ) );
        AShapeUtil.setStateOverride( outline, GenericStates.SELECTED, AShape.A_STROKE, new BasicStroke( 3.5f ) );

        AShapeUtil.addMouseEventBlock(outline, false, new Integer(503));

        return shape;
    }

    /**
     * Header shape made of a gradient background filling the header, a ring placed in an
     * aspect-ratio box, and centred bold row-name text.
     */
    public static RootAShape createHeaderShape()
    {
        ShapeGradientPaint pBG = new ShapeGradientPaint( new Color( 30, 30, 110 ), new Color( 80, 80, 210 ), 100, 1, 0.5f, false);
        Color colText = new Color( 230, 230, 50 );
        Font fText = new Font( "SansSerif", Font.BOLD, 25 );

        // A 20-pixel circle minus a 17.5-pixel circle at (2,2) leaves a band 2 pixels thick at the
        // top left and 0.5 at the bottom right (20 - 2 - 17.5).
        Area area20 = new Area( new Ellipse2D.Float( 0, 0, 20, 20 ) );
        Area area18 = new Area( new Ellipse2D.Float( 2, 2, 17.5f, 17.5f ) );
        area20.subtract( area18 );

        AbsRect r20 = new AbsRect( 5 );
        AspectRatioRect ar = new AspectRatioRect( r20, 1.2f, 1.2f, 0, 2000, null, null );

        // The GridRow.NAME key between $ signs, in the same $key$ form as the program text
        // template.
        String text = "$" + GridRow.NAME + "$";

        RootAShape shape = new RootAShape();

        FillAShape circle = new FillAShape( "circle", area20, ar, new Color( 20, 20, 120 ), 3 );
        FillAShape bg = new FillAShape( "bgTrans", new Rectangle( 0, 0, 1, 1 ), AbsRect.FILL, pBG, 1 );

        TextAShape txt = new TextAShape( "titleText", text, AbsRect.FILL_INSIDE, 1, fText, colText, new AtFraction( 0.5f ), new AtFraction( 0.5f ), 9);

        shape.addSubShape( bg );
        shape.addSubShape( circle );
        shape.addSubShape( txt );

        return shape;
    }

}
