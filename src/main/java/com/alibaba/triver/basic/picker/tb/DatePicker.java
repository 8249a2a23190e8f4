/*
 * Shows a bottom-anchored dialog of scrolling wheels for picking a year, a year and month, a date,
 * a date with time, or a time, and reports the pick as a formatted string. A builder fills in the
 * pattern, range strings, texts and two listeners before the dialog is created. onCreateDialog
 * inflates the layout and wires the confirm and close buttons; init then parses the range, clamps
 * the starting date and runs the one layout strategy whose pattern equals the format exactly. Each
 * strategy builds the item lists, records each wheel's starting index, creates the wheels and
 * places them into fixed frames. Scroll handlers share per-wheel selections and the range
 * calendars, and narrow an inner wheel's items when the outer wheels sit on the first or last
 * value of the range. The confirm button reads each wheel's selected item, strips its unit suffix,
 * zero-pads it and joins the parts.
 */
package com.alibaba.triver.basic.picker.tb;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.triver.basic.api.R;
import com.alibaba.triver.basic.picker.library.adapter.DatePickerAdapter;
import com.alibaba.triver.basic.picker.library.view.DatePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Instances come from DatePickerBuilder, which writes the private fields directly, so every setter
 * must be called before the framework calls onCreateDialog. The range strings and texts are read
 * only while the dialog is being created. The pattern and both listeners are read again each time
 * a button or wheel event fires.
 */
public class DatePicker extends DialogFragment {

    /**
     * Wheel kinds. createMyPickerView uses them to choose which view, adapter, builder and scroll
     * handler a new wheel gets, and geneTBPickerDataList uses them to choose which selected-index
     * field to write.
     */
    private static final int YEAR_MODE = 1;
    private static final int MONTH_MODE = 2;
    private static final int DAY_MODE = 3;
    private static final int HOUR_MODE = 4;
    private static final int MINUTE_MODE = 5;

    /**
     * Patterns accepted by setFormat. Each one is the SimpleDateFormat pattern for the three date
     * strings, and also the key that picks a layout strategy and a confirm branch. They are
     * compared with equals, so any other string matches none of them.
     */
    private static final String YEAR = "yyyy";
    private static final String YEAR_MONTH = "yyyy-MM";
    private static final String YEAR_MONTH_DAY = "yyyy-MM-dd";
    private static final String HOUR_MINUTE = "HH:mm:ss";
    private static final String YEAR_MONTH_DAY_HOUR_MINUTE = "yyyy-MM-dd HH:mm:ss";

    private String format;

    /**
     * Lower end of the selectable range, parsed with format. When it is missing or cannot be
     * parsed, the range starts at 1 January 1990, 00:00:00.
     */
    private String startDate;

    /**
     * Upper end of the range. When it is missing or cannot be parsed, it becomes the moment init
     * runs.
     */
    private String endDate;

    /**
     * Starting selection. When it is missing or cannot be parsed it becomes the current moment,
     * and it is then clamped into the range.
     */
    private String currentDate;

    private String titleText;

    private String confirmText;

    private String cancelText;

    /**
     * Told about changes on the year and month wheels. It also gates all cascading: every scroll
     * handler does nothing while this is null, so without it no cached selection is updated and no
     * inner wheel is rebuilt.
     */
    private OnDataChangedListener dataChangedListener;

    /**
     * Receives the result. On confirm it gets true with the joined string. It gets false with null
     * when a needed wheel is absent, and false with a single space after the close button.
     */
    private OnConfirmListener confirmListener;

    private TextView title;

    private TextView confirm;

    private ImageView cancel;

    /**
     * Range bounds and the clamped start, set by init and read by the item-list builders and the
     * scroll handlers. After clamping, beginDate may be the very same Calendar object as minDate
     * or maxDate.
     */
    private Calendar minDate = null;

    private Calendar maxDate = null;

    private Calendar beginDate = null;

    /**
     * The item each wheel last reported through its scroll handler, or its starting item. Scroll
     * handlers read the outer wheels' values from these fields to rebuild inner wheels, while
     * confirm reads the views directly.
     */
    private TBPickerData yearDate = null;

    private TBPickerData monthDate = null;

    private TBPickerData dayDate = null;

    private TBPickerData hourDate = null;

    private TBPickerData minuteDate = null;

    private boolean yearSign = true;

    /**
     * True while the month wheel holds all twelve months. A boundary year sets it false when it
     * narrows the list, so that a later non-boundary year restores the full list only once instead
     * of on every scroll.
     */
    private boolean monthSign = true;

    private boolean daySign = true;

    /**
     * True while the hour wheel holds all 24 hours. It follows the same narrow-then-restore-once
     * rule as monthSign, driven by the day handler.
     */
    private boolean hourSign = true;

    /**
     * True while the minute wheel holds all 60 minutes. It follows the same
     * narrow-then-restore-once rule, driven by the hour handler.
     */
    private boolean minSign = true;

    /**
     * Kind of the wheel most recently built by createMyPickerView. Each call overwrites it, so
     * after creation it holds the kind of the last wheel built.
     */
    private int mode = YEAR_MODE;

    /**
     * Each view stays null when its kind is not part of the chosen layout or its item list came
     * out empty. Confirm and the scroll handlers test these for null to learn which wheels exist.
     */
    private DatePickerView mScrollYearPickerView;

    private DatePickerView mScrollMonthPickerView;

    private DatePickerView mScrollDayPickerView;

    private DatePickerView mScrollHourPickerView;

    private DatePickerView mScrollMinPickerView;

    /**
     * Current adapter of each wheel. A scroll handler replaces it each time it rebuilds that
     * wheel's builder with a new item list.
     */
    private DatePickerAdapter mScrollYearPickerAdapter;

    private DatePickerAdapter mScrollMonthPickerAdapter;

    private DatePickerAdapter mScrollDayPickerAdapter;

    private DatePickerAdapter mScrollHourPickerAdapter;

    private DatePickerAdapter mScrollMinPickerAdapter;

    /**
     * Builders are kept per wheel so that a scroll handler can swap in a new item list and build a
     * fresh adapter with the same settings and scroll listener.
     */
    private DatePickerAdapter.DatePickerAdapterBuilder<TBPickerData> yearBuilder;

    private DatePickerAdapter.DatePickerAdapterBuilder<TBPickerData> monthBuilder;

    private DatePickerAdapter.DatePickerAdapterBuilder<TBPickerData> daybuilder;

    private DatePickerAdapter.DatePickerAdapterBuilder<TBPickerData> hourBuilder;

    private DatePickerAdapter.DatePickerAdapterBuilder<TBPickerData> minBuilder;

    /**
     * Pattern-and-strategy pairs. init appends to this list and scans it in order for the first
     * match.
     */
    private List<CreateViewContext> algs = new ArrayList();

    /**
     * Layout that holds the numbered wheel frames. It is found in onCreateDialog before init runs,
     * so the strategies can place wheels into it.
     */
    private LinearLayout container;

    /**
     * Index of the starting item in the year, month, day, hour and minute lists.
     * geneTBPickerDataList writes these as a side effect and the strategies read them right
     * afterwards. When the start value is not among the items, a field keeps its previous value,
     * which is 0 at first.
     */
    private int selectedOneIndex;
    private int selectedTwoIndex;
    private int selectedThreeIndex;
    private int selectedFourIndex;
    private int selectedFiveIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.TbBottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_tb_date_picker_dialog);

        // Must be set before init, because the strategies add wheels to this layout and to its
        // numbered frames.
        container = dialog.findViewById(R.id.triver_tb_date_picker_list_container);

        // Anchors the window at the bottom, spanning the full width and only as tall as its
        // content, and replaces the window background with a transparent one.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // A back press can dismiss the dialog without going through either click handler, so
        // confirmListener is not called on that path.
        dialog.setCancelable(true);
        // initView only wires the buttons and init builds the wheels. The click handlers look up
        // the wheel fields at click time, so this order is enough.
        initView(dialog);
        init();
        return dialog;
    }

    /**
     * Binds the title, confirm and close views, copies in the texts set through the builder, and
     * installs the two click handlers. Both handlers end by dismissing the dialog.
     */
    private void initView(Dialog dialog) {
        title = dialog.findViewById(R.id.triver_tb_date_picker_title);
        confirm = dialog.findViewById(R.id.triver_tb_date_picker_button);
        cancel = dialog.findViewById(R.id.triver_tb_date_picker_close_button);

        if (title != null) {
            title.setText(titleText);
        }
        if (confirm != null) {
            confirm.setText(confirmText);
        }

        // Reads the selected item of each wheel the pattern needs. If any needed wheel is null, it
        // reports failure with a null value and closes. Otherwise the item texts become numbers
        // and are joined: for example 2021年, 3月, 5日, 8时 and 7分 give 2021-03-05 08:07.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TBPickerData yearData = null;
                TBPickerData monthData = null;
                TBPickerData dayData = null;
                TBPickerData hourData = null;
                TBPickerData minData = null;
                String value = null;
                // Full date-time needs all five wheels. The time-only branch below needs only the
                // hour and minute wheels.
                if (DatePicker.YEAR_MONTH_DAY_HOUR_MINUTE.equals(format)) {
                    if (mScrollYearPickerView != null
                        && mScrollMonthPickerView != null
                        && mScrollDayPickerView != null
                        && mScrollHourPickerView != null
                        && mScrollMinPickerView != null
                    ) {
                        yearData = mScrollYearPickerView.getSelectedData();

                        monthData = mScrollMonthPickerView.getSelectedData();

                        dayData = mScrollDayPickerView.getSelectedData();

                        hourData = mScrollHourPickerView.getSelectedData();

                        minData = mScrollMinPickerView.getSelectedData();
                    } else {
                        // A wheel can be null here because init returned early on an inverted
                        // range, or because that wheel's item list came out empty.
                        if (confirmListener != null) {
                            confirmListener.onConfirmClick(false, null);
                        }
                        dismiss();
                        return;
                    }
                } else if (DatePicker.YEAR_MONTH_DAY.equals(format)) {
                    if (mScrollYearPickerView != null
                        && mScrollMonthPickerView != null
                        && mScrollDayPickerView != null
                    ) {
                        yearData = mScrollYearPickerView.getSelectedData();

                        monthData = mScrollMonthPickerView.getSelectedData();

                        dayData = mScrollDayPickerView.getSelectedData();

                    } else {
                        if (confirmListener != null) {
                            confirmListener.onConfirmClick(false, null);
                        }
                        dismiss();
                        return;
                    }
                } else if (DatePicker.YEAR_MONTH.equals(format)) {
                    if (mScrollYearPickerView != null
                        && mScrollMonthPickerView != null
                    ) {
                        yearData = mScrollYearPickerView.getSelectedData();

                        monthData = mScrollMonthPickerView.getSelectedData();

                    } else {
                        if (confirmListener != null) {
                            confirmListener.onConfirmClick(false, null);
                        }
                        dismiss();
                        return;
                    }
                } else if (DatePicker.YEAR.equals(format)) {
                    if (mScrollYearPickerView != null
                    ) {
                        yearData = mScrollYearPickerView.getSelectedData();

                    } else {
                        if (confirmListener != null) {
                            confirmListener.onConfirmClick(false, null);
                        }
                        dismiss();
                        return;
                    }
                } else if (DatePicker.HOUR_MINUTE.equals(format)) {
                    if (mScrollHourPickerView != null
                        && mScrollMinPickerView != null
                    ) {
                        hourData = mScrollHourPickerView.getSelectedData();

                        minData = mScrollMinPickerView.getSelectedData();

                    } else {
                        if (confirmListener != null) {
                            confirmListener.onConfirmClick(false, null);
                        }
                        dismiss();
                        return;
                    }
                }

                // Year items read like 2021年, so the first four characters are the year. In the
                // time-only layout value stays null until the hour step assigns it.
                if (yearData != null) {
                    value = yearData.text.substring(0, 4);
                }

                // Each unit item is a number followed by one suffix character, so a length under 3
                // means a single digit. 3月 gives 3, which is padded to 03, and 12月 gives 12. If
                // parsing fails, month stays 0 and the raw text is appended unpadded.
                if (monthData != null) {
                    value += "-";
                    int len = 0;
                    if (monthData.text.length() < 3) {
                        len = 1;
                    } else {
                        len = 2;
                    }
                    String monthStr = monthData.text.substring(0, len);
                    int month = 0;
                    try {
                        month = Integer.parseInt(monthStr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (month >= 1 && month <= 9) {
                        value += "0" + monthStr;
                    } else {
                        value += monthStr;
                    }
                }

                // Same single-suffix rule as the month. 5日 becomes 05, while days of 10 and above
                // are appended as the parsed number.
                if (dayData != null) {
                    value += "-";
                    int len = 0;
                    if (dayData.text.length() < 3) {
                        len = 1;
                    } else {
                        len = 2;
                    }
                    String dayStr = dayData.text.substring(0, len);
                    int day = 0;
                    try {
                        day = Integer.parseInt(dayStr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (day >= 1 && day <= 9) {
                        value += "0" + day;
                    } else {
                        value += day;
                    }
                }

                // Without a year, the hour starts the string (time-only layout) and replaces the
                // null value. Otherwise a space separates it from the date. 8时 becomes 08.
                if (hourData != null) {
                    int len = 0;
                    if (hourData.text.length() < 3) {
                        len = 1;
                    } else {
                        len = 2;
                    }
                    String hourStr = hourData.text.substring(0, len);
                    int hour = 0;
                    try {
                        hour = Integer.parseInt(hourStr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (yearData == null) {
                        if (hour >= 0 && hour <= 9) {
                            value = "0" + hour;
                        } else {
                            value = hourStr;
                        }
                    } else {
                        value += " ";
                        if (hour >= 0 && hour <= 9) {
                            value += "0" + hour;
                        } else {
                            value += hourStr;
                        }
                    }

                }

                // Minutes follow a colon and are padded to two digits, so the result carries hours
                // and minutes only: 7分 after 08 gives 08:07.
                if (minData != null) {
                    value += ":";
                    int len = 0;
                    if (minData.text.length() < 3) {
                        len = 1;
                    } else {
                        len = 2;
                    }
                    String minStr = minData.text.substring(0, len);
                    int minute = 0;
                    try {
                        minute = Integer.parseInt(minStr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (minute >= 0 && minute <= 9) {
                        value += "0" + minute;
                    } else {
                        value += minute;
                    }
                }

                // The listener receives the joined string before the dialog closes.
                if (confirmListener != null) {
                    confirmListener.onConfirmClick(true, value);
                }
                dismiss();

            }
        });

        // The close button reports false with a single space as the value, unlike the null used
        // when wheels are missing, so a listener can tell the two cases apart.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirmClick(false, " ");
                }
                dismiss();
            }
        });

    }

    /**
     * Builds the range and start calendars, then runs the one strategy whose pattern equals
     * format. The range strings are parsed with the same pattern that picks the layout, so they
     * must be written in that form, for example 2021-03 for yyyy-MM.
     */
    private void init() {


        minDate = parseDate(startDate, format);
        // Default lower bound is 1 January 1990 at midnight. Calendar months are zero-based, so 0
        // is January.
        if (minDate == null) {
            minDate = Calendar.getInstance();
            minDate.set(1990, 0, 1, 0, 0, 0);
        }

        maxDate = parseDate(endDate, format);
        if (maxDate == null) {
            maxDate = Calendar.getInstance();
        }

        // An inverted range stops here. No wheel is built and the container stays empty, so
        // confirm later finds null wheels and reports false with null.
        if (minDate != null && maxDate != null) {
            if (minDate.getTimeInMillis() > maxDate.getTimeInMillis()) {
                return;
            }
        }

        // The start is clamped by assigning the bound itself. For example, a start of 1985-06-01
        // with no start string becomes the 1990 default lower bound.
        beginDate = parseDate(currentDate, format);
        if (beginDate == null) {
            beginDate = Calendar.getInstance();
        }

        if (minDate != null && minDate.getTimeInMillis() > beginDate.getTimeInMillis()) {
            beginDate = minDate;
        }

        if (maxDate != null && beginDate.getTimeInMillis() > maxDate.getTimeInMillis()) {
            beginDate = maxDate;
        }

        // Order matters only for the scan below, which stops at the first equal pattern. Each call
        // to init appends five more entries.
        algs.add(new CreateViewContext(YEAR, new CreateYearView()));
        algs.add(new CreateViewContext(YEAR_MONTH, new CreateYearMonthView()));
        algs.add(new CreateViewContext(YEAR_MONTH_DAY_HOUR_MINUTE, new CreateYearMonthDayHourMinView()));
        algs.add(new CreateViewContext(YEAR_MONTH_DAY, new CreateYearMonthDayView()));
        algs.add(new CreateViewContext(HOUR_MINUTE, new CreateHourMinView()));

        CreateViewStrategy createView = null;
        for (CreateViewContext alg : algs) {
            if (alg.options(format)) {
                createView = alg.getCreateView();
                break;
            }
        }

        createView.createMyView();

    }

    /**
     * Builds one wheel from list, brings position index to the top edge, and records the view,
     * adapter, builder and starting item under the given kind before registering that kind's
     * scroll handler. For a null or empty list it does nothing, leaving that kind's fields null.
     * index must be a valid position in list. flag is passed on to the data-changed listener and
     * is true only for the year wheel.
     */
    private void createMyPickerView(boolean flag, List<TBPickerData> list, int index, int mode) {
        if (list != null && !list.isEmpty()) {
            this.mode = mode;
            DatePickerView picker = new DatePickerView(getActivity());
            picker.setTbPicker(true);
            picker.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Every wheel shares these settings: four visible rows, the selected row offset by
            // one, a divider colour, item views from TBViewProvider, and a click listener that
            // does nothing.
            DatePickerAdapter.DatePickerAdapterBuilder<TBPickerData> builder = new DatePickerAdapter.DatePickerAdapterBuilder<TBPickerData>(getActivity())
                .setDataList(list)
                .selectedItemOffset(1)
                .visibleItemNumber(4)
                .setDivideLineColor("#EFD9D0")
                .setItemViewProvider(new TBViewProvider())
                .setOnClickListener(new DatePickerAdapter.OnClickListener() {
                    @Override
                    public void onSelectedItemClicked(View view) {

                    }
                });
            DatePickerAdapter adapter = builder.build();
            picker.setAdapter(adapter);
            picker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            ((LinearLayoutManager)picker.getLayoutManager()).scrollToPositionWithOffset(index, 0);
            // The scroll handler is set on the builder after build(). The builder is stored, and
            // every adapter the handlers rebuild later comes from this same builder.
            if (this.mode == YEAR_MODE) {
                mScrollYearPickerView = picker;
                mScrollYearPickerAdapter = adapter;
                yearBuilder = builder;
                setYearScrolledHandle(flag, list);
                yearDate = list.get(index);
            }
            if (this.mode == MONTH_MODE) {
                mScrollMonthPickerView = picker;
                mScrollMonthPickerAdapter = adapter;
                monthBuilder = builder;
                setMonthScrolledHandle(flag);
                monthDate = list.get(index);
            }
            if (this.mode == DAY_MODE) {
                mScrollDayPickerView = picker;
                mScrollDayPickerAdapter = adapter;
                daybuilder = builder;
                setDayScrolledHandle(flag);
                dayDate = list.get(index);
            }
            if (this.mode == HOUR_MODE) {
                mScrollHourPickerView = picker;
                mScrollHourPickerAdapter = adapter;
                hourBuilder = builder;
                setHourScrolledHandle(flag);
                hourDate = list.get(index);
            }
            if (this.mode == MINUTE_MODE) {
                mScrollMinPickerView = picker;
                mScrollMinPickerAdapter = adapter;
                minBuilder = builder;
                setMinScrolledHandle(flag);
                minuteDate = list.get(index);
            }
        }
    }

    /**
     * When the year wheel settles on a new item, narrows or restores the month list and rebuilds
     * the day list. The first year gives months from the lower bound's month to 12, the last year
     * gives 1 to the upper bound's month, and other years restore 1 to 12 once. For a range of
     * 2018-05-20 to 2021-03-10: 2018 gives 5月–12月, 2021 gives 1月–3月, 2019 gives all twelve.
     */
    private void setYearScrolledHandle(boolean flag, List<TBPickerData> list) {

        yearBuilder.setOnScrolledListener(new DatePickerAdapter.OnScrollListener() {
            // Last item view seen. A repeated callback for the same view returns early, so the
            // lists are not rebuilt again.
            View itemView = null;
            @Override
            public void onScrolled(View view, boolean scrolled) {
                if (scrolled) {
                    if (view == itemView) {
                        return;
                    }
                    itemView = view;
                    if (dataChangedListener != null) {
                        try {
                            TBPickerData data = (TBPickerData) view.getTag();
                            dataChangedListener.onDataChanged(flag, data.text, data.id);
                            yearDate = data;

                            // Ids restart at 0 in every generated list, so id 0 is the first year
                            // and list.size() - 1 is the last. When the range spans a single year,
                            // the first-year branch wins.
                            if (data.id == 0) {
                                monthSign = false;
                                List<TBPickerData> monthList = getStartMonthDate(minDate);
                                monthBuilder.setDataList(monthList);
                                mScrollMonthPickerAdapter = monthBuilder.build();
                                mScrollMonthPickerView.setAdapter(mScrollMonthPickerAdapter);

                            } else if (data.id == list.size() - 1) {
                                monthSign = false;
                                List<TBPickerData> monthList = getEndMonthDate(maxDate);
                                monthBuilder.setDataList(monthList);
                                mScrollMonthPickerAdapter = monthBuilder.build();
                                mScrollMonthPickerView.setAdapter(mScrollMonthPickerAdapter);
                            } else {
                                if (!monthSign) {
                                    monthSign = true;
                                    List<TBPickerData> monthList = convertMonthStringToMyData(minDate, maxDate, beginDate);
                                    monthBuilder.setDataList(monthList);
                                    mScrollMonthPickerAdapter = monthBuilder.build();
                                    mScrollMonthPickerView.setAdapter(mScrollMonthPickerAdapter);
                                }
                            }

                            // The day list is recomputed for the cached year and month, so month
                            // length and leap years follow the year change: February gives 29 days
                            // in 2020 and 28 in 2021.
                            if (mScrollDayPickerView != null &&
                                yearDate != null &&
                                monthDate != null) {
                                List<TBPickerData> dayData = getMyDaysByYearMonth(yearDate, monthDate);
                                daybuilder.setDataList(dayData);
                                mScrollDayPickerAdapter = daybuilder.build();
                                mScrollDayPickerView.setAdapter(mScrollDayPickerAdapter);
                            }
                        } catch (Exception e) {
                            // Any exception in the steps above is printed, and the rest of that
                            // callback is skipped.
                            e.printStackTrace();
                        }

                    }
                }
            }
        });
    }

    /**
     * When the month wheel settles, rebuilds the day list for the cached year and month and
     * narrows it at the range edges. A narrowed first-year month list starts at the lower bound's
     * month, so year id 0 with month id 0 means that month: days run from its day to the end of
     * the month. The upper bound is matched by numeric year and month and gives days 1 to its day.
     * A lower bound of 2018-05-20 gives 20日–31日.
     */
    private void setMonthScrolledHandle(boolean flag) {

        monthBuilder.setOnScrolledListener(new DatePickerAdapter.OnScrollListener() {
            View itemView = null;
            @Override
            public void onScrolled(View view, boolean scrolled) {
                if (scrolled) {
                    if (view == itemView) {
                        return;
                    }
                    itemView = view;
                    if (dataChangedListener != null) {
                        try {
                            TBPickerData data = (TBPickerData) view.getTag();
                            dataChangedListener.onDataChanged(flag, data.text, data.id);
                            monthDate = data;

                            if (mScrollDayPickerView != null &&
                                yearDate != null &&
                                monthDate != null) {
                                List<TBPickerData> dayData = getMyDaysByYearMonth(yearDate, monthDate);
                                daybuilder.setDataList(dayData);
                                // Strips the suffixes the same way the confirm handler does: a
                                // four-digit year, then one or two month digits depending on text
                                // length.
                                String year = yearDate.text.substring(0, 4);
                                String month = "";
                                if (monthDate.text.length() < 3) {
                                    month = monthDate.text.substring(0, 1);
                                } else {
                                    month = monthDate.text.substring(0, 2);
                                }
                                // Integer.valueOf throws on non-numeric text. The catch below then
                                // prints the error and the day wheel keeps its current adapter.
                                int yearInt = Integer.valueOf(year);
                                int monthInt = Integer.valueOf(month);
                                if (yearDate.id == 0 && monthDate.id == 0) {
                                    List<TBPickerData> dayList = getStartDayDate(minDate);
                                    daybuilder.setDataList(dayList);
                                } else if (yearInt == maxDate.get(Calendar.YEAR) && monthInt == maxDate.get(Calendar.MONTH) + 1) {
                                    List<TBPickerData> dayList = getEndDayDate(maxDate);
                                    daybuilder.setDataList(dayList);
                                }
                                mScrollDayPickerAdapter = daybuilder.build();
                                mScrollDayPickerView.setAdapter(mScrollDayPickerAdapter);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

            }
        });

    }

    /**
     * Tracks the day and, when an hour wheel exists, narrows the hour list. The first year, month
     * and day positions together give hours from the lower bound's hour to 23. The upper bound's
     * exact date gives 0 to its hour, and any other date restores 0 to 23 once. It never notifies
     * the data-changed listener, yet it still does nothing unless one is set.
     */
    private void setDayScrolledHandle(boolean flag) {
        daybuilder.setOnScrolledListener(new DatePickerAdapter.OnScrollListener() {
            View itemView = null;
            @Override
            public void onScrolled(View view, boolean scrolled) {
                if (scrolled) {
                    if (view == itemView) {
                        return;
                    }
                    itemView = view;
                    if (dataChangedListener != null) {
                        try {
                            TBPickerData data = (TBPickerData)view.getTag();
                            dayDate = data;

                            if (mScrollHourPickerView != null &&
                                yearDate != null &&
                                monthDate != null &&
                                dayDate != null) {
                                String year = yearDate.text.substring(0, 4);
                                String month = "";
                                if (monthDate.text.length() < 3) {
                                    month = monthDate.text.substring(0, 1);
                                } else {
                                    month = monthDate.text.substring(0, 2);
                                }
                                String day = "";
                                if (dayDate.text.length() < 3) {
                                    day = dayDate.text.substring(0, 1);
                                } else {
                                    day = dayDate.text.substring(0, 2);
                                }
                                int yearInt = Integer.valueOf(year);
                                int monthInt = Integer.valueOf(month);
                                int dayInt = Integer.valueOf(day);
                                int startMonth = minDate.get(Calendar.MONTH);
                                // All three first positions together mean the lower bound's date,
                                // because the inner lists were narrowed to start at the lower
                                // bound's month and day.
                                if (yearDate.id == 0 && monthDate.id == 0 && dayDate.id == 0) {
                                    hourSign = false;
                                    List<TBPickerData> hourList = getStartHourDate(minDate);
                                    hourBuilder.setDataList(hourList);
                                    mScrollHourPickerAdapter = hourBuilder.build();
                                    mScrollHourPickerView.setAdapter(mScrollHourPickerAdapter);
                                } else if (yearInt == maxDate.get(Calendar.YEAR)
                                    && monthInt == maxDate.get(Calendar.MONTH) + 1
                                    && dayInt == maxDate.get(Calendar.DATE)
                                ) {
                                    hourSign = false;
                                    List<TBPickerData> hourList = getEndHourDate(maxDate);
                                    hourBuilder.setDataList(hourList);
                                    mScrollHourPickerAdapter = hourBuilder.build();
                                    mScrollHourPickerView.setAdapter(mScrollHourPickerAdapter);
                                } else {
                                    if (!hourSign) {
                                        hourSign = true;
                                        List<TBPickerData> hourList = convertHourStringToMyData(minDate, maxDate, beginDate);
                                        hourBuilder.setDataList(hourList);
                                        mScrollHourPickerAdapter = hourBuilder.build();
                                        mScrollHourPickerView.setAdapter(mScrollHourPickerAdapter);
                                    }
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            }
        });

    }

    /**
     * Tracks the hour and narrows the minute list. It has no repeated-view guard, so every
     * callback with scrolled true runs it again. With no day wheel (time-only layout), the hour
     * list itself starts at the lower bound's hour. For a range of 08:15 to 10:40: 8时 gives 15–59,
     * 10时 gives 0–40, and 9时 restores 0–59.
     */
    private void setHourScrolledHandle(boolean flag) {
        hourBuilder.setOnScrolledListener(new DatePickerAdapter.OnScrollListener() {
            @Override
            public void onScrolled(View view, boolean scrolled) {
                if (scrolled) {
                    if (dataChangedListener != null) {
                        try {
                            TBPickerData data = (TBPickerData)view.getTag();
                            hourDate = data;

                            if (mScrollDayPickerView == null) {
                                if (mScrollMinPickerView != null &&
                                    hourDate != null) {
                                    String hour = "";
                                    if (hourDate.text.length() < 3) {
                                        hour = hourDate.text.substring(0, 1);
                                    } else {
                                        hour = hourDate.text.substring(0, 2);
                                    }

                                    int hourInt = Integer.valueOf(hour);

                                    // In the time-only layout only the hour is compared with the
                                    // bounds, since both bounds were parsed from time strings
                                    // alone.
                                    if (hourDate.id == 0) {
                                        minSign = false;
                                        List<TBPickerData> minuteList = getStartMinuteDate(minDate);
                                        minBuilder.setDataList(minuteList);
                                        mScrollMinPickerAdapter = minBuilder.build();
                                        mScrollMinPickerView.setAdapter(mScrollMinPickerAdapter);
                                    } else if (hourInt == maxDate.get(Calendar.HOUR_OF_DAY)) {
                                        minSign = false;
                                        List<TBPickerData> minuteList = getEndMinuteDate(maxDate);
                                        minBuilder.setDataList(minuteList);
                                        mScrollMinPickerAdapter = minBuilder.build();
                                        mScrollMinPickerView.setAdapter(mScrollMinPickerAdapter);
                                    } else {
                                        if (!minSign) {
                                            minSign = true;
                                            List<TBPickerData> minuteList = convertMinStringToMyData(minDate, maxDate, beginDate);
                                            minBuilder.setDataList(minuteList);
                                            mScrollMinPickerAdapter = minBuilder.build();
                                            mScrollMinPickerView.setAdapter(mScrollMinPickerAdapter);
                                        }
                                    }
                                }
                            } else {
                                if (mScrollMinPickerView != null &&
                                    yearDate != null &&
                                    monthDate != null &&
                                    dayDate != null &&
                                    hourDate != null) {


                                    String hour = "";
                                    if (hourDate.text.length() < 3) {
                                        hour = hourDate.text.substring(0, 1);
                                    } else {
                                        hour = hourDate.text.substring(0, 2);
                                    }
                                    String year = yearDate.text.substring(0, 4);
                                    String month = "";
                                    if (monthDate.text.length() < 3) {
                                        month = monthDate.text.substring(0, 1);
                                    } else {
                                        month = monthDate.text.substring(0, 2);
                                    }
                                    String day = "";
                                    if (dayDate.text.length() < 3) {
                                        day = dayDate.text.substring(0, 1);
                                    } else {
                                        day = dayDate.text.substring(0, 2);
                                    }
                                    int yearInt = Integer.valueOf(year);
                                    int monthInt = Integer.valueOf(month);
                                    int dayInt = Integer.valueOf(day);
                                    int hourInt = Integer.valueOf(hour);

                                    // True only when year, month, day and hour all equal the upper
                                    // bound's. For a bound of 2021-03-10 14:30, selecting 2021, 3,
                                    // 10 and 14 gives minutes 0 to 30.
                                    boolean maxSelected = yearInt == maxDate.get(Calendar.YEAR)
                                        && monthInt == maxDate.get(Calendar.MONTH) + 1
                                        && dayInt == maxDate.get(Calendar.DATE)
                                        && hourInt == maxDate.get(Calendar.HOUR_OF_DAY);

                                    if (yearDate.id == 0 && monthDate.id == 0
                                        && dayDate.id == 0 && hourDate.id == 0) {
                                        minSign = false;
                                        List<TBPickerData> minuteList = getStartMinuteDate(minDate);
                                        minBuilder.setDataList(minuteList);
                                        mScrollMinPickerAdapter = minBuilder.build();
                                        mScrollMinPickerView.setAdapter(mScrollMinPickerAdapter);
                                    } else if (maxSelected) {
                                        minSign = false;
                                        List<TBPickerData> minuteList = getEndMinuteDate(maxDate);
                                        minBuilder.setDataList(minuteList);
                                        mScrollMinPickerAdapter = minBuilder.build();
                                        mScrollMinPickerView.setAdapter(mScrollMinPickerAdapter);
                                    } else {
                                        if (!minSign) {
                                            minSign = true;
                                            List<TBPickerData> minuteList = convertMinStringToMyData(minDate, maxDate, beginDate);
                                            minBuilder.setDataList(minuteList);
                                            mScrollMinPickerAdapter = minBuilder.build();
                                            mScrollMinPickerView.setAdapter(mScrollMinPickerAdapter);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            }
        });
    }

    /**
     * Only caches the minute, since no wheel depends on it.
     */
    private void setMinScrolledHandle(boolean flag) {
        minBuilder.setOnScrolledListener(new DatePickerAdapter.OnScrollListener() {
            @Override
            public void onScrolled(View view, boolean scrolled) {
                if (scrolled) {
                    if (dataChangedListener != null) {
                        try {
                            TBPickerData data = (TBPickerData)view.getTag();
                            minuteDate = data;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            }
        });
    }

    /**
     * Months from the bound's month to December, with ids from 0. Calendar.MONTH is zero-based,
     * hence the + 1: a May bound (4) gives 5月 to 12月.
     */
    private List<TBPickerData> getStartMonthDate(Calendar minCalendar) {
        if (minCalendar == null) {
            return new ArrayList<>();
        }
        List<String> textList = new ArrayList<>();
        int min = minCalendar.get(Calendar.MONTH);
        for (int i = min + 1; i <= 12; i++) {
            textList.add(i + "月");
        }

        return generateTBPickerDataList(textList);
    }

    /**
     * Months from January to the bound's month: a March bound (2) gives 1月 to 3月.
     */
    private List<TBPickerData> getEndMonthDate(Calendar maxCalendar) {
        if (maxCalendar == null) {
            return new ArrayList<>();
        }
        List<String> textList = new ArrayList<>();
        int max = maxCalendar.get(Calendar.MONTH);
        for (int i = 1; i <= max + 1; i++) {
            textList.add(i + "月");
        }
        return generateTBPickerDataList(textList);
    }

    /**
     * Days from the bound's day to the last day of its month. Setting day 0 of the following month
     * makes Calendar roll back to the last day of the bound's month: February 2020 sets (2020, 2,
     * 0), which is 29 February, so a bound on the 20th gives 20日 to 29日.
     */
    private List<TBPickerData> getStartDayDate(Calendar minCalendar) {
        if (minCalendar == null) {
            return new ArrayList<>();
        }
        Calendar days = Calendar.getInstance();
        days.set(minCalendar.get(Calendar.YEAR), minCalendar.get(Calendar.MONTH) + 1, 0);

        int dayOfMonth = days.get(Calendar.DAY_OF_MONTH);

        int day = minCalendar.get(Calendar.DATE);
        List<String> textList = new ArrayList<>();
        for (int i = day; i <= dayOfMonth; i++) {
            textList.add(i + "日");
        }
        return generateTBPickerDataList(textList);
    }

    /**
     * Days 1 through the bound's day of the month.
     */
    private List<TBPickerData> getEndDayDate(Calendar maxCalendar) {
        if (maxCalendar == null) {
            return new ArrayList<>();
        }
        int maxDate = maxCalendar.get(Calendar.DATE);
        List<String> textList = new ArrayList<>();
        for (int i = 1; i <= maxDate; i++) {
            textList.add(i + "日");
        }
        return generateTBPickerDataList(textList);
    }

    /**
     * Hours on the 24-hour clock, from the bound's hour to 23.
     */
    private List<TBPickerData> getStartHourDate(Calendar minCalendar) {
        if (minCalendar == null) {
            return new ArrayList<>();
        }
        int minHour = minCalendar.get(Calendar.HOUR_OF_DAY);
        List<String> textList = new ArrayList<>();
        for (int i = minHour; i <= 23; i++) {
            textList.add(i + "时");
        }
        return generateTBPickerDataList(textList);
    }

    /**
     * Hours 0 through the bound's hour on the 24-hour clock.
     */
    private List<TBPickerData> getEndHourDate(Calendar maxCalendar) {
        if (maxCalendar == null) {
            return new ArrayList<>();
        }
        int maxHour = maxCalendar.get(Calendar.HOUR_OF_DAY);
        List<String> textList = new ArrayList<>();
        for (int i = 0; i <= maxHour; i++) {
            textList.add(i + "时");
        }
        return generateTBPickerDataList(textList);
    }

    /**
     * Minutes from the bound's minute to 59.
     */
    private List<TBPickerData> getStartMinuteDate(Calendar minCalendar) {
        if (minCalendar == null) {
            return new ArrayList<>();
        }
        int minMinute = minCalendar.get(Calendar.MINUTE);
        List<String> textList = new ArrayList<>();
        for (int i = minMinute; i <= 59; i++) {
            textList.add(i + "分");
        }
        return generateTBPickerDataList(textList);
    }

    /**
     * Minutes 0 through the bound's minute.
     */
    private List<TBPickerData> getEndMinuteDate(Calendar maxCalendar) {
        if (maxCalendar == null) {
            return new ArrayList<>();
        }
        int maxMinute = maxCalendar.get(Calendar.MINUTE);
        List<String> textList = new ArrayList<>();
        for (int i = 0; i <= maxMinute; i++) {
            textList.add(i + "分");
        }
        return generateTBPickerDataList(textList);
    }

    /**
     * Wraps the texts in TBPickerData with ids equal to their positions, so id 0 is always the
     * first item. Unlike geneTBPickerDataList, it records no selected index.
     */
    private List<TBPickerData> generateTBPickerDataList(List<String> textList) {
        List<TBPickerData> datas = new ArrayList<>(textList.size());
        int id = 0;
        for (String text : textList) {
            TBPickerData data = new TBPickerData();
            data.id = id;
            data.text = text;
            datas.add(data);
            id++;
        }
        return datas;
    }

    /**
     * Full day list for the chosen year and month. monthInt is one-based but Calendar months are
     * zero-based, so set(year, monthInt, 0) asks for day 0 of the next month, which rolls back to
     * the last day of the chosen month. 2021 and 2 give 28 February, so 28 items; 2021 and 12 roll
     * into January 2022 and back to 31 December.
     */
    private List<TBPickerData> getMyDaysByYearMonth(TBPickerData yearDate, TBPickerData monthDate) {
        String year = yearDate.text.substring(0, 4);
        String month = "";
        if (monthDate.text.length() < 3) {
            month = monthDate.text.substring(0, 1);
        } else {
            month = monthDate.text.substring(0, 2);
        }
        int yearInt = Integer.valueOf(year);
        int monthInt = Integer.valueOf(month);

        Calendar days = Calendar.getInstance();
        days.set(yearInt, monthInt, 0);
        int maxDate = days.get(Calendar.DATE);
        List<String> textList = new ArrayList<>();
        for (int i = 1; i <= maxDate; i++) {
            textList.add(i + "日");
        }
        List<TBPickerData> datas = new ArrayList<>(textList.size());
        int id = 0;
        for (String text : textList) {
            TBPickerData data = new TBPickerData();
            data.id = id;
            data.text = text;
            datas.add(data);
            id++;
        }
        return datas;
    }

    /**
     * Years from the lower to the upper bound inclusive, with the start year recorded as the year
     * wheel's starting index. For example, 2018 to 2021 with a start in 2020 gives four items and
     * index 2.
     */
    private List<TBPickerData> convertYearStringToMyData(Calendar minCalendar, Calendar maxCalendar, Calendar beginCalendar) {
        if (minCalendar != null && maxCalendar != null) {
            List<String> textList = new ArrayList<>();
            int min = minCalendar.get(Calendar.YEAR);
            int max = maxCalendar.get(Calendar.YEAR);
            int begin = beginCalendar.get(Calendar.YEAR);
            String value = begin + "年";
            for (int i = min; i <= max; i++) {
                textList.add(i + "年");
            }
            return geneTBPickerDataList(YEAR_MODE, textList, value);
        }
        return new ArrayList<>();
    }

    /**
     * Always all twelve months regardless of the range. The start month, shifted from Calendar's
     * zero base, gives the starting index: a March start gives index 2.
     */
    private List<TBPickerData> convertMonthStringToMyData(Calendar minCalendar, Calendar maxCalendar, Calendar beginCalendar) {
        if (minCalendar != null && maxCalendar != null) {
            List<String> textList = new ArrayList<>();
            int min = minCalendar.get(Calendar.MONTH);
            int max = maxCalendar.get(Calendar.MONTH);
            int begin = beginCalendar.get(Calendar.MONTH);
            String value = begin + 1 + "月";
            for (int i = 1; i <= 12; i++) {
                textList.add(i + "月");
            }
            return geneTBPickerDataList(MONTH_MODE, textList, value);
        }
        return new ArrayList<>();
    }

    /**
     * All days of the start date's month, with the start day as the starting index. The month
     * length comes from the same day-0-of-next-month roll: a start of 2020-02-15 gives 29 items
     * and index 14.
     */
    private List<TBPickerData> convertDayStringToMyData(Calendar minCalendar, Calendar maxCalendar, Calendar beginCalendar) {
        if (minCalendar != null && maxCalendar != null) {
            List<String> textList = new ArrayList<>();
            String value = beginCalendar.get(Calendar.DATE) + "日";
            Calendar days = Calendar.getInstance();
            days.set(beginCalendar.get(Calendar.YEAR), beginCalendar.get(Calendar.MONTH) + 1, 0);
            int maxDate = days.get(Calendar.DATE);
            for (int i = 1; i <= maxDate; i++) {
                textList.add(i + "日");
            }
            return geneTBPickerDataList(DAY_MODE, textList, value);
        }
        return new ArrayList<>();
    }

    /**
     * All 24 hours, with the start hour as the starting index. The date-time layout uses it, and
     * the day handler calls it to restore the full list.
     */
    private List<TBPickerData> convertHourStringToMyData(Calendar minCalendar, Calendar maxCalendar, Calendar beginCalendar) {
        if (minCalendar != null && maxCalendar != null) {
            int begin = beginCalendar.get(Calendar.HOUR_OF_DAY);
            String value = begin + "时";
            List<String> textList = new ArrayList<>();
            for (int i = 0; i < 24; i++) {
                textList.add(i + "时");
            }
            return geneTBPickerDataList(HOUR_MODE, textList, value);
        }
        return new ArrayList<>();

    }

    /**
     * Only the hours from the lower bound's hour to the upper bound's, used by the time-only
     * layout. A range of 08 to 10 with a start at 09 gives three items and index 1. If the lower
     * hour is above the upper one, the list is empty and no hour wheel is built.
     */
    private List<TBPickerData> convertHourStringToData(Calendar minCalendar, Calendar maxCalendar, Calendar beginCalendar) {
        if (minCalendar != null && maxCalendar != null) {
            List<String> textList = new ArrayList<>();
            int min = minCalendar.get(Calendar.HOUR_OF_DAY);
            int max = maxCalendar.get(Calendar.HOUR_OF_DAY);
            int begin = beginCalendar.get(Calendar.HOUR_OF_DAY);
            String value = begin + "时";
            for (int i = min; i <= max; i++) {
                textList.add(i + "时");
            }
            return geneTBPickerDataList(HOUR_MODE, textList, value);
        }
        return new ArrayList<>();

    }

    /**
     * All 60 minutes, with the start minute as the starting index. The hour handler calls it to
     * restore the full list.
     */
    private List<TBPickerData> convertMinStringToMyData(Calendar minCalendar, Calendar maxCalendar, Calendar beginCalendar) {
        if (minCalendar != null && maxCalendar != null) {
            List<String> textList = new ArrayList<>();
            int min = minCalendar.get(Calendar.MINUTE);
            int max = maxCalendar.get(Calendar.MINUTE);
            int begin = beginCalendar.get(Calendar.MINUTE);
            String value = begin + "分";
            for (int i = 0; i <= 59; i++) {
                textList.add(i + "分");
            }
            return geneTBPickerDataList(MINUTE_MODE, textList, value);
        }
        return new ArrayList<>();

    }

    /**
     * Like generateTBPickerDataList, except that the item whose text equals value also stores its
     * position in the selected-index field for mode. The texts must be formed the same way as
     * value, for example 3月 for March, or no index is written. Scroll handlers rewrite these
     * fields later, but the fields are read only when a strategy first builds its wheels.
     */
    private List<TBPickerData> geneTBPickerDataList(int mode, List<String> textList, String value) {
        List<TBPickerData> datas = new ArrayList<>(textList.size());
        int id = 0;
        for (String text : textList) {
            TBPickerData data = new TBPickerData();
            if (value.equals(text)) {
                if (mode == YEAR_MODE) {
                    selectedOneIndex = id;
                } else if (mode == MONTH_MODE) {
                    selectedTwoIndex = id;
                } else if (mode == DAY_MODE) {
                    selectedThreeIndex = id;
                } else if (mode == HOUR_MODE) {
                    selectedFourIndex = id;
                } else if (mode == MINUTE_MODE) {
                    selectedFiveIndex = id;
                }
            }
            data.id = id;
            data.text = text;
            datas.add(data);
            id++;
        }
        return datas;
    }

    /**
     * Returns a new Calendar, or null for an empty string or pattern or when parsing throws.
     * SimpleDateFormat uses the default locale and time zone and is lenient, so out-of-range
     * fields roll over instead of failing: 2021-13-01 becomes January 2022. Text after the end of
     * the pattern is ignored.
     */
    private Calendar parseDate(String date, String fmt) {

        if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(fmt)) {
            SimpleDateFormat sdf = new SimpleDateFormat(fmt);
            Calendar calendar = Calendar.getInstance();
            try {

                calendar.setTime(sdf.parse(date));
                return calendar;

            } catch (ParseException e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Called by the year and month scroll handlers with the flag given when that wheel was built
     * (true for year, false for month), the item text such as 2021年 or 3月, and the item's position
     * in its current list.
     */
    public interface OnDataChangedListener {
        void onDataChanged(boolean flag, String value, int id);
    }

    /**
     * flag is true on confirm with the joined selection, and false otherwise. In the false case,
     * value is null when needed wheels were missing and a single space after the close button.
     */
    public interface OnConfirmListener {
        void onConfirmClick(boolean flag, String value);
    }

    /**
     * Holds one DatePicker, created together with the builder, and writes its fields directly.
     * build returns that same instance every time, so setters called afterwards on the same
     * builder change a picker already handed out.
     */
    public static class DatePickerBuilder {
        private DatePicker mDatePicker = new DatePicker();

        public DatePickerBuilder setFormat(String format) {
            mDatePicker.format = format;
            return this;
        }

        public DatePickerBuilder setStartDate(String date) {
            mDatePicker.startDate = date;
            return this;
        }

        public DatePickerBuilder setEndDate(String date) {
            mDatePicker.endDate = date;
            return this;
        }

        public DatePickerBuilder setCurrentDate(String date) {
            mDatePicker.currentDate = date;
            return this;
        }

        public DatePickerBuilder setTitleText(String text) {
            mDatePicker.titleText = text;
            return this;
        }

        public DatePickerBuilder setConfirmText(String text) {
            mDatePicker.confirmText = text;
            return this;
        }

        public DatePickerBuilder setCancelText(String text) {
            mDatePicker.cancelText = text;
            return this;
        }

        public DatePickerBuilder setDataChangedListener(OnDataChangedListener listener) {
            mDatePicker.dataChangedListener = listener;
            return this;
        }

        public DatePickerBuilder setConfirmListener(OnConfirmListener listener) {
            mDatePicker.confirmListener = listener;
            return this;
        }

        public DatePicker build() {
            return mDatePicker;
        }

    }

    /**
     * Pairs a pattern with the strategy that builds its layout. options calls equals on the stored
     * pattern, so a null format matches no entry.
     */
    private static class CreateViewContext {

        private String type;

        private DatePicker.CreateViewStrategy createView;

        public CreateViewContext(String type, DatePicker.CreateViewStrategy createView) {
            this.type = type;
            this.createView = createView;
        }

        public boolean options(String type) {
            return this.type.equals(type);
        }

        public DatePicker.CreateViewStrategy getCreateView() {
            return createView;
        }

    }

    /**
     * One implementation per layout, each run inside init after the range and start calendars are
     * ready.
     */
    public interface CreateViewStrategy {
        void createMyView();
    }

    /**
     * Year only: the wheel is added directly to the container instead of to one of the numbered
     * frames.
     */
    public class CreateYearView implements CreateViewStrategy {

        @Override
        public void createMyView() {
            List<TBPickerData> yearData = convertYearStringToMyData(minDate, maxDate, beginDate);
            createMyPickerView(true, yearData, selectedOneIndex, YEAR_MODE);
            if (container != null) {
                container.addView(mScrollYearPickerView);
            }
        }
    }

    /**
     * Year and month go in frames 1 and 2, and frames 3 to 5 are hidden.
     */
    public class CreateYearMonthView implements CreateViewStrategy {

        @Override
        public void createMyView() {
            // Lists come first because building them writes the selected-index fields that the
            // createMyPickerView calls below read.
            List<TBPickerData> yearData = convertYearStringToMyData(minDate, maxDate, beginDate);
            List<TBPickerData> monthData = convertMonthStringToMyData(minDate, maxDate, beginDate);
            createMyPickerView(true, yearData, selectedOneIndex, YEAR_MODE);
            createMyPickerView(false, monthData, selectedTwoIndex, MONTH_MODE);
            if (container != null) {
                FrameLayout flContainer3 = container.findViewById(R.id.triver_tb_date_picker_list_container_3);
                flContainer3.setVisibility(View.GONE);
                FrameLayout flContainer4 = container.findViewById(R.id.triver_tb_date_picker_list_container_4);
                flContainer4.setVisibility(View.GONE);
                FrameLayout flContainer5 = container.findViewById(R.id.triver_tb_date_picker_list_container_5);
                flContainer5.setVisibility(View.GONE);

                FrameLayout flContainer1 = container.findViewById(R.id.triver_tb_date_picker_list_container_1);
                flContainer1.addView(mScrollYearPickerView);
                FrameLayout flContainer2 = container.findViewById(R.id.triver_tb_date_picker_list_container_2);
                flContainer2.addView(mScrollMonthPickerView);
            }
        }
    }

    /**
     * Year, month and day go in frames 1 to 3, and frames 4 and 5 are hidden. With no hour wheel,
     * the day handler tracks the day but narrows nothing.
     */
    public class CreateYearMonthDayView implements CreateViewStrategy {

        @Override
        public void createMyView() {
            List<TBPickerData> yearData = convertYearStringToMyData(minDate, maxDate, beginDate);
            List<TBPickerData> monthData = convertMonthStringToMyData(minDate, maxDate, beginDate);
            List<TBPickerData> dayData = convertDayStringToMyData(minDate, maxDate, beginDate);
            createMyPickerView(true, yearData, selectedOneIndex, YEAR_MODE);
            createMyPickerView(false, monthData, selectedTwoIndex, MONTH_MODE);
            createMyPickerView(false, dayData, selectedThreeIndex, DAY_MODE);
            if (container != null) {
                FrameLayout flContainer4 = container.findViewById(R.id.triver_tb_date_picker_list_container_4);
                flContainer4.setVisibility(View.GONE);
                FrameLayout flContainer5 = container.findViewById(R.id.triver_tb_date_picker_list_container_5);
                flContainer5.setVisibility(View.GONE);

                FrameLayout flContainer1 = container.findViewById(R.id.triver_tb_date_picker_list_container_1);
                flContainer1.addView(mScrollYearPickerView);
                FrameLayout flContainer2 = container.findViewById(R.id.triver_tb_date_picker_list_container_2);
                flContainer2.addView(mScrollMonthPickerView);
                FrameLayout flContainer3 = container.findViewById(R.id.triver_tb_date_picker_list_container_3);
                flContainer3.addView(mScrollDayPickerView);
            }
        }
    }

    /**
     * All five wheels fill frames 1 to 5 in order. This is the only layout with both a day and an
     * hour wheel, which the day and hour handlers test for to choose their branches.
     */
    public class CreateYearMonthDayHourMinView implements CreateViewStrategy {

        @Override
        public void createMyView() {
            List<TBPickerData> yearData = convertYearStringToMyData(minDate, maxDate, beginDate);
            List<TBPickerData> monthData = convertMonthStringToMyData(minDate, maxDate, beginDate);
            List<TBPickerData> dayData = convertDayStringToMyData(minDate, maxDate, beginDate);
            List<TBPickerData> hourData = convertHourStringToMyData(minDate, maxDate, beginDate);
            List<TBPickerData> minData = convertMinStringToMyData(minDate, maxDate, beginDate);
            createMyPickerView(true, yearData, selectedOneIndex, YEAR_MODE);
            createMyPickerView(false, monthData, selectedTwoIndex, MONTH_MODE);
            createMyPickerView(false, dayData, selectedThreeIndex, DAY_MODE);
            createMyPickerView(false, hourData, selectedFourIndex, HOUR_MODE);
            createMyPickerView(false, minData, selectedFiveIndex, MINUTE_MODE);
            if (container != null) {
                FrameLayout flContainer1 = container.findViewById(R.id.triver_tb_date_picker_list_container_1);
                flContainer1.addView(mScrollYearPickerView);
                FrameLayout flContainer2 = container.findViewById(R.id.triver_tb_date_picker_list_container_2);
                flContainer2.addView(mScrollMonthPickerView);
                FrameLayout flContainer3 = container.findViewById(R.id.triver_tb_date_picker_list_container_3);
                flContainer3.addView(mScrollDayPickerView);
                FrameLayout flContainer4 = container.findViewById(R.id.triver_tb_date_picker_list_container_4);
                flContainer4.addView(mScrollHourPickerView);
                FrameLayout flContainer5 = container.findViewById(R.id.triver_tb_date_picker_list_container_5);
                flContainer5.addView(mScrollMinPickerView);
            }
        }
    }

    /**
     * Time only: unlike the date-time layout, the hour list is limited to the range's hours. The
     * hour and minute wheels go in frames 1 and 2 and frames 3 to 5 are hidden. With no day wheel,
     * the hour handler takes its time-only branch.
     */
    public class CreateHourMinView implements CreateViewStrategy {

        @Override
        public void createMyView() {
            List<TBPickerData> hourData = convertHourStringToData(minDate, maxDate, beginDate);
            List<TBPickerData> minData = convertMinStringToMyData(minDate, maxDate, beginDate);
            createMyPickerView(false, hourData, selectedFourIndex, HOUR_MODE);
            createMyPickerView(false, minData, selectedFiveIndex, MINUTE_MODE);
            if (container != null) {
                FrameLayout flContainer3 = container.findViewById(R.id.triver_tb_date_picker_list_container_3);
                flContainer3.setVisibility(View.GONE);
                FrameLayout flContainer4 = container.findViewById(R.id.triver_tb_date_picker_list_container_4);
                flContainer4.setVisibility(View.GONE);
                FrameLayout flContainer5 = container.findViewById(R.id.triver_tb_date_picker_list_container_5);
                flContainer5.setVisibility(View.GONE);

                FrameLayout flContainer1 = container.findViewById(R.id.triver_tb_date_picker_list_container_1);
                flContainer1.addView(mScrollHourPickerView);
                FrameLayout flContainer2 = container.findViewById(R.id.triver_tb_date_picker_list_container_2);
                flContainer2.addView(mScrollMinPickerView);
            }
        }
    }

}
