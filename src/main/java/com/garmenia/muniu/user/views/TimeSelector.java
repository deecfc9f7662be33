/*
 * Pops up a dialog with a date picker, plus a 24-hour time picker unless dateOnly is set, and
 * reports the chosen moment to a ResultHandler as a formatted string. The constructors parse the
 * bounds and the initial value from strings. show builds the pickers from these values. The
 * confirm button assembles the picked fields, clamps the result into the bounds in format, and
 * dismisses the dialog.
 */
package com.garmenia.muniu.user.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择框：在开始与结束之间选日期和时间（yyyy-MM-dd HH:mm），或只选日期（yyyy-MM-dd）
 */
public class TimeSelector {
    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_DATE = "yyyy-MM-dd";

    public interface ResultHandler {
        void handle(String time);
    }

    private final Context context;
    private final ResultHandler handler;
    private final boolean dateOnly;
    private final Date start;
    private final Date end;
    private final Date initial;
    /**
     * Created by show and dismissed by the confirm button, so show must run before any click can
     * reach it.
     */
    private Dialog dialog;

    /** 日期和时间，从 startDate 到 endDate，初始为 startDate */
    public TimeSelector(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        this.dateOnly = false;
        this.start = DateUtil.parse(startDate, FORMAT_DATE_TIME);
        this.end = DateUtil.parse(endDate, FORMAT_DATE_TIME);
        // This constructor always allows picking a time, and starts at the lower bound.
        this.initial = start;
    }

    /** 只选日期（dateOnly 为真时），初始为 defaultDate，不晚于 endDate */
    public TimeSelector(Context context, ResultHandler handler, boolean dateOnly, String defaultDate, String endDate) {
        this.context = context;
        this.handler = handler;
        this.dateOnly = dateOnly;
        String format = dateOnly ? FORMAT_DATE : FORMAT_DATE_TIME;
        // There is no lower bound in this mode. If parsing defaultDate yields null, the initial
        // value falls back to end.
        this.start = null;
        this.end = DateUtil.parse(endDate, format);
        Date parsed = DateUtil.parse(defaultDate, format);
        this.initial = parsed != null ? parsed : end;
    }

    public void show() {
        final DatePicker datePicker = new DatePicker(context);
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        Calendar calendar = Calendar.getInstance();
        // With no initial value, the pickers start at the current time.
        if (initial != null) {
            calendar.setTime(initial);
        }
        if (end != null) {
            datePicker.setMaxDate(end.getTime());
        }
        if (start != null) {
            // The picker's minimum is one minute before start. The exact lower bound is still
            // enforced in format.
            datePicker.setMinDate(start.getTime() - 60 * 1000);
        }
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.color.white);
        layout.addView(datePicker);
        if (!dateOnly) {
            layout.addView(timePicker);
        }
        Button confirm = new Button(context);
        confirm.setId(R.id.btn_confirm);
        confirm.setText(R.string.sure);
        layout.addView(confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = Calendar.getInstance();
                // Seconds are zeroed, and in date-only mode so are the hour and minute, so the
                // result falls at midnight of the picked day.
                picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        dateOnly ? 0 : timePicker.getHour(), dateOnly ? 0 : timePicker.getMinute(), 0);
                handler.handle(format(picked.getTime()));
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(layout);
        dialog.show();
    }

    /** 选中的时间限制在开始与结束之间后格式化 */
    String format(Date picked) {
        // Clamps, then formats: a pick before start becomes start and a pick after end becomes
        // end, so a chosen time cannot fall outside the bounds. The date-only pattern drops the
        // hours and minutes.
        Date result = picked;
        if (start != null && result.before(start)) {
            result = start;
        }
        if (end != null && result.after(end)) {
            result = end;
        }
        return DateUtil.format(result, dateOnly ? FORMAT_DATE : FORMAT_DATE_TIME);
    }
}
