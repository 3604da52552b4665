/*
 * Shows a modal dialog where the user picks a tag in an autocomplete combo box. Videos carrying
 * that tag are listed under "Suggested videos" and all remaining videos under "Other videos".
 * initFrame builds the components once and must run before recall or cleanUp, which rely on the
 * combo box, reset button and panes it creates. Each tag change goes through refreshVideoPanels,
 * which rebuilds both lists from the TutoVideoDB and refills both panes from a cache holding one
 * VideoChoicePanel per video. previousComboBoxItem is shared by the combo box listener,
 * createAutocompleteComboBox and recall, and lets them skip events that don't change the tag.
 */
package com.st.microxplorer.plugins.tutovideos.gui;

import static com.st.microxplorer.customgui.STGuiConst.resizeInt;
import static com.st.microxplorer.customgui.STGuiConst.resizeIntMax;
import static com.st.microxplorer.customgui.STGuiConst.resizeIntMin;

import com.st.components.swing.AutocompleteComboBox;
import com.st.components.util.StringSearchable;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.plugins.tutovideos.model.TutoVideo;
import com.st.microxplorer.plugins.tutovideos.model.TutoVideoDB;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

public class VideosMenuWindow extends JDialog {

    private static final Logger LOG = Logger.getLogger(VideosMenuWindow.class.getName());

    private static final String WINDOW_TITLE = "Tutorial Videos Browser";
    private static final Border PICKLIST_OUTSIDE_BORDER = BorderFactory.createEmptyBorder(resizeInt(5.), resizeInt(5.), 0, 0);
    private static final int GAP = resizeInt(10.);

    private final TutoVideoDB tutoVideoDB;

    /**
     * Caches one panel per video, so each panel is built once and then moved between the suggested
     * and other panes. Keys compare by identity, since TutoVideo defines no equals or hashCode.
     */
    private final Map<TutoVideo, VideoChoicePanel> videoChoicePanelMap = new HashMap<>();

    /**
     * Holds the videos whose tags contain the selected tag, or just the newest video when none
     * match; otherVideoList holds every other item of the database.
     */
    private final List<TutoVideo> videoList = new ArrayList<>();
    private final List<TutoVideo> otherVideoList = new ArrayList<>();

    private JPanel multiVideoPane;
    private JPanel suggestedVideoPane;
    private JPanel otherVideoPane;

    private AutocompleteComboBox tagComboBox;

    private JButton resetBtn = null;
    private JScrollPane scrollPane;
    /**
     * Last tag text acted upon. It is compared with the editor text so that repeated action events
     * for the same tag don't rebuild the panes.
     */
    private String previousComboBoxItem;
    private Frame mainFrame;

    public VideosMenuWindow(Frame mainFrame, TutoVideoDB tutoVideoDB) {
        // The dialog is modal, so each setVisible(true) call blocks its caller until the dialog is
        // hidden.
        super(mainFrame, WINDOW_TITLE, true);
        setName(WINDOW_TITLE);
        this.tutoVideoDB = tutoVideoDB;
        this.mainFrame = mainFrame;
    }

    /**
     * Builds the content for the given tag, which may be null for no filter, then sizes the
     * dialog, centres it over the main frame and shows it; because the dialog is modal, this call
     * returns only once it is hidden.
     */
    public void initFrame(String videoTag) {
        addComponentsToPane(getContentPane(), videoTag);

        // Display the window.
        setResizable(false);

        pack();
        setLocationRelativeTo(mainFrame);

        setVisible(true);
    }

    /**
     * Reopens an already built dialog with a new tag. The combo box listener is detached while the
     * box is reset and preselected, so those changes don't trigger a second refresh. A null tag
     * refreshes with an empty string, which also disables the reset button.
     */
    public void recall(String videoTag) {
        tagComboBox.removeActionListener(comboBoxListener);
        tagComboBox.init();
        if (videoTag == null) {
            refreshVideoPanels("");
            previousComboBoxItem = "";
        } else {
            tagComboBox.setSelectedItem(videoTag);
            refreshVideoPanels(videoTag);
            previousComboBoxItem = videoTag;
        }
        tagComboBox.addActionListener(comboBoxListener);
        setVisible(true);
    }

    /**
     * Lays out the filter row (search icon, tag combo box, reset button) in the north and the
     * scrollable suggested and other video lists in the centre, filled for the initial tag.
     */
    private void addComponentsToPane(Container container, String videoTag) {

        //Top section
        JPanel filterPanel = new JPanel();
        container.add(filterPanel, BorderLayout.NORTH);

        JLabel magnifier = new JLabel();
        magnifier.setIcon(IconsList.Search.getIcon(resizeIntMax(20)));
        filterPanel.add(magnifier);

        tagComboBox = createAutocompleteComboBox(videoTag);
        tagComboBox.setName("tagComboBox");
        filterPanel.add(tagComboBox);
        filterPanel.add(Box.createRigidArea(new Dimension(GAP, 0)));

        resetBtn = createButton(IconsList.Reset.getIcon(resizeIntMax(26.)), "Reset", "Reset");
        // Reset applies only when a tag is set; createButton leaves buttons disabled by default.
        resetBtn.setEnabled(videoTag != null && !videoTag.isEmpty());
        resetBtn.addActionListener(resetBtnListener);
        filterPanel.add(resetBtn);

        filterPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 2, 0, STGraphicChart.VeryLightGray90percent.getColor()),
                BorderFactory.createEmptyBorder(0, 0, GAP, 0)));

        // mid section
        // videos panel
        multiVideoPane = new JPanel();
        multiVideoPane.setLayout(new BoxLayout(multiVideoPane, BoxLayout.Y_AXIS));

        otherVideoPane = new JPanel();
        otherVideoPane.setName("Other videos panel");
        otherVideoPane.setLayout(new BoxLayout(otherVideoPane, BoxLayout.Y_AXIS));
        otherVideoPane.setBorder(BorderFactory.createEmptyBorder(GAP, GAP, 0, GAP));
        suggestedVideoPane = new JPanel();
        suggestedVideoPane.setName("Suggested videos panel");
        suggestedVideoPane.setLayout(new BoxLayout(suggestedVideoPane, BoxLayout.Y_AXIS));
        suggestedVideoPane.setBorder(BorderFactory.createEmptyBorder(GAP, GAP, 0, GAP));
        multiVideoPane.add(createListTitle("Suggested videos"));
        multiVideoPane.add(suggestedVideoPane);
        multiVideoPane.add(createListTitle("Other videos"));
        multiVideoPane.add(otherVideoPane);
        // The lists must be built before their panes are filled from them.
        buildVideoList(videoTag);
        buildVideoPanels(suggestedVideoPane, videoList);
        buildVideoPanels(otherVideoPane, otherVideoList);

        scrollPane = new JScrollPane(multiVideoPane);
        scrollPane.getVerticalScrollBar().setUnitIncrement(resizeInt(20.));
        scrollPane.setPreferredSize(new Dimension(resizeIntMin(800.), resizeIntMax(650.)));
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        container.add(scrollPane, BorderLayout.CENTER);

        // Deferred to the event queue so the scroll reset applies after the new layout. The combo
        // box listener is registered only here, after the initial tag was set in
        // createAutocompleteComboBox, so that selection causes no refresh.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                scrollPane.getVerticalScrollBar().setValue(scrollPane.getVerticalScrollBar().getMinimum());
                tagComboBox.addActionListener(comboBoxListener);
            }
        });
    }

    /**
     * Makes a flat, icon-only button with no border, fill, margin or focus painting. It starts
     * disabled so callers enable it as needed.
     */
    private JButton createButton(final Icon icon, final String label, final String toolTip) {
        JButton button = new JButton(icon);
        button.setRolloverIcon(icon);
        button.setSelectedIcon(icon);
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setEnabled(false);
        button.setOpaque(false);
        button.setBorder(null);
        button.setBorderPainted(false);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setContentAreaFilled(false);
        button.setFocusPainted(false);
        button.setFocusable(false);
        button.setName(label);
        button.setToolTipText(toolTip);
        return button;
    }

    private Component createListTitle(String title) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(GAP, GAP, 0, GAP));
        panel.setBackground(STGraphicChart.getBlueBackgroundColor());
        JLabel label = new JLabel(title);
        label.setForeground(STGraphicChart.getBlueFontColor());
        label.setFont(STFonts.FONT_XXLARGE_BOLD);
        panel.add(label, BorderLayout.BEFORE_LINE_BEGINS);
        return panel;
    }

    /**
     * A Swing component has only one parent, so adding a cached panel here detaches it from the
     * other pane. removeAll first drops the previous contents, and each panel is followed by a
     * vertical gap.
     */
    private void buildVideoPanels(JPanel videoPane, List<TutoVideo> list) {
        videoPane.removeAll();
        for (TutoVideo tutoVideo : list) {
            JPanel singleVideoPane = getVideoChoicePanel(tutoVideo);
            videoPane.add(singleVideoPane);
            videoPane.add(Box.createRigidArea(new Dimension(0, GAP)));
        }
    }

    /**
     * Example: if videos A and B carry tag "x" and C does not, selecting "x" gives videoList [A,
     * B] and otherVideoList [C]. A null tag, or one matching nothing, falls back to the first item
     * of getItemsSortedByDate, so the database must hold at least one video.
     */
    private void buildVideoList(String selectedTag) {
        videoList.clear();
        if (selectedTag != null) {
            for (TutoVideo tutoVideo : tutoVideoDB.getItems()) {
                if (tutoVideo.getTags().contains(selectedTag)) {
                    videoList.add(tutoVideo);
                }
            }
        }
        if (videoList.isEmpty()) {
            videoList.add(tutoVideoDB.getItemsSortedByDate().get(0));
        }
        otherVideoList.clear();
        otherVideoList.addAll(tutoVideoDB.getItems());
        // removeAll compares with equals, which for TutoVideo is identity, so only the very
        // objects placed in videoList are dropped.
        otherVideoList.removeAll(videoList);
    }

    /**
     * Rebuilds both lists and panes for the tag, then revalidates and repaints so the moved panels
     * are laid out again. It then scrolls back to the top once that layout is done.
     */
    private void refreshVideoPanels(String selectedTag) {
        resetBtn.setEnabled(selectedTag != null && !selectedTag.isEmpty());
        buildVideoList(selectedTag);
        buildVideoPanels(suggestedVideoPane, videoList);
        buildVideoPanels(otherVideoPane, otherVideoList);
        revalidate();
        repaint();

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                scrollPane.getVerticalScrollBar().setValue(scrollPane.getVerticalScrollBar().getMinimum());
            }
        });
    }

    /**
     * Returns the cached panel for the video, or creates one, fills it with setContent and caches
     * it.
     */
    private VideoChoicePanel getVideoChoicePanel(TutoVideo tutoVideo) {
        VideoChoicePanel panel = videoChoicePanelMap.get(tutoVideo);
        if (panel == null) {
            panel = new VideoChoicePanel(tutoVideoDB, tutoVideo);
            panel.setContent();
            videoChoicePanelMap.put(tutoVideo, panel);
        }
        return panel;
    }

    /**
     * Fills the searchable with the database tags, meaning those not shared by every video. It
     * also seeds previousComboBoxItem with the initial tag, or with an empty string when the tag
     * is null.
     */
    private AutocompleteComboBox createAutocompleteComboBox(String videoTag) {
        StringSearchable searchable = new StringSearchable(new ArrayList<String>());
        for (String s : tutoVideoDB.getTags()) {
            searchable.addItem(s);
        }
        searchable.setIgnoreCase(true);

        AutocompleteComboBox comboBox = new AutocompleteComboBox(searchable);
        // The prototype string only fixes the box's preferred width.
        comboBox.setPrototypeDisplayValue("-AT32UC3C1512C-AUTOMOTIVE-TQFP100-QFP100-");
        comboBox.showPopupOnUpdate(false);

        comboBox.setBorder(BorderFactory.createCompoundBorder(PICKLIST_OUTSIDE_BORDER, comboBox.getBorder()));
        if (videoTag == null) {
            previousComboBoxItem = "";
        } else {
            comboBox.setSelectedItem(videoTag);
            previousComboBoxItem = videoTag;
        }
        return comboBox;
    }

    /**
     * Reads the editor text rather than the selected item, so typed text counts too. Example: with
     * previousComboBoxItem "" and the user choosing "x", the panes refresh for "x"; a further
     * event still holding "x" is ignored.
     */
    private final transient ActionListener comboBoxListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent evt) {
            JComboBox cb = (JComboBox) evt.getSource();
            String selectedTag = (String) cb.getEditor().getItem();
            if (!(previousComboBoxItem == null || previousComboBoxItem.equals(selectedTag))) {
                previousComboBoxItem = selectedTag;
                refreshVideoPanels(selectedTag);
            }
        }
    };

    /**
     * Only resets the combo box. Any action event this produces reaches comboBoxListener, which
     * refreshes the panes if the text changed.
     */
    private final transient ActionListener resetBtnListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent evt) {
            tagComboBox.init();
        }
    };

    /**
     * Releases the panes and every cached panel and empties both lists. The listener is detached
     * before all items are removed, so the removal triggers no refresh.
     */
    public void cleanUp() {
        suggestedVideoPane.removeAll();
        otherVideoPane.removeAll();
        multiVideoPane.removeAll();
        for (VideoChoicePanel panel : videoChoicePanelMap.values()) {
            panel.cleanUp();
        }
        videoChoicePanelMap.clear();
        videoList.clear();
        otherVideoList.clear();
        tagComboBox.removeActionListener(comboBoxListener);
        tagComboBox.removeAllItems();
    }

}
