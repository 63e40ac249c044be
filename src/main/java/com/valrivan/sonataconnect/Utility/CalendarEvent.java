/*
 * Holds an event's title and date string; the constructor also takes subtitle, location and notes
 * but keeps none of them.
 */
package com.valrivan.sonataconnect.Utility;

public class CalendarEvent {
    String title;
    String date;

    public CalendarEvent(String title, String subtitle, String date, String location, String notes)
    {
        this.title=title;
        this.date=date;
    }

    public String getDate(){
        return this.date;
    }

    public String getTitle(){
        return this.title;
    }
}
