/*
 * Tests the TutoVideo model alone: parsing publication dates and durations, sorting the bundled DB
 * newest first, and turning a thumbnail image from a file URL or from a local HTTP server into an
 * icon.
 */
package com.st.microxplorer.plugins.tutovideos.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TutoVideoTest {

	@Test
	void publicationDatesParseWithOrWithoutMillisAndSortNewestFirst() throws Exception {
		TutoVideo video = new TutoVideo();
		video.setPublishedAt("2020-01-02T03:04:05Z");
		assertEquals(LocalDateTime.of(2020, 1, 2, 3, 4, 5), video.publicationDateTime());
		video.setPublishedAt("2020-01-02T03:04:05.123Z");
		assertEquals(LocalDateTime.of(2020, 1, 2, 3, 4, 5, 123_000_000), video.publicationDateTime());
		// A date not in ISO form is expected to parse to LocalDateTime.MIN instead of throwing.
		video.setPublishedAt("2 January 2020");
		assertEquals(LocalDateTime.MIN, video.publicationDateTime());

		// Unknown JSON properties are ignored, as the plug-in's own loading tolerates them.
		TutoVideoDB db = new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
				.readValue(getClass().getResourceAsStream("/tutoVideoDB.json"), TutoVideoDB.class);
		assertEquals(List.of("TutoVideo04", "TutoVideo02", "TutoVideo01", "TutoVideo03"),
				db.getItemsSortedByDate().stream().map(TutoVideo::getYoutubeId).collect(Collectors.toList()));
	}

	@Test
	void durationThatDoesNotParseIsZero() {
		TutoVideo video = new TutoVideo();
		video.setDuration("4 minutes");
		// An unparseable duration is expected to give Duration.ZERO.
		assertEquals(Duration.ZERO, video.parseDuration());
	}

	@Test
	void encodedThumbnailShowsAsIcon(@TempDir File folder) throws Exception {
		File image = new File(folder, "thumbnail.png");
		// Distinct width and height, 12 by 7, show that the icon keeps the image's size.
		ImageIO.write(new BufferedImage(12, 7, BufferedImage.TYPE_INT_RGB), "png", image);
		TutoVideo video = new TutoVideo();
		video.encode(image.toURI().toURL());
		assertEquals(12, video.imageIcon().getIconWidth());
		assertEquals(7, video.imageIcon().getIconHeight());

		// chunked transfer: no Content-Length
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// With a length of 0 the server sends the body chunked, so encode must read until the
			// stream ends.
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(Files.readAllBytes(image.toPath()));
			}
		});
		server.start();
		try {
			TutoVideo chunked = new TutoVideo();
			chunked.encode(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
			assertEquals(12, chunked.imageIcon().getIconWidth());
		} finally {
			// Stopping in finally frees the port even when the assertion fails.
			server.stop(0);
		}
	}
}
