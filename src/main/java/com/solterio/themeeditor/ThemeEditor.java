/*
 * Provides the main window of a Swing theme editor: a tree of the current theme's property paths
 * on the left and an editor container on the right, with menus and a toolbar whose commands all go
 * through one actionPerformed. The edited theme, its file name and the modified flag are static,
 * so the static helpers and the 300 ms revalidation timer share them with the single window.
 * Editors come from factories kept newest-first; for each capability of a path, getPropEditors
 * takes the first factory that returns an editor. Demo calendars and date pickers register their
 * containers in a shared list. That list is revalidated on demand, or after each theme change when
 * "Always Revalidate" is on. Theme files are read through loadTheme and written through saveTheme,
 * both of which clear the modified flag and refresh the title.
 */
package com.solterio.themeeditor;

import com.solterio.ashape.AShapeUtil;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.calendar.ThemeDatePicker;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.renderer.AShapeRenderer;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.calendar.category.CategoryFilter;
import com.solterio.calendar.datearea.ThemeDateArea;
import com.solterio.calendar.datearea.ThemeDateAreaContainer;
import com.solterio.calendar.layout.FlexGridLayoutEditor;
import com.solterio.calendar.layout.HideLayoutEditor;
import com.solterio.calendar.layout.TimeBoundsLayoutEditor;
import com.solterio.calendar.theme.CalendarTheme;
import com.solterio.theme.PropertyCapability;
import com.solterio.theme.Theme;
import com.solterio.theme.Themes;
import com.solterio.theme.ValidateException;
import com.solterio.themeeditor.editors.AbstractPropertyEditor;
import com.solterio.themeeditor.editors.AtXXXNumberEditor;
import com.solterio.themeeditor.editors.BasicStrokeEditor;
import com.solterio.themeeditor.editors.BooleanEditor;
import com.solterio.themeeditor.editors.BorderEditor;
import com.solterio.themeeditor.editors.CellDecorationRowEditorBase;
import com.solterio.themeeditor.editors.ColorEditor;
import com.solterio.themeeditor.editors.DateFormatListEditor;
import com.solterio.themeeditor.editors.DefaultSubRowLevelEditorBase;
import com.solterio.themeeditor.editors.DimensionEditor;
import com.solterio.themeeditor.editors.FontEditor;
import com.solterio.themeeditor.editors.GridLineRepetitionEditor;
import com.solterio.themeeditor.editors.GridSegmentEditor;
import com.solterio.themeeditor.editors.InsetsEditor;
import com.solterio.themeeditor.editors.KeyLinkEditor;
import com.solterio.themeeditor.editors.KeySequenceEditor;
import com.solterio.themeeditor.editors.LocaleEditor;
import com.solterio.themeeditor.editors.NameValuePairEditor;
import com.solterio.themeeditor.editors.NullEditor;
import com.solterio.themeeditor.editors.NumberEditor;
import com.solterio.themeeditor.editors.PlaceRectEditor;
import com.solterio.themeeditor.editors.ReadOnlyObjectEditor;
import com.solterio.themeeditor.editors.ShapeGradientPaintEditor;
import com.solterio.themeeditor.editors.SizeSpecEditorBase;
import com.solterio.themeeditor.editors.StringEditor;
import com.solterio.themeeditor.editors.TimeZoneEditor;
import com.solterio.themeeditor.editors.UIColorEditor;
import com.solterio.themeeditor.editors.XtdImageEditor;
import com.solterio.themeeditor.editors.XtdTexturePaintEditor;
import com.solterio.util.ActivityHelper;
import com.solterio.util.LicenseValidator;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.DateRange;
import com.solterio.util.gfx.GfxUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

public class ThemeEditor extends JFrame implements ActionListener
{
    /**
     * The theme being edited. loadTheme replaces it and moves themeListener from the old instance
     * to the new one, so any code holding the previous instance stops seeing edits.
     */
    private static Theme theme;       
    
    private final JMenu fileMenu = new JMenu("File");
    private final JMenu viewMenu = new JMenu("View");
    private final JMenu testCalendarsMenu = new JMenu("Test Calendars");
    private final JMenu testActivitiesMenu = new JMenu("Test Activities");
    private final JMenu benchmarkMenu = new JMenu("Benchmark");
    private final JMenu helpMenu = new JMenu("Help");
    /**
     * Stays null until createToolBar runs; the Show Toolbar command checks for that before
     * toggling visibility.
     */
    private JToolBar toolBar = null;

    /**
     * Demo shape loaded with the -s option; when non-null it is handed to the activity renderer of
     * each calendar demo frame created afterwards.
     */
    private static RootAShape shape = null;

    static WeakReference demoFrameRef = null;

    private JPanel mainPanel = new JPanel(new BorderLayout(0, 0));
    private JPanel treePanel = new JPanel(new GridBagLayout());
    private JScrollPane treeScrollPane;
    private ThemeTree themeTree;
    /**
     * The tree is built with this container, so selecting a path in the tree shows that path's
     * editors on the right side of the split pane.
     */
    private EditorContainer editorContainer = new EditorContainer();
    private JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, treePanel, editorContainer);

    /**
     * Null means the theme has never been loaded or saved; the title and the save prompt then show
     * "Untitled".
     */
    private static String themeFileName = null;
    /**
     * Drives the trailing "*" in the title and decides whether canDiscardChanges has to ask the
     * user anything.
     */
    private static boolean modified = false;

    /**
     * Factories are inserted at the head, so the most recently registered factory is asked first
     * and can override a built-in one for the same capability.
     */
    private static final LinkedList editorFactories = new LinkedList();

    /**
     * Holds the container of every open demo calendar and date picker; each is added when its
     * frame opens and removed in that frame's windowClosing handler.
     */
    private static ArrayList dateAreaContainers = new ArrayList();
    private static boolean revalidateAlways = false;

    /**
     * Only the first change after a load, save or New sets the flag and rewrites the title; later
     * changes skip that, because the title already shows the "*".
     */
    private final transient PropertyChangeListener themeListener = new PropertyChangeListener()
    {
        public void propertyChange(PropertyChangeEvent propertyChangeEvent)
        {
            if(isModified() == false)
            {
                setModified(true);
                updateTitle();
            }

            // Restarting a non-repeating timer delays the revalidation until 300 ms after the last
            // change, so a burst of slider updates causes one revalidation instead of one per
            // event.
            if(isRevalidateAlways() == true)
                getRevalidateTimer().restart();
        }
    };

    /**
     * Swing timers fire on the event dispatch thread, so onRevalidateTimer can touch the demo
     * components directly; the constructor makes the timer fire once per restart.
     */
    private static final Timer revalidateTimer = new Timer(300, new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
            onRevalidateTimer();
        }
    });

    /**
     * One shared instance serves every linked property path returned by getPropEditors.
     */
    private static final KeyLinkEditor keyLinkEditor = new KeyLinkEditor();

    /**
     * Incremented before use in createDemoFrame, so the first demo frame is "#1"; the same count
     * picks the FpsTestAction accelerator.
     */
    private int demoFrameCount = 0;

    /**
     * Paints nothing and is 50 pixels wide with zero height, so it only adds horizontal space
     * beside the About text.
     */
    private static final Icon aboutIcon = new Icon() {
        public void paintIcon(Component c, Graphics g, int x, int y)
        {
        }
        public int getIconWidth()
        {
            return 50;
        }
        public int getIconHeight()
        {
            return 0;
        }
    };

    /**
     * Each constant is both the visible label and the action command. Buttons and menu items take
     * their label as action command, and actionPerformed compares against the same constants, so
     * editing a label keeps dispatch working.
     */
    public static final String AN_NEW = "New...";
    public static final String AN_OPEN = "Open...";
    public static final String AN_SAVE = "Save";
    public static final String AN_SAVE_AS = "Save As...";
    public static final String AN_EXIT = "Exit";
    public static final String AN_ADJUST_LIVE = "Adjust Sliders Live";
    public static final String AN_SHOW_TOOLBAR = "Show Toolbar";
    public static final String AN_DYNAMIC_LAYOUT = "Dynamic Resize Layout";
    public static final String AN_ALWAYS_REVALIDATE = "Always Revalidate";
    public static final String AN_EXAMPLE_CAL = "Calendar";
    public static final String AN_EXAMPLE_CAT_CAL = "Categories Calendar";
    public static final String AN_EXAMPLE_PICKER = "Date Picker";
    public static final String AN_CREATE_ACTS = "Create Activities";
    public static final String AN_ENTER_LICENSE_KEY = "Enter License Key...";
    public static final String AN_ABOUT = "About";
    public static final String AN_REVALIDATE_VIEWS = "Revalidate";

    /**
     * Shared by every toolbar button to keep them compact.
     */
    private static final Insets buttonMargin = new Insets(2, 3, 2, 3);

    public ThemeEditor()
    {
        super("Acme Calendar Theme Editor");

        // The timer is static, so each construction sets this again; with repeats off a restart
        // produces exactly one tick.
        revalidateTimer.setRepeats(false);
        
        // Closing is handled by the listener below: the window bounds are stored first, then the
        // process exits only if canDiscardChanges agrees, so choosing Cancel keeps the window
        // open.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                EditorUtil.setPreference("MainFrame", e.getWindow().getBounds());
                if(canDiscardChanges() == true)
                    System.exit(0);
            }
        });

        // Turned on at startup to match the View menu's "Dynamic Resize Layout" item, which is
        // created already checked.
        Toolkit.getDefaultToolkit().setDynamicLayout(true);

        // main has already set the theme for the null context, either from a loaded file or a
        // fresh CalendarTheme, so this picks that one up.
        theme = Themes.getTheme(null);
        initLayout();
        updateTitle();

        // Registered only after the layout is built, so building the tree cannot mark the theme as
        // modified.
        theme.addPropertyChangeListener(themeListener, true);
    }

    /**
     * Builds the window, restores its bounds (default 930 by 750 at 30,30) and reads the stored
     * "Always Revalidate" preference, then shows the frame.
     */
    private void initLayout()
    {
        mainPanel.add(createToolBar(), BorderLayout.NORTH);
        mainPanel.add(splitPane, BorderLayout.CENTER);
        setJMenuBar(createMenuBar());

        // Builds the theme tree for the current theme before the panel is placed in the content
        // pane.
        refreshThemeTree();

        getContentPane().add(mainPanel);

        setBounds(EditorUtil.getPreference("MainFrame", new Rectangle(30, 30, 930, 750)));

        revalidateAlways = MigUtil.isTrue(EditorUtil.getPreference("RevalidateAlways", "false"));
        
        setVisible(true);
    }

    /**
     * Pushes a synthetic all-keys change to every registered demo container, which makes each demo
     * repaint with current theme values; it is static so the timer callback can call it.
     */
    private static void revalidateAllDateAreas()
    {
        ListIterator it = dateAreaContainers.listIterator(0);
        while(it.hasNext() == true)
        {
            ThemeDateAreaContainer cont = (ThemeDateAreaContainer)it.next();
            // As on a change of all keys: the date area and the container read their context's theme
            // again, which File > Open may have replaced, and register with it.
            PropertyChangeEvent e = new PropertyChangeEvent(Themes.getTheme(cont.getThemeContext()), Theme.MULTI_KEY_PROP_NAME, null, null);
            // The date area is updated before its container, so the container sees the refreshed
            // area.
            cont.getDateArea().propertyChange(e);
            cont.propertyChange(e);
        }
    }

    /**
     * Creates a Default ToolBar
     *
     * @return a tool bar
     */
    protected JToolBar createToolBar() {
        // The toolbar cannot be torn off, and rollover highlights buttons only under the mouse.
        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorderPainted(false);

        JButton button;

        toolBar.add(createToolBarButton(AN_NEW, "new.png"));
        toolBar.add(createToolBarButton(AN_OPEN, "open.png"));
        toolBar.addSeparator();
        button = createToolBarButton(AN_SAVE, "save.png");
        // Saving is disabled when running sandboxed; the matching menu items are disabled the same
        // way in createMenuBar.
        button.setEnabled(MigUtil.isSandbox() == false);
        toolBar.add(button);
        button = createToolBarButton(AN_SAVE_AS, "save_as.png");
        button.setEnabled(MigUtil.isSandbox() == false);
        toolBar.add(button);
        toolBar.addSeparator();
        toolBar.add(createToolBarButton(AN_EXAMPLE_CAL, "demo_frame.png"));
        toolBar.add(createToolBarButton(AN_EXAMPLE_CAT_CAL, "demo_frame.png"));
        toolBar.add(createToolBarButton(AN_EXAMPLE_PICKER, "demo_frame.png"));
        toolBar.addSeparator();
        // Re-pushes the theme to every open demo container, as the Revalidate menu item does.
        toolBar.add(createToolBarButton(AN_REVALIDATE_VIEWS, "document_pulse.png"));

        return toolBar;
    }

    /**
     * Creates The menu
     *
     * @return a menu bar
     */
    protected JMenuBar createMenuBar()
    {
        JMenuBar menuBar = new JMenuBar();
        JMenuItem mi;

        // The root pane stretches the menu bar to the frame width, so only the height of 24 has an
        // effect here.
        menuBar.setPreferredSize(new Dimension(1, 24));

        // Stays disabled until a calendar demo frame adds its FpsTestAction; it is disabled again
        // when the last such frame closes.
        benchmarkMenu.setEnabled(false);

        fileMenu.add(createMenuItemButton(AN_NEW, "new.png", KeyEvent.VK_N, KeyStroke.getKeyStroke (KeyEvent.VK_N, ActionEvent.CTRL_MASK), false, false));
        fileMenu.add(createMenuItemButton(AN_OPEN, "open.png", KeyEvent.VK_O, KeyStroke.getKeyStroke (KeyEvent.VK_O, ActionEvent.CTRL_MASK), false, false));
        fileMenu.addSeparator();
        mi = createMenuItemButton(AN_SAVE, "save.png", KeyEvent.VK_S, KeyStroke.getKeyStroke (KeyEvent.VK_S, ActionEvent.CTRL_MASK), false, false);
        mi.setEnabled(MigUtil.isSandbox() == false);
        fileMenu.add(mi);
        // Save As has no mnemonic (-1) but uses Ctrl+Shift+S, which is distinct from Save's
        // Ctrl+S.
        mi = createMenuItemButton(AN_SAVE_AS, "save_as.png", -1, KeyStroke.getKeyStroke (KeyEvent.VK_S, ActionEvent.CTRL_MASK | KeyEvent.SHIFT_MASK), false, false);
        mi.setEnabled(MigUtil.isSandbox() == false);
        fileMenu.add(mi);
        fileMenu.addSeparator();
        fileMenu.add(createMenuItemButton(AN_EXIT, "exit.png", KeyEvent.VK_X, null, false, false));

        // Checkbox items created with checked true; the state reaches EditorConfig.adjustLive only
        // when the user toggles the item.
        viewMenu.add(createMenuItemButton(AN_ADJUST_LIVE, "adjust_live.png", -1, null, true, true));
        viewMenu.add(createMenuItemButton(AN_SHOW_TOOLBAR, "show_toolbar.png", KeyEvent.VK_T, KeyStroke.getKeyStroke (KeyEvent.VK_T, ActionEvent.ALT_MASK), true, true));
        // The dynamic-layout toggle is offered only if the desktop property reports support;
        // MigUtil.isTrue interprets the raw property value.
        if(MigUtil.isTrue(Toolkit.getDefaultToolkit().getDesktopProperty("awt.dynamicLayoutSupported")) == true)
            viewMenu.add(createMenuItemButton(AN_DYNAMIC_LAYOUT, "dynamic_layout.png", KeyEvent.VK_L, KeyStroke.getKeyStroke (KeyEvent.VK_L, ActionEvent.ALT_MASK), true, true));
        // Created unchecked and without an icon; its state is stored as a preference each time it
        // is toggled.
        viewMenu.add(createMenuItemButton(AN_ALWAYS_REVALIDATE, null, -1, null, true, false));

        // Both calendar entries share one icon; Ctrl+D opens a plain calendar and Ctrl+C one with
        // category row filters.
        testCalendarsMenu.add(createMenuItemButton(AN_EXAMPLE_CAL, "demo_frame.png", KeyEvent.VK_D, KeyStroke.getKeyStroke (KeyEvent.VK_D, ActionEvent.CTRL_MASK), false, false));
        testCalendarsMenu.add(createMenuItemButton(AN_EXAMPLE_CAT_CAL, "demo_frame.png", KeyEvent.VK_C, KeyStroke.getKeyStroke (KeyEvent.VK_C, ActionEvent.CTRL_MASK), false, false));
        testCalendarsMenu.add(createMenuItemButton(AN_EXAMPLE_PICKER, "demo_frame.png", KeyEvent.VK_P, KeyStroke.getKeyStroke (KeyEvent.VK_P, ActionEvent.CTRL_MASK), false, false));
        testCalendarsMenu.addSeparator();
        testCalendarsMenu.add(createMenuItemButton(AN_REVALIDATE_VIEWS, "document_pulse.png", KeyEvent.VK_R, KeyStroke.getKeyStroke (KeyEvent.VK_R, ActionEvent.CTRL_MASK), false, false));

        // Ctrl+A opens the date range dialog that generates test activities.
        testActivitiesMenu.add(createMenuItemButton(AN_CREATE_ACTS, null, KeyEvent.VK_A, KeyStroke.getKeyStroke (KeyEvent.VK_A, ActionEvent.CTRL_MASK), false, false));

        helpMenu.add(createMenuItemButton(AN_ENTER_LICENSE_KEY, null, KeyEvent.VK_L, null, false, false));
        helpMenu.addSeparator();
        helpMenu.add(createMenuItemButton(AN_ABOUT, null, KeyEvent.VK_A, null, false, false));

        menuBar.add(fileMenu);
        menuBar.add(viewMenu);
        menuBar.add(testCalendarsMenu);
        menuBar.add(testActivitiesMenu);
        menuBar.add(benchmarkMenu);
        menuBar.add(helpMenu);

        return menuBar;
    }

    public void updateTitle()
    {
        // For example, an unsaved, edited theme shows "[Untitled*]", and a saved, unchanged file
        // shows its full path without the star.
        setTitle("Acme Calendar Theme Editor - [" + (themeFileName != null ? themeFileName : "Untitled") + (modified == true ? "*" : "" )  + "]");
    }

    /**
     * Starts This App
     * @param args never null to main
     */
    public static void main(String[] args) throws Throwable {
        try
        {
            // If the system look and feel cannot be set, the exception is ignored and the default
            // look and feel stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName().toString());
        } catch (Exception ex) {
        }

        // A stored license key is applied before any window exists; IllegalAccessError is how a
        // rejected key surfaces, and the user may then delete it from the preferences.
        String lic = EditorUtil.getPreference("LicenseKey", (String)null);
        if(lic != null)
        {
            try
            {
                LicenseValidator.setLicenseKey(lic);
            }
            catch(IllegalAccessError iae)
            {
                if(JOptionPane.showConfirmDialog(null, "Do you want to remove the faulty License Key?", "Remove Key?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                    EditorUtil.setPreference("LicenseKey", (String)null);
            }
        }

        // Only the first argument is checked for the help flag; the usage text is printed and the
        // process ends before any UI is created.
        if(args.length > 0 && (args[0].equals("-?") || args[0].equals("/?")))
        {
            System.out.println("ThemeEditor [theme filename] [-s DemoShapeFilename] [-e PropertyEditorFactoryClass] [-e PropertyEditorFactoryClass]\n" +
                    "The editor classes must implement PropertyEditorFactory");
            System.exit(0);
        }

        // Because registerEditor adds to the front, this order is the reverse of lookup order:
        // SizeSpecEditorBase, registered last, is asked first, and ReadOnlyObjectEditor is asked
        // last.
        registerEditor(new ReadOnlyObjectEditor());
        registerEditor(new NullEditor());
        registerEditor(new BooleanEditor());
        registerEditor(new NumberEditor());
        registerEditor(new BorderEditor());
        registerEditor(new UIColorEditor());
        registerEditor(new ColorEditor());
        registerEditor(new ShapeGradientPaintEditor());
        registerEditor(new BasicStrokeEditor());
        registerEditor(new StringEditor());
        registerEditor(new FontEditor());
        registerEditor(new DateFormatListEditor());
        registerEditor(new LocaleEditor());
        registerEditor(new InsetsEditor());
        registerEditor(new NameValuePairEditor());
        registerEditor(new XtdTexturePaintEditor());
        registerEditor(new GridSegmentEditor());
        registerEditor(new GridLineRepetitionEditor());
        registerEditor(new CellDecorationRowEditorBase());
        registerEditor(new DefaultSubRowLevelEditorBase());
        registerEditor(new PlaceRectEditor());
        registerEditor(new DimensionEditor());
        registerEditor(new XtdImageEditor());
        registerEditor(new TimeZoneEditor());
        registerEditor(new KeySequenceEditor());
        registerEditor(new FlexGridLayoutEditor());
        registerEditor(new TimeBoundsLayoutEditor());
        registerEditor(new HideLayoutEditor());
        registerEditor(new AtXXXNumberEditor());
        registerEditor(new SizeSpecEditorBase());
        
        // Runs after the built-ins so command-line factories are asked before them; it also nulls
        // the arguments it consumes, so the theme loop below skips them.
        loadComandLineEditors(args);

        // Set Default Font to SansSerif or Tahoma for all the L&Fs.
        String family = "Tahoma";
        try
        {
            // Tahoma is kept on Windows and on any failure to read the OS name; other systems get
            // the logical SansSerif family.
            if(System.getProperty("os.name", "").toLowerCase().indexOf("windows") == -1)
                family = "SansSerif";
        }
        catch(Throwable e)
        {
        }
        // These defaults are put after the look and feel is set, so they replace its fonts with
        // the 11-point plain font for the listed component types.
        UIDefaults defs = UIManager.getDefaults();
        Font font = new Font(family, Font.PLAIN, 11);
        defs.put("Label.font", font);
        defs.put("TitledBorder.font", font);
        defs.put("ComboBox.font", font);
        defs.put("Button.font", font);
        defs.put("CheckBox.font", font);
        defs.put("RadioButton.font", font);
        defs.put("Spinner.font", font);
        defs.put("TextField.font", font);
        defs.put("ToolBar.font", font);
        defs.put("TextArea.font", font);
        defs.put("MenuItem.font", font);
        defs.put("CheckBoxMenuItem.font", font);
        defs.put("Menu.font", font);
        defs.put("SplitPaneDivider.border", new EmptyBorder(0, 0, 0, 0));

        String label = null;
        try
        {
            // Every remaining argument not starting with "-" is loaded as a theme for the null
            // context; with several, each load replaces the previous one and the last name is
            // kept.
            for(int i = 0; i < args.length; i++)
            {
                label = args[i];
                if(label == null || label.startsWith("-") == true)
                    continue;
                Themes.loadTheme(label, null, true);
                themeFileName = label;
            }
        } catch(IOException e) {
            JOptionPane.showMessageDialog(null, "Could not load theme:\n'" + label + "'\n\n" + e.getMessage(), "File Load Error", JOptionPane.ERROR_MESSAGE);
            Themes.setTheme(null, new CalendarTheme()); // The initial theme was corrupt, so reset it
        }
        // With no file argument, editing starts from a new default CalendarTheme.
        if(themeFileName == null) // No theme loaded
            Themes.setTheme(null, new CalendarTheme());

        // invokeAndWait builds the window on the event dispatch thread and returns only once it
        // exists; afterwards a minimum-priority thread calls DateFormat.getAvailableLocales.
        if(MigUtil.canHandleThreads() == true)
        {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        new ThemeEditor().setVisible(true);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }

            Thread t = new Thread()
            {
                public void run()
                {
                    DateFormat.getAvailableLocales();
                }
            };
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();

        }
        else
            new ThemeEditor().setVisible(true);

        // Runs only after the editor window has been constructed.
        LicenseValidator.validate("C");
    }
    
    /**
     * Reuses one ThemeTree, pointing it at the current theme, but wraps it in a new scroll pane
     * each time; the old pane is removed first so the panel never holds two.
     */
    void refreshThemeTree()
    {
        if(treeScrollPane != null)
            treePanel.remove(treeScrollPane);
        
        if(themeTree == null)
            themeTree = new ThemeTree(editorContainer, theme);
        else
            themeTree.setTheme(theme);

        treeScrollPane = new JScrollPane(themeTree);
        // The inner matte border uses the tree's own background, adding 3 pixels above and below
        // and 1 at the sides inside the scroll pane's normal border.
        treeScrollPane.setBorder(new CompoundBorder(treeScrollPane.getBorder(), new MatteBorder(3, 1, 3, 1, themeTree.getBackground())));
        treeScrollPane.setPreferredSize(new Dimension(200, treeScrollPane.getPreferredSize().height));
        // The pane fills row 1 across two columns and takes all spare space; revalidate makes the
        // panel lay out the replaced child.
        treePanel.add(treeScrollPane, new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        treePanel.revalidate();
    }

    /**
     * Returns at most one editor per capability of the path. For example, with two capabilities
     * where the first matches a factory and the second none, the list has one editor; with no
     * capabilities it is empty.
     */
    public static List getPropEditors(String propertyPath)
    {
        LinkedList editors = new LinkedList();

        // A linked key is edited only as a link, so its own capabilities are not consulted; the
        // returned list is fixed-size.
        if(theme.isLinked(propertyPath) == true)
            return Arrays.asList(new KeyLinkEditor[] {keyLinkEditor});

        PropertyCapability[] pcs = theme.getPropertyCapabilities(propertyPath);
        if(pcs == null)
            return editors;

        for(int j = 0; j < pcs.length; j++)
        {
            ListIterator it = editorFactories.listIterator(0);
            while(it.hasNext() == true)
            {
                PropertyEditorFactory pef = (PropertyEditorFactory) it.next();
                // A factory returns null for capabilities it cannot handle; the first non-null
                // editor wins and the remaining factories are not asked for this capability.
                AbstractPropertyEditor pe = pef.getEditorInstance(pcs[j]);
                if(pe != null)
                {
                    editors.add(pe);
                    break;
                }
            }
        }
        return editors;
    }

    /**
     * Called from main and for each -e option; since the list is searched from the front, a later
     * registration takes precedence.
     */
    public static final void registerEditor(PropertyEditorFactory editorFactory)
    {
        editorFactories.addFirst(editorFactory);
    }

    /**
     * Registers the PropertyEditorFactory classes (-e) and loads the demo shape (-s)
     * given on the command line. Consumed arguments are set to null.
     */
    public static void loadComandLineEditors(String[] args)
    {
        for(int i = 0; i < args.length; i++)
        {
            String arg = args[i];
            if(args == null)
                continue;

            if(arg.startsWith("-e"))
            {
                String className;
                // The option is nulled before its value is read, so even an option left without a
                // value is hidden from the theme loop.
                args[i] = null;
                if(arg.length() > 2)
                {
                    className = arg.substring(2);
                }
                else
                {
                    i++;
                    if(i < args.length)
                    {
                        className = args[i];
                        args[i] = null;
                    }
                    else
                        continue;
                }
                // A class that cannot be loaded or instantiated yields null and is skipped after
                // its stack trace is printed.
                PropertyEditorFactory pef = loadEditorFactory(className);
                if(pef != null)
                    registerEditor(pef);
            }
            else if(arg.startsWith("-s"))
            {
                String filename;
                args[i] = null;
                if(arg.length() > 2)
                {
                    filename = arg.substring(2);
                }
                else
                {
                    i++;
                    if(i < args.length)
                    {
                        filename = args[i];
                        args[i] = null;
                    }
                    else
                        continue;
                }
                try {
                    // On an IOException the trace is printed and the previous shape, or null,
                    // stays in use.
                    shape = AShapeUtil.loadShape(filename, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates instance from the default constructor of the specified class
     * @return A new instance or null on fail
     */
    public static PropertyEditorFactory loadEditorFactory(String className)
    {
        // Uses the system class loader and the public no-argument constructor; a class that is not
        // a PropertyEditorFactory fails in the cast and is handled like any other Exception.
        try
        {
            ClassLoader cl = ClassLoader.getSystemClassLoader();
            return (PropertyEditorFactory) cl.loadClass(className).newInstance();
        }
        catch(Exception e)
        {
            e.printStackTrace(System.out);
            return null;
        }
    }


    /**
     * Asks user's permission to discard changes to the theme if the
     * isModified() returns true
     *
     * @return false if the changes should not be discarded
     */
    boolean canDiscardChanges()
    {
        // An unmodified theme can always be discarded, so no dialog is shown.
        if(isModified() == false)
            return true;

        String filename = themeFileName != null ? new File(themeFileName).getName() : "Untitled";
        int option = JOptionPane.showOptionDialog(this,
                "Do you want to save the changes to '" + filename + "' ?", "Theme Changed",
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);

        if(option == JOptionPane.NO_OPTION)
        {
            return true;
        }
        else if(option == JOptionPane.YES_OPTION)
        {
            // As with Save, the tree is moved to row 0 for the save and the previous selection is
            // restored afterwards; the save result becomes the answer, so a failed save keeps the
            // unsaved changes.
            TreePath sel = themeTree.getSelectionPath();
            themeTree.setSelectionRow(0);
            boolean ok = saveTheme(themeFileName);
            themeTree.setSelectionPath(sel);
            return ok;
        }
        // Cancel or dialog closed
        return false;
    }

    void loadTheme(String themeFilename, boolean performValidation)
    {
        // The buffer is read back after the call below, so any name it ends up holding replaces
        // the one passed in; null starts with an empty buffer.
        StringBuffer filename = themeFilename != null ? new StringBuffer(themeFilename) : new StringBuffer(80);
        InputStream is = EditorUtil.getInputStreamSafe(this, filename);
        // A null stream leaves the theme, file name and flags untouched.
        if(is == null)
            return;

        themeFilename = filename.toString();
        try
        {
            Theme prevTheme = theme;
            // The old listener is removed only after the new theme has loaded, so a failed load
            // keeps the old theme fully wired.
            theme = Themes.loadTheme(is, null, performValidation, true);
            prevTheme.removePropertyChangeListener(themeListener);
        }
        catch(IOException e)
        {
            JOptionPane.showMessageDialog(this, e.toString());
            return;
        }
        catch(ValidateException e)
        {
            // With validation on, the user may retry the same file with validation disabled; the
            // retry runs the whole method again.
            if(performValidation == true)
            {
                int option = JOptionPane.showConfirmDialog(this, "There was a property validation exception " +
                        "thrown:\n\n" + e.toString() + "\nDo you want to try loading the theme with validation disabled?",
                        "Error...", JOptionPane.YES_NO_OPTION);
                if(option != JOptionPane.YES_OPTION)
                    return;
                loadTheme(themeFilename, false);
            }
        }
        // Cleared after the load, because loading may itself fire property changes.
        themeFileName = themeFilename;
        modified = false;

        // Edits to the newly loaded instance now set the modified flag and restart the
        // revalidation timer.
        theme.addPropertyChangeListener(themeListener, true);

        updateTitle();
    }

    boolean saveTheme(String themeFilename)
    {
        // The current validate mode is returned here and restored in the finally block on every
        // exit path, including cancel and failed saves.
        int mode = theme.setValidateMode(2);
        try
        {
            try
            {
                // With false, faults are only reported; choosing Yes runs it again with true,
                // which per the dialog removes the faulty keys, and No saves the theme unchanged.
                theme.validateTheme(false);
            }
            catch(ValidateException e)
            {
                int option = JOptionPane.showConfirmDialog(this, "Some properties was not validated OK:\n\n" + e.getMessage() +
                        "\nDo you want to remove the faulty keys before saving?", "Error...", JOptionPane.YES_NO_CANCEL_OPTION);
                if(option == JOptionPane.YES_OPTION)
                    theme.validateTheme(true);
                else if(option == JOptionPane.CANCEL_OPTION || option == JOptionPane.CLOSED_OPTION)
                    return false;
            }

            try
            {
                // The whole theme is serialized in memory first, so nothing is written unless
                // serialization succeeds; 4 KB is only the initial buffer size.
                ByteArrayOutputStream baos = new ByteArrayOutputStream(1024 * 4);
                Themes.saveTheme(theme, baos, true);
                String newFilename = EditorUtil.saveContentSafe(this, themeFilename, baos.toByteArray());
                // A null result means nothing was written; the file name and modified flag stay
                // unchanged.
                if(newFilename == null)
                {
                    JOptionPane.showMessageDialog(this, "The Theme could not be saved. Check file permissions.");
                    return false;
                }
                themeFileName = newFilename;
                modified = false;
                updateTitle();
                return true;
            }
            catch(Exception e)
            {
                JOptionPane.showMessageDialog(this, e.getMessage());
                return false;
            }
        }
        finally
        {
            theme.setValidateMode(mode);
        }
    }

    /**
     * Builds a demo calendar bound to the editor's theme and registers its container for
     * revalidation; with addCatFilter, one row filter is created per direct child of the root
     * category.
     */
    JFrame createDemoFrame(boolean addCatFilter)
    {
        final ThemeDateAreaContainer themDateArCont = new ThemeDateAreaContainer();
        dateAreaContainers.add(themDateArCont);

        ThemeDateArea themeDateArea = (ThemeDateArea)themDateArCont.getDateArea();
        // Used as the preference key for the frame bounds, so plain and category calendars
        // remember separate positions.
        final String frameName = "ExCalendar" + (addCatFilter ? "Cats" : "");

        if(addCatFilter == true)
        {
            Category allCat = CategoryDepository.getRoot();
            Category[] allCats = allCat.getChildren();
            CategoryFilter[] catFilters = new CategoryFilter[allCats.length];
            for(int i = 0; i < catFilters.length; i++)
                catFilters[i] = new CategoryFilter(allCats[i], false, true);
            themeDateArea.setRowFilters(catFilters);
        }

        if(shape != null)
            ((AShapeRenderer)themeDateArea.getActivityViewRenderer()).getShapeProvider().setShape(shape, null);

        JFrame frame = new JFrame("Demo Frame #" + (++demoFrameCount) + "");
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(themDateArCont, BorderLayout.CENTER);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // On closing, the bounds are stored and the container is dropped from the shared list, so
        // later revalidations skip the closed frame.
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                EditorUtil.setPreference(frameName, e.getWindow().getBounds());
                getDateAreaContainers().remove(themDateArCont);
            }
        });
        frame.setBounds(EditorUtil.getPreference(frameName, new Rectangle(600, 0, 800, 570)));
        frame.setVisible(true);

        // Always points at the most recently created demo container.
        demoFrameRef = new WeakReference(themDateArCont);

        return frame;
    }

    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();
        // Each branch matches one AN_ constant; an unmatched command is only printed.
        if (command.equals(AN_NEW) == true)
        {
            if(canDiscardChanges() == true)
            {
                themeTree.setSelectionRow(0); // Clear the editor's view
                // Resets the same theme instance, so themeListener stays registered; the flag is
                // cleared afterwards because the reset itself fires changes that set it.
                theme.resetToDefaults();
                refreshThemeTree();
                themeFileName = null;
                modified = false;
                updateTitle();
            }
        }
        else if (command.equals(AN_OPEN) == true)
        {
            if(canDiscardChanges() == true)
            {
                themeTree.setSelectionRow(0); // Clear the editor's view
                // A null name makes loadTheme ask for a file; the tree is rebuilt afterwards
                // because the theme may now be a different instance.
                loadTheme(null, true);
                refreshThemeTree();
            }
        }
        else if (command.equals(AN_SAVE) == true)
        {
            // The selection is saved before moving to row 0 and restored after the save, so the
            // user returns to the path they were editing.
            TreePath sel = themeTree.getSelectionPath();
            themeTree.setSelectionRow(0);
            saveTheme(themeFileName);
            themeTree.setSelectionPath(sel);
        }
        else if (command.equals(AN_SAVE_AS) == true)
        {
            TreePath sel = themeTree.getSelectionPath();
            themeTree.setSelectionRow(0);
            // A null name is passed for Save As.
            saveTheme ((String)null);
            themeTree.setSelectionPath(sel);
        }
        else if (command.equals(AN_EXIT) == true)
        {
            if(canDiscardChanges() == true)
            {
                System.exit(0);
            }
        }
        else if (command.equals(AN_ADJUST_LIVE) == true)
        {
            // The source is the checkbox item, so its new selection state is the new setting.
            EditorConfig.adjustLive = ((AbstractButton)e.getSource()).isSelected();
        }
        else if (command.equals(AN_DYNAMIC_LAYOUT) == true)
        {
            Toolkit.getDefaultToolkit().setDynamicLayout(((AbstractButton)e.getSource()).isSelected());
        }
        else if (command.equals(AN_ALWAYS_REVALIDATE) == true)
        {
            revalidateAlways = ((AbstractButton)e.getSource()).isSelected();
            // Persisted immediately so initLayout restores it at the next start.
            EditorUtil.setPreference("RevalidateAlways", Boolean.toString(revalidateAlways));
        }
        else if (command.equals(AN_SHOW_TOOLBAR) == true)
        {
            if(toolBar != null)
                toolBar.setVisible(((AbstractButton)e.getSource()).isSelected());
        }
        else if(command.equals(AN_CREATE_ACTS) == true)
        {
            // The last category list entered is offered again as the dialog's default text.
            String lastCats = EditorUtil.getPreference("CreateCategories", (String)null);
            DateRange dr = new DateRange(System.currentTimeMillis(), 44, 30, null, null);
            DateRangeDialog drd = new DateRangeDialog(GfxUtil.getShowingFrame(), dr, "Create between dates (yyyy-mm-dd):", "CreateActivities", "Optional comma separated list of categories", lastCats, true);
            drd.setVisible(true);

            if(drd.isOkPressed() == true)
            {
                String[] cats = null;
                String sCats = drd.getAuxText();
                // Blank text means activities are created without categories; otherwise the
                // trimmed list is remembered and each comma-separated token becomes a category
                // whose id and name are both that token.
                if(sCats != null && sCats.trim().length() > 0)
                {
                    EditorUtil.setPreference("CreateCategories", sCats.trim());
                    // Divide the string
                    cats = MigUtil.toTokens(sCats.trim(), ',');
                    // Create categories
                    for(int i = 0; i < cats.length; i++)
                    {
                        Category cat = new Category(cats[i], cats[i], null);
                        CategoryDepository.addBrokedCategory(cat, this, 3);
                    }
                }

                // Create activities
                ArrayList acts = ActivityHelper.createActivities(drd.getDateRange(), null, null, cats, (Object[][]) null,
                        900000, 3600000, 18000000, 900000,
                        25200000, 1000, true, null);
                ActivityDepository.getInstance().addBrokedActivities(acts, this, 3);
                // Activities are still created when support is off; the message only tells the
                // user why they do not appear.
                if(theme.getBool("Generic/activitiesSupported") == false)
                    JOptionPane.showMessageDialog(this, "Activity Support is turned off. To view the activities turn it on in key:\nGeneric/activitiesSupported");
            }
        }
        else if ((command.equals(AN_EXAMPLE_CAL) == true) || (command.equals(AN_EXAMPLE_CAT_CAL) == true))
        {
            // Each calendar frame gets a benchmark entry bound to it; the entry is removed when
            // the frame is disposed, which DISPOSE_ON_CLOSE triggers.
            JFrame frame = createDemoFrame(command.equals(AN_EXAMPLE_CAT_CAL) == true);

            final FpsTestAction fpsAction = new FpsTestAction(frame, demoFrameCount);
            final JMenuItem mi = benchmarkMenu.add(fpsAction);

            frame.addWindowListener(new WindowAdapter() {
                public void windowClosed(WindowEvent e)
                {
                    benchmarkMenu.removeActionListener(fpsAction);
                    benchmarkMenu.remove(mi);
                    // The menu is disabled again once its last entry is gone.
                    benchmarkMenu.setEnabled(benchmarkMenu.getMenuComponentCount() > 0);
                }
            });

            benchmarkMenu.setEnabled(true);
        }
        else if(command.equals(AN_EXAMPLE_PICKER) == true)
        {
            ThemeDatePicker themeDatePicker = new ThemeDatePicker();
            // The picker's container is registered so Revalidate and the timer also refresh
            // pickers.
            final ThemeDateAreaContainer themDateArCont = (ThemeDateAreaContainer)themeDatePicker.getDateAreaContainer();
            dateAreaContainers.add(themDateArCont);

            JFrame frame = new JFrame("Example Date Picker");
            frame.getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 15, 15));
            frame.getContentPane().add(themeDatePicker);
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            // Same cleanup as the calendar frames, with bounds stored under "ExPicker".
            frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e)
                {
                    EditorUtil.setPreference("ExPicker", e.getWindow().getBounds());
                    getDateAreaContainers().remove(themDateArCont);
                }
            });
            frame.setBounds(EditorUtil.getPreference("ExPicker", new Rectangle(30, 30, 300, 500)));
            frame.setVisible(true);
        }
        else if (command.equals(AN_REVALIDATE_VIEWS) == true)
        {
            revalidateAllDateAreas();
        }
        else if (command.equals(AN_ENTER_LICENSE_KEY) == true)
        {
            JTextArea ta = new JTextArea(7,80);
            try
            {
                // The key is stored as a preference only when setLicenseKey accepts it; a rejected
                // key raises IllegalAccessError, which skips the store and is otherwise ignored.
                int option = JOptionPane.showConfirmDialog(this, new JScrollPane(ta), "Enter License Key", JOptionPane.OK_CANCEL_OPTION);
                if(option == JOptionPane.OK_OPTION)
                {
                    LicenseValidator.setLicenseKey(ta.getText().trim());
                    EditorUtil.setPreference("LicenseKey", ta.getText().trim());
                }
            }
            catch(IllegalAccessError iae)
            {
            }
        }
        else if (command.equals(AN_ABOUT) == true)
        {
            // aboutIcon replaces the standard information icon so only a blank gap appears beside
            // the text.
            JOptionPane.showMessageDialog(this, "<html><h4>Theme Editor v1.3</h4><h5>Component version: " +
                LicenseValidator.getComponentVersion() + "</h5>Copyright&copy; 2004-2005 Acme Software Ltd" +
                "<p><p><p>This application is licensed to:<p>&nbsp;&nbsp;&nbsp;" +
                LicenseValidator.getProperty("C", "Cu", "Demo") + "<p>&nbsp;&nbsp;&nbsp;" +
                LicenseValidator.getProperty("C", "Co", "Demo") + "<p><hr><p><p>" +
                "<a href=\"www.acme-software.example\">www.acme-software.example</a>" +
                " or <a href=\"www.acme-products.example\">www.acme-products.example</a><br>&nbsp", "About...", JOptionPane.INFORMATION_MESSAGE, aboutIcon);
        }
        else
        {
            System.out.println("Unknown command: " + command);
        }
    }

    /**
     * A mnemonic of -1 and a null accelerator mean none. The icon is looked up on the class path
     * under the menubar folder, and the item gets no icon if the lookup fails. Every item reports
     * to this frame, and its label is the action command.
     */
    protected JMenuItem createMenuItemButton (String label, String iconName, int mnemonic, KeyStroke accKey, boolean checkbox, boolean checked)
    {
        JMenuItem aMenuItem = checkbox ? new JCheckBoxMenuItem(label, checked) : new JMenuItem(label);
        if (mnemonic != -1)
            aMenuItem.setMnemonic(mnemonic);

        if (accKey != null)
            aMenuItem.setAccelerator(accKey);

        URL iconURL = ThemeEditor.class.getResource("/resources/icons/menubar/" + iconName);
        if (iconURL != null)
            aMenuItem.setIcon(new ImageIcon(iconURL));
        aMenuItem.addActionListener(this);
        return aMenuItem;
    }

    /**
     * If the icon exists, the hideActionText client property asks for the icon alone; the label
     * stays the action command used by actionPerformed.
     */
    protected JButton createToolBarButton (String label, String iconName)
    {
        JButton aJButton = new JButton (label);
        aJButton.setMargin(buttonMargin);

        URL iconURL = ThemeEditor.class.getResource("/resources/icons/toolbar/" + iconName);
        if (iconURL != null)
        {
            aJButton.setIcon (new ImageIcon (iconURL));
            aJButton.putClientProperty ("hideActionText", Boolean.TRUE);
            aJButton.setHorizontalTextPosition (SwingConstants.RIGHT);
            aJButton.setVerticalTextPosition (SwingConstants.CENTER);
        }
        aJButton.addActionListener(this);
        return aJButton;
    }

    /**
     * Static accessors let the anonymous listener, the timer and other classes reach the shared
     * state.
     */
    static boolean isModified()
    {
        return modified;
    }

    static boolean setModified(boolean b)
    {
        modified = b;
        return b;
    }

    static boolean isRevalidateAlways()
    {
        return revalidateAlways;
    }

    static javax.swing.Timer getRevalidateTimer()
    {
        return revalidateTimer;
    }

    static void onRevalidateTimer()
    {
        revalidateAllDateAreas();
    }

    /**
     * Returns the live list, not a copy; the frames' close handlers remove entries from it
     * directly.
     */
    static ArrayList getDateAreaContainers()
    {
        return dateAreaContainers;
    }

    static JMenu getBenchmarkMenu(ThemeEditor t)
    {
        return t.benchmarkMenu;
    }

    /**
     * Benchmark entry for one demo frame: running it repaints the frame's content as fast as
     * possible and writes the measured frames per second into that frame's title.
     */
    class FpsTestAction extends AbstractAction
    {
        private final WeakReference frameRef;
        boolean firstRun = true;

        public FpsTestAction(JFrame frame, int fc)
        {
            super(frame.getTitle());
            // A weak reference, so the menu entry does not keep a closed frame in memory.
            this.frameRef = new WeakReference(frame);

            // Frames 1 to 9 get Ctrl plus that digit, for example frame 3 gets Ctrl+3; later
            // frames get no accelerator.
            if(fc < 10)
                putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_0 + fc, ActionEvent.CTRL_MASK));
        }

        public void actionPerformed(ActionEvent e)
        {
            int w = 5;

            final JFrame frame = (JFrame)frameRef.get();
            final JComponent content = (JComponent)frame.getContentPane();

            // The measurement runs on the event dispatch thread, so the editor does not respond
            // for its roughly 5.5 seconds, or 8.5 seconds on the first run.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run() {
                    String title = frame.getTitle();
                    int idx = title.indexOf('#');
                    // Cuts the title just after the character following '#', removing an earlier
                    // result; for example "Demo Frame #3 - Fps: 40.2" becomes "Demo Frame #3".
                    if(idx != -1)
                        title = title.substring(0, idx + 2);

                    if(frame != ThemeEditor.this)
                    {
                        Rectangle bounds = content.getBounds();
                        frame.setTitle(title + " - Counting Fps...");
                        long start = System.currentTimeMillis();
                        // Only the first run spends 3 seconds repainting before measuring, so
                        // startup costs fall outside the timed loop.
                        if(firstRun == true)
                        {
                            while(System.currentTimeMillis() - start < 3000)
                                content.paintImmediately(bounds);
                            firstRun = false;
                        }

                        // Garbage collection, finalization and a half-second pause come before the
                        // timed loop, so leftover cleanup does not fall inside it.
                        System.gc();
                        System.runFinalization();
                        try
                        {
                            Thread.sleep(500);
                        }
                        catch(InterruptedException e)
                        {
                        }

                        long cs = System.currentTimeMillis();
                        int count = 0;
                        while(System.currentTimeMillis() - cs < 5000)
                        {
                            content.paintImmediately(bounds);
                            count++;
                        }
                        double avgSec = (double)(System.currentTimeMillis() - cs) / 1000d;
                        // The rate is scaled by 10, truncated to an int and divided by 10 again to
                        // keep one decimal; for example, 612 paints in 5.0 seconds gives 122.4.
                        double fps = (1d / avgSec) * (double)count * 10;
                        frame.setTitle(title + " - Fps: " + ((int)fps / 10d));
                    }
                    else
                        frame.setTitle(title + " - Nothing to Test!");
                }
            });
        }
    }
    /**
     * File chooser filter for one extension, compared case-insensitively.
     */
    static class ExtensionFileFilter extends FileFilter
    {
        String extension;

        public ExtensionFileFilter(String ext)
        {
            extension = ext;
        }

        public boolean accept(File f)
        {
            // Directories are always accepted so the user can still browse into folders.
            if (f.isDirectory() == true)
                return true;

            String ext = getExtension(f);
            return (ext != null && ext.equalsIgnoreCase(extension));
        }

        public String getDescription()
        {
            return "*." + extension;
        }

        /**
         * Takes the text after the last dot, lowercased; for example "Dark.Theme" gives "theme". A
         * name whose only dot is first (".theme") or which ends in a dot ("a.") yields null.
         */
        public static String getExtension(File f)
        {
            String ext = null;
            String s = f.getName();
            int i = s.lastIndexOf('.');

            if (i > 0 &&  i < s.length() - 1)
            {
                ext = s.substring(i + 1).toLowerCase();
            }
            return ext;
        }
    }
}
