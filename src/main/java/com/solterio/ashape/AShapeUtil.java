/*
 * Builds, saves and loads shape trees for a calendar activity view, and wires mouse, state and
 * static behaviour into them as Interaction objects registered on the tree's RootAShape. Most
 * helpers get the root through shape.getRoot(), reject a detached shape, and build a
 * LogicalExpression filter that compares a mouse-event list property with the shape's name, paired
 * with a DefaultCommand. The listKeys table, filled once in the static block, gives the list
 * property for each supported mouse trigger. createDefault and createDefaultNoFitShape combine
 * these helpers into ready-made trees, while saveShape and loadShape move trees to and from XML
 * bean archives, optionally inside a zip entry named "AShape".
 */
package com.solterio.ashape;

import com.solterio.ashape.interaction.AbstractInteractor;
import com.solterio.ashape.interaction.DefaultInteractionBroker;
import com.solterio.ashape.interaction.Interaction;
import com.solterio.ashape.interaction.MouseKeyInteractor;
import com.solterio.ashape.shapes.AShape;
import com.solterio.ashape.shapes.ContainerAShape;
import com.solterio.ashape.shapes.DrawAShape;
import com.solterio.ashape.shapes.FeatherAShape;
import com.solterio.ashape.shapes.FillAShape;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.ashape.shapes.TextAShape;
import com.solterio.calendar.activity.ActivityInteractor;
import com.solterio.calendar.activity.view.ActivityViewInteractionBroker;
import com.solterio.util.PropertyKey;
import com.solterio.util.command.CommandSet;
import com.solterio.util.command.DefaultCommand;
import com.solterio.util.expression.AndExpression;
import com.solterio.util.expression.Expression;
import com.solterio.util.expression.LogicalExpression;
import com.solterio.util.expression.StaticExpression;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.RoundRectangle;
import com.solterio.util.gfx.SliceSpec;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtStart;
import com.solterio.util.io.IOUtil;
import com.solterio.util.states.GenericStates;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class AShapeUtil
{
    /**
     * Maps each supported mouse trigger key to the property key that its filters test.
     * IdentityHashMap compares keys with ==, so a caller must pass the same constant instance
     * stored here; addMouseCommand and addMouseFireEvent throw IllegalStateException for any
     * trigger that is not found.
     */
    private static final IdentityHashMap listKeys = new IdentityHashMap(16);

    /**
     * createDefault puts the caller's prefix in front of each of these names, so a caller with
     * prefix "a_" finds the background shape as "a_defaultBackground".
     */
    public static final String DEFAULT_CONTAINER_SHAPE_NAME = "defaultContainer";
    public static final String DEFAULT_BACKGROUND_SHAPE_NAME = "defaultBackground";
    public static final String DEFAULT_TITLE_TEXT_SHAPE_NAME = "defaultTitleText";
    public static final String DEFAULT_MAIN_TEXT_SHAPE_NAME = "defaultMainText";
    public static final String DEFAULT_OUTLINE_SHAPE_NAME = "defaultOutline";
    public static final String DEFAULT_SHADOW_SHAPE_SHAPE_NAME = "defaultShadowShape";
    public static final String DEFAULT_SHADOW_SHAPE_NAME = "defaultShadow";

    /**
     * Ten triggers are supported; MOUSE_OVER_CHANGE is paired with PROP_MOUSE_OVER_LIST rather
     * than with the enter or exit lists.
     */
    static
    {
        listKeys.put(MouseKeyInteractor.MOUSE_PRESS, MouseKeyInteractor.PROP_MOUSE_PRESS_LIST);
        listKeys.put(MouseKeyInteractor.MOUSE_RELEASE, MouseKeyInteractor.PROP_MOUSE_RELEASE_LIST);
        listKeys.put(MouseKeyInteractor.MOUSE_CLICK, MouseKeyInteractor.PROP_MOUSE_CLICK_LIST);
        listKeys.put(MouseKeyInteractor.MOUSE_DOUBLE_CLICK, MouseKeyInteractor.PROP_MOUSE_DOUBLE_CLICK_LIST);
        listKeys.put(MouseKeyInteractor.MOUSE_DRAG, MouseKeyInteractor.PROP_MOUSE_DRAG_LIST);
        listKeys.put(MouseKeyInteractor.MOUSE_ENTER, MouseKeyInteractor.PROP_MOUSE_ENTER_LIST);
        listKeys.put(MouseKeyInteractor.MOUSE_EXIT, MouseKeyInteractor.PROP_MOUSE_EXIT_LIST);
        listKeys.put(MouseKeyInteractor.MOUSE_MOVE, MouseKeyInteractor.PROP_MOUSE_MOVE_LIST);
        listKeys.put(MouseKeyInteractor.MOUSE_OVER_CHANGE, MouseKeyInteractor.PROP_MOUSE_OVER_LIST);
        listKeys.put(MouseKeyInteractor.MOUSE_POPUP_TRIGGER, MouseKeyInteractor.PROP_MOUSE_POPUP_TRIGGER_LIST);
    }

    /**
     * Returns null and empty maps unchanged, and also any map whose first iterated key is already
     * a PropertyKey. Otherwise it copies every entry into a new IdentityHashMap. Keys that are not
     * PropertyKeys are replaced by PropertyKey.getKey of their toString, and a null key becomes
     * the key for the text "null". If two source keys yield the same key instance, only the value
     * put last survives.
     */
    public static final Map toPropertyKeyMap(Map map)
    {
        if (map != null && map.size() != 0)
        {
            // Only the first key is sampled, so a map with a PropertyKey first and plain strings
            // later is returned without conversion.
            if (!(map.keySet().iterator().next() instanceof PropertyKey))
            {
                IdentityHashMap newMap = new IdentityHashMap(map.size());

                for (Iterator it = map.entrySet().iterator(); it.hasNext();)
                {
                    Map.Entry entry = (Map.Entry) it.next();
                    Object key = entry.getKey();

                    if (!(key instanceof PropertyKey))
                        key = PropertyKey.getKey(key != null ? key.toString() : "null");

                    newMap.put(key, entry.getValue());
                }

                return newMap;
            }
        }

        return map;
    }

    /**
     * Writes the whole tree through IOUtil.writeXMLObject to a buffered file stream. With compress
     * set, the XML becomes the single zip entry "AShape" at the highest deflate level, which is
     * the entry name loadShape looks for when it reads the file back.
     */
    public static void saveShape(RootAShape shape, String fileName, boolean compress) throws IOException
    {
        FilterOutputStream fos = new BufferedOutputStream(new FileOutputStream(fileName));

        if (compress)
        {
            ZipOutputStream zos = new ZipOutputStream(fos);
            zos.setLevel(Deflater.BEST_COMPRESSION);
            zos.putNextEntry(new ZipEntry("AShape"));
            // Later writes go through the zip layer, which writes into the buffered file stream
            // beneath it.
            fos = zos;
        }
        IOUtil.writeXMLObject(fos, shape);
    }

    /**
     * Opens the file and delegates to the stream overload. The finally block closes the file
     * stream whether decoding succeeds or throws.
     */
    public static RootAShape loadShape(String fileName, boolean isTryZipped) throws IOException
    {
        FileInputStream fis = new FileInputStream(fileName);
        try
        {
            return loadShape(fis, isTryZipped);
        } finally
        {
            fis.close();
        }
    }

    /**
     * A stream that is not already a BufferedInputStream is wrapped with a 16384-byte buffer
     * before IOUtil.isZippedStream checks it, and the caller's flag is passed on to that check.
     * For a zipped stream, entries are skipped until "AShape"; if there is none, an IOException is
     * thrown. The decoded object is cast to RootAShape, so a document whose top object is of
     * another type fails with ClassCastException.
     */
    public static RootAShape loadShape(InputStream is, boolean isMaybeZipped) throws IOException
    {
        if (is instanceof BufferedInputStream == false)
            is = new BufferedInputStream(is, 16384);

        if (IOUtil.isZippedStream(is, isMaybeZipped))
        {
            ZipInputStream zis = new ZipInputStream(is);
            ZipEntry zipEntry;

            // After the break, the ZipInputStream is at the start of the "AShape" entry's data, so
            // the decoder reads only that entry. If the loop runs out, zipEntry ends as null,
            // which the next check relies on.
            while((zipEntry = zis.getNextEntry()) != null)
            {
                if (zipEntry.getName().equals("AShape"))
                    break;
            }

            if (zipEntry == null)
                throw new IOException("Theme does't contain an entry 'AShape'");

            is = zis;
        }

        return (RootAShape) new XMLDecoder(is).readObject();
    }

    /**
     * Used before any interaction is registered, so a shape not yet under a RootAShape fails with
     * IllegalArgumentException instead of being silently ignored.
     */
    private static void checkRoot(RootAShape root)
    {
        if (root == null)
            throw new IllegalArgumentException("Operation is not valid without a RootAShape at top of shape tree!");
    }

    /**
     * Passes each root's repaint padding to GfxUtil.unionInsets together with the given insets,
     * and returns that same Insets object, since the call's result is not kept. An empty array
     * returns insets untouched.
     */
    public static Insets getRepaintPadding(RootAShape[] shapes, Insets insets)
    {
        for (int i = 0; i < shapes.length; i++)
            GfxUtil.unionInsets(insets, shapes[i].getRepaintPadding());

        return insets;
    }

    /**
     * Registers up to two interactions on the root for one trigger. One runs topmostCommands, the
     * other nottopmostCommands, and each filters the trigger's list property against the shape
     * name. Either command set may be null to skip its interaction; with both null, nothing is
     * added, but the root and the trigger are still validated. The on and consume flags go
     * unchanged to both interactions.
     */
    public static void addMouseCommand(AShape shape, PropertyKey mouseEventName, boolean on, CommandSet topmostCommands, CommandSet nottopmostCommands, boolean forTopmost, boolean consume)
    {
        RootAShape root = shape.getRoot();
        checkRoot(root);

        PropertyKey key = (PropertyKey) listKeys.get(mouseEventName);

        if (key == null)
            throw new IllegalStateException("Unsupported trigger: " + mouseEventName);

        if (topmostCommands != null)
        {
            // forTopmost selects operator 9 or 7 for this interaction, and the second interaction
            // below uses 10 or 8 to match.
            int op = forTopmost ? 9 : 7;
            LogicalExpression filter = new LogicalExpression(key, op, shape.getName());
            root.addInteraction(new Interaction(mouseEventName, on, filter, topmostCommands, consume));
        }

        if (nottopmostCommands != null)
        {
            int op = forTopmost ? 10 : 8;
            LogicalExpression filter2 = new LogicalExpression(key, op, shape.getName());
            root.addInteraction(new Interaction(mouseEventName, on, filter2, nottopmostCommands, consume));
        }
    }

    /**
     * Builds up to two interactions, exit before enter, adds them to the root in one
     * addInteractions call, and returns the list so the caller can keep them. Enter interactions
     * use on=true, exit interactions use on=false, and none consumes the event. With both command
     * sets null, an empty list is still added and returned.
     */
    public static List addEnterExitCommands(AShape shape, CommandSet topmostEnterCommands, CommandSet topmostExitCommands, boolean forTopmost)
    {
        RootAShape root = shape.getRoot();
        checkRoot(root);

        String shapeName = shape.getName();
        List interactions = new ArrayList(2);

        // Topmost mode listens to MOUSE_OVER_TOPMOST_CHANGE and tests the topmost enter and exit
        // properties with operator 0. The other branch listens to MOUSE_OVER_CHANGE and tests the
        // plain enter and exit lists with operator 7.
        if (forTopmost)
        {
            PropertyKey enterExitName = MouseKeyInteractor.MOUSE_OVER_TOPMOST_CHANGE;
            int op = 0;

            if (topmostExitCommands != null)
            {
                PropertyKey key = MouseKeyInteractor.PROP_MOUSE_OVER_TOPMOST_EXIT;
                LogicalExpression filter = new LogicalExpression(key, op, shapeName);
                interactions.add(new Interaction(enterExitName, false, filter, topmostExitCommands, false));
            }

            if (topmostEnterCommands != null)
            {
                PropertyKey key = MouseKeyInteractor.PROP_MOUSE_OVER_TOPMOST_ENTER;
                LogicalExpression filter = new LogicalExpression(key, op, shapeName);
                interactions.add(new Interaction(enterExitName, true, filter, topmostEnterCommands, false));
            }
        } else
        {
            PropertyKey enterExitName = MouseKeyInteractor.MOUSE_OVER_CHANGE;
            int op = 7;

            if (topmostExitCommands != null)
            {
                PropertyKey key = MouseKeyInteractor.PROP_MOUSE_EXIT_LIST;
                LogicalExpression filter = new LogicalExpression(key, op, shapeName);
                interactions.add(new Interaction(enterExitName, false, filter, topmostExitCommands, false));
            }

            if (topmostEnterCommands != null)
            {
                PropertyKey key = MouseKeyInteractor.PROP_MOUSE_ENTER_LIST;
                LogicalExpression filter = new LogicalExpression(key, op, shapeName);
                interactions.add(new Interaction(enterExitName, true, filter, topmostEnterCommands, false));
            }
        }

        root.addInteractions(interactions);

        return interactions;
    }


    /** Sets up the standard mouse event (for java comp events) blocking interactions. The optional eventType parameter can be used to only block certain types.
     *
     * @param shape The shape to attach this to.
     * @param preEvent If the block is installed for the pre event instead of the post event.
     * @param eventType The event type to block, or null to block all types.
     */
    public static void addMouseEventBlock(AShape shape, boolean preEvent, Integer eventType)
    {
        RootAShape root = shape.getRoot();
        checkRoot(root);
        // Sets A_REPORT_HIT_AREA on the shape as a side effect, before the block is built.
        shape.setAttribute(AShape.A_REPORT_HIT_AREA, Boolean.TRUE);

        Interaction interaction;

        // The base filter matches the mouse-move list against the shape name. A non-null eventType
        // adds an AND condition on PROP_EVENT_TYPE, so only that type is blocked.
        Expression filter = new LogicalExpression(MouseKeyInteractor.PROP_MOUSE_MOVE_LIST, 7, shape.getName());
        Expression blockFilter = filter;

        if (eventType != null)
        {
            Expression eventTypeFilter = new LogicalExpression(MouseKeyInteractor.PROP_EVENT_TYPE, 0, eventType);
            blockFilter = new AndExpression(eventTypeFilter, filter);
        }

        // The interaction runs a no-argument DefaultCommand with consume set to true. preEvent
        // picks MOUSE_EVENT_PRE over MOUSE_EVENT_POST as the trigger.
        interaction = new Interaction(preEvent ? MouseKeyInteractor.MOUSE_EVENT_PRE : MouseKeyInteractor.MOUSE_EVENT_POST, true, blockFilter, new DefaultCommand(), true);

        root.addInteraction(interaction);
    }

    /**
     * Uses non-topmost enter and exit: entering sets GenericStates.MOUSE_OVER to TRUE through
     * CMD_SET_STATE, and exiting sets it to FALSE.
     */
    public static void enableMouseOverState(AShape shape)
    {
        addEnterExitCommands(shape, new DefaultCommand(ActivityViewInteractionBroker.CMD_SET_STATE, GenericStates.MOUSE_OVER, Boolean.TRUE, null), new DefaultCommand(ActivityViewInteractionBroker.CMD_SET_STATE, GenericStates.MOUSE_OVER, Boolean.FALSE, null), false);
    }

    /**
     * Takes the root itself, so it needs no getRoot lookup or check. It adds one MOUSE_MOVE
     * interaction whose filter tests PROP_MOUSE_OVER_LIST with operator 12 and a null operand. Its
     * CMD_SET_CURSOR_FROM_ASHAPE command carries that list key and the root, and is used by both
     * factory methods after they set A_MOUSE_CURSOR on their hit shapes.
     */
    public static void enableMouseOverCursor(RootAShape shape)
    {
        PropertyKey filterKey = MouseKeyInteractor.PROP_MOUSE_OVER_LIST;
        LogicalExpression filter = new LogicalExpression(filterKey, 12, null);
        DefaultCommand cursorCommand = new DefaultCommand(DefaultInteractionBroker.CMD_SET_CURSOR_FROM_ASHAPE, filterKey, shape, null);
        Interaction interaction = new Interaction(MouseKeyInteractor.MOUSE_MOVE, true, filter, cursorCommand, false);

        shape.addInteraction(interaction);
    }

    /**
     * The add command puts value under key on targetShape, which it refers to by name, while the
     * interactions are registered on shape's root. With undoWithReleased, the not-topmost branch
     * of the same trigger runs a remove command whose value is the add command's ID, so exactly
     * that override is withdrawn; otherwise no undo is registered.
     */
    public static void addMouseOverride(AShape shape, AShape targetShape, PropertyKey mouseEventName, PropertyKey key, Object value, boolean forTopmost, boolean undoWithReleased, boolean consume)
    {
        PropertyKey addID = DefaultInteractionBroker.CMD_ADD_OVERRIDE;
        PropertyKey removeID = DefaultInteractionBroker.CMD_REMOVE_OVERRIDE;

        DefaultCommand addCommand = new DefaultCommand(addID, key, value, targetShape.getName());

        addMouseCommand(shape, mouseEventName, true, addCommand, undoWithReleased ? new DefaultCommand(removeID, null, addCommand.getID(), null) : null, forTopmost, consume);
    }

    /**
     * Pressing on parentShape adds the override to targetShape, and any mouse release removes it
     * by the add command's ID. whileTopmostPressed picks operator 9 over 7 for the press filter,
     * and consume is applied to both interactions.
     */
    public static void addMousePressedOverride(AShape parentShape, AShape targetShape, PropertyKey overrideKey, Object attribValue, boolean whileTopmostPressed, boolean consume)
    {
        PropertyKey ADD_OVERRIDE_ID = DefaultInteractionBroker.CMD_ADD_OVERRIDE;
        PropertyKey REMOVE_OVERRIDE_ID = DefaultInteractionBroker.CMD_REMOVE_OVERRIDE;
        DefaultCommand addCommand = new DefaultCommand(ADD_OVERRIDE_ID, overrideKey, attribValue, targetShape.getName());
        DefaultCommand removeCommand = new DefaultCommand(REMOVE_OVERRIDE_ID, null, addCommand.getID(), null);

        RootAShape root = parentShape.getRoot();
        checkRoot(root);

        int op = whileTopmostPressed ? 9 : 7;
        // An always-true filter means a release anywhere undoes the override, even outside
        // parentShape.
        Expression removeFilter = new StaticExpression(true);
        LogicalExpression enterFilter = new LogicalExpression(MouseKeyInteractor.PROP_MOUSE_PRESS_LIST, op, parentShape.getName());
        Interaction i;

        i = new Interaction(MouseKeyInteractor.MOUSE_PRESS, true, enterFilter, addCommand, consume);
        root.addInteraction(i);

        i = new Interaction(MouseKeyInteractor.MOUSE_RELEASE, false, removeFilter, removeCommand, consume);
        root.addInteraction(i);
    }


    /**
     * Entering parentShape adds the override to targetShape. A remove command is built only when
     * resetWhenExitConsumedByOtherShape is set; otherwise the override stays after exit.
     * whileTopmostOnly chooses topmost enter and exit handling in addEnterExitCommands.
     */
    public static void addEnterExitOverride(AShape parentShape, AShape targetShape, PropertyKey overrideKey, Object attribValue, boolean whileTopmostOnly, boolean resetWhenExitConsumedByOtherShape)
    {
        PropertyKey ADD_OVERRIDE_ID = DefaultInteractionBroker.CMD_ADD_OVERRIDE;
        PropertyKey REMOVE_OVERRIDE_ID = DefaultInteractionBroker.CMD_REMOVE_OVERRIDE;

        DefaultCommand addCommand = new DefaultCommand(ADD_OVERRIDE_ID, overrideKey, attribValue, targetShape.getName());
        addEnterExitCommands(parentShape, addCommand, resetWhenExitConsumedByOtherShape ? new DefaultCommand(REMOVE_OVERRIDE_ID, null, addCommand.getID(), null) : null, whileTopmostOnly);
    }

    /**
     * Registers one interaction for the trigger. Unlike the helpers above, its remove command
     * carries the given key and attribValue along with the target's name, instead of an add
     * command's ID.
     */
    public static void addMouseRemoveOverride(AShape parentShape, AShape targetShape, PropertyKey mouseEventName, boolean on, PropertyKey key, Object attribValue, boolean forTopmost, boolean consume)
    {
        PropertyKey REMOVE_OVERRIDE_ID = DefaultInteractionBroker.CMD_REMOVE_OVERRIDE;

        DefaultCommand removeCommand = new DefaultCommand(REMOVE_OVERRIDE_ID, key, attribValue, targetShape.getName());
        addMouseCommand(parentShape, mouseEventName, on, removeCommand, null, forTopmost, consume);
    }

    /**
     * Registers two STATE interactions on the target's root. The one filtering filterKey against
     * TRUE with operator 0 adds the override, and the one using operator 1 removes it by the add
     * command's ID, so the override follows the state flag.
     */
    public static void setStateOverride(AShape targetShape, PropertyKey filterKey, PropertyKey overrideKey, Object value)
    {
        LogicalExpression filter1 = new LogicalExpression(filterKey, 0, Boolean.TRUE);
        DefaultCommand addCommand = new DefaultCommand(DefaultInteractionBroker.CMD_ADD_OVERRIDE, overrideKey, value, targetShape.getName());

        targetShape.getRoot().addInteraction(new Interaction(ActivityInteractor.STATE, true, filter1, addCommand, false));

        LogicalExpression filter2 = new LogicalExpression(filterKey, 1, Boolean.TRUE);
        DefaultCommand removeCommand = new DefaultCommand(DefaultInteractionBroker.CMD_REMOVE_OVERRIDE, null, addCommand.getID(), null);

        targetShape.getRoot().addInteraction(new Interaction(ActivityInteractor.STATE, true, filter2, removeCommand, false));
    }

    /**
     * Uses an always-true StaticExpression under AbstractInteractor.TRIGGER_ONCE, so that trigger
     * is the only condition for adding the override.
     */
    public static void addStaticOverride(AShape targetShape, PropertyKey overrideKey, Object value)
    {
        Expression filter = new StaticExpression(true);
        DefaultCommand addCommand = new DefaultCommand(DefaultInteractionBroker.CMD_ADD_OVERRIDE, overrideKey, value, targetShape.getName());

        targetShape.getRoot().addInteraction(new Interaction(AbstractInteractor.TRIGGER_ONCE, true, filter, addCommand, false));
    }

    /**
     * Fires an interaction event carrying value when the trigger hits this shape; forTopmost picks
     * operator 9 over 7. A non-null mouseButtonNo adds an AND test on PROP_MOUSE_BUTTON, and null
     * accepts any button. For example, createDefault fires "clicked" on its outline only for
     * button number 1.
     */
    public static void addMouseFireEvent(AShape shape, PropertyKey mouseEventName, Object value, boolean forTopmost, boolean consume, Integer mouseButtonNo)
    {
        RootAShape root = shape.getRoot();
        checkRoot(root);

        PropertyKey key = (PropertyKey) listKeys.get(mouseEventName);

        if (key == null)
            throw new IllegalStateException("Unsupported trigger: " + mouseEventName);

        int op = forTopmost ? 9 : 7;

        Expression filter = new LogicalExpression(key, op, shape.getName());

        if (mouseButtonNo != null)
        {
            LogicalExpression filter2 = new LogicalExpression(MouseKeyInteractor.PROP_MOUSE_BUTTON, 0, mouseButtonNo);
            filter = new AndExpression(filter, filter2);
        }

        DefaultCommand command = new DefaultCommand(DefaultInteractionBroker.CMD_FIRE_INTERACTION_EVENT, null, value, null);

        Interaction i = new Interaction(mouseEventName, true, filter, command, consume);
        root.addInteraction(i);
    }

    /**
     *
     * @param shape The target shape.
     * @param resizeSide 0 for horizontal resize boxes, any other value for vertical ones, or -1 to remove all resize boxes
     * @param dragBoxWidth Resize box width.
     * @return The shapes created, or null if resizeSide is -1.
     */
    public static AShape[] setResizeBoxes(AShape shape, int resizeSide, int dragBoxWidth)
    {
        // Only 0 counts as horizontal. -1 is treated as vertical here, but the method returns
        // before any box is built.
        boolean isHorizontal = resizeSide == 0;

        int startBoxSize = isHorizontal ? 2 : 1;
        int endBoxSize = isHorizontal ? 4 : 3;
        Integer dragBoxWidthAI = dragBoxWidth;

        AShape[] subShapes = shape.getSubShapes();
        // Earlier boxes are removed by their name prefixes first, so repeated calls replace the
        // boxes rather than stacking them.
        for (int i = 0; i < subShapes.length; i++)
        {
            String name = subShapes[i].getName();
            if (name != null && (name.startsWith("startResize@") || name.startsWith("endResize@")))
                shape.removeSubShape(subShapes[i]);
        }

        if (resizeSide == -1)
            return null;

        // The random suffix keeps box names apart from call to call, while the fixed prefixes are
        // what the removal loop above matches.
        ContainerAShape startBox = new ContainerAShape("startResize@" + Math.random(), new AbsRect(startBoxSize, dragBoxWidthAI));
        ContainerAShape endBox = new ContainerAShape("endResize@" + Math.random(), new AbsRect(endBoxSize, dragBoxWidthAI));

        Cursor startCursor = Cursor.getPredefinedCursor(isHorizontal ? Cursor.E_RESIZE_CURSOR : Cursor.N_RESIZE_CURSOR);
        Cursor endCursor = Cursor.getPredefinedCursor(isHorizontal ? Cursor.W_RESIZE_CURSOR : Cursor.S_RESIZE_CURSOR);

        startBox.setAttribute(AShape.A_REPORT_HIT_AREA, Boolean.TRUE);
        startBox.setAttribute(AShape.A_MOUSE_CURSOR, startCursor);
        endBox.setAttribute(AShape.A_REPORT_HIT_AREA, Boolean.TRUE);
        endBox.setAttribute(AShape.A_MOUSE_CURSOR, endCursor);

        shape.addSubShape(startBox);
        shape.addSubShape(endBox);

        String startFire = "resizeStartPressed";
        String endFire = "resizeEndPressed";
        // Each box fires its own event name only for presses with button number 1, is tested as
        // topmost, and consumes the press.
        Integer lMouseButton = new Integer(1);

        addMouseFireEvent(startBox, MouseKeyInteractor.MOUSE_PRESS, startFire, true, true, lMouseButton);
        addMouseFireEvent(endBox, MouseKeyInteractor.MOUSE_PRESS, endFire, true, true, lMouseButton);

        return new AShape[] {startBox, endBox};
    }

    /**
     * Builds a 14 by 6 marker placed with AtEnd(-15) and AtEnd(-7), adding a white fill, three 2
     * by 2 dots and a grey outline in that order. Clicking or double-clicking the outline with
     * button 1 fires fireEventWhenClicked. Hovering over it while topmost paints it black until
     * exit, and the hand cursor is applied through enableMouseOverCursor. Finally a post-event
     * block for type 503 is placed on the outline.
     */
    public static RootAShape createDefaultNoFitShape(String fireEventWhenClicked)
    {
        AbsRect rect = new AbsRect(new AtEnd(-15), new AtEnd(-7), null, null);
        Rectangle noFitShapeRect = new Rectangle(0, 0, 14, 6);
        DrawAShape outline = new DrawAShape("noFitOutline", noFitShapeRect, rect, new Color(120, 120, 120), new BasicStroke(1), 0);
        FillAShape fill = new FillAShape("noFitFill", noFitShapeRect, rect, Color.WHITE, 1);

        Rectangle[] rects = new Rectangle[] {new Rectangle(2, 2, 2, 2), new Rectangle(6, 2, 2, 2), new Rectangle(10, 2, 2, 2)};
        FillAShape fillDots = new FillAShape("noFitDots", noFitShapeRect, rects, rect, new Color(100, 100, 100), 1);

        RootAShape root = new RootAShape();

        root.addSubShape(fill);
        root.addSubShape(fillDots);
        root.addSubShape(outline);

        Integer lMouseButton = 1;
        addMouseFireEvent(outline, MouseKeyInteractor.MOUSE_DOUBLE_CLICK, fireEventWhenClicked, true, true, lMouseButton);
        addMouseFireEvent(outline, MouseKeyInteractor.MOUSE_CLICK, fireEventWhenClicked, true, true, lMouseButton);
        // The outline is both the trigger and the target, and the reset flag is true, so exiting
        // removes the black paint override again.
        addEnterExitOverride(outline, outline, AShape.A_PAINT, Color.BLACK, true, true);

        outline.setAttribute(AShape.A_REPORT_HIT_AREA, Boolean.TRUE);
        outline.setAttribute(AShape.A_MOUSE_CURSOR, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        enableMouseOverCursor(root);

        addMouseEventBlock(outline, false, 503);
        return root;
    }

    public static RootAShape createDefault(int resizeBoxSide)
    {
        // Delegates with an empty prefix, giving names such as "root" and "defaultContainer".
        return createDefault(resizeBoxSide, "");
    }

    /**
     * Builds a root holding one container, which in turn holds a feathered shadow, a rounded
     * background that carries the title and main text, and a rounded outline. All interaction is
     * attached to the outline, as set up further down.
     */
    public static RootAShape createDefault(int resizeBoxSide, String shapeNamePrefix)
    {
        // A null prefix is treated as empty, so every shape name below can be built by plain
        // concatenation.
        if (shapeNamePrefix == null)
            shapeNamePrefix = "";

        Color c0 = new Color(200, 200, 200, 255);
        Color c1 = new Color(100, 100, 150);
        Color c2 = new Color(50, 50, 50);
        Paint shadowStandinPaint = null;
        Font font = new Font("sansserif", Font.BOLD, 11);

        RootAShape shape = new RootAShape(shapeNamePrefix + "root");
        ContainerAShape container = new ContainerAShape(shapeNamePrefix + DEFAULT_CONTAINER_SHAPE_NAME, AbsRect.FILL);
        FillAShape fillShape = new FillAShape(shapeNamePrefix + DEFAULT_BACKGROUND_SHAPE_NAME, new RoundRectangle(0, 0, 1, 1, 8, 8), AbsRect.FILL_UPPER_LEFT, c0, 3);

        AbsRect textRect = new AbsRect(new AtStart(2), new AtStart(1), new AtEnd(0), new AtStart(14), null, null, null);
        // The title text holds $-delimited placeholders for the start time, the exclusive end time
        // and the short time zone name, and is clipped to its parent's bounds.
        TextAShape titleTextShape = new TextAShape(shapeNamePrefix + DEFAULT_TITLE_TEXT_SHAPE_NAME, "$startTime$ - $endTimeExcl$ ($timeZoneShort$)", textRect, 1, font, c2, new AtStart(0), new AtStart(-3), 9);
        titleTextShape.setAttribute(AShape.A_CLIP_TYPE, "ParentBounds");
        AbsRect mainTextRect = new AbsRect(new AtStart(2), new AtStart(16), new AtEnd(0), new AtEnd(0), null, null, null);
        TextAShape textShape2 = new TextAShape(shapeNamePrefix + DEFAULT_MAIN_TEXT_SHAPE_NAME, "$summary$", mainTextRect, 0, font, c2, new AtStart(0), new AtStart(0), 9);

        DrawAShape lineShape = new DrawAShape(shapeNamePrefix + DEFAULT_OUTLINE_SHAPE_NAME, new RoundRectangle(0, 0, 1, 1, 8, 8), AbsRect.FILL, c1, new BasicStroke(1), 3);
        lineShape.setAttribute(AShape.A_MOUSE_CURSOR, Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        lineShape.setAttribute(AShape.A_REPORT_HIT_AREA, Boolean.TRUE);

        // The shadow shape's area is shifted by Insets(-2, -2, 2, 2) and then wrapped in a
        // FeatherAShape using a 10-pixel SliceSpec border.
        AbsRect shadowRect = new AbsRect(new AtStart(0), new AtStart(0), new AtEnd(0), new AtEnd(0), null, null, new Insets(-2, -2, 2, 2));
        FillAShape shadowShape = new FillAShape(shapeNamePrefix + DEFAULT_SHADOW_SHAPE_SHAPE_NAME, new RoundRectangle(0, 0, 1, 1, 5, 5), shadowRect, shadowStandinPaint, 3);

        SliceSpec shadowSliceSpec = new SliceSpec(new Insets(10, 10, 10, 10), 101, SliceSpec.OPT_BORDER);
        FeatherAShape shadow = new FeatherAShape(shapeNamePrefix + DEFAULT_SHADOW_SHAPE_NAME, shadowShape, new Color(255, 255, 255, 0), 5, shadowSliceSpec);

        // The texts are children of the background, so they are laid out inside it. The container
        // receives shadow, background and outline in that order.
        fillShape.addSubShape(titleTextShape);
        fillShape.addSubShape(textShape2);
        container.addSubShape(shadow);
        container.addSubShape(fillShape);
        container.addSubShape(lineShape);
        shape.addSubShape(container);

        // A padding of 4 on each side is what getRepaintPadding later merges for this root.
        shape.setRepaintPadding(new Insets(4, 4, 4, 4));

        enableMouseOverCursor(shape);
        enableMouseOverState(lineShape);

        // resizeBoxSide is passed through as given: 0 gives horizontal boxes, -1 gives none and
        // any other value gives vertical boxes, each 4 wide.
        setResizeBoxes(lineShape, resizeBoxSide, 4);

        Integer lMouseButton = new Integer(1);

        // The same press fires two events: "selectedPressed" without consuming the press and
        // "dragPressed" consuming it.
        addMouseFireEvent(lineShape, MouseKeyInteractor.MOUSE_PRESS, "selectedPressed", true, false, lMouseButton);
        addMouseFireEvent(lineShape, MouseKeyInteractor.MOUSE_PRESS, "dragPressed", true, true, lMouseButton);

        // Topmost enter and exit on the outline fire "mouseEntered" and "mouseExited" as
        // interaction events.
        addEnterExitCommands(lineShape, new DefaultCommand(DefaultInteractionBroker.CMD_FIRE_INTERACTION_EVENT, null, "mouseEntered", null),
                                        new DefaultCommand(DefaultInteractionBroker.CMD_FIRE_INTERACTION_EVENT, null, "mouseExited", null),
                                        true);

        addMouseFireEvent(lineShape, MouseKeyInteractor.MOUSE_CLICK, "clicked", true, false, lMouseButton);
        addMouseFireEvent(lineShape, MouseKeyInteractor.MOUSE_DOUBLE_CLICK, "doubleClicked", true, true, lMouseButton);
        addMouseFireEvent(lineShape, MouseKeyInteractor.MOUSE_POPUP_TRIGGER, "popupTriggger", true, true, null);

        // Non-topmost enter sets an A_UNDERLINE_HEIGHT override with a null value on the main
        // text, and exit removes that override by key.
        DefaultCommand c = new DefaultCommand(DefaultInteractionBroker.CMD_SET_OVERRIDE, AShape.A_UNDERLINE_HEIGHT, null, shapeNamePrefix + DEFAULT_MAIN_TEXT_SHAPE_NAME);
        DefaultCommand cRemove = new DefaultCommand(DefaultInteractionBroker.CMD_REMOVE_OVERRIDE, AShape.A_UNDERLINE_HEIGHT, null, shapeNamePrefix + DEFAULT_MAIN_TEXT_SHAPE_NAME);
        addEnterExitCommands(lineShape, c, cRemove, false);

        // The outline gets the same post-event block for type 503 as the no-fit marker.
        addMouseEventBlock(lineShape, false, new Integer(503));

        return shape;
    }
}
