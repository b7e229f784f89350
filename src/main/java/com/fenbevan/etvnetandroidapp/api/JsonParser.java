/*
 * Turns JSON from the service into domain objects: media items, live channels and their schedules,
 * channels, VOD categories with one level of children, device messages, live categories and page
 * counters. Every method is static and keeps no state, so calls may come in any order. The list
 * methods walk a JSONArray and build one object per element; parseMediaList and
 * parseLiveChannelList hand each element to the single-object parsers. A missing required key
 * drops the element in the other list methods, but parseMedia and parseLiveChannel return a partly
 * filled object instead. Only parseMediaPage lets a JSONException reach its caller.
 */
package com.fenbevan.etvnetandroidapp.api;

import com.fenbevan.etvnetandroidapp.domain.Channel;
import com.fenbevan.etvnetandroidapp.domain.DeviceMessage;
import com.fenbevan.etvnetandroidapp.domain.ItemPage;
import com.fenbevan.etvnetandroidapp.domain.LiveCategory;
import com.fenbevan.etvnetandroidapp.domain.LiveChannel;
import com.fenbevan.etvnetandroidapp.domain.LiveScheduleItem;
import com.fenbevan.etvnetandroidapp.domain.MediaItem;
import com.fenbevan.etvnetandroidapp.domain.VodCategory;
import com.fenbevan.etvnetandroidapp.domain.WatchStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    // Parse JSONObjects into Media object
    public static MediaItem parseMedia(JSONObject json, boolean isSearchResult) {

        MediaItem media = new MediaItem();

        try {
            media.id = json.getLong("id");
            media.name = json.getString("name");

            // optional fields are left unset when missing
            try {
                // Any value other than 1 gives false, and a missing key or non-numeric value
                // leaves hd untouched; the same rule holds for bookmark below.
                if (json.getInt("hd") == 1) {
                    media.hd = true;
                } else {
                    media.hd = false;
                }
            } catch(Exception E) {
            }

            try {
                if (json.getInt("bookmark") == 1) {
                    media.bookmarked = true;
                } else {
                    media.bookmarked = false;
                }
            } catch(Exception E) {
            }

            try {
                media.poster = json.getString("poster");
            } catch(Exception E) {
            }

            try {
                media.description = json.getString("desc");
            } catch(Exception E) {
            }

            try {
                media.shortDescription = json.getString("short_desc");
            } catch(Exception E) {
            }

            try {
                media.channelName = json.getString("channel_name");
            } catch(Exception E) {
            }

            // From here only JSONException is caught, so a missing or non-numeric duration or year
            // leaves its field as it was.
            try {
                media.duration = json.getInt("duration");
            } catch(JSONException E) {
            }

            try {
                media.year = json.getInt("year");
            } catch(JSONException E) {
            }

            try {
                media.elements = json.getString("elements");
            } catch(JSONException E) {
            }

            // A missing "country" key reads as "null" here, so it is skipped like a JSON null, which
            // org.json's getString returns as the text "null".
            if (!json.optString("country", "null").equals("null")) {
                try {
                    media.country = json.getString("country");
                } catch(JSONException E) {
                }
            }

            // One formatter, with a space between date and time, serves both on_air here and
            // watch_status "when" further down, so both must use this pattern.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            try {
                media.onAir = formatter.parse(json.getString("on_air"));
            } catch (ParseException pe) {
            }

            // Missing parent ids and resume are set to null explicitly rather than left unset, so
            // callers can tell "no parent" by a null check.
            try {
                media.parentId = json.getLong("parent_id");
            } catch(JSONException E) {
                media.parentId = null;
            }

            try {
                media.parentTopId = json.getLong("parent_top_id");
            } catch(JSONException E) {
                media.parentTopId = null;
            }

            // Only the exact string "o" marks a playable object; any other value, including an
            // empty string, is treated as a container.
            if (json.getString("type").equals("o")) {
                media.type = MediaItem.MediaType.MediaObject;
            } else {
                media.type = MediaItem.MediaType.Container;
            }

            try {
                // Defaults to 0 so a container without the key reports no children rather than an
                // unset count.
                media.childrenCount = json.getInt("children_count");
            } catch(JSONException E) {
                media.childrenCount = 0;
            }

            try {
                media.direction = json.getString("direction");
            } catch(JSONException E) {
            }

            try {
                media.tag = json.getString("tag");
            } catch(JSONException E) {
            }

            try {
                JSONArray rubrics = json.getJSONArray("rubrics");
                // The list is created before the loop, so a failure partway through keeps the
                // rubrics already added, and a missing key leaves rubrics unset rather than empty.
                media.rubrics = new ArrayList<>();
                for (int i = 0; i < rubrics.length(); i++) {
                    String rubric = rubrics.getString(i);
                    media.rubrics.add(rubric);
                }
            } catch(JSONException E) {
            }

            try {
                // Catches Exception so that a missing object, a missing field or an unparseable
                // date all leave watchStatus unset; a status is built only when both when and type
                // are read.
                JSONObject ws = json.getJSONObject("watch_status");
                Date when = formatter.parse(ws.getString("when"));
                int type = ws.getInt("type");
                media.watchStatus = new WatchStatus(when, type);
            } catch(Exception E) {
            }

            try {
                media.resume = json.getLong("resume");
            } catch(JSONException E) {
                media.resume = null;
            }

        } catch(JSONException E) {
            E.printStackTrace();
        }
        // Runs after the outer catch, so uid and containerId are copied even when required keys
        // failed; with no parent, containerId ends up null.
        media.uid = media.id;
        media.containerId = media.parentId;
        return media;
    }

    /**
     * Elements that are not objects are skipped with a trace; parseMedia itself catches its own
     * JSONException, so a malformed object still yields a partly filled item in the list.
     */
    public static List<MediaItem> parseMediaList(JSONArray array) {
        List<MediaItem> mediaList = new ArrayList<>();


        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                MediaItem media = parseMedia(obj, false);
                mediaList.add(media);
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
        return mediaList;
    }

    /**
     * Name, id, schedule and both schedule offsets are required; if one is missing the outer catch
     * ends parsing without a trace, so the later keys, including the offsets and the time zone
     * name, stay unset on the returned channel.
     */
    public static LiveChannel parseLiveChannel(JSONObject liveChannelJSONObject) {

        LiveChannel liveChannel = new LiveChannel();

        try {
            liveChannel.setName(liveChannelJSONObject.getString("name"));
            liveChannel.setChannelId(liveChannelJSONObject.getLong("id"));
            liveChannel.setScheduled(liveChannelJSONObject.getBoolean("schedule"));

            try {
                liveChannel.setEpgNumber(liveChannelJSONObject.getInt("epg_number"));
            } catch (JSONException pe) {
            }

            try {
                liveChannel.setBackgroundColor(liveChannelJSONObject.getString("background_color"));
            } catch (JSONException pe) {
                // Missing colour falls back to "000000", the same default parseChannelList uses.
                liveChannel.setBackgroundColor("000000");
            }

            try {
                JSONArray categoryArray = liveChannelJSONObject.getJSONArray("categories");
                // The ids are collected in a local list and set only after the loop, so one bad
                // element leaves the channel with no categories at all, unlike rubrics in
                // parseMedia.
                List<Long> categories = new ArrayList<>();
                for (int j = 0; j < categoryArray.length(); j++) {
                    Long cat = categoryArray.getLong(j);
                    categories.add(cat);
                }
                liveChannel.setCategories(categories);
            } catch (JSONException pe) {
            }

            // These two reads sit outside any inner try, so a missing offset skips
            // min_allowed_tz_name as well.
            liveChannel.setAllowedScheduleOffsetBefore(liveChannelJSONObject.getInt("allowed_schedule_offset_before"));
            liveChannel.setAllowedScheduleOffsetAfter(liveChannelJSONObject.getInt("allowed_schedule_offset_after"));

            try {
                liveChannel.setMinAllowedTzName(liveChannelJSONObject.getString("min_allowed_tz_name"));
            } catch (JSONException pe) {
            }

        } catch (JSONException pe) {
        }
        return liveChannel;
    }

    /**
     * Only a non-object element is skipped here; parseLiveChannel never throws, so a malformed
     * channel object still appears in the list.
     */
    public static List<LiveChannel> parseLiveChannelList(JSONArray array) {
        List<LiveChannel> liveChannelList = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                LiveChannel lc = parseLiveChannel(obj);
                liveChannelList.add(lc);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return liveChannelList;
    }

    public static List<LiveScheduleItem> parseLiveScheduleList(JSONArray array) {

        List<LiveScheduleItem> scheduleList = new ArrayList<>();

        // This pattern has a literal T between date and time, unlike the one in parseMedia.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);

                LiveScheduleItem programme = new LiveScheduleItem();
                // A missing title, start_time or finish_time throws JSONException and drops the
                // whole programme, while a value that is present but fails to parse only leaves
                // that time null and the programme is kept.
                programme.title = obj.getString("title");

                Date start = null;
                Date end = null;
                try {
                    start = formatter.parse(obj.getString("start_time"));
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }
                try {
                    end = formatter.parse(obj.getString("finish_time"));
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }

                programme.startTime = start;
                programme.finishTime = end;

                scheduleList.add(programme);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return scheduleList;
    }

    /**
     * Name and id are required; an element missing either is dropped with a trace.
     */
    public static List<Channel> parseChannelList(JSONArray array) {

        List<Channel> channelList = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);

                Channel channel = new Channel();
                channel.setName(obj.getString("name"));
                channel.setId(obj.getLong("id"));

                try {
                    channel.setBackgroundColor(obj.getString("background_color"));
                } catch (JSONException pe) {
                    channel.setBackgroundColor("000000");
                }

                channelList.add(channel);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return channelList;
    }

    public static List<VodCategory> parseCategoryList(JSONArray jsonCategoryArray) {

        List<VodCategory> categories = new ArrayList<>();

        for (int i = 0; i < jsonCategoryArray.length(); i++) {
            try {
                JSONObject obj = jsonCategoryArray.getJSONObject(i);

                VodCategory categoryItem = new VodCategory();
                categoryItem.setCategoryName(obj.getString("name"));
                categoryItem.setCategoryId(obj.getLong("id"));
                // The poster is required for top-level categories, so a category without one is
                // dropped entirely.
                categoryItem.setPoster(obj.getString("poster"));

                try {
                    // Children carry only id and name; the broad catch means a missing children
                    // array is fine and a bad child stops the loop, keeping the children added
                    // before it.
                    JSONArray objSubcategories = obj.getJSONArray("children");
                    for (int j=0; j<objSubcategories.length(); j++) {
                        JSONObject objSub = objSubcategories.getJSONObject(j);

                        VodCategory subcategoryItem = new VodCategory();
                        subcategoryItem.setCategoryId(objSub.getLong("id"));
                        subcategoryItem.setCategoryName(objSub.getString("name"));
                        categoryItem.addChildCategory(subcategoryItem);
                    }
                } catch (Exception e) {}

                categories.add(categoryItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return categories;
    }

    /**
     * All four fields are required; a message missing any of them, or with a non-numeric
     * display_limit, is dropped and the rest are still parsed.
     */
    public static List<DeviceMessage> parseDeviceMessageList(JSONArray array) {
        // parse messages
        List<DeviceMessage> messageList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);

                String code = obj.getString("code");
                String message = obj.getString("message");
                String messageType = obj.getString("message_type");
                int displayLimit = obj.getInt("display_limit");

                DeviceMessage dm = new DeviceMessage(code, message, messageType, displayLimit);

                messageList.add(dm);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return messageList;
    }

    /**
     * Name and id are both required; an element missing either is skipped with a trace.
     */
    public static List<LiveCategory> parseLiveCategoryList(JSONArray array) {

        List<LiveCategory> categoryList = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                LiveCategory category = new LiveCategory();
                category.setName(obj.getString("name"));
                category.setId(obj.getLong("id"));

                categoryList.add(category);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return categoryList;
    }


    /**
     * Reads only the pagination counters and flags; no items are placed into the page here, and
     * unlike the other methods any missing or mistyped key throws to the caller.
     */
    public static ItemPage<MediaItem> parseMediaPage(JSONObject response) throws JSONException {

        ItemPage<MediaItem> mediaPage = new ItemPage<>(MediaItem.class);

        // parse pagination
        mediaPage.setCount(response.getLong("count"));
        mediaPage.setPage(response.getInt("page"));
        mediaPage.setStart(response.getInt("start"));
        mediaPage.setEnd(response.getInt("end"));
        mediaPage.setPerPage(response.getInt("per_page"));
        mediaPage.setPages(response.getInt("pages"));
        mediaPage.setPages(response.getInt("pages"));
        // has_next and has_previous must be JSON booleans (or the strings true or false) for
        // getBoolean to accept them.
        mediaPage.setNext(response.getBoolean("has_next"));
        mediaPage.setPrev(response.getBoolean("has_previous"));

        return mediaPage;
    }
}
