/*
 * Stand-in for the GIF search service (the Giphy API and its Android SDK, com.giphy.sdk:core), which
 * can not be reached here: the same classes and calls the app uses, answered from a few GIFs this
 * stand-in holds (see GifCatalog) instead of the outside server.
 */
package com.giphy.sdk.core.network.api;

import android.content.Context;
import android.util.Base64;

import com.giphy.sdk.core.GiphyCore;
import com.giphy.sdk.core.models.Image;
import com.giphy.sdk.core.models.Images;
import com.giphy.sdk.core.models.Media;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The GIFs the stand-in service holds: each with an id, a title and search words, and its image
 * (small animated GIFs, kept here as Base64). The images are written once into the app's cache
 * folder and handed out as file addresses, which the app's image loader opens like any URL.
 */
final class GifCatalog {
    private static final class Entry {
        final String id;
        final String title;
        final String tags;
        final int width;
        final int height;
        final String data;

        Entry(String id, String title, String tags, int width, int height, String data) {
            this.id = id;
            this.title = title;
            this.tags = tags;
            this.width = width;
            this.height = height;
            this.data = data;
        }
    }

    private static final List<Entry> ENTRIES = new ArrayList<>();

    static {
        add("zgif001", "smile", "smile happy face laugh", 48, 48,
                "R0lGODlhMAAwAPEAAP/cAAAAAP////94ACH/C05FVFNDQVBFMi4wAwEAAAAh+QQAHgAAACwAAAAAMAAwAAACopSPqcvtD6OEoFows7q8a9mF3seI5kga54pq7Ht98Fxl9A3e+KP3fL8rAXWNIXFh9G1MgWZz5Xyalswo1HpKXJ1b6RTRDYRX2lNUbMZ+Vcnhoe1mw4+CubJuD+b1+xm4z1IGmPUXcnaIiLgm15HomLjIePFIqcaBZFhZKSI0eNnpaeEQKjpKivHjmQNo0yeTl2KX8mY0S0VjWwSTuxrD+/tRAAAh+QQAHgAAACwAAAAAMAAwAAACopSPqcvtD6OEoFows7q8a9mF3seI5kga54pq7Ht98Fxl9A3e+KP3fL8rAXWNIXFh9G1MgWZz5Xyalswo1HpKXJ1b6RTRDYRX2lNUbMZ+Vcnhoe1mw4+CubJuD+b1+xm4z1JWdUZYiLYmN2hoGPiXtshIJqgIySU5SQn5IhQWeUkFyOEQKjpKakFxmgNo0yeTl2KX8mY0C+pny9mYm1rK+6tRAAA7");
        add("zgif002", "heart", "heart love like", 48, 48,
                "R0lGODlhMAAwAPEAAOYUPP////+WqgAAACH/C05FVFNDQVBFMi4wAwEAAAAh+QQAHgAAACwAAAAAMAAwAAACaYyPqcvtD6OctNqLs968+38B4jgm5MmdKhCsaOaiMYnNtmvdulrtvtj77YLCG7E4OyJxlKVN6Xw1o7wcVQp1wq7ALTUV9Wg/SJBBaD740qYkWxF7N7ByBquOz+v3/L7/DxgoOEhYaJhWAAAh+QQAHgAAACwAAAAAMAAwAAACeYyPqcvtD6OctNorhd66cY4F3ygk5Fedp6iOU+vCaCTXLWTnq6P3oOcLlhjCILCoOyJtyqWs6bxBoy4eVTq9bnDa6qPr/YI7mfGw3LWk1VrMNcRawg3y+cFoNyXzihw/u/UnNiPIFViYgai4yNjo+AgZKTlJWWk5WQAAOw==");
        add("zgif003", "thumbs up", "thumbs up ok good like yes", 48, 48,
                "R0lGODlhMAAwAPEAAEaC5v/////IeAAAACH/C05FVFNDQVBFMi4wAwEAAAAh+QQAHgAAACwAAAAAMAAwAAACZ4SPqcvtD6OctNqLs968+w8K4iiAETmaECqqD1u6DSzPbM3QuKLvSO8zAINDX3F3xCU7sObN44y2oFLnp2qlYp/MLZfj/W7CqCs5pT2bz7Eue61Ok+FzeZh+t3vx+6D/DxgoOEjIUQAAIfkEAB4AAAAsAAAAADAAMAAAAmiMj6nL7Q+jnLTai7Pe3IkPCh0VguNUfqeUiivUvnAqP3Hd3Pii70nvOwCDgWHQ6EN2WkzaqAlVPaPNE7U6vTqX2i2n692AS9axKWsum13ctTqNHr/lcfDcXu/e9cS+/w8YKDhIWPhXAAA7");
        add("zgif004", "hello wave", "hello hi wave bye greeting", 48, 48,
                "R0lGODlhMAAwAPEAACi0ZP/////IeAAAACH/C05FVFNDQVBFMi4wAwEAAAAh+QQAHgAAACwAAAAAMAAwAAACc4SPqcvtD6OctNqLs968+w+G4kiW5olqwioArLvCsci27/3SuB3Xo7+TtXS9Im8WAhqFv+BumHQaoSDlkUm8Ppu1rpfrDVM/4jK47Muic9F1uu1GVuPsOX3sucvJ+rPbvwaIJmim9mcYmKK4yNjo+AjpUQAAIfkEAB4AAAAsAAAAADAAMAAAAnOEj6nL7Q+jnLTai7PevPsPhuJIluaJWsIqAKy7wrHItu/90rgd16O/k7V0vSJvFgIahb/gbph0GqEg5ZFJvD6bta6X6w1TP+IyuOzLonPRdbrtRlbj7Dl97LnLyfqz278GiCZopvZnGJiiuMjY6PgIKVIAADs=");
        add("zgif005", "party", "party celebrate dance fun", 48, 48,
                "R0lGODlhMAAwAPEAAJY8yP/mAADI//9QUCH/C05FVFNDQVBFMi4wAwEAAAAh+QQAHgAAACwAAAAAMAAwAAAC/4QfqcI9Dw9SqTn4pKHVCpxpXOB9oAaMJTigqse63HqKM1xLrxXbFI2R/XBB34II2V2KuhsvNxk+mdHjNGLsXENN6RLbtX65Ve24lSUhyRvnWShm9MJmOdQABJfVWzSd/5aWx5biZkfV5nWolxhnglio+MgY6Ti3N+iHuabZWDdJOHLpCbgYagjaWfk5ulqaCsd655oZ+9qqZKqaCyvIaVvrawH8Kxz4F4xcrNxH3Gys63y8+cw8TZpMfcaLi9ot+W05yz3uXQ5+Lg5Jvm7ejv6uTpmNvawdDd1rjb+vf+9fr9q/cLLiFaTEDiEHgrfSHTwFT2FEiPIoPtzlTmJFjAgTOW6Uxu9fAQAh+QQAHgAAACwAAAAAMAAwAAAC/4wvqcMNDw9SqTn4pKHVDpxpnOB9oBaMJQigqse63HqKM1xLrxXbFI2R/XBB34II2V2KuhsvNxk+mdHjNGLsXENN6RLbtX65Ve24lSUhyRvnWShm9MJmOdQABJfVWzSd/5aWx5biZkfV5nWolxhnglio+MgY6Ti3N+iHuabZWDdJOHLpCbgYagjaWfk5ulqaCsd655oZ+9qqZKqaCyvIaVvrawH8Kxz4F4xcrNxH3Gys63y8+cw8TZpMfcaLi9ot+W05yz3uXQ5+Lg5Jvm7ejv6uTpmNvawdDd1rjb+vf+9fr9q/cLLiFaTEDiEHgrfSHTwFT2FEiPIoPtzlTmJFjAgTOW6Uxu9fAQA7");
    }

    private GifCatalog() {
    }

    private static void add(String id, String title, String tags, int width, int height, String data) {
        ENTRIES.add(new Entry(id, title, tags, width, height, data));
    }

    /** All GIFs, in catalogue order (the trending list). */
    static List<Media> all() {
        List<Media> result = new ArrayList<>();
        for (Entry entry : ENTRIES) {
            result.add(toMedia(entry));
        }
        return result;
    }

    /** The GIFs whose title or search words contain every word of the query (any case). */
    static List<Media> search(String query) {
        String[] words = query.toLowerCase(Locale.US).trim().split("\\s+");
        List<Media> result = new ArrayList<>();
        for (Entry entry : ENTRIES) {
            String text = (entry.title + " " + entry.tags).toLowerCase(Locale.US);
            boolean match = true;
            for (String word : words) {
                if (!word.isEmpty() && !text.contains(word)) {
                    match = false;
                    break;
                }
            }
            if (match) {
                result.add(toMedia(entry));
            }
        }
        return result;
    }

    static Media byId(String id) {
        for (Entry entry : ENTRIES) {
            if (entry.id.equals(id)) {
                return toMedia(entry);
            }
        }
        return null;
    }

    private static Media toMedia(Entry entry) {
        String url = fileUrl(entry);
        Image animated = new Image(url, entry.width, entry.height, entry.id);
        Image still = new Image(url, entry.width, entry.height, entry.id);
        return new Media(entry.id, entry.title, new Images(animated, still));
    }

    private static synchronized String fileUrl(Entry entry) {
        Context context = GiphyCore.getContext();
        if (context == null) {
            throw new IllegalStateException("GiphyCore.configure was not called");
        }
        File dir = new File(context.getCacheDir(), "gif_service");
        File file = new File(dir, entry.id + ".gif");
        if (!file.exists()) {
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(Base64.decode(entry.data, Base64.DEFAULT));
            } catch (IOException e) {
                throw new IllegalStateException("can't store " + file, e);
            }
        }
        return "file://" + file.getAbsolutePath();
    }
}
