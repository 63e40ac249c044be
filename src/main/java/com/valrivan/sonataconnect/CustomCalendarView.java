/*
 * Renders a month as a grid of days and lets the user open the tasks of one day in a dialog. The
 * constructor inflates the layout, reads the task list from the application and draws the current
 * month, and the next and previous buttons shift the shared calendar field by one month and
 * redraw. Each redraw fills dates with 42 consecutive days and rebuilds events from the tasks, and
 * both go to a new CalendarAdapter. A grid tap uses its position as an index into dates and keeps
 * only the tasks dated on that day.
 */
package com.valrivan.sonataconnect;

import android.app.Dialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.Utility.CalendarEvent;
import com.valrivan.sonataconnect.adapter.CalendarAdapter;
import com.valrivan.sonataconnect.adapter.SelfTaskAdapter;
import com.valrivan.sonataconnect.model.Customer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Compound view showing a six-week month grid of tasks taken from appEnv.getTasks(). Each
 * task's date is read from its taskDate field in dd/MM/yyyy form.
 */
public class CustomCalendarView extends LinearLayout {

    ImageButton nextButton, previousButton;
    TextView monthLabel;
    GridView calendarGrid;
    GlobalEnvironment appEnv;
    ArrayList<Customer> tasks,dayTasks;
    CalendarAdapter calendarAdapter;
    Dialog taskDialog;

    /**
     * The displayed month. It starts at the current time, and only the month buttons move it.
     */
    Calendar calendar=Calendar.getInstance(Locale.ENGLISH);
    Context context;
    /**
     * Days shown in the grid, in grid order. refreshCalendar refills it and the click handler
     * reads it by position.
     */
    List<Date> dates=new ArrayList<>();
    List<CalendarEvent> events=new ArrayList<>();
    SimpleDateFormat monthYearFormat=new SimpleDateFormat("MMMM yyyy",Locale.ENGLISH);
    SimpleDateFormat monthFormat=new SimpleDateFormat("MMMM",Locale.ENGLISH);
    SimpleDateFormat yearFormat=new SimpleDateFormat("yyyy",Locale.ENGLISH);
    SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);

    public CustomCalendarView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initViews();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add carries into the year, so next from December gives January of the
                // following year.
                calendar.add(Calendar.MONTH, 1);
                refreshCalendar();
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.add(Calendar.MONTH, -1);
                refreshCalendar();
            }
        });

        calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes dates directly, since the adapter was built from the same list.
                String selDate=dateFormat.format(dates.get(position));
                String selMonth=monthFormat.format(dates.get(position));
                String selYear=yearFormat.format(dates.get(position));
                dayTasks=new ArrayList<>();

                for(Customer task:tasks){
                    // Strict parsing rejects task dates with out-of-range fields, such as a month
                    // of 13. Such tasks have their exception printed and are skipped rather than
                    // matched.
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy",Locale.ENGLISH);
                    SimpleDateFormat forComp=new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
                    formatter.setLenient(false);
                    try {
                        Date opt=formatter.parse(task.getTaskDate());
                        Date optComp=forComp.parse(selDate);
                        CharSequence optDate  = DateFormat.format("yyyy-MM-dd",   opt);
                        CharSequence optComD  = DateFormat.format("yyyy-MM-dd",   optComp);
                        // Both sides are reduced to yyyy-MM-dd text, so only the calendar day is
                        // compared and the time of day is ignored.
                        if(optDate.equals(optComD)){
                            // A new Customer carries five fields of the matching task into the day
                            // list.
                            Customer dayTask=new Customer();
                            dayTask.setTaskPriority(task.getTaskPriority());
                            dayTask.setTaskName(task.getTaskName());
                            dayTask.setTaskDetail(task.getTaskDetail());
                            dayTask.setTaskDate(task.getTaskDate());
                            dayTask.setAssignedBy(task.getAssignedBy());
                            dayTasks.add(dayTask);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }


                // A new dialog is built on each tap and shown even when dayTasks is empty; its
                // button only cancels it.
                taskDialog= new Dialog(context);
                taskDialog.setContentView(R.layout.taskdialog);
                taskDialog.setTitle("Scheduled Task");
                taskDialog.show();
                ListView taskList;
                taskList=(ListView) taskDialog.findViewById(R.id.listViewTasks);
                Button taskButton;
                taskButton=(Button) taskDialog.findViewById(R.id.buttonSubmit);
                taskButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        taskDialog.cancel();
                    }
                });
                taskList.setAdapter(new SelfTaskAdapter(context,R.layout.taskdialogview,dayTasks));

            }
        });

    }

    /**
     * Turns every task with a parseable date into a CalendarEvent with a fixed "9:00 AM" time and
     * a yyyy-MM-dd day string, clearing the previous events first.
     */
    private void loadEvents(String sMonth,String sYear){

        events.clear();
        for(Customer task:tasks){
            String title=task.getTaskName();
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy",Locale.ENGLISH);
            formatter.setLenient(false);
                try {
                    Date opt=formatter.parse(task.getTaskDate());
                    // Month and day come from the "MM" and "dd" patterns, so they keep their
                    // leading zero and the day string matches the yyyy-MM-dd form used for grid
                    // dates.
                    CharSequence optMonth  = DateFormat.format("MM",   opt);
                    CharSequence optYear  = DateFormat.format("yyyy",   opt);
                    CharSequence optDay  = DateFormat.format("dd",   opt);
                    String prepDay=optYear+"-"+optMonth+"-"+optDay;
                    CalendarEvent event=new CalendarEvent(title,"9:00 AM",prepDay,String.valueOf(optMonth),String.valueOf(optYear));
                    events.add(event);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

        }
    }

    private void initViews() {
        LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=layoutInflater.inflate(R.layout.activity_task_calender,this);
        nextButton=view.findViewById(R.id.buttonNext);
        previousButton=view.findViewById(R.id.buttonPrevious);
        monthLabel=view.findViewById(R.id.textCurrent);
        calendarGrid=view.findViewById(R.id.gridCalendar);
        calendar.add(Calendar.MONTH,0);
        // The application context must be a GlobalEnvironment for this cast to succeed.
        appEnv = (GlobalEnvironment) context.getApplicationContext();
        tasks=appEnv.getTasks();
        refreshCalendar();
    }

    private void refreshCalendar() {
       String sMonthYear=monthYearFormat.format(calendar.getTime());
       monthLabel.setText(sMonthYear);
       dates.clear();
       // A clone is moved instead, so the shared calendar keeps the displayed month.
       Calendar monthCalendar=(Calendar) calendar.clone();
       monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
       // Moves back to the Sunday that starts the week of the 1st. DAY_OF_WEEK is 1 for Sunday, so
       // a month starting on a Wednesday (4) steps back 3 days, and one starting on a Sunday stays
       // put.
       monthCalendar.add(Calendar.DAY_OF_MONTH, -(monthCalendar.get(Calendar.DAY_OF_WEEK)-1));

        String sMonth=monthFormat.format(calendar.getTime());
        String sYear=yearFormat.format(calendar.getTime());

       loadEvents(sMonth,sYear);

       // 42 cells make six full weeks of seven, enough for any month however its first day falls.
       // Leading and trailing cells belong to the adjacent months.
       while (dates.size() < 42) {
            dates.add(monthCalendar.getTime());
            monthCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
       // A new adapter is built on each redraw with the current dates, month and events.
       calendarAdapter=new CalendarAdapter(context,dates,calendar,events);
       calendarGrid.setAdapter(calendarAdapter);
    }
}
