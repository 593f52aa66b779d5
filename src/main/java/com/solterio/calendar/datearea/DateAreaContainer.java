package com.solterio.calendar.datearea;

import com.solterio.calendar.header.Header;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.print.PrintSpecification;
import com.solterio.util.print.PrintUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * This class is a component that can hold a date area (DefaultDateArea),
 * headers and does some coordination between the parts.
 */
public class DateAreaContainer extends JPanel implements Printable
{
    public static final String NORTH				= "North";
    public static final String NORTH_FILL			= "NorthFill";
    public static final String NORTH_LEFT			= "NorthLeft";
    public static final String NORTH_RIGHT 			= "NorthRight";
    public static final String SOUTH				= "South";
    public static final String SOUTH_FILL			= "SouthFill";
    public static final String SOUTH_LEFT			= "SouthLeft";
    public static final String SOUTH_RIGHT			= "SouthRight";
    public static final String EAST					= "East";
    public static final String EAST_FILL			= "EastFill";
    public static final String EAST_TOP				= "EastTop";
    public static final String EAST_BOTTOM			= "EastBottom";
    public static final String WEST					= "West";
    public static final String WEST_FILL			= "WestFill";
    public static final String WEST_TOP				= "WestTop";
    public static final String WEST_BOTTOM			= "WestBottom";

    public static final String TOP_LEFT_CORNER		= "TopLeftCorner";
    public static final String TOP_RIGHT_CORNER		= "TopRightCorner";
    public static final String BOTTOM_LEFT_CORNER	= "BottomLeftCorner";
    public static final String BOTTOM_RIGHT_CORNER	= "BottomRightCorner";

    private int horizontalScrollBarPolicy           = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
    private int verticalScrollBarPolicy             = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;

    private final transient DefaultDateArea dateArea;
    private final JScrollPane scrollPane;
    /**
     * Maps a four-character side prefix plus order, such as "West0", to the header in that slot. A
     * null value marks an emptied slot.
     */
    private final HashMap headers                   = new HashMap();

	 private static final Insets NO_INSETS			= new Insets(0, 0, 0, 0);
	 private static final HashMap constraintsBySide	= new HashMap();

	 static
	 {
		 // Rows and columns are spaced ten apart around the date area at (20,20), so an order of
		 // -9..9 can shift a side's cell without reaching the centre or the next band.
		 // GridBagLayout collapses the unused indices. For example, NORTH with order -9 lands on
		 // row 1 and with order 9 on row 19, which is still above row 20.
		 constraintsBySide.put(NORTH, new GridBagConstraints(20, 10, 1, 1, 1, 0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, NO_INSETS, 0, 0));
		 // The widths decide which columns a variant spans. FILL spans 25 columns (10..34),
		 // covering the west, centre and east columns. LEFT spans columns 10..24 and RIGHT spans
		 // 20..34, so each also covers the centre column.
		 constraintsBySide.put(NORTH_FILL, new GridBagConstraints(10, 10, 25, 1, 1, 0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, NO_INSETS, 0, 0));
		 constraintsBySide.put(NORTH_LEFT, new GridBagConstraints(10, 10, 15, 1, 1, 0, GridBagConstraints.SOUTHEAST, GridBagConstraints.BOTH, NO_INSETS, 0, 0));
		 constraintsBySide.put(NORTH_RIGHT, new GridBagConstraints(20, 10, 15, 1, 1, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH, NO_INSETS, 0, 0));

		 constraintsBySide.put(SOUTH, new GridBagConstraints(20, 30, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, NO_INSETS, 0, 0));
		 constraintsBySide.put(SOUTH_FILL, new GridBagConstraints(10, 30, 25, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, NO_INSETS, 0, 0));
		 constraintsBySide.put(SOUTH_LEFT, new GridBagConstraints(10, 30, 15, 1, 1, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, NO_INSETS, 0, 0));
		 constraintsBySide.put(SOUTH_RIGHT, new GridBagConstraints(20, 30, 15, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, NO_INSETS, 0, 0));

		 // East and west cells have weighty 1 and weightx 0, so they stretch only vertically
		 // beside the date area; north and south cells do the opposite.
		 constraintsBySide.put(EAST, new GridBagConstraints(30, 20, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, NO_INSETS, 0, 0));
		 constraintsBySide.put(EAST_FILL, new GridBagConstraints(30, 10, 1, 25, 0, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, NO_INSETS, 0, 0));
		 constraintsBySide.put(EAST_TOP, new GridBagConstraints(30, 10, 1, 15, 0, 1, GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH, NO_INSETS, 0, 0));
		 constraintsBySide.put(EAST_BOTTOM, new GridBagConstraints(30, 20, 1, 15, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, NO_INSETS, 0, 0));

		 constraintsBySide.put(WEST, new GridBagConstraints(10, 20, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.BOTH, NO_INSETS, 0, 0));
		 constraintsBySide.put(WEST_FILL, new GridBagConstraints(10, 10, 1, 25, 0, 1, GridBagConstraints.EAST, GridBagConstraints.BOTH, NO_INSETS, 0, 0));
		 constraintsBySide.put(WEST_TOP, new GridBagConstraints(10, 10, 1, 15, 0, 1, GridBagConstraints.SOUTHEAST, GridBagConstraints.BOTH, NO_INSETS, 0, 0));
		 constraintsBySide.put(WEST_BOTTOM, new GridBagConstraints(10, 20, 1, 15, 0, 1, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, NO_INSETS, 0, 0));

		 // Corner cells carry no weight and sit where the outer rows and columns meet.
		 constraintsBySide.put(TOP_LEFT_CORNER, new GridBagConstraints(10, 10, 1, 1, 0, 0, GridBagConstraints.SOUTHEAST, GridBagConstraints.BOTH, NO_INSETS, 0, 0));
		 constraintsBySide.put(TOP_RIGHT_CORNER, new GridBagConstraints(30, 10, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH, NO_INSETS, 0, 0));
		 constraintsBySide.put(BOTTOM_LEFT_CORNER, new GridBagConstraints(10, 30, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, NO_INSETS, 0, 0));
		 constraintsBySide.put(BOTTOM_RIGHT_CORNER, new GridBagConstraints(30, 30, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, NO_INSETS, 0, 0));
	 }

    /**
     * These are bit flags; BOTH is 1 | 2 = 3, so each bit can be tested with &.
     */
    public static final int CORNER_EXPAND_NONE              = 0;
    public static final int CORNER_EXPAND_TOP_OR_LEFT       = 1;
    public static final int CORNER_EXPAND_BOTTOM_OR_RIGHT   = 2;
    public static final int CORNER_EXPAND_BOTH              = CORNER_EXPAND_TOP_OR_LEFT | CORNER_EXPAND_BOTTOM_OR_RIGHT;

	 /**
	  * Each row groups one side's variants, with the plain side first.
	  */
	 protected static final String[][] SIDES =
	 {
		 {NORTH, NORTH_LEFT, NORTH_RIGHT, NORTH_FILL},
		 {WEST, WEST_TOP, WEST_BOTTOM, WEST_FILL},
		 {SOUTH, SOUTH_LEFT, SOUTH_RIGHT, SOUTH_FILL},
		 {EAST, EAST_TOP, EAST_BOTTOM, EAST_FILL}
	 };

	 protected static final String[] CORNERS = {TOP_LEFT_CORNER, TOP_RIGHT_CORNER, BOTTOM_LEFT_CORNER, BOTTOM_RIGHT_CORNER}; // Corners

    ///////////////////////////////////////////////////////////
    //
    // Constructors
    //
    ///////////////////////////////////////////////////////////

    public DateAreaContainer()
    {
        this(new DefaultDateArea());
    }

    public DateAreaContainer(DefaultDateArea dateArea)
    {
        // super.setLayout is required because this class's setLayout ignores its argument.
        super.setLayout(new GridBagLayout());
        this.dateArea   = dateArea;
        scrollPane      = dateArea.createScrollPane();
        scrollPane.getViewport().setBackground(getBackground());

        add(scrollPane,									new GridBagConstraints(20, 20, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, NO_INSETS, 0, 0));
        // The scroll pane's own bars are placed in this grid, at column 40 and row 50, beyond the
        // farthest ordered side cell (39). They span 35 cells, so they run alongside the headers
        // too. Their visibility is therefore set by setScrollBarsVisibility, not by the scroll
        // pane.
        add(scrollPane.getVerticalScrollBar(),			new GridBagConstraints(40, 10, 1, 35, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, NO_INSETS, 0, 0));
        add(scrollPane.getHorizontalScrollBar(),		new GridBagConstraints(10, 50, 35, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, NO_INSETS, 0, 0));

        // A resized viewport or a resized date area can both change whether the view fits, so both
        // listeners re-evaluate the bars.
        scrollPane.addComponentListener(new ComponentAdapter()
        {
            public void componentResized(ComponentEvent e)
            {
                setScrollBarsVisibility();
            }
        });

        dateArea.addComponentListener(new ComponentAdapter()
        {
            public void componentResized(ComponentEvent e)
            {
                setScrollBarsVisibility();
            }
        });

        setBackground(Color.WHITE);
        setScrollBarsVisibility();
    }

    /**
     * Any layout manager is ignored, so the GridBagLayout that all side constraints depend on
     * cannot be replaced. This also swallows the call made from the JPanel constructor.
     */
    public final void setLayout(LayoutManager mgr)
	 {
     // nothing
    }

    public void setBackground(Color bg)
    {
        super.setBackground(bg);
        // The JPanel constructor installs look-and-feel colours through this method before
        // scrollPane is assigned, hence the null check.
        if (scrollPane != null)
            scrollPane.getViewport().setBackground(bg);
    }

    ///////////////////////////////////////////////////////////
    //
    // Scroll pane functions
    //
    ///////////////////////////////////////////////////////////

    public void setScrollBarsVisibility()
	{
		 // With AS_NEEDED, a bar shows only when the date area exceeds the inside of the scroll
		 // pane (its size minus its insets). Any other policy but ALWAYS, such as NEVER, hides it.
		 JScrollBar sb = scrollPane.getVerticalScrollBar();
       if (verticalScrollBarPolicy == JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED)
       {
           Insets ins = scrollPane.getInsets();
           sb.setVisible(dateArea.getComponent().getHeight() > scrollPane.getHeight() - ins.top - ins.bottom);
       } else
       {
           sb.setVisible(verticalScrollBarPolicy == JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
       }

		 sb = scrollPane.getHorizontalScrollBar();
       if (horizontalScrollBarPolicy == JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED)
       {
           Insets ins = scrollPane.getInsets();
           sb.setVisible(dateArea.getComponent().getWidth() > scrollPane.getWidth() - ins.left - ins.right);
       } else
       {
           sb.setVisible(horizontalScrollBarPolicy == JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
       }
	 }

	 /**
	  * Returns the vertical scroll bar policy for the underlying scroll pane.
	  * <p>
	  * These can be:
	  * <ul>
	  *    <li>{@link javax.swing.JScrollPane#VERTICAL_SCROLLBAR_ALWAYS} - Always show the vertical scrollbar.</li>
	  *    <li>{@link javax.swing.JScrollPane#VERTICAL_SCROLLBAR_AS_NEEDED} - Only show the vertical scrollbar when needed (default).</li>
	  *    <li>{@link javax.swing.JScrollPane#VERTICAL_SCROLLBAR_NEVER} - Never show the vertical scrollbar.</li>
	  * </ul>
	  * <p>
	  * <strong>Note:</strong> Make sure to call {@link #setScrollBarsVisibility()} when changing this, 
	  * this is <strong>not</strong> done automatically.
	  * 
	  * @see #setScrollBarsVisibility() 
	  */
    public int getVerticalScrollBarPolicy()
    {
        return verticalScrollBarPolicy;
    }

    /**
	  * Defines the vertical scroll bar policy for the underlying scroll pane.
	  * <p>
	  * These can be:
	  * <ul>
	  *    <li>{@link javax.swing.JScrollPane#VERTICAL_SCROLLBAR_ALWAYS} - Always show the vertical scrollbar.</li>
	  *    <li>{@link javax.swing.JScrollPane#VERTICAL_SCROLLBAR_AS_NEEDED} - Only show the vertical scrollbar when needed (default).</li>
	  *    <li>{@link javax.swing.JScrollPane#VERTICAL_SCROLLBAR_NEVER} - Never show the vertical scrollbar.</li>
	  * </ul>
	  * <p>
	  * <strong>Note:</strong> Make sure to call {@link #setScrollBarsVisibility()} when changing this, 
	  * this is <strong>not</strong> done automatically.
	  * 
	  * @see #setScrollBarsVisibility() 
	  */
    public void setVerticalScrollBarPolicy(int verticalScrollBarPolicy)
    {
        this.verticalScrollBarPolicy = verticalScrollBarPolicy;
    }

    /**
	  * Returns the horizontal scroll bar policy for the underlying scroll pane.
	  * <p>
	  * These can be:
	  * <ul>
	  *    <li>{@link javax.swing.JScrollPane#HORIZONTAL_SCROLLBAR_ALWAYS} - Always show the horizontal scrollbar.</li>
	  *    <li>{@link javax.swing.JScrollPane#HORIZONTAL_SCROLLBAR_AS_NEEDED} - Only show the horizontal scrollbar when needed (default).</li>
	  *    <li>{@link javax.swing.JScrollPane#HORIZONTAL_SCROLLBAR_NEVER} - Never show the horizontal scrollbar.</li>
	  * </ul>
	  * <p>
	  * <strong>Note:</strong> Make sure to call {@link #setScrollBarsVisibility()} when changing this, 
	  * this is <strong>not</strong> done automatically.
	  * 
	  * @see #setScrollBarsVisibility() 
	  */
    public int getHorizontalScrollBarPolicy()
    {
        return horizontalScrollBarPolicy;
    }

    /**
	  * Defines the horizontal scroll bar policy for the underlying scroll pane.
	  * <p>
	  * These can be:
	  * <ul>
	  *    <li>{@link javax.swing.JScrollPane#HORIZONTAL_SCROLLBAR_ALWAYS} - Always show the horizontal scrollbar.</li>
	  *    <li>{@link javax.swing.JScrollPane#HORIZONTAL_SCROLLBAR_AS_NEEDED} - Only show the horizontal scrollbar when needed (default).</li>
	  *    <li>{@link javax.swing.JScrollPane#HORIZONTAL_SCROLLBAR_NEVER} - Never show the horizontal scrollbar.</li>
	  * </ul>
	  * <p>
	  * <strong>Note:</strong> Make sure to call {@link #setScrollBarsVisibility()} when changing this, 
	  * this is <strong>not</strong> done automatically.
	  * 
	  * @see #setScrollBarsVisibility() 
	  */
    public void setHorizontalScrollBarPolicy(int horizontalScrollBarPolicy)
    {
        this.horizontalScrollBarPolicy = horizontalScrollBarPolicy;
    }

    ///////////////////////////////////////////////////////////
    //
    // Get functions
    //
    ///////////////////////////////////////////////////////////

    /**
	  * Returns the date area for this container.
	  * 
	  * @return The date area for this container
	  */
    public DefaultDateArea getDateArea()
    {
        return dateArea;
    }

    ///////////////////////////////////////////////////////////
    //
    // Component functions
    //
    ///////////////////////////////////////////////////////////

    /**
	  * Adds a component to a side of the date area.
	  * <p>
	  * Valid values for side are: {@link #NORTH}, {@link #NORTH_FILL}, {@link #NORTH_LEFT}, {@link #NORTH_RIGHT}, <br> 
	  * {@link #SOUTH}, {@link #SOUTH_FILL}, {@link #SOUTH_LEFT}, {@link #SOUTH_RIGHT}, <br>
	  * {@link #EAST}, {@link #EAST_FILL}, {@link #EAST_TOP}, {@link #EAST_BOTTOM}, <br> 
	  * {@link #WEST}, {@link #WEST_FILL}, {@link #WEST_TOP}, {@link #WEST_BOTTOM};
	  * 
	  * @param component The component to add
	  * @param side A string describing the side of the layout, see {@link #NORTH} etc for valid values.
	  * @throws IllegalArgumentException if an unknown side or order (not -9, +9) is supplied
	  */
    public void addComponent(JComponent component, String side)
    {
		 addComponent(component, side, 0);
    }

    /**
	  * Adds a component to a side of the date area with a specified order.
	  * <p>
	  * Valid values for side are: {@link #NORTH}, {@link #NORTH_FILL}, {@link #NORTH_LEFT}, {@link #NORTH_RIGHT}, <br>
	  * {@link #SOUTH}, {@link #SOUTH_FILL}, {@link #SOUTH_LEFT}, {@link #SOUTH_RIGHT}, <br> 
	  * {@link #EAST}, {@link #EAST_FILL}, {@link #EAST_TOP}, {@link #EAST_BOTTOM},<br>  
	  * {@link #WEST}, {@link #WEST_FILL}, {@link #WEST_TOP}, {@link #WEST_BOTTOM};
	  * <p>
	  * Valid values for order are: -9, -8, -7, -6, -5, -4, -3, -2, -1, 0 (default), 1, 2, 3, 4, 5, 6, 7, 8, 9
	  * 
	  * @param component The component to add
	  * @param side A string describing the side of the layout, see {@link #NORTH} etc for valid values.
	  * @param order The order of the component. Lower values are placed further from the date area.
	  * @throws IllegalArgumentException if an unknown side or order (not -9, +9) is supplied
	  */
    public void addComponent(JComponent component, String side, int order)
    {
        // Order is checked before side, so an out-of-range order is reported even for an unknown
        // side.
        if(order < -9 || order > 9) {
            throw new IllegalArgumentException("Illegal order:"+order);
        }
		  
		  GridBagConstraints temp = (GridBagConstraints) constraintsBySide.get(side);
		  if (temp == null)
			  throw new IllegalArgumentException("Unknown side: " + side);
		  
		  // Shifting moves higher orders toward the date area on every side. NORTH order 3 goes to
		  // row 13 and SOUTH order 3 to row 27, both nearer row 20. Corner names match none of the
		  // prefixes, so their order is ignored.
		  if (order != 0)
		  {
			  // The constraints are shared statics, so they are cloned before shifting; the
			  // template for a side is never changed.
			  temp = (GridBagConstraints) temp.clone();
			  if (side.startsWith("North"))
				  temp.gridy += order;
			  else if (side.startsWith("West"))
				  temp.gridx += order;
			  else if (side.startsWith("South"))
				  temp.gridy -= order;
			  else if (side.startsWith("East"))
				  temp.gridx -= order;
		  }

        add(component, temp);
		  revalidate();
		  repaint();
    }

	 /**
	  * Returns a list of the headers for the specified side.
	  * <p>
	  * Valid values for side are: <br> 
	  * {@link #NORTH}, {@link #NORTH_FILL}, {@link #NORTH_LEFT}, {@link #NORTH_RIGHT}, <br>
	  * {@link #SOUTH}, {@link #SOUTH_FILL}, {@link #SOUTH_LEFT}, {@link #SOUTH_RIGHT}, <br>
	  * {@link #EAST}, {@link #EAST_FILL}, {@link #EAST_TOP}, {@link #EAST_BOTTOM},<br>  
	  * {@link #WEST}, {@link #WEST_FILL}, {@link #WEST_TOP}, {@link #WEST_BOTTOM};
	  * 
	  * @param side A string describing the side of the layout, see {@link #NORTH} etc for valid values.
	  * @return A list of headers for the specified side. The most outer header is the first.
	  * @throws IllegalArgumentException if an unknown side is supplied
	  */
	 public List getHeaders(String side)
	 {
		 // Orders run from -9 upward and lower orders sit farther out, so the list starts with the
		 // outermost header. An unknown side throws from getHeader.
		 ArrayList list = new ArrayList(2);
		 for (int i = -9; i <= 9; i++)
		 {
			 Header header = getHeader(side, i);
			 if (header != null)
				 list.add(header);
		 }
		 
		 return list;
	 }

	 /**
	  * Returns the header with order 0 for the specified side.
	  * <p>
	  * Valid values for side are: {@link #NORTH}, {@link #SOUTH}, {@link #EAST}, {@link #WEST};
	  * 
	  * @param side A string describing the side of the layout, see {@link #NORTH} etc for valid values.
	  * @return The header for the specified side or null.
	  * @throws IllegalArgumentException if an unknown side is supplied
	  * @see #NORTH
	  * @see #EAST
	  * @see #SOUTH
	  * @see #WEST
	  */
	 public Header getHeader(String side)
	 {
		 return getHeader(side, 0);
	 }

	 /**
	  * Returns a header for a specified side and order.
	  * <p>
	  * Valid values for side are: {@link #NORTH}, {@link #NORTH_FILL}, {@link #NORTH_LEFT}, {@link #NORTH_RIGHT}, <br>
	  * {@link #SOUTH}, {@link #SOUTH_FILL}, {@link #SOUTH_LEFT}, {@link #SOUTH_RIGHT}, <br>
	  * {@link #EAST}, {@link #EAST_FILL}, {@link #EAST_TOP}, {@link #EAST_BOTTOM}, <br> 
	  * {@link #WEST}, {@link #WEST_FILL}, {@link #WEST_TOP}, {@link #WEST_BOTTOM};
	  * <p>
	  * Valid values for order are: -9, -8, -7, -6, -5, -4, -3, -2, -1, 0 (default), 1, 2, 3, 4, 5, 6, 7, 8, 9
	  * 
	  * @param side A string describing the side of the layout, see {@link #NORTH} etc for valid values.
	  * @param order The order of the header
	  * @return A header for the specified side and order or null.
	  * @throws IllegalArgumentException if an unknown side is supplied
	  */
	 public Header getHeader(String side, int order)
	 {
		// Corner names pass this check too. Because only the first four characters form the key,
		// NORTH, NORTH_FILL, NORTH_LEFT and NORTH_RIGHT share one slot per order; NORTH with order
		// -3 is kept as "Nort-3". Order is not range checked here, so an out-of-range order simply
		// finds nothing.
		if (!constraintsBySide.containsKey(side))
			throw new IllegalArgumentException("Unknown side: " + side);
		
		// Headers are stored by the first four characters of the side and the order
		return (Header) headers.get(side.substring(0, 4) + order);
	 }

    /**
	  * Adds a header to a side of the date area.
	  * <p>
	  * Valid values for side are: {@link #NORTH}, {@link #SOUTH}, {@link #EAST}, {@link #WEST};
	  * 
	  * @param header The header to add
	  * @param side A string describing the side of the layout, see {@link #NORTH} etc for valid values.
	  * @throws IllegalArgumentException if an unknown side is supplied
	  * @see #NORTH
	  * @see #EAST
	  * @see #SOUTH
	  * @see #WEST
	  */
    public void setHeader(Header header, String side)
    {
		 setHeader(header, side, 0);
    }
	
	 /**
	  * The lookup uses the four-character prefix, so headers placed with SOUTH_FILL, SOUTH_LEFT or
	  * SOUTH_RIGHT count as well.
	  */
	 public boolean isSouthOfDateArea(Component comp)
	 {
		 return getHeaders(SOUTH).contains(comp);
	 }
	
	 /**
	  * The same prefix rule as isSouthOfDateArea applies to the EAST variants.
	  */
	 public boolean isEastOfDateArea(Component comp)
	 {
		 return getHeaders(EAST).contains(comp);
	 }

    /**
	  * Adds a header to a side of the date area with a specified order.
	  * <p>
	  * Valid values for side are: {@link #NORTH}, {@link #SOUTH}, {@link #EAST}, {@link #WEST};
	  * <p>
	  * Valid values for order are: -9, -8, -7, -6, -5, -4, -3, -2, -1, 0 (default), 1, 2, 3, 4, 5, 6, 7, 8, 9
	  * 
	  * @param header The header to add
	  * @param side A string describing the side of the layout, see {@link #NORTH} etc for valid values.
	  * @param order The order of the header
	  * @throws IllegalArgumentException if an unknown side or order (not -9, +9) is supplied
	  * @see #NORTH
	  * @see #EAST
	  * @see #SOUTH
	  * @see #WEST
	  */
    public void setHeader(Header header, String side, int order)
    {
		 Header prevHeader = getHeader(side, order);
		 // Setting the same header again, or null into an empty slot, returns before the order
		 // check. Neither call throws, even with an order outside -9..9.
		 if (prevHeader == header)
			 return;
		 
		 // The order is checked before anything is removed, so a rejected call leaves the previous
		 // header in place.
		 if(order < -9 || order > 9) 
			 throw new IllegalArgumentException("Illegal order:"+order);

		 // A replaced header is taken out of the layout and disposed, not kept for later.
		 if (prevHeader != null)
		 {
			 remove(prevHeader.getScrollPane());
			 prevHeader.dispose();
		 }
		 headers.put(side.substring(0, 4) + order, header);
		 
        if(header != null) {
            addComponent(header.getScrollPane(), side, order);
        }
    }
    
    protected void moveHeader(Header header, String side, int order)
    {
		 // The old map entry is dropped before setHeader runs. Otherwise, moving to the same slot
		 // would make setHeader see this header as the previous one and return with its scroll
		 // pane already removed. Moving elsewhere would leave it mapped under two keys.
		 remove(header.getScrollPane());
		 for (Iterator it = headers.entrySet().iterator(); it.hasNext();)
		 {
			 Map.Entry e = (Map.Entry) it.next();
			 if (e.getValue() == header)
			 {
				 headers.remove(e.getKey());
				 // The map was changed directly rather than through the iterator, so the loop must
				 // stop here instead of advancing the iterator again.
				 break;
			 }
		 }
		 
		 setHeader(header, side, order);
    }

    /**
	  * Returns the underlying scroll pane.
	  * @return The underlying scroll pane
	  */
    public JScrollPane getDateAreaScrollPane()
    {
        return scrollPane;
    }

    /**
	  * Scrolls the date area so that the specified date range is shown at the given alignment within the viewport.
	  * 
	  * @param range The date range to show.
	  * @param xAlign The horizontal alignment of the range within the view, 0 for left, 0.5 for center and 1 for right.
	  * @param yAlign The vertical alignment of the range within the view, 0 for top, 0.5 for center and 1 for bottom.
	  */
    public void scrollToShowRange(DateRangeI range, float xAlign, float yAlign)
    {
        // A null box leaves the view where it is.
        Rectangle boundingRect = dateArea.getDateGrid().getBoundingBoxForDateRange(range, 0);

        if(boundingRect == null)
            return;

        JViewport viewport = scrollPane.getViewport();
        // This places the range at the alignment within the viewport. A 200-wide range at x 1000
        // in an 800-wide viewport with xAlign 0.5 gives 1000 - round(600 * 0.5) = 700, centring
        // it. A range wider than the viewport makes the term negative.
        int x = boundingRect.x - Math.round((viewport.getWidth() - boundingRect.width) * xAlign);
        int y = boundingRect.y - Math.round((viewport.getHeight() - boundingRect.height) * yAlign);

        // Only negative positions are clamped, to 0; no upper clamp is applied here.
        viewport.setViewPosition(new Point(Math.max(0, x), Math.max(0, y)));
        scrollPane.revalidate();
        scrollPane.repaint();
        repaint();
    }

    /**
	  * The date range that is visible in the date area.
	  * 
	  * @return The visible range
	  */
    public DateRangeI getViewportViewDateRange()
    {
        return getDateArea().getDateGrid().getDateRangeForRect(scrollPane.getViewport().getViewRect());
    }

    ///////////////////////////////////////////////////////////
    //
    // Printable functions
    //
    ///////////////////////////////////////////////////////////

    private PrintSpecification  printSpecification  = new PrintSpecification();

	 /**
	  * Returns the current print specification that will be used if no other is supplied explicitly to the {@link #print(java.awt.Graphics, java.awt.print.PageFormat, int, com.solterio.util.print.PrintSpecification)} method.
	  * 
	  * @return Returns the current print specification that will be used if no other is supplied explicitly to the {@link #print(java.awt.Graphics, java.awt.print.PageFormat, int, com.solterio.util.print.PrintSpecification)} method.
	  */
	 public PrintSpecification getPrintSpecification()
    {
        return printSpecification;
    }

	 /**
	  * Sets the print specification that will be used if no other is supplied explicitly to the {@link #print(java.awt.Graphics, java.awt.print.PageFormat, int, com.solterio.util.print.PrintSpecification)} method.
	  * @param prSp A PrintSpecification or null for a default PrintSpecification
	  */
    public void setPrintSpecification(PrintSpecification prSp)
    {
        // Null is replaced by a new default, so getPrintSpecification never returns null.
        printSpecification = (prSp != null) ? prSp : new PrintSpecification();
    }

	 /**
	  * Calculates a printable preferred size of the component as if the view port was rendered in full in one pass.
	  * <p>
	  * Use this for example to calculate a desired aspect ration of the printed pages.
	  * 
	  * @return A printable preferred size of the component as if the view port was rendered in full in one pass.
	  */
    public Dimension getPrintablePreferredSize()
    {
		 // Before the date area is laid out its size is zero, so its preferred size is used
		 // instead.
		 Dimension viewSize = dateArea.getSize();
		 if (!(viewSize.width > 0 && viewSize.height > 0))
			 viewSize = dateArea.getPreferredSize();

		 JScrollPane scrollPane = getDateAreaScrollPane();
		 JScrollBar vertBar = scrollPane.getVerticalScrollBar();
		 JScrollBar horizBar = scrollPane.getHorizontalScrollBar();
		 Insets insets = scrollPane.getInsets();
		 
		 // Use the size of the view field for the rest as that is much more relevant for printing.
		 int prefWidth = viewSize.width + getWidth() - scrollPane.getWidth() - (vertBar.isVisible() ? vertBar.getWidth() : 0) + insets.left + insets.right;
		 int prefHeight = viewSize.height + getHeight() - scrollPane.getHeight() - (horizBar.isVisible() ? horizBar.getHeight() : 0) + insets.top + insets.bottom;
		 
		 return new Dimension(prefWidth, prefHeight);
    }

	 /**
	  * Returns the bounds of the printed pages for the specified page format, using the default print specification.
	  * @param pf The page format that will be used when printing
	  * @return The bounds of the printed pages for the specified page format, using the default print specification.
	  */
	 public Rectangle2D getPrintablePageBounds(PageFormat pf)
	 {
		 return getPrintablePageBounds(pf, getPrintSpecification());
	 }

	 /**
	  * Returns the imageable area of the supplied page format, placed by the page place rectangle of the
	  * print specification if one is set.
	  *
	  * @param pf The PageFormat to calculate from (paper size and margins)
	  * @param prSp The PrintSpecification with the page place rectangle. If null the default will be used.
	  * @return The bounds of the printed pages.
	  */
	 public Rectangle2D getPrintablePageBounds(PageFormat pf, PrintSpecification prSp)
	 {
		 MigUtil.checkComponentVersion(600);

		 // Find correct absolute printSpecification
		 PrintSpecification absPS = (prSp != null) ? prSp : getPrintSpecification();
		 
		 // Starts from the page format's imageable area. A page place rectangle, if set, replaces
		 // it with a rectangle computed from the rounded area.
		 Rectangle2D imageableRect = new Rectangle2D.Double(pf.getImageableX(), pf.getImageableY(), pf.getImageableWidth(), pf.getImageableHeight());

		 // Apply the page place rectangle if one is set.
		 if (absPS.getPagePlaceRectangle() != null)
			 imageableRect.setRect(absPS.getPagePlaceRectangle().getRect(GfxUtil.getRoundedRect(imageableRect, true)));

		 return imageableRect;
	 }

	 /**
	  * Prints the container using basic print settings (see {@link #getPrintSpecification()}).
	  * <p>
	  * Use a {@link java.awt.print.PrinterJob} for printing.
	  *
	  * @param g A graphics object to paint on
	  *
	  * @see #getPrintSpecification()
	  * @see #setPrintSpecification(com.solterio.util.print.PrintSpecification)
	  */
	 public void print(Graphics g)
	 {
		 PageFormat mPageFormat = new PageFormat();

		 Paper paper = new Paper();
		 // The page is given this component's own size, and only page 0 is printed.
		 paper.setImageableArea(0, 0, getWidth(), getHeight());
		 paper.setSize(getWidth(), getHeight());
		 mPageFormat.setPaper(paper);

		 try
		 {
			 print(g, mPageFormat, 0);
		 }
		 catch (PrinterException ex)
		 {
			 // This print method cannot throw the checked PrinterException, so it is rethrown
			 // unchecked.
			 throw new RuntimeException(ex);
		 }
	 }

	 public int print(Graphics g, PageFormat pf, int pageNumber) throws PrinterException
    {
        return print(g, pf, pageNumber, getPrintSpecification());
    }

	 /**
	  * Prints the container.
     * <p>
	  * Use a {@link java.awt.print.PrinterJob} for printing.
	  * <p>
	  * Note that if the orientation of the page format is different than the aspect ratio of printable are that does not mean that the paper is rotated.
	  *
	  * @param g A graphics object to paint on
	  * @param pf The PageFormat with margins specified.
	  * @param pageNumber The page that is being printed. First page is 0.
	  * @param prSp The PrintSpecification to use. If null the default will be used.
	  * @return {@link Printable#NO_SUCH_PAGE} if no more pages are needed, else {@link Printable#PAGE_EXISTS}
	  *
	  * @see #getPrintSpecification()
	  * @see #setPrintSpecification(com.solterio.util.print.PrintSpecification)
	  * @throws PrinterException
	  */
	 public int print(Graphics g, PageFormat pf, int pageNumber, PrintSpecification prSp) throws PrinterException
	 {
		 MigUtil.checkComponentVersion(600);

		 synchronized (getTreeLock())
		 {
			 // Layout is validated under the tree lock first, so the sizes measured below match
			 // the current components.
			 validateTree();
		 }

		 // Find correct absolute printSpecification
		 PrintSpecification absPS = (prSp != null) ? prSp : getPrintSpecification();

		 // The preferred size of the view field. This is the size of the area that needs to be scaled.
		 Dimension printPrefSize = getPrintablePreferredSize();

		 // The printable area on the paper as specified by the page format
		 Rectangle2D printableRect = getPrintablePageBounds(pf, absPS);

		 // Aspects are width / height. The target is the spec's ratio if one is set, else the
		 // content's own.
		 double prefAspect = (double) printPrefSize.width / printPrefSize.height;
		 double printableAspect = printableRect.getWidth() / printableRect.getHeight();
		 double targetAspect = absPS.getPrintableAspectRatio() != null ? absPS.getPrintableAspectRatio().doubleValue() : prefAspect;

		 Dimension pageCounts = PrintUtil.getPageCount(absPS.getPageCountX(), absPS.getPageCountY(), targetAspect, printableAspect);

		 // Pages are numbered row by row. With 3 across and 2 down, pages 0..5 exist and page 6
		 // returns NO_SUCH_PAGE.
		 if (pageNumber >= pageCounts.width * pageCounts.height)
		 {
			 return NO_SUCH_PAGE;
		 }

		 // A copy is used so clip and transform changes do not leak to the caller's graphics. It
		 // is disposed before returning.
		 Graphics2D g2 = (Graphics2D) g.create();

		 // The printable areas of all pages are treated as one canvas that the content is scaled
		 // onto.
		 double totPW = printableRect.getWidth() * pageCounts.width; // Total printableWidth
		 double totPH = printableRect.getHeight() * pageCounts.height; // Total printableHeight

		 Rectangle2D placeRect = new Rectangle2D.Double(printableRect.getX(), printableRect.getY(), totPW, totPH);

		 // Apply the place rectangle if one is set.
		 if (absPS.getPlaceRectangle() != null)
		 {
			 placeRect = absPS.getPlaceRectangle().getRect(GfxUtil.getRoundedRect(placeRect, true), printPrefSize);
			 totPW = placeRect.getWidth();
			 totPH = placeRect.getHeight();
		 }

		 double totPrintAreaAspect = totPW / totPH;

		 // Stretching applies only when no explicit aspect is set; it then makes the printed area
		 // take the shape of the whole print area.
		 if (absPS.getStretchToFit() && absPS.getPrintableAspectRatio() == null)
			 targetAspect = totPrintAreaAspect;

		 double scaleX;
		 double scaleY;

		 // If the total area is wider than the target aspect, height limits the scale; otherwise
		 // width does. With content 1000x500 and a 1000x1000 area at target 2, scaleX = 1 and
		 // scaleY = 1, giving 1000x500. With stretch to fit the target becomes 1, so scaleY = 1 *
		 // (2 / 1) = 2, giving 1000x1000.
		 if (totPrintAreaAspect > targetAspect)
		 {
			 scaleY = totPH / printPrefSize.height;
			 scaleX = scaleY * (targetAspect / prefAspect);
		 }
		 else
		 {
			 scaleX = totPW / printPrefSize.width;
			 scaleY = scaleX * (prefAspect / targetAspect);
		 }

		 double printedAreaW = printPrefSize.width * scaleX;
		 double printedAreaH = printPrefSize.height * scaleY;

		 // Any space left over after scaling is split by the alignment. Without an alignment the
		 // content sits at the top left.
		 double alignXOff = (absPS.getAlignX() != null) ? absPS.getAlignX().getValue(0, (float) (totPW - printedAreaW)) : 0;
		 double alignYOff = (absPS.getAlignY() != null) ? absPS.getAlignY().getValue(0, (float) (totPH - printedAreaH)) : 0;

		 // With 3 pages across, page 4 is column 1, row 1.
		 Point piece = new Point(pageNumber % pageCounts.width, pageNumber / pageCounts.width);

		 // The bounds of ths page in document coordinates (including the clipping area)
		 Rectangle2D.Double pageRect = new Rectangle2D.Double(printableRect.getX() + alignXOff - (piece.x * printableRect.getWidth()),
				 printableRect.getY() + alignYOff - (piece.y * printableRect.getHeight()), printedAreaW, printedAreaH);

		 // Make sure there is no bleeding into other pages.
		 g2.clip(new Rectangle2D.Double(pf.getImageableX(), pf.getImageableY(), pf.getImageableWidth(), pf.getImageableHeight()));

		 // Before-painters are clipped only to the imageable area, so they can draw in the part
		 // outside printableRect.
		 absPS.invokePainters(g2, pf, pageRect, piece, pageCounts, true);

		 Shape origClip = g2.getClip();

		 // Make sure there is no bleeding into other pages.
		 g2.clip(printableRect);

		 // Translations are applied before the scale so they are in page units. The scale then
		 // affects only the painted component.
		 AffineTransform origTrans = g2.getTransform();

		 // Translates so the cropped piece printed is for the current page. That is the correct piece is printed but displaced
		 // to the top left corner.
		 g2.translate(-piece.x * printableRect.getWidth(), -piece.y * printableRect.getHeight());

		 // Translates the offset of where the print should be.
		 g2.translate(placeRect.getX(), placeRect.getY());

		 // Translates the aligned content.
		 g2.translate(alignXOff, alignYOff);
		 // Scales to the calculated scale.
		 g2.scale(scaleX, scaleY);

		 PrintUtil.printComponent(g2, this, printPrefSize);

		 // Restores the translation and clip before calling the after painters.
		 g2.setTransform(origTrans);
		 // Restoring the transform and clip gives the after-painters the same unscaled clip as the
		 // before-painters.
		 g2.setClip(origClip);

		 absPS.invokePainters(g2, pf, pageRect, piece, pageCounts, false);

		 g2.dispose();

		 return Printable.PAGE_EXISTS;
	 }

}
