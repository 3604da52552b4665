/*
 * Holds one tutorial video's metadata as plain bean properties, with derived views kept out of
 * JSON by JsonIgnore. publishedAt and duration stay strings and are parsed on demand. encode
 * fetches the thumbnail into Base64 text, and imageIcon decodes it lazily into a cached ImageIcon.
 * link builds the embed address used to play the video, and cleanUp drops the lists and the cached
 * icon.
 */
package com.st.microxplorer.plugins.tutovideos.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class TutoVideo implements Serializable {

    static final Logger LOG = Logger.getLogger(TutoVideo.class.getName());

    private String youtubeId;
    private String publishedAt;
    private String title;
    private String description;
    private String duration;
    private List<String> captionLanguages;
    private List<String> tags;

    private String encodedThumbnail;
    private ImageIcon decodedThumbnail;

    public String getYoutubeId() {
        return youtubeId;
    }

    public void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    /**
     * Tries whole seconds first and then milliseconds, each followed by a zone offset. The offset
     * is parsed but dropped, so the result is the local wall time written in the string. Any other
     * text gives LocalDateTime.MIN, which sorts before every real date.
     */
    @JsonIgnore
    public LocalDateTime publicationDateTime() {
        LocalDateTime ldt;
        try {
            ldt = LocalDateTime.parse(publishedAt, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssX"));
        } catch (DateTimeParseException e) {
            try {
                ldt = LocalDateTime.parse(publishedAt, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSX"));
            } catch (DateTimeParseException e2) {
                ldt = LocalDateTime.MIN;
            }
        }
        return ldt;
    }

    @JsonIgnore
    public LocalDate publicationDate() {
        return publicationDateTime().toLocalDate();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDuration() {
        return duration;
    }

    @JsonIgnore
    public Duration parseDuration() {
        Duration d;
        try {
            d = Duration.parse(getDuration());
        } catch (DateTimeParseException e) {
            d = Duration.ZERO;
        }
        return d;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public List<String> getCaptionLanguages() {
        return captionLanguages;
    }

    public void setCaptionLanguages(List<String> captionLanguages) {
        this.captionLanguages = captionLanguages;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getEncodedThumbnail() {
        return encodedThumbnail;
    }

    public void setEncodedThumbnail(String encodedThumbnail) {
        this.encodedThumbnail = encodedThumbnail;
    }

    /**
     * Downloads the thumbnail and stores it as Base64. The buffer is sized from Content-Length; an
     * unknown length of -1 reads the whole stream instead. A short read is logged, but the
     * zero-padded buffer is still encoded.
     */
    public void encode(URL url) {
        try {
            URLConnection urlConnection = url.openConnection();
            int length = urlConnection.getContentLength();
            // Content-Length is -1 when unknown, and a negative array size would throw.
            byte[] imageData = new byte[Math.max(length, 0)];
            try (InputStream in = urlConnection.getInputStream()) {
                // a single read may return fewer bytes than available
                int nbReadBytes = 0;
                int n;
                if (length < 0) {
                    imageData = in.readAllBytes();
                    nbReadBytes = length = imageData.length;
                }
                // Loops because a read may return only part of the data: with a length of 5000, a
                // read of 3000 leaves 2000 for the next call. It stops early once read reports end
                // of stream.
                while (nbReadBytes < length && (n = in.read(imageData, nbReadBytes, length - nbReadBytes)) > 0) {
                    nbReadBytes += n;
                }
                if (nbReadBytes != length) {
                    LOG.error("Error reading thumbnail");
                }
            }
            // On IOException this line is skipped, so encodedThumbnail keeps whatever it held
            // before.
            encodedThumbnail = Base64.getEncoder().encodeToString(imageData);
        } catch (IOException ioe) {
            LOG.error("Can't download thumbnail");
        }
    }

    /**
     * Decodes the Base64 text once and caches the icon. After cleanUp, the icon is decoded again
     * from the retained text on the next call.
     */
    public ImageIcon imageIcon() {
        if (decodedThumbnail == null) {
            byte[] imageByteArray = Base64.getDecoder().decode(encodedThumbnail);
            decodedThumbnail = new ImageIcon(imageByteArray);
        }
        return decodedThumbnail;
    }

    public String link() {
        return "https://www.youtube.com/embed/" + getYoutubeId() + "?rel=0&autoplay=1";
    }

    /**
     * For language "fr", this appends "&hl=fr&cc_lang_pref=fr&cc_load_policy=1" to the base link;
     * a null language returns the base link unchanged.
     */
    public String link(String language) {
        if (language == null) {
            return link();
        }
        return link() + "&hl=" + language + "&cc_lang_pref=" + language + "&cc_load_policy=1";
    }

    /**
     * The lists are cleared in place before being dropped, so any other holder of the same list
     * objects, such as the caller of setTags, sees them emptied.
     */
    public void cleanUp() {
        if (captionLanguages != null) {
            captionLanguages.clear();
            captionLanguages = null;
        }
        if (tags != null) {
            tags.clear();
            tags = null;
        }
        decodedThumbnail = null;
    }

}
