/*
 * Lets the user turn a do-not-disturb schedule on or off, pick its start and end times and its
 * weekdays, and switch chat and media recovery and their delete notices. onCreate sets the layout,
 * then init loads BatteryPreference values into the views and registers this activity as click
 * listener. After that, bindBackupSwitches does the same from MediaPreferences, using
 * checked-change listeners. Each user change is written to its preference at once and shown in the
 * views, so the views and the stored values stay in step. The recovery switches also start or stop
 * NLService and MediaDetectorService.
 */
package com.app.batterysaver.activity;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.app.batterysaver.R;
import com.app.batterysaver.battery_module.BaseActivity;
import com.app.batterysaver.noticleaner.NLService;
import com.app.batterysaver.preference.BatteryPreference;
import com.calldorado.Calldorado;
import com.dorvitra.whatsdelete.service.MediaDetectorService;
import com.dorvitra.whatsdelete.utils.MediaPreferences;

import java.util.Calendar;

public class DNDActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read in onClick after a tap has already toggled it, so its checked state there is the new
     * state.
     */
    private SwitchCompat dndSwitch;
    private TextView statusText;
    private LinearLayout scheduleLayout;
    private BatteryPreference batteryPreference;
    /**
     * Labels showing the stored HH:mm start and end times; updateTimeSelection rewrites them after
     * each pick.
     */
    private TextView startTimeText,stopTimeText;
    /**
     * Each day label's selected state holds that day's schedule flag; onClick reads it, flips it
     * and writes the same value to BatteryPreference.
     */
    private TextView mondayText,tuesdayText,wednesdayText,thursdayText,fridayText,saturdayText,sundayText;
    private MediaPreferences mediaPreferences;
    /**
     * Recovery sections whose visibility toggleChatRecovery and toggleMediaRecovery change later,
     * which is why they are kept as fields.
     */
    RelativeLayout chatBackupLayout;
    private RelativeLayout mediaBackupLayout;

    /**
     * Must run after setContentView. Every switch gets its stored state before its listener is
     * attached, so restoring the saved state neither starts a service nor opens the confirm
     * dialog.
     */
    private void bindBackupSwitches(MediaPreferences preferences) {
        SwitchCompat scMediaRecovery = findViewById(R.id.sc_media_recovery);
        SwitchCompat scMediaNotification = findViewById(R.id.sc_media_notification);

        SwitchCompat scChatRecovery = findViewById(R.id.sc_chat_recovery);
        SwitchCompat scChatNotification = findViewById(R.id.sc_chat_notification);

        chatBackupLayout = findViewById(R.id.rl_backup_chat);
         mediaBackupLayout = findViewById(R.id.rl_backup_media);
        scMediaRecovery.setChecked(preferences.isAllowBackup());
        scMediaNotification.setChecked(preferences.isDeleteNotificationMedia());
        scChatRecovery.setChecked(preferences.isChatDelete());
        scChatNotification.setChecked(preferences.isDeleteNotificationChat());


        // Each backup section is visible only while its recovery flag is stored as true.
        if (preferences.isChatDelete()) {
            chatBackupLayout.setVisibility(View.VISIBLE);
        } else {
            chatBackupLayout.setVisibility(View.GONE);
        }
        if (preferences.isAllowBackup()) {
            mediaBackupLayout.setVisibility(View.VISIBLE);
        } else {
            mediaBackupLayout.setVisibility(View.GONE);
        }

        // From here on, every change of a switch, by the user or by code, runs its handler.
        scMediaRecovery.setOnCheckedChangeListener((compoundButton, isChecked) -> toggleMediaRecovery(preferences, compoundButton, isChecked));

        scChatRecovery.setOnCheckedChangeListener((compoundButton, isChecked) -> toggleChatRecovery(preferences, compoundButton, isChecked));

        scMediaNotification.setOnCheckedChangeListener((compoundButton, isChecked) -> setMediaNotification(preferences, compoundButton, isChecked));

        scChatNotification.setOnCheckedChangeListener((compoundButton, isChecked) -> setChatNotification(preferences, compoundButton, isChecked));
    }

    /**
     * The stored flag simply follows the switch; the button argument is not used, and the same
     * holds for setMediaNotification.
     */
    private static void setChatNotification(MediaPreferences preferences, CompoundButton compoundButton, boolean isChecked) {
        preferences.setDeleteNotificationChat(isChecked);
    }

    private static void setMediaNotification(MediaPreferences preferences, CompoundButton compoundButton, boolean isChecked) {
        preferences.setDeleteNotificationMedia(isChecked);
    }

    /**
     * Turning on writes setChatDelete(true), shows the layout and starts NLService at once.
     * Turning off writes setChatDelete(false) only after the user confirms.
     */
    private void toggleChatRecovery(MediaPreferences preferences, CompoundButton compoundButton, boolean isChecked) {
        // The switch has already moved when this runs, so the else branch means the user turned it
        // off.
        if (isChecked) {
            preferences.setChatDelete(true);
            chatBackupLayout.setVisibility(View.VISIBLE);
            startService(new Intent(getApplicationContext(), NLService.class));
        } else {
            // The preference stays true while the dialog is open; only onPositive stores false.
            showConfirmDialog("You won't be able to recover your chats now", "Ok", "Cancel", new ADialogClicked() {
                @Override
                public void onNegative(DialogInterface dialog) {
                    // Cancel turns the switch back on. That is a real state change, so this
                    // listener runs again with true: it writes setChatDelete(true) and calls startService for
                    // NLService once more.
                    compoundButton.setChecked(true);
                    dialog.dismiss();
                }

                @Override
                public void onPositive(DialogInterface dialog) {
                    chatBackupLayout.setVisibility(View.GONE);
                    preferences.setChatDelete(false);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Unlike chat recovery, there is no confirmation here. The preference, the media backup section
     * and MediaDetectorService follow the switch immediately in both directions.
     */
    private void toggleMediaRecovery(MediaPreferences preferences, CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            preferences.setAllowBackup(true);
            mediaBackupLayout.setVisibility(View.VISIBLE);
            startService(new Intent(getApplicationContext(), MediaDetectorService.class));
        } else {
            preferences.setAllowBackup(false);
            mediaBackupLayout.setVisibility(View.GONE);
            stopService(new Intent(getApplicationContext(), MediaDetectorService.class));
        }
    }

    /**
     * Writes zero-padded 24-hour text. For example, hour 9 and minute 5 become "09:05", and 21:30
     * stays "21:30". mode 0 stores through setStartTime(); any other value through setEndTime(). The label
     * always shows the exact stored text.
     */
    private void updateTimeSelection(int mode, TextView label, TimePicker timePicker, int hour, int min) {
        String hoursStr = hour < 10 ? "0" + hour : hour + "";
        String minuteStr = min < 10 ? "0" + min : min + "";

        if (mode == 0) {
            batteryPreference.setStartTime(hoursStr + ":" + minuteStr);
        } else {
            batteryPreference.setEndTime(hoursStr + ":" + minuteStr);
        }

        label.setText(hoursStr + ":" + minuteStr);
    }

    /**
     * The dialog opens at the current clock time, not at the stored time, and shows a 12-hour
     * clock because the last argument is false. The callback still gets hours 0–23, so 7:45 PM
     * arrives as hour 19 and is stored as "19:45".
     */
    private void showTimePicker(TextView label, int mode) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this, (timePicker, selectedHour, selectedMinute) -> updateTimeSelection( mode, label, timePicker, selectedHour, selectedMinute), hour, minute, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Must run after setContentView, since every lookup here needs the inflated layout.
     * batteryPreference is created first because the listeners registered below, and
     * updateTimeSelection, write through it.
     */
    private void init() {
        batteryPreference = new BatteryPreference(DNDActivity.this);
        dndSwitch = findViewById(R.id.dndswitch);
        statusText = findViewById(R.id.txt);

        scheduleLayout= findViewById(R.id.ll);

        startTimeText= findViewById(R.id.tv_starttimeValue);
        stopTimeText= findViewById(R.id.tv_stoptimeValue);

       RelativeLayout startTime = findViewById(R.id.tv_starttime);
       RelativeLayout endTime = findViewById(R.id.tv_endtime);

       LinearLayout mondayLayout = findViewById(R.id.ll_monday);
       LinearLayout tuesdayLayout = findViewById(R.id.ll_tuesday);
       LinearLayout wednesdayLayout = findViewById(R.id.ll_wed);
        LinearLayout thursdayLayout = findViewById(R.id.ll_thursday);
        LinearLayout fridayLayout = findViewById(R.id.ll_friday);
        LinearLayout saturdayLayout = findViewById(R.id.ll_sat);
        LinearLayout sundayLayout = findViewById(R.id.ll_sunday);

          mondayText = findViewById(R.id.tv_monday);
          tuesdayText = findViewById(R.id.tv_tuesday);
          wednesdayText = findViewById(R.id.tv_wednesday);
          thursdayText = findViewById(R.id.tv_thursday);
          fridayText = findViewById(R.id.tv_friday);
          saturdayText = findViewById(R.id.tv_sat);
          sundayText = findViewById(R.id.tv_sunday);

          // The day labels start from the stored flags; after this, their selected state is the
          // only copy that onClick reads.
          mondayText.setSelected(batteryPreference.getScheduleMonday());
          tuesdayText.setSelected(batteryPreference.getScheduleTuesday());
          wednesdayText.setSelected(batteryPreference.getScheduleWednesday());
          thursdayText.setSelected(batteryPreference.getScheduleThursday());
          fridayText.setSelected(batteryPreference.getScheduleFriday());
          saturdayText.setSelected(batteryPreference.getScheduleSaturday());
          sundayText.setSelected(batteryPreference.getScheduleSunday());

        // setChecked does not reach onClick, so restoring the switch writes nothing back;
        // statusText changes only on a later tap.
        if(batteryPreference.getDnd()){
            scheduleLayout.setVisibility(View.VISIBLE);
            dndSwitch.setChecked(true);
        }else {
            scheduleLayout.setVisibility(View.GONE);
            dndSwitch.setChecked(false);
        }
        dndSwitch.setOnClickListener(DNDActivity.this);
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);

        mondayLayout.setOnClickListener(this);
        tuesdayLayout.setOnClickListener(this);
        wednesdayLayout.setOnClickListener(this);
        thursdayLayout.setOnClickListener(this);
        fridayLayout.setOnClickListener(this);
        saturdayLayout.setOnClickListener(this);
        sundayLayout.setOnClickListener(this);

        // Shows whatever text is stored, in the form updateTimeSelection writes it.
        startTimeText.setText(batteryPreference.getStartTime());
        stopTimeText.setText(batteryPreference.getEndTime());

        findViewById(R.id.parent3).setOnClickListener(view -> openCalldorado(view));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.dndswitch: {
                // A click on a SwitchCompat toggles it before onClick runs, so this tests the new
                // state. Checked stores true, shows the schedule section and sets the enabled
                // text; unchecked does the opposite.
                if (dndSwitch.isChecked()) {
                    batteryPreference.setDnd(true);
                    scheduleLayout.setVisibility(View.VISIBLE);
                    statusText.setText(getResources().getString(R.string.enable_notification));
                } else {
                    batteryPreference.setDnd(false);
                    scheduleLayout.setVisibility(View.GONE);
                    statusText.setText(getResources().getString(R.string.disable_notification));
                }
            }
            break;

            case R.id.tv_starttime:
                 showTimePicker(startTimeText,0);
                break;
            case R.id.tv_endtime:
                 showTimePicker(stopTimeText,1);
                break;

                // Each weekday case flips its label's selected state and stores the new value. For
                // example, a selected Monday becomes unselected and setScheduleMonday(false) is
                // written.
                case R.id.ll_monday:
                    if(mondayText.isSelected()){
                        mondayText.setSelected(false);
                        batteryPreference.setScheduleMonday(false);
                    }else {
                        mondayText.setSelected(true);
                        batteryPreference.setScheduleMonday(true);
                    }
                    break;

                case R.id.ll_tuesday:
                    if(tuesdayText.isSelected()){
                        tuesdayText.setSelected(false);
                        batteryPreference.setScheduleTuesday(false);
                    }else {
                        tuesdayText.setSelected(true);
                        batteryPreference.setScheduleTuesday(true);
                    }
                break;
                case R.id.ll_wed:
                    if(wednesdayText.isSelected()){
                        wednesdayText.setSelected(false);
                        batteryPreference.setScheduleWednesday(false);
                    }else {
                        wednesdayText.setSelected(true);
                        batteryPreference.setScheduleWednesday(true);
                    }
                break;
                case R.id.ll_thursday:
                    if(thursdayText.isSelected()){
                        thursdayText.setSelected(false);
                        batteryPreference.setScheduleThursday(false);
                    }else {
                        thursdayText.setSelected(true);
                        batteryPreference.setScheduleThursday(true);
                    }
                break;
                case R.id.ll_friday:
                    if(fridayText.isSelected()){
                        fridayText.setSelected(false);
                        batteryPreference.setScheduleFriday(false);
                    }else {
                        fridayText.setSelected(true);
                        batteryPreference.setScheduleFriday(true);
                    }
                break;
                case R.id.ll_sat:
                    if(saturdayText.isSelected()){
                        saturdayText.setSelected(false);
                        batteryPreference.setScheduleSaturday(false);
                    }else {
                        saturdayText.setSelected(true);
                        batteryPreference.setScheduleSaturday(true);
                    }
                break;
                case R.id.ll_sunday:
                    if(sundayText.isSelected()){
                        sundayText.setSelected(false);
                        batteryPreference.setScheduleSunday(false);
                    }else {
                        sundayText.setSelected(true);
                        batteryPreference.setScheduleSunday(true);
                    }
                break;
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout comes first because init, bindBackupSwitches and the banner lookup all find
        // views in it; mediaPreferences is built before bindBackupSwitches, which reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dnd_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.schedule_settings));
        // Not null here, because the toolbar was just set as the support action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getDrawable(R.drawable.ic_back_arrow_indicator));
        mediaPreferences = new MediaPreferences(this);
        init();
        bindBackupSwitches(mediaPreferences);
        LinearLayout adContainer = findViewById(R.id.adsbanner);
        // Puts the view returned by getBannerView, tagged DNDActivity, into the adsbanner
        // container.
        adContainer.addView(getBannerView("DNDActivity"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, and the item is still passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void openCalldorado(View v) {
        Calldorado.c(DNDActivity.this);
    }
}
