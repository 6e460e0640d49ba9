/*
 * Parses M3U text into Channel entries (name, group-title category, stream URL) for the list
 * screens' queries. load() swaps the whole list in one volatile write, so readers see either the
 * old list or the complete new one. Favourites are newline-joined URLs kept in one preference, so
 * they outlive reloads.
 */
package com.draletra.iptv.app.activity;

import android.net.Uri;
import android.text.TextUtils;

import com.draletra.iptv.app.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The channels of the user's M3U playlist, their categories (group-title) and the favourites.
 */
public class ChannelService {
    /**
     * Captures the text after the first comma outside double quotes, so a comma inside an
     * attribute cannot cut the name: #EXTINF:-1 x="A,B",Name gives Name.
     */
    private static final Pattern EXTINF = Pattern.compile("^#EXTINF:[^,\"]*(?:\"[^\"]*\"[^,\"]*)*,(.*)$");
    private static final Pattern GROUP = Pattern.compile("group-title=\"([^\"]*)\"");
    private static final String FAVORITES = "favorites";

    public static class Channel {
        public final String name;
        public final String category;
        public final String url;

        Channel(String name, String category, String url) {
            this.name = name;
            this.category = category;
            this.url = url;
        }

        @Override
        public String toString() {
            // ArrayAdapter shows items by toString, so the lists show the channel name.
            return name;
        }
    }

    /** The user's M3U playlist on the panel, for the saved username and password. */
    public static String playlistUrl(PreferencesUtil preferences) {
        // Uri.encode keeps characters such as & in the saved values from breaking the query.
        return "http://iptv.example:8000/get.php?username=" + Uri.encode(preferences.getString("username"))
                + "&password=" + Uri.encode(preferences.getString("password")) + "&type=m3u_plus";
    }

    private volatile List<Channel> channels = Collections.emptyList();

    /** Replaces the channels with those of the playlist; null or an empty text leaves none. */
    public void load(String playlist) {
        List<Channel> loaded = new ArrayList<>();
        String name = null;
        String category = "";
        // A null playlist, as a failed download gives, counts as no lines and empties the list.
        for (String line : playlist == null ? new String[0] : playlist.split("\r?\n")) {
            line = line.trim();
            Matcher info = EXTINF.matcher(line);
            if (info.matches()) {
                name = info.group(1).trim();
                Matcher group = GROUP.matcher(line);
                // Without group-title the category resets to "", so none carries over from the
                // previous entry. A second #EXTINF before a URL replaces the pending name.
                category = group.find() ? group.group(1) : "";
            } else if (name != null && !line.isEmpty() && !line.startsWith("#")) {
                loaded.add(new Channel(name, category, line));
                name = null;
            }
        }
        channels = loaded;
    }

    /** The categories in playlist order, each once. */
    public List<String> getCategoriesList() {
        Set<String> categories = new LinkedHashSet<>();
        for (Channel channel : channels) {
            // Channels without group-title are left out, so a playlist with none gives an empty
            // list.
            if (!channel.category.isEmpty()) {
                categories.add(channel.category);
            }
        }
        return new ArrayList<>(categories);
    }

    /** The channels of a category (any for null) whose name contains the text, in any case. */
    public List<Channel> find(String category, String text) {
        // text must not be null, and "" matches every name. Locale.ROOT keeps case folding the
        // same in every device language.
        String wanted = text.toLowerCase(Locale.ROOT);
        List<Channel> found = new ArrayList<>();
        for (Channel channel : channels) {
            if ((category == null || category.equals(channel.category))
                    && channel.name.toLowerCase(Locale.ROOT).contains(wanted)) {
                found.add(channel);
            }
        }
        return found;
    }

    /**
     * Returned in playlist order, not the order added; saved URLs missing from the current
     * playlist are skipped.
     */
    public List<Channel> getFavorites(PreferencesUtil preferences) {
        List<String> urls = favoriteUrls(preferences);
        List<Channel> found = new ArrayList<>();
        for (Channel channel : channels) {
            if (urls.contains(channel.url)) {
                found.add(channel);
            }
        }
        return found;
    }

    /** Adds the channel to the favourites, or takes it off; true when it was added. */
    public boolean toggleFavorite(PreferencesUtil preferences, Channel channel) {
        List<String> urls = favoriteUrls(preferences);
        // remove() is true when the URL was saved, so this call takes it off. With a and b saved,
        // toggling b leaves a and returns false.
        boolean added = !urls.remove(channel.url);
        if (added) {
            urls.add(channel.url);
        }
        preferences.saveData(FAVORITES, TextUtils.join("\n", urls), PreferencesUtil.TYPE_STRING);
        return added;
    }

    private static List<String> favoriteUrls(PreferencesUtil preferences) {
        String saved = preferences.getString(FAVORITES);
        // "".split gives [""], hence the empty check; the ArrayList copy makes the list growable
        // for add and remove.
        return saved.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(saved.split("\n")));
    }
}
