/*
 * Holds the tutorial playlist as loaded: the video list, a language map, a playlist id and a time
 * stamp. Two derived views are computed on first use and cached: a newest-first copy of the items
 * and the set of tags that tell videos apart. Neither cache is rebuilt when setItems replaces the
 * list; cleanUp clears everything, including each video's own data.
 */
package com.st.microxplorer.plugins.tutovideos.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class TutoVideoDB implements Serializable {

    private long timeStamp;
    private String youTubePlaylistId;
    private List<TutoVideo> items;
    private List<TutoVideo> itemsSortedByDate;
    private Map<String, String> languagesMap;
    private Set<String> tagsChoice;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getYouTubePlaylistId() {
        return youTubePlaylistId;
    }

    public void setYouTubePlaylistId(String youTubePlaylistId) {
        this.youTubePlaylistId = youTubePlaylistId;
    }

    public List<TutoVideo> getItems() {
        return items;
    }

    /**
     * Sorts a copy by comparing the publishedAt strings in reverse order. This puts the newest
     * video first as long as all dates share one text format, and the items list itself keeps its
     * order.
     */
    @JsonIgnore
    public List<TutoVideo> getItemsSortedByDate() {
        if (itemsSortedByDate == null) {
            itemsSortedByDate = new ArrayList<>(getItems());
            Collections.sort(itemsSortedByDate, new Comparator<TutoVideo>() {
                @Override
                public int compare(TutoVideo v1, TutoVideo v2) {
                    return v2.getPublishedAt().compareTo(v1.getPublishedAt());
                }
            });
        }
        return itemsSortedByDate;
    }

    public void setItems(List<TutoVideo> items) {
        this.items = items;
    }

    public Map<String, String> getLanguagesMap() {
        return languagesMap;
    }

    public void setLanguagesMap(Map<String, String> languagesMap) {
        this.languagesMap = languagesMap;
    }

    /**
     * Collects every tag used by any video, minus those carried by all videos, since such tags
     * can't narrow the choice. Example: tags {a, b} and {b, c} give {a, c}; with a single video
     * every tag is common, so the set is empty. TreeSet keeps the result sorted.
     */
    @JsonIgnore
    public Set<String> getTags() {
        if (tagsChoice == null) {
            tagsChoice = new TreeSet<>();
            Set<String> commonTags = new TreeSet<>();
            boolean first = true;
            for (TutoVideo tutoVideo : getItems()) {
                tagsChoice.addAll(tutoVideo.getTags());
                if (first) {
                    commonTags.addAll(tutoVideo.getTags());
                    first = false;
                } else {
                    commonTags.retainAll(tutoVideo.getTags());
                }
            }
            tagsChoice.removeAll(commonTags);
        }
        return tagsChoice;
    }

    /**
     * Each video is cleaned before the list is cleared, so its tag and caption lists are emptied
     * too. Every collection is cleared in place and then set to null.
     */
    public void cleanUp() {
        if (items != null) {
            for (TutoVideo tutoVideo : getItems()) {
                tutoVideo.cleanUp();
            }
        }
        if (items != null) {
            items.clear();
            items = null;
        }
        if (itemsSortedByDate != null) {
            itemsSortedByDate.clear();
            itemsSortedByDate = null;
        }
        if (languagesMap != null) {
            languagesMap.clear();
            languagesMap = null;
        }
        if (tagsChoice != null) {
            tagsChoice.clear();
            tagsChoice = null;
        }
    }

}
