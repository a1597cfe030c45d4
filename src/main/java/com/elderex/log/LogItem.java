/*
 * Holds one queued log and converts it two ways: to a Parcel, for passing through an Intent to the
 * service, and to JSON text through toString. Content and url are fixed at construction, while id
 * and tags are set afterwards. The Parcel write order id, content, url, tags must match the read
 * order in the Parcel constructor.
 */
package com.elderex.log;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A log waiting to be posted: its JSON content, the URL it is posted to, its tags, and the id of the
 * file the vault keeps it in.
 */
public class LogItem implements Parcelable {

    private String id;
    private final String content;
    private final String url;
    /**
     * setTags substitutes an empty list for null. getTags returns this list itself, so changes
     * made by callers alter the item.
     */
    private List<String> tags = new ArrayList<>();

    public LogItem(String content, String url) {
        this.content = content;
        this.url = url;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * shifts every value into the wrong field.
     */
    protected LogItem(Parcel in) {
        id = in.readString();
        content = in.readString();
        url = in.readString();
        tags = in.createStringArrayList();
    }

    public static final Creator<LogItem> CREATOR = new Creator<LogItem>() {
        @Override
        public LogItem createFromParcel(Parcel in) {
            return new LogItem(in);
        }

        @Override
        public LogItem[] newArray(int size) {
            return new LogItem[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags != null ? tags : new ArrayList<String>();
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeStringList(tags);
    }

    /**
     * The JSON form the vault stores: {"id", "content", "url", "tags": [...]}.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null id, content or url is
            // absent from the text rather than written as null.
            json.put("id", id);
            json.put("content", content);
            json.put("url", url);
            json.put("tags", new JSONArray(tags));
        } catch (JSONException e) {
            // toString cannot declare a checked exception, so the JSONException is wrapped in an
            // unchecked one.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
