package com.daltetra.dip.webapps;

import com.google.gson.JsonObject;

/** A project's webapp ({@code web_apps/<id>.json}); {@code apiKey} is the project API key it runs with, possibly encrypted. */
public class WebApp {
    public String id;
    public String name;
    public String type;
    public String apiKey;
    /** the webapp's own settings, kept as they are */
    public JsonObject params;
}
