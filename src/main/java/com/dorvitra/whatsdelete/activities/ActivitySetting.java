/*
 * A settings screen that copies the stored MediaPreferences into switches and radio buttons, then
 * writes the user's changes back and starts or stops the services or the repeating alarm that
 * depend on them. initViews reads every preference and sets the controls before bindListeners
 * attaches any handler, so restoring the screen runs no handler. Switch handlers change a flag and
 * the visibility of the matching section. The interval radios save an index and a millisecond
 * value and then re-arm the alarm from that index, while the delay radios only save. Turning chat
 * recovery off waits for confirmation in a dialog, but turning media recovery off takes effect at
 * once.
 */
package com.dorvitra.whatsdelete.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.dorvitra.whatsdelete.databinding.ActivitySettingNewBinding;
import com.dorvitra.whatsdelete.receivers.AlarmManagerBroadCastReceiver;
import com.dorvitra.whatsdelete.service.ChatService;
import com.dorvitra.whatsdelete.service.MediaDetectorService;
import com.dorvitra.whatsdelete.utils.MediaPreferences;

public class ActivitySetting extends BaseActivity {

    private ActivitySettingNewBinding binding;
    private MediaPreferences preferences;
    /**
     * Both fields hold only what the latest scheduleAlarm call created, and nothing else in this
     * class reads them.
     */
    private PendingIntent pendingIntent;
    private AlarmManager alarmManager;
    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivitySetting.class));
    }

    private void bindListeners() {
        // The interval radios use click listeners, not checked-change listeners, so the setChecked
        // calls that restore their state never rewrite preferences or re-arm the alarm.
        binding.radioButton4Notification.setOnClickListener(view -> onOneDayClicked(view));
        binding.radioButton3Notification.setOnClickListener(view -> onTwelveHoursClicked(view));
        binding.radioButton2Notification.setOnClickListener(view -> onSixHoursClicked(view));
        binding.radioButton1Notification.setOnClickListener(view -> onThreeHoursClicked(view));

        // These map to delay indices 0, 1 and 2, which stand for 3, 5 and 10 seconds.
        binding.radioButton.setOnClickListener(view -> onThreeSecondsClicked(view));
        binding.radioButton1.setOnClickListener(view -> onFiveSecondsClicked(view));
        binding.radioButton2.setOnClickListener(view -> onTenSecondsClicked(view));

        // Unlike the radios, switches fire on any checked change, including programmatic
        // setChecked calls made after this point.
        binding.toggleButton.setOnCheckedChangeListener((compoundButton, b) -> onMediaAutoDeleteToggled(compoundButton, b));
        // The promotional switch's handler ignores its value, so isPromotionalEchoNotification is
        // only read in initViews and is never written from this screen.
        binding.scPromotional.setOnCheckedChangeListener((compoundButton, b) -> onUnusedToggled(compoundButton, b));
        binding.scMediaNotification.setOnCheckedChangeListener((compoundButton, b) -> onStatusSaveToggled(compoundButton, b));
        binding.scChatNotification.setOnCheckedChangeListener((compoundButton, b) -> onChatSaveToggled(compoundButton, b));
        binding.scChatRecovery.setOnCheckedChangeListener((compoundButton, b) -> onChatRecoveryToggled(compoundButton, b));
        binding.scMediaRecovery.setOnCheckedChangeListener((compoundButton, b) -> onMediaRecoveryToggled(compoundButton, b));
    }


    /**
     * Registers one repeating broadcast to AlarmManagerBroadCastReceiver. Each call replaces the
     * alarm set before, also the one BootCompletedReceiver arms (same request code and flags), so
     * a new interval takes effect.
     */
    private void scheduleAlarm(long millis) {
        {
            Intent intent = new Intent(ActivitySetting.this, AlarmManagerBroadCastReceiver.class);
            intent.setAction("android.intent.action.MAIN");
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Android 12 and later reject a PendingIntent without an explicit mutability flag,
            // which is why FLAG_MUTABLE is set here.
            pendingIntent = PendingIntent.getBroadcast(ActivitySetting.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // The first delivery comes 60000 ms (one minute) from now, then one every millis.
            // ELAPSED_REALTIME keeps counting through sleep but does not wake the device, so a
            // delivery due during sleep waits for the next wake. For example, millis 10800000
            // fires after one minute, then at about three hours, six hours and so on.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 60000, millis, pendingIntent);
        }
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews is what inflates binding, so it must run before setContentView reads the root;
        // reversing the two would dereference a null binding.
        initViews();
        setContentView(binding.getRoot());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen instead of navigating to a parent.
        if(item.getItemId()==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void initViews() {
                binding = ActivitySettingNewBinding.inflate(getLayoutInflater());
                preferences = new MediaPreferences(this);

                // Each switch follows its stored flag: scMediaRecovery follows isAllowBackup,
                // scMediaNotification follows isDeleteNotificationMedia, scChatRecovery follows
                // isChatDelete, and scChatNotification follows isDeleteNotificationChat.
                if (preferences.isAllowBackup())
                    binding.scMediaRecovery.setChecked(true);
                else
                    binding.scMediaRecovery.setChecked(false);

                if (preferences.isDeleteNotificationMedia())
                    binding.scMediaNotification.setChecked(true);
                else
                    binding.scMediaNotification.setChecked(false);

            if (preferences.isChatDelete())
                binding.scChatRecovery.setChecked(true);
            else
                binding.scChatRecovery.setChecked(false);

            if (preferences.isDeleteNotificationChat())
                binding.scChatNotification.setChecked(true);
            else
                binding.scChatNotification.setChecked(false);

            if (preferences.isPromotionalEchoNotification())
                binding.scPromotional.setChecked(true);
               else
                binding.scPromotional.setChecked(false);

                boolean isAutoDelete = preferences.isMediaAutoDeleteEnabled();

                // Stored radio choices are restored only when auto delete is on. When it is off,
                // relTwo, which holds those radios, stays hidden.
                if (isAutoDelete) {
                    int delay = preferences.getDelayIndex();
                    // A stored delay index other than 0, 1 or 2 leaves every delay radio
                    // unchecked.
                    if (delay == 0)
                        binding.radioButton.setChecked(true);
                    else if (delay == 1)
                        binding.radioButton1.setChecked(true);
                    else if (delay == 2)
                        binding.radioButton2.setChecked(true);

                    int duration = preferences.getSelectedNotification();

                    // 3 hours - 0
                    // 6 hours - 1
                    // 12 hours - 2
                    // 24 hours - 3

                    if (duration == 0) {
                        binding.radioButton1Notification.setChecked(true);
                    }
                    else if (duration == 1){
                        binding.radioButton2Notification.setChecked(true);
                    }
                    else if (duration == 2){
                        binding.radioButton3Notification.setChecked(true);
                    }
                    else if (duration == 3){
                        binding.radioButton4Notification.setChecked(true);
                    }
                    binding.relTwo.setVisibility(View.VISIBLE);
                } else {
                    binding.relTwo.setVisibility(View.GONE);
                }

                // The backup sections follow the same flags as the chat and media recovery
                // switches above.
                if (preferences.isChatDelete()) binding.rlBackupChat.setVisibility(View.VISIBLE);
                else binding.rlBackupChat.setVisibility(View.GONE);

                if (preferences.isAllowBackup()) binding.rlBackupMedia.setVisibility(View.VISIBLE);
                else binding.rlBackupMedia.setVisibility(View.GONE);

                // This is set before bindListeners, so onMediaAutoDeleteChanged does not run while
                // restoring. The recovery switches rely on the same order, which keeps the
                // turn-off dialog from appearing when the screen opens.
                binding.toggleButton.setChecked(isAutoDelete);

                bindListeners();
                            addBannerAd(binding.adsBanner, "ActivitySetting");

    }


    /**
     * Stores the chat notification flag exactly as given; the two branches only differ in the
     * value passed.
     */
    void applyChatSave(boolean isChecked) {
        if (isChecked) {
            preferences.setDeleteNotificationChat(true);
        } else {
            preferences.setDeleteNotificationChat(false);
        }
    }

    void applyStatusSave(boolean isChecked) {
        if (isChecked) {
            preferences.setDeleteNotificationMedia(true);
        } else {
            preferences.setDeleteNotificationMedia(false);
        }
    }


    /**
     * Turning recovery on saves the flag and starts ChatService at once. Turning it off changes
     * nothing until the dialog's Ok is pressed.
     */
    void onChatRecoveryChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
            preferences.setChatDelete(true);
            binding.rlBackupChat.setVisibility(View.VISIBLE);
            Intent chatService = new Intent(getApplicationContext(), ChatService.class);
            startService(chatService);
        }
        else {
            SwitchCompat switchCompat = (SwitchCompat) compoundButton;
            // The preference and the service stay as they are until onConfirm, so Cancel only has
            // to flip the switch back.
            showAlertDialog("You won't be able to recover your chats now", "Ok", "Cancel", new ActivitySetting.DialogActionListner() {
                @Override
                public void onConfirm() {
                    binding.rlBackupChat.setVisibility(View.GONE);
                    preferences.setChatDelete(false);
                    Intent chatService = new Intent(getApplicationContext(), ChatService.class);
                    stopService(chatService);
                }

                @Override
                public void onCancel() {
                    // Re-checking fires the checked-change listener again with true, which saves
                    // the flag as true again and sends ChatService another start. Because both
                    // were still in the on state, the stored result is unchanged.
                    switchCompat.setChecked(true);
                }
            });
        }
    }


    /**
     * Unlike chat recovery, turning media recovery off applies immediately, with no confirmation.
     */
    void onMediaRecoveryChanged(boolean isChecked) {
                if (isChecked) {
            preferences.setAllowBackup(true);
            binding.rlBackupMedia.setVisibility(View.VISIBLE);
            Intent mediaService = new Intent(getApplicationContext(), MediaDetectorService.class);
            startService(mediaService);
        } else {
            preferences.setAllowBackup(false);
            binding.rlBackupMedia.setVisibility(View.GONE);
            Intent mediaService = new Intent(getApplicationContext(), MediaDetectorService.class);
            System.out.println("ActivitySetting.onMediaRecoveryClicked false");
            stopService(mediaService);
        }
    }

    /**
     * The index is stored first because scheduleRecurringAlarm reads the index back, not the
     * millisecond value, to pick the interval. Here 3 * 60 * 60 * 1000 = 10800000 ms, and even the
     * largest value, 86400000 for 24 hours, fits well within int range.
     */
    void setIntervalThreeHours() {
        preferences.setSelectedNotification(0);
        preferences.setIntervalMillis(3 * 60 * 60 * 1000);
        scheduleRecurringAlarm();
    }

    /**
     * Index 3 pairs with 86400000 ms.
     */
    void setIntervalOneDay() {
        preferences.setSelectedNotification(3);
        preferences.setIntervalMillis(24 * 60 * 60 * 1000);
        scheduleRecurringAlarm();
    }

    void setIntervalSixHours() {
        preferences.setSelectedNotification(1);
        preferences.setIntervalMillis(6 * 60 * 60 * 1000);
        scheduleRecurringAlarm();
    }

    void setIntervalTwelveHours() {
        preferences.setSelectedNotification(2);
        preferences.setIntervalMillis(12 * 60 * 60 * 1000);
        scheduleRecurringAlarm();
    }

    /**
     * The delay setters only persist the choice; no alarm or service is touched here.
     */
    void setDelayThreeSeconds() {
        preferences.setDelayIndex(0);
        preferences.setDelayMillis(3 * 1000);
    }

    void setDelayFiveSeconds() {
        preferences.setDelayIndex(1);
        preferences.setDelayMillis(5 * 1000);
    }

    void setDelayTenSeconds() {
        preferences.setDelayIndex(2);
        preferences.setDelayMillis(10 * 1000);
    }

    /**
     * Checking the switch re-selects the stored radios through setChecked, which does not trigger
     * their click listeners, so no preference is rewritten. Unchecking only hides relTwo and
     * leaves the stored delay and interval in place.
     */
    void onMediaAutoDeleteChanged(boolean isChecked) {
                if (isChecked) {
            preferences.setMediaAutoDeleteEnabled(true);
            binding.relTwo.setVisibility(View.VISIBLE);
            int delay = preferences.getDelayIndex();
            if (delay == 0)
                binding.radioButton.setChecked(true);
            else if (delay == 1)
                binding.radioButton1.setChecked(true);
            else if (delay == 2)
                binding.radioButton2.setChecked(true);

            int duration = preferences.getSelectedNotification();

            if (duration == 0) {
                binding.radioButton1Notification.setChecked(true);
            }
            else if (duration == 1){
                binding.radioButton2Notification.setChecked(true);
            }
            else if (duration == 2){
                binding.radioButton3Notification.setChecked(true);
            }
            else if (duration == 3){
                binding.radioButton4Notification.setChecked(true);
            }

        } else {
            preferences.setMediaAutoDeleteEnabled(false);
            binding.relTwo.setVisibility(View.GONE);
        }
    }

    /**
     * The interval is chosen from the stored index alone, so an index outside 0 to 3 leaves the
     * current alarm as it is. For example, index 2 gives 12 * 60 * 60 * 1000 = 43200000 ms.
     */
    public void scheduleRecurringAlarm() {
        if (preferences.getSelectedNotification() == 0) {
            scheduleAlarm(3 * 60 * 60 * 1000);
        }
        else if (preferences.getSelectedNotification() == 1){
            scheduleAlarm(6 * 60 * 60 * 1000);
        }
        else if (preferences.getSelectedNotification() == 2){
            scheduleAlarm(12 * 60 * 60 * 1000);
        }
        else if (preferences.getSelectedNotification() == 3){
            scheduleAlarm(24 * 60 * 60 * 1000);
        }
    }

    private void onSixHoursClicked(View view) {
        setIntervalSixHours();
    }

    private void onThreeHoursClicked(View view) {
        setIntervalThreeHours();
    }

    private void onThreeSecondsClicked(View view) {
        setDelayThreeSeconds();
    }

    private void onFiveSecondsClicked(View view) {
        setDelayFiveSeconds();
    }

    private void onTenSecondsClicked(View view) {
        setDelayTenSeconds();
    }

    private void onMediaAutoDeleteToggled(CompoundButton compoundButton, boolean b) {
        onMediaAutoDeleteChanged(b);
    }

    private static void onUnusedToggled(CompoundButton compoundButton, boolean b) {
    }

    private void onStatusSaveToggled(CompoundButton compoundButton, boolean b) {
        applyStatusSave(b);
    }

    private void onOneDayClicked(View view) {
        setIntervalOneDay();
    }

    private void onTwelveHoursClicked(View view) {
        setIntervalTwelveHours();
    }

    private void onChatSaveToggled(CompoundButton compoundButton, boolean b) {
        applyChatSave(b);
    }

    private void onChatRecoveryToggled(CompoundButton compoundButton, boolean b) {
        onChatRecoveryChanged(compoundButton, b);
    }

    private void onMediaRecoveryToggled(CompoundButton compoundButton, boolean b) {
        onMediaRecoveryChanged(b);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
