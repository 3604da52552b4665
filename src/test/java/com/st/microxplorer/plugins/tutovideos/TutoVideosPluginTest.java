/*
 * Drives the Tutorial Videos plug-in end to end inside the main frame that MicroXplorer.main
 * builds, reaching it through the plug-in registry, the Help menu item and the registered
 * CtxTutoBrowser bridge. All tests share static state: one host, one plugin, the log text in LOG,
 * and a temporary DB folder whose mcu/tutoVideoDB.json is the cache file. Before each test the
 * cache file is deleted and the bundled JSON resource is loaded again, and after each test any
 * showing menu window is hidden. Swing work goes through onEdt, the modal menu window is opened
 * with open, which polls until it shows, and the remaining helpers walk the component tree by
 * class or name.
 */
package com.st.microxplorer.plugins.tutovideos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.swing.AutocompleteComboBox;
import com.st.microxplorer.ctxdoc.viewers.CtxTutoBrowser;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcufinder.db.DbFile;
import com.st.microxplorer.plugin.ApplicationInformation;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.tutovideos.gui.VideoChoicePanel;
import com.st.microxplorer.plugins.tutovideos.gui.VideosMenuWindow;
import com.st.microxplorer.stobjects.STSquareButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs, run through the host stand-in's start as the host runs the plug-in.
 */
class TutoVideosPluginTest {

	/**
	 * Collects everything logged through the root logger from startHost on; play and the analytics
	 * checks search its text, so it grows across tests and is never cleared.
	 */
	static final StringWriter LOG = new StringWriter();
	static Path dbPath;
	static String bundledJson;
	static PluginView plugin;

	@BeforeAll
	static void startHost() throws Exception {
		dbPath = Files.createTempDirectory("tutovideos");
		// ApiFinderProperties.getDbPath reads db.path, so it must be set before main creates the
		// plug-ins, or they would use the folder under the user's home.
		System.setProperty("db.path", dbPath.toString());
		bundledJson = new String(TutoVideosPluginTest.class.getResourceAsStream("/tutoVideoDB.json").readAllBytes(), StandardCharsets.UTF_8);
		// main only queues the frame and plug-in setup with invokeLater, so the registry is filled
		// later on the event thread.
		MicroXplorer.main(new String[0]);
		Logger.getRootLogger().addAppender(new WriterAppender(new SimpleLayout(), LOG));
		TutoVideosMain.setTestMode();
		// Runs after the setup queued by main, because the event queue is first in, first out, so
		// the plug-in is registered by then.
		plugin = onEdt(() -> PluginManage.getPlugin("Tutorial Videos"));
	}

	@BeforeEach
	void useBundledDB() throws Exception {
		// Without the cache file a loaded DB cannot come from an earlier test's cache.
		Files.deleteIfExists(cacheFile());
		TutoVideosMain.loadTutoVideoDB(new ByteArrayInputStream(bundledJson.getBytes(StandardCharsets.UTF_8)));
	}

	@AfterEach
	void closeDialog() throws Exception {
		// Hides any menu window a test left open, so the next open does not return a stale window
		// that is still showing.
		for (Window window : Window.getWindows())
			if (window instanceof VideosMenuWindow && window.isShowing())
				close((VideosMenuWindow) window);
	}

	@Test
	void pluginStartRegistersBridgeAndPrefersCachedDB() throws Exception {
		assertTrue(CtxTutoBrowser.getTutoBrowser() instanceof CtxTutoBrowserBridging);
		// Task 4 is expected to give a DbFile for the folder dbPath/mcu/, with the trailing
		// separator getFullPath adds, which is the folder cacheFile writes to.
		assertEquals(dbPath + File.separator + "mcu" + File.separator, ((DbFile) plugin.getSpecificTask(4, null)).getFullPath());
		// The cached copy differs from the bundled JSON only in the literal 1765500000000, which
		// is raised by one, and in the tag Tools, which is renamed; the test expects a new plug-in
		// to load this copy.
		writeCache(bundledJson.replace("1765500000000", "1765500000001").replace("\"Tools\"", "\"Cached tag\""));
		onEdt(TutoVideosPlugin::new);
		assertTrue(TutoVideosMain.isVideoKeyword("Cached tag"));
		Files.delete(cacheFile());
		// With the cache gone, a new plug-in is expected to fall back to the bundled DB, so the
		// renamed tag disappears and Tools returns.
		onEdt(TutoVideosPlugin::new);
		assertFalse(TutoVideosMain.isVideoKeyword("Cached tag"));
		assertTrue(TutoVideosMain.isVideoKeyword("Tools"));
	}

	@Test
	void helpMenuOpensBrowserOnSelectedViewTag() throws Exception {
		// Index 1 is Help because the host adds File first; the plug-in is expected to insert its
		// item at index 3, ahead of About, with a separator right after it.
		JMenu help = MicroXplorer.getIMainFrame().getJMenuBar().getMenu(1);
		JMenuItem item = help.getItem(3);
		assertEquals("Tutorial Videos", item.getText());
		assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.ALT_DOWN_MASK), item.getAccelerator());
		assertEquals("Open Tutorial Video menu", item.getToolTipText());
		assertTrue(help.getMenuComponent(4) instanceof JSeparator);
		JTabbedPane tabs = MicroXplorer.getIMainFrame().getMainPanel().getViewTabbedPane();

		onEdt(() -> { tabs.setSelectedIndex(tabs.indexOfTab("Clock Configuration")); return null; });
		VideosMenuWindow dialog = open(item::doClick);
		// A selected view whose title is a video tag is expected to fill the tag box.
		assertEquals("Clock Configuration", onEdt(() -> combo(dialog).getEditor().getItem()));
		assertEquals(List.of("Configure the clock tree", "Assign pins and peripherals"), cards(dialog, "Suggested videos panel"));
		close(dialog);

		onEdt(() -> { tabs.setSelectedIndex(tabs.indexOfTab("Pinout & Configuration")); return null; });
		// The returned window is not kept, because the menu window is reused (see
		// videoMenuIsBuiltOnceThenRecalledOnNewTag), so dialog still refers to it.
		open(item::doClick);
		// "Pinout & Configuration" is not a tag, so the box is expected to stay empty.
		assertEquals("", onEdt(() -> combo(dialog).getEditor().getItem()));
		assertEquals(List.of("Assign pins and peripherals"), cards(dialog, "Suggested videos panel"));
	}

	@Test
	void videoTagCheckSkipsSharedTags() {
		// Task 1 answers a Boolean for a tag; Tutorial is expected to answer false.
		assertEquals(true, plugin.getSpecificTask(1, "Tools"));
		assertEquals(false, plugin.getSpecificTask(1, "Tutorial"));
		assertTrue(CtxTutoBrowser.getTutoBrowser().isVideoKeywordBridging("Pinout"));
	}

	@Test
	void videoMenuIsBuiltOnceThenRecalledOnNewTag() throws Exception {
		VideosMenuWindow first = open(() -> plugin.getSpecificTask(2, "Tools"));
		assertEquals(List.of("Estimate the power consumption"), cards(first, "Suggested videos panel"));
		close(first);
		// The bridge method is expected to reach the same window as task 2 and to switch it to the
		// new tag.
		VideosMenuWindow again = open(() -> CtxTutoBrowser.getTutoBrowser().startVideoMenuBridging("Pinout"));
		assertSame(first, again);
		assertEquals("Pinout", onEdt(() -> combo(again).getEditor().getItem()));
		assertEquals(List.of("Assign pins and peripherals"), cards(again, "Suggested videos panel"));
		// Cards that do not match the tag are expected in the other section, in this order.
		assertEquals(List.of("Configure the clock tree", "Generate a project and its initialization code", "Estimate the power consumption"),
				cards(again, "Other videos panel"));
	}

	@Test
	void videoCardShowsCutDescriptionDateDurationAndSubtitles() throws Exception {
		VideosMenuWindow dialog = open(() -> plugin.getSpecificTask(2, "Project Manager"));
		VideoChoicePanel card = card(dialog, "Generate a project and its initialization code");
		String html = text(card);
		// The description is expected to keep its link, to be cut with "..." before its third
		// line, and to show the formatted date and duration.
		assertTrue(html.contains("<a href=\"https://example.com/docs/project-manager\">"), html);
		assertTrue(html.contains("..."), html);
		assertFalse(html.contains("third line"), html);
		assertTrue(html.contains("Published on 22 Jun 2021"), html);
		assertTrue(html.contains("0:12:05"), html);
		// Each subtitle language is expected as a square button, its text the code and its tooltip
		// the language name.
		assertEquals(List.of("en:English", "zh:Chinese"),
				onEdt(() -> all(card, STSquareButton.class).stream().map(b -> b.getText() + ":" + b.getToolTipText()).collect(Collectors.toList())));
		// A video without subtitles is expected to have no language buttons.
		assertTrue(onEdt(() -> all((Container) named(dialog, "Estimate the power consumption"), STSquareButton.class).isEmpty()));
	}

	@Test
	void tagFilterNarrowsRefreshesAndResets() throws Exception {
		VideosMenuWindow dialog = open(() -> plugin.getSpecificTask(2, null));
		AutocompleteComboBox combo = onEdt(() -> combo(dialog));
		JButton reset = onEdt(() -> (JButton) named(dialog, "Reset"));
		// Reset starts disabled while the filter is empty.
		assertFalse(reset.isEnabled());
		// Mixed case "pRo" is expected to narrow the items to Project Manager, so the search must
		// ignore case.
		onEdt(() -> { ((JTextField) combo.getEditor().getEditorComponent()).setText("pRo"); return null; });
		assertEquals(List.of("Project Manager"), onEdt(() -> items(combo)));
		onEdt(() -> { combo.setSelectedItem("Tools"); return null; });
		assertEquals(List.of("Estimate the power consumption"), cards(dialog, "Suggested videos panel"));
		assertTrue(reset.isEnabled());
		// Reset is expected to clear the text, restore every tag in sorted order, restore the
		// untagged suggestions and disable itself again.
		onEdt(() -> { reset.doClick(); return null; });
		assertEquals("", onEdt(() -> combo.getEditor().getItem()));
		assertEquals(List.of("Clock Configuration", "Pinout", "Project Manager", "Tools"), onEdt(() -> items(combo)));
		assertEquals(List.of("Assign pins and peripherals"), cards(dialog, "Suggested videos panel"));
		assertFalse(reset.isEnabled());
	}

	@Test
	void playingReportsToAnalyticsWithCaptionLanguageOnlyWhenOffered() throws Exception {
		VideosMenuWindow dialog = open(() -> plugin.getSpecificTask(2, "Clock Configuration"));
		VideoChoicePanel card = card(dialog, "Configure the clock tree");
		String embed = "https://www.youtube.com/embed/";
		// A caption button adds hl, cc_lang_pref and cc_load_policy for its language; the
		// thumbnail plays without them.
		assertEquals(embed + "TutoVideo01?rel=0&autoplay=1&hl=fr&cc_lang_pref=fr&cc_load_policy=1", play(card, "fr"));
		// AnalyticsPlugin logs each task as "task N: param", so these lines show the start event
		// and the ID pair that were sent.
		assertTrue(LOG.toString().contains("task 0: TutorialVideo_StartVideo"));
		assertTrue(LOG.toString().contains("task 8: [TutorialVideo_ID, TutoVideo01]"));
		assertEquals(embed + "TutoVideo01?rel=0&autoplay=1", play(card, "Thumbnail"));
		assertEquals(embed + "TutoVideo03?rel=0&autoplay=1", play(card(dialog, "Estimate the power consumption"), "Thumbnail"));
	}

	@Test
	void dbUpdateTasks() throws Exception {
		// A version with the -B1 suffix is expected to select the test server, a plain version the
		// regular server, and no information at all gives null.
		plugin.setApplicationInformation(new ApplicationInformation("6.1.0-B1"));
		assertEquals("http://packs-test.example/packs/cube-video-db/tutoVideoDB.zip", plugin.getSpecificTask(3, null));
		plugin.setApplicationInformation(new ApplicationInformation("6.1.0"));
		assertEquals("http://packs-server.example/packs/cube-video-db/tutoVideoDB.zip", plugin.getSpecificTask(3, null));
		plugin.setApplicationInformation(null);
		assertNull(plugin.getSpecificTask(3, null));
		// An unknown task number answers null and logs its number.
		assertNull(plugin.getSpecificTask(9, null));
		assertTrue(LOG.toString().contains("Unsupported task request: 9"));

		VideosMenuWindow before = open(() -> plugin.getSpecificTask(2, null));
		close(before);
		String longTitle = "A title much longer than the fifty-eight characters a card shows";
		// Changing the literal and one title, then calling task 5, is expected to reload from the
		// cache and rebuild the menu window.
		writeCache(bundledJson.replace("1765500000000", "1765500000002").replace("Estimate the power consumption", longTitle));
		plugin.getSpecificTask(5, null);
		VideosMenuWindow replaced = open(() -> plugin.getSpecificTask(2, null));
		assertNotSame(before, replaced);
		String cardText = text(card(replaced, longTitle));
		// The long title is expected on the card cut down and ended with "...".
		assertTrue(cardText.contains("A title much longer than the fifty-eight characters a ..."), cardText);
		close(replaced);
		// The same literal again, with the title restored, is expected not to replace the loaded
		// DB, so the window and the long title stay.
		writeCache(bundledJson.replace("1765500000000", "1765500000002"));
		plugin.getSpecificTask(5, null);
		VideosMenuWindow kept = open(() -> plugin.getSpecificTask(2, null));
		assertSame(replaced, kept);
		assertTrue(cards(kept, "Other videos panel").contains(longTitle));
	}

	@Test
	void unreadableDBSourceKeepsEarlierPendingDB() throws Exception {
		TutoVideosMain.isVideoKeyword("Tools");
		// An unknown field is expected to be tolerated, so this copy still counts as a valid new
		// DB.
		String extra = bundledJson.replace("1765500000000", "1765500000003").replace("\"Tools\"", "\"Extra\"")
				.replace("\"youTubePlaylistId\"", "\"unknownField\": 1, \"youTubePlaylistId\"");
		TutoVideosMain.loadTutoVideoDB(new ByteArrayInputStream(extra.getBytes(StandardCharsets.UTF_8)));
		assertTrue(TutoVideosMain.isValidNewTutoVideoDB());
		// Both the path overload and the File overload are given a file that does not exist; each
		// is expected to log the read failure and keep the pending DB with Extra.
		TutoVideosMain.loadTutoVideoDB(dbPath.resolve("missing.json").toString());
		TutoVideosMain.loadTutoVideoDB(dbPath.resolve("missing.json").toFile());
		assertTrue(LOG.toString().contains("Can't read TutoVideoDB"));
		assertTrue(TutoVideosMain.isVideoKeyword("Extra"));
	}

	static Path cacheFile() {
		return dbPath.resolve("mcu").resolve("tutoVideoDB.json");
	}

	static void writeCache(String json) throws Exception {
		Files.createDirectories(cacheFile().getParent());
		Files.writeString(cacheFile(), json);
	}

	/** Clicks the card's button of that name or text and returns the link that playVideo logged. */
	static String play(VideoChoicePanel card, String button) throws Exception {
		// Only log text written after this offset belongs to this click.
		int start = LOG.getBuffer().length();
		onEdt(() -> {
			// Caption buttons are found by their text (the language code) and the thumbnail by its
			// name; orElseThrow fails the test if neither matches.
			all(card, JButton.class).stream().filter(b -> button.equals(b.getName()) || button.equals(b.getText())).findFirst().orElseThrow().doClick();
			return null;
		});
		String[] lines = LOG.getBuffer().substring(start).split("\n");
		// SimpleLayout writes "LEVEL - message", so dropping the DEBUG prefix from the last line
		// leaves the link.
		return lines[lines.length - 1].replace("DEBUG - ", "");
	}

	/** Runs the call that opens the modal dialog on the event thread and waits until it shows. */
	static VideosMenuWindow open(Runnable call) throws Exception {
		// invokeLater, not invokeAndWait: a modal dialog's setVisible blocks until it closes,
		// which would hang the test thread.
		SwingUtilities.invokeLater(call);
		// Polls up to 100 times at 100 ms, about ten seconds, before failing.
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows())
				if (window instanceof VideosMenuWindow && window.isShowing()) {
					// Lets events queued while the window appeared finish before the caller
					// inspects it.
					onEdt(() -> null);
					return (VideosMenuWindow) window;
				}
			Thread.sleep(100);
		}
		throw new AssertionError("no Tutorial Videos Browser shown");
	}

	static void close(VideosMenuWindow dialog) throws Exception {
		onEdt(() -> { dialog.setVisible(false); return null; });
	}

	/** Runs on the event thread twice, so that what the first run queued has run too. */
	static <T> T onEdt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		SwingUtilities.invokeAndWait(task);
		// The empty second run waits for what the first queued, such as the combo box's deferred
		// item refresh after its text changes.
		SwingUtilities.invokeAndWait(() -> { });
		return task.get();
	}

	/** The card's description pane as HTML, its white space folded. */
	static String text(VideoChoicePanel card) throws Exception {
		// Takes the first editor pane found, the card's description.
		return onEdt(() -> all(card, JEditorPane.class).get(0).getText().replaceAll("\\s+", " "));
	}

	static AutocompleteComboBox combo(VideosMenuWindow dialog) {
		return (AutocompleteComboBox) named(dialog, "tagComboBox");
	}

	static List<String> items(AutocompleteComboBox combo) {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < combo.getItemCount(); i++)
			items.add(combo.getItemAt(i));
		return items;
	}

	static List<String> cards(VideosMenuWindow dialog, String section) throws Exception {
		// Card names are the video titles, listed in component tree order.
		return onEdt(() -> all((Container) named(dialog, section), VideoChoicePanel.class).stream().map(Component::getName).collect(Collectors.toList()));
	}

	static VideoChoicePanel card(VideosMenuWindow dialog, String title) throws Exception {
		return (VideoChoicePanel) onEdt(() -> named(dialog, title));
	}

	static Component named(Container root, String name) {
		// Depth-first, the first component of that name wins; orElseThrow fails the test when none
		// has it.
		return all(root, Component.class).stream().filter(c -> name.equals(c.getName())).findFirst().orElseThrow();
	}

	/**
	 * Walks the tree in pre-order, a match added before its own descendants.
	 */
	static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : root.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}
}
