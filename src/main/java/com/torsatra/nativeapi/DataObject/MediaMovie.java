package com.torsatra.nativeapi.DataObject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A movie is a Media, so all Media keys are required in JSON as well as the movie keys below.
 */
public class MediaMovie extends Media {

    private List<String> actors; // List of actors
    private String certification; // certification of the movie
    private List<String> commingSessions; // Comming sessions of the movie
    private String director; // Director of the movie
    private String file; // File path of the movie
    private int duration; // Duration of the movie

    /***
     * Main constructor
     * @param id the PK of the movie
     * @param clientId the clientId of the movie
     * @param name name of the movie
     * @param metaData metaData of the movie
     * @param description description of the movie
     * @param end_at the end date of the movie
     * @param start_at the start date of the movie
     * @param link link of the movie
     * @param path path of the movie
     * @param type type of the movie
     * @param preview preview of the movie
     * @param actors list of actors
     * @param certification certification
     * @param commingSessions comming session of the movie
     * @param director director of the movie
     * @param file file of the movie
     * @param duration duration of the movie
     */
    public MediaMovie(int id, String clientId, String name, String metaData, String description, String end_at, String start_at, String link, String path, String type, String preview, List<String> actors, String certification, List<String> commingSessions, String director, String file, int duration) {

        super(id, clientId, name, metaData, description, end_at, start_at, link, path, type, preview);

        this.actors = actors;
        this.certification = certification;
        this.commingSessions = commingSessions;
        this.director = director;
        this.file = file;
        this.duration = duration;

    }

    /**
     * actors and commingSessions are not read from JSON and stay null with this constructor. Only
     * the full constructor sets them.
     */
    public MediaMovie(JSONObject obj) throws JSONException {

        super(obj);

        // certification, director, file and duration are required. A missing one throws
        // JSONException.
        certification = obj.getString("certification");
        director = obj.getString("director");
        file = obj.getString("file");
        // getInt throws JSONException if "duration" is absent or cannot be read as a number.
        duration = obj.getInt("duration");
    }

    public List<String> getActors() {
        return actors;
    }

    public String getCertification() {
        return certification;
    }

    public List<String> getCommingSessions() {
        return commingSessions;
    }

    public String getDirector() {
        return director;
    }

    public String getFile() {
        return file;
    }

    public int getDuration() {
        return duration;
    }

}
