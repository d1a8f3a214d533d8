/*
 * Mutable holder for one calendar event: start and end time, title, description and id, all kept
 * as strings. Equality and hashing use only part of these fields, which decides how duplicate
 * events collapse in sets and maps.
 */
package com.zalvabex.kuaileshua.net;

import java.util.Objects;

public class CalenderEventBean {
    /**
     * The fields are package-private, so other classes in this package can read and write them
     * directly without going through the setters.
     */
    String startTime;
    String endTime;
    String eventTitle;
    String description;
    java.lang.String eventId;

    public String getDescription() {
        return description;
    }

    public String getEndTime() {
        return endTime;
    }

    public java.lang.String getEventId() {
        return eventId;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEventId(java.lang.String eventId) {
        this.eventId = eventId;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }


    @Override
    public String toString() {
        return "CalenderEventBean{" +
                "startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", eventTitle='" + eventTitle + '\'' +
                ", description='" + description + '\'' +
                ", eventId='" + eventId + '\'' +
                '}';
    }

    /**
     * Compares only startTime, eventTitle and description, and ignores endTime and eventId. Two
     * events that differ only in id or end time therefore count as equal, and a HashSet keeps just
     * one of them. The getClass check means an instance of a subclass never equals a plain
     * instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CalenderEventBean that = (CalenderEventBean) o;
        return Objects.equals(startTime, that.startTime) && Objects.equals(eventTitle, that.eventTitle) && Objects.equals(description, that.description);
    }

    /**
     * Hashes the same three fields that equals compares, which keeps the two consistent. If any of
     * these fields changes while the object sits in a hash-based collection, later lookups for it
     * fail.
     */
    @Override
    public int hashCode() {
        return Objects.hash(startTime, eventTitle, description);
    }
}
