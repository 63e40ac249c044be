/*
 * Shows the task calendar layout, which contains the CustomCalendarView with the id
 * customCalendar.
 */
package com.valrivan.sonataconnect;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TaskCalenderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_task_layout);

        CustomCalendarView customCalendarView = (CustomCalendarView) findViewById(R.id.customCalendar);
    }
}
