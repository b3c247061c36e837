/*
 * Carries the program currently airing as parsed by Gson: each field takes the JSON key named in
 * its @SerializedName, and @Expose only matters when the Gson instance excludes fields without it.
 * Numbers are boxed Long, so a key missing from the JSON leaves the field null rather than 0. The
 * getters and setters read and write fields with no checks or conversion, on top of what the class
 * inherits from ParentalRestriction.
 */
package norvinia.cryptoplay.data.network.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import norvinia.cryptoplay.utility.parentalControl.ParentalRestriction;

@Keep
public final class CurrentProgramResponse extends ParentalRestriction {

    @Expose
    @SerializedName("backdropUrl")
    private String backdropUrl;

    /**
     * Stays null when the response has no catch-up event id.
     */
    @Expose
    @SerializedName("catchUpEventId")
    private Long catchUpEventId;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("duration")
    private Long duration;

    @Expose
    @SerializedName("episode")
    private Long episode;

    @Expose
    @SerializedName("guid")
    private String guid;

    @Expose
    @SerializedName("posterUrl")
    private String posterUrl;

    @Expose
    @SerializedName("season")
    private Long season;

    @Expose
    @SerializedName("startTime")
    private Long startTime;

    @Expose
    @SerializedName("title")
    private String title;

    /**
     * The Long getters may return null, and unboxing one into a long without a check throws
     * NullPointerException.
     */
    public final String getBackdropUrl() {
        return this.backdropUrl;
    }

    public final Long getCatchUpEventId() {
        return this.catchUpEventId;
    }

    public final String getDescription() {
        return this.description;
    }

    public final Long getDuration() {
        return this.duration;
    }

    public final Long getEpisode() {
        return this.episode;
    }

    public final String getGuid() {
        return this.guid;
    }

    public final String getPosterUrl() {
        return this.posterUrl;
    }

    public final Long getSeason() {
        return this.season;
    }

    public final Long getStartTime() {
        return this.startTime;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setBackdropUrl(String str) {
        this.backdropUrl = str;
    }

    public final void setCatchUpEventId(Long l) {
        this.catchUpEventId = l;
    }

    public final void setDescription(String str) {
        this.description = str;
    }

    public final void setDuration(Long l) {
        this.duration = l;
    }

    public final void setEpisode(Long l) {
        this.episode = l;
    }

    public final void setGuid(String str) {
        this.guid = str;
    }

    public final void setPosterUrl(String str) {
        this.posterUrl = str;
    }

    public final void setSeason(Long l) {
        this.season = l;
    }

    public final void setStartTime(Long l) {
        this.startTime = l;
    }

    public final void setTitle(String str) {
        this.title = str;
    }
}
