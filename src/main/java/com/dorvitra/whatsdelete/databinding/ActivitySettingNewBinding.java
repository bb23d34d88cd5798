/*
 * Binds the settings screen layout to typed fields so an activity can reach each control without
 * its own lookups. Callers either use inflate, which inflates R.layout.activity_setting_new and
 * hands the result to bind, or call bind directly on a view inflated elsewhere. bind looks up
 * every required view by id under the root in a fixed order, and constructs the binding only once
 * all of them are found. The first miss ends the lookup and throws with that id's resource name.
 * The resulting object holds final references to the root and all child views and never reassigns
 * them.
 */
package com.dorvitra.whatsdelete.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvitra.whatsdelete.R;

/**
 * Holds references to the layout root and its settings controls. Instances come only from bind,
 * because the constructor is private.
 */
public final class ActivitySettingNewBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind casts the inflated top view to RelativeLayout, so the
   * layout's top-level element must be that type or a subclass.
   */
  @NonNull
  private final RelativeLayout root;

  /**
   * Taken from R.id.adsbanner. Field names do not always match their ids (scrollSetting comes from
   * R.id.scrool_setting), so match a field to the layout by the id used in bind, not by the field
   * name.
   */
  @NonNull
  public final LinearLayout adsBanner;

  @NonNull
  public final Button btnCallerId;

  @NonNull
  public final RelativeLayout layoutToggle;

  @NonNull
  public final RelativeLayout notificationTiming;

  @NonNull
  public final RelativeLayout postAlert;

  @NonNull
  public final RelativeLayout postDisplay;

  /**
   * radioButton through radioButton3 and the four Notification buttons are bound individually,
   * alongside radioGroup and radioGroupNotification. Code can therefore read either a group's
   * checked id or one button's own state.
   */
  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final RadioButton radioButton1;

  @NonNull
  public final RadioButton radioButton1Notification;

  @NonNull
  public final RadioButton radioButton2;

  @NonNull
  public final RadioButton radioButton2Notification;

  @NonNull
  public final RadioButton radioButton3;

  @NonNull
  public final RadioButton radioButton3Notification;

  @NonNull
  public final RadioButton radioButton4Notification;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioGroup radioGroupNotification;

  @NonNull
  public final RelativeLayout relTwo;

  @NonNull
  public final RelativeLayout rlBackupChat;

  @NonNull
  public final RelativeLayout rlBackupMedia;

  @NonNull
  public final RelativeLayout rlChatService;

  @NonNull
  public final RelativeLayout rlMediaService;

  @NonNull
  public final RelativeLayout rlPromotional;

  /**
   * The five sc-prefixed switches and toggleButton are typed as the AppCompat SwitchCompat. Each
   * layout element with these ids must be that class or a subclass; otherwise bind fails with a
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final SwitchCompat scChatNotification;

  @NonNull
  public final SwitchCompat scChatRecovery;

  @NonNull
  public final SwitchCompat scMediaNotification;

  @NonNull
  public final SwitchCompat scMediaRecovery;

  @NonNull
  public final SwitchCompat scPromotional;

  @NonNull
  public final ScrollView scrollSetting;

  @NonNull
  public final TextView subTextNotification;

  @NonNull
  public final TextView textNotification;

  @NonNull
  public final TextView textTimer;

  @NonNull
  public final TextView textTimerSubtext;

  @NonNull
  public final SwitchCompat toggleButton;

  /**
   * Typed as the AppCompat Toolbar, not the platform android.widget.Toolbar, so the layout must
   * use the AppCompat class for the lookup in bind to succeed.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAttachmentMedia;

  @NonNull
  public final TextView tvBackupMedia;

  @NonNull
  public final TextView tvCalledIdDescription;

  @NonNull
  public final TextView tvChatService;

  @NonNull
  public final TextView tvMediaService;

  @NonNull
  public final TextView tvPromotionalService;

  @NonNull
  public final TextView tvSubtextAttachmentMedia;

  @NonNull
  public final TextView tvSubtextBackupMedia;

  @NonNull
  public final TextView tvSubtextChatService;

  @NonNull
  public final TextView tvSubtextMediaService;

  @NonNull
  public final TextView tvSubtextPromotional;

  /**
   * Private, so every instance comes from bind, which has already checked that no argument is
   * null. It only stores the references and does no lookup of its own.
   */
  private ActivitySettingNewBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout adsBanner,
      @NonNull Button btnCallerId, @NonNull RelativeLayout layoutToggle,
      @NonNull RelativeLayout notificationTiming, @NonNull RelativeLayout postAlert,
      @NonNull RelativeLayout postDisplay, @NonNull RadioButton radioButton,
      @NonNull RadioButton radioButton1, @NonNull RadioButton radioButton1Notification,
      @NonNull RadioButton radioButton2, @NonNull RadioButton radioButton2Notification,
      @NonNull RadioButton radioButton3, @NonNull RadioButton radioButton3Notification,
      @NonNull RadioButton radioButton4Notification, @NonNull RadioGroup radioGroup,
      @NonNull RadioGroup radioGroupNotification, @NonNull RelativeLayout relTwo,
      @NonNull RelativeLayout rlBackupChat, @NonNull RelativeLayout rlBackupMedia,
      @NonNull RelativeLayout rlChatService, @NonNull RelativeLayout rlMediaService,
      @NonNull RelativeLayout rlPromotional, @NonNull SwitchCompat scChatNotification,
      @NonNull SwitchCompat scChatRecovery, @NonNull SwitchCompat scMediaNotification,
      @NonNull SwitchCompat scMediaRecovery, @NonNull SwitchCompat scPromotional,
      @NonNull ScrollView scrollSetting, @NonNull TextView subTextNotification,
      @NonNull TextView textNotification, @NonNull TextView textTimer,
      @NonNull TextView textTimerSubtext, @NonNull SwitchCompat toggleButton,
      @NonNull Toolbar toolbar, @NonNull TextView tvAttachmentMedia,
      @NonNull TextView tvBackupMedia, @NonNull TextView tvCalledIdDescription,
      @NonNull TextView tvChatService, @NonNull TextView tvMediaService,
      @NonNull TextView tvPromotionalService, @NonNull TextView tvSubtextAttachmentMedia,
      @NonNull TextView tvSubtextBackupMedia, @NonNull TextView tvSubtextChatService,
      @NonNull TextView tvSubtextMediaService, @NonNull TextView tvSubtextPromotional) {
    this.root = rootView;
    this.adsBanner = adsBanner;
    this.btnCallerId = btnCallerId;
    this.layoutToggle = layoutToggle;
    this.notificationTiming = notificationTiming;
    this.postAlert = postAlert;
    this.postDisplay = postDisplay;
    this.radioButton = radioButton;
    this.radioButton1 = radioButton1;
    this.radioButton1Notification = radioButton1Notification;
    this.radioButton2 = radioButton2;
    this.radioButton2Notification = radioButton2Notification;
    this.radioButton3 = radioButton3;
    this.radioButton3Notification = radioButton3Notification;
    this.radioButton4Notification = radioButton4Notification;
    this.radioGroup = radioGroup;
    this.radioGroupNotification = radioGroupNotification;
    this.relTwo = relTwo;
    this.rlBackupChat = rlBackupChat;
    this.rlBackupMedia = rlBackupMedia;
    this.rlChatService = rlChatService;
    this.rlMediaService = rlMediaService;
    this.rlPromotional = rlPromotional;
    this.scChatNotification = scChatNotification;
    this.scChatRecovery = scChatRecovery;
    this.scMediaNotification = scMediaNotification;
    this.scMediaRecovery = scMediaRecovery;
    this.scPromotional = scPromotional;
    this.scrollSetting = scrollSetting;
    this.subTextNotification = subTextNotification;
    this.textNotification = textNotification;
    this.textTimer = textTimer;
    this.textTimerSubtext = textTimerSubtext;
    this.toggleButton = toggleButton;
    this.toolbar = toolbar;
    this.tvAttachmentMedia = tvAttachmentMedia;
    this.tvBackupMedia = tvBackupMedia;
    this.tvCalledIdDescription = tvCalledIdDescription;
    this.tvChatService = tvChatService;
    this.tvMediaService = tvMediaService;
    this.tvPromotionalService = tvPromotionalService;
    this.tvSubtextAttachmentMedia = tvSubtextAttachmentMedia;
    this.tvSubtextBackupMedia = tvSubtextBackupMedia;
    this.tvSubtextChatService = tvSubtextChatService;
    this.tvSubtextMediaService = tvSubtextMediaService;
    this.tvSubtextPromotional = tvSubtextPromotional;
  }

  /**
   * Satisfies ViewBinding by returning the same RelativeLayout that bind received; this is the
   * view to pass to setContentView.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * Overload with no parent. The root is inflated without layout params from a parent and is not
   * attached, so the caller places it, for example through setContentView.
   */
  @NonNull
  public static ActivitySettingNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static ActivitySettingNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params for the root
    // from the parent. Attaching is left to the explicit addView below, so bind always receives
    // the inflated root rather than the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.activity_setting_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Any lookup that comes back null aborts binding. rootView must therefore hold all of this
   * layout's ids and be a RelativeLayout for the final cast.
   */
  @NonNull
  public static ActivitySettingNewBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id, which is then reported.
    int id;
    // Leaving this block by break skips the return, so the code after the block runs only on
    // failure. Because id is reassigned before each lookup, it holds the failed id at that point.
    missingId: {
      id = R.id.adsbanner;
      // findChildViewById returns null when no child with this id exists. Its generic result is
      // cast to the declared local type on assignment, so a view of another class throws
      // ClassCastException here rather than reaching the missing-view path.
      LinearLayout adsBanner = ViewBindings.findChildViewById(rootView, id);
      if (adsBanner == null) {
        break missingId;
      }

      id = R.id.btn_caller_id;
      Button btnCallerId = ViewBindings.findChildViewById(rootView, id);
      if (btnCallerId == null) {
        break missingId;
      }

      id = R.id.layoutToggle;
      RelativeLayout layoutToggle = ViewBindings.findChildViewById(rootView, id);
      if (layoutToggle == null) {
        break missingId;
      }

      id = R.id.notification_timing;
      RelativeLayout notificationTiming = ViewBindings.findChildViewById(rootView, id);
      if (notificationTiming == null) {
        break missingId;
      }

      id = R.id.post_alert;
      RelativeLayout postAlert = ViewBindings.findChildViewById(rootView, id);
      if (postAlert == null) {
        break missingId;
      }

      id = R.id.post_display;
      RelativeLayout postDisplay = ViewBindings.findChildViewById(rootView, id);
      if (postDisplay == null) {
        break missingId;
      }

      // Lookups continue in this fixed order, and if several views are absent only the first one
      // is reported. For example, a layout missing both radioButton and toolbar reports
      // R.id.radioButton.
      id = R.id.radioButton;
      RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.radioButton1;
      RadioButton radioButton1 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton1 == null) {
        break missingId;
      }

      // The notification radio buttons and their group are found through ids ending in
      // _notificaton, while their fields end in Notification. The id string here, not the field
      // name, is what must exist in the layout.
      id = R.id.radioButton1_notificaton;
      RadioButton radioButton1Notification = ViewBindings.findChildViewById(rootView, id);
      if (radioButton1Notification == null) {
        break missingId;
      }

      id = R.id.radioButton2;
      RadioButton radioButton2 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton2 == null) {
        break missingId;
      }

      id = R.id.radioButton2_notificaton;
      RadioButton radioButton2Notification = ViewBindings.findChildViewById(rootView, id);
      if (radioButton2Notification == null) {
        break missingId;
      }

      id = R.id.radioButton3;
      RadioButton radioButton3 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton3 == null) {
        break missingId;
      }

      id = R.id.radioButton3_notificaton;
      RadioButton radioButton3Notification = ViewBindings.findChildViewById(rootView, id);
      if (radioButton3Notification == null) {
        break missingId;
      }

      id = R.id.radioButton4_notificaton;
      RadioButton radioButton4Notification = ViewBindings.findChildViewById(rootView, id);
      if (radioButton4Notification == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radioGroup_notificaton;
      RadioGroup radioGroupNotification = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupNotification == null) {
        break missingId;
      }

      id = R.id.rel_two;
      RelativeLayout relTwo = ViewBindings.findChildViewById(rootView, id);
      if (relTwo == null) {
        break missingId;
      }

      id = R.id.rl_backup_chat;
      RelativeLayout rlBackupChat = ViewBindings.findChildViewById(rootView, id);
      if (rlBackupChat == null) {
        break missingId;
      }

      id = R.id.rl_backup_media;
      RelativeLayout rlBackupMedia = ViewBindings.findChildViewById(rootView, id);
      if (rlBackupMedia == null) {
        break missingId;
      }

      id = R.id.rl_chat_service;
      RelativeLayout rlChatService = ViewBindings.findChildViewById(rootView, id);
      if (rlChatService == null) {
        break missingId;
      }

      id = R.id.rl_media_service;
      RelativeLayout rlMediaService = ViewBindings.findChildViewById(rootView, id);
      if (rlMediaService == null) {
        break missingId;
      }

      id = R.id.rl_promotional;
      RelativeLayout rlPromotional = ViewBindings.findChildViewById(rootView, id);
      if (rlPromotional == null) {
        break missingId;
      }

      id = R.id.sc_chat_notification;
      SwitchCompat scChatNotification = ViewBindings.findChildViewById(rootView, id);
      if (scChatNotification == null) {
        break missingId;
      }

      id = R.id.sc_chat_recovery;
      SwitchCompat scChatRecovery = ViewBindings.findChildViewById(rootView, id);
      if (scChatRecovery == null) {
        break missingId;
      }

      id = R.id.sc_media_notification;
      SwitchCompat scMediaNotification = ViewBindings.findChildViewById(rootView, id);
      if (scMediaNotification == null) {
        break missingId;
      }

      id = R.id.sc_media_recovery;
      SwitchCompat scMediaRecovery = ViewBindings.findChildViewById(rootView, id);
      if (scMediaRecovery == null) {
        break missingId;
      }

      id = R.id.sc_promotional;
      SwitchCompat scPromotional = ViewBindings.findChildViewById(rootView, id);
      if (scPromotional == null) {
        break missingId;
      }

      // The ScrollView field scrollSetting is bound to R.id.scrool_setting, so renaming that id in
      // the layout needs the matching change here.
      id = R.id.scrool_setting;
      ScrollView scrollSetting = ViewBindings.findChildViewById(rootView, id);
      if (scrollSetting == null) {
        break missingId;
      }

      id = R.id.sub_text_notification;
      TextView subTextNotification = ViewBindings.findChildViewById(rootView, id);
      if (subTextNotification == null) {
        break missingId;
      }

      id = R.id.text_notification;
      TextView textNotification = ViewBindings.findChildViewById(rootView, id);
      if (textNotification == null) {
        break missingId;
      }

      id = R.id.text_timer;
      TextView textTimer = ViewBindings.findChildViewById(rootView, id);
      if (textTimer == null) {
        break missingId;
      }

      id = R.id.text_timer_subtext;
      TextView textTimerSubtext = ViewBindings.findChildViewById(rootView, id);
      if (textTimerSubtext == null) {
        break missingId;
      }

      id = R.id.toggleButton;
      SwitchCompat toggleButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_attachment_media;
      TextView tvAttachmentMedia = ViewBindings.findChildViewById(rootView, id);
      if (tvAttachmentMedia == null) {
        break missingId;
      }

      id = R.id.tv_backup_media;
      TextView tvBackupMedia = ViewBindings.findChildViewById(rootView, id);
      if (tvBackupMedia == null) {
        break missingId;
      }

      id = R.id.tv_called_id_description;
      TextView tvCalledIdDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvCalledIdDescription == null) {
        break missingId;
      }

      id = R.id.tv_chat_service;
      TextView tvChatService = ViewBindings.findChildViewById(rootView, id);
      if (tvChatService == null) {
        break missingId;
      }

      id = R.id.tv_media_service;
      TextView tvMediaService = ViewBindings.findChildViewById(rootView, id);
      if (tvMediaService == null) {
        break missingId;
      }

      id = R.id.tv_promotional_service;
      TextView tvPromotionalService = ViewBindings.findChildViewById(rootView, id);
      if (tvPromotionalService == null) {
        break missingId;
      }

      id = R.id.tv_subtext_attachment_media;
      TextView tvSubtextAttachmentMedia = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtextAttachmentMedia == null) {
        break missingId;
      }

      id = R.id.tv_subtext_backup_media;
      TextView tvSubtextBackupMedia = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtextBackupMedia == null) {
        break missingId;
      }

      id = R.id.tv_subtext_chat_service;
      TextView tvSubtextChatService = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtextChatService == null) {
        break missingId;
      }

      id = R.id.tv_subtext_media_service;
      TextView tvSubtextMediaService = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtextMediaService == null) {
        break missingId;
      }

      id = R.id.tv_subtext_promotional;
      TextView tvSubtextPromotional = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtextPromotional == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded, so all constructor arguments are non-null.
      // The argument order must follow the constructor's parameter list, since many parameters
      // share a type and the compiler would not catch a swap.
      return new ActivitySettingNewBinding((RelativeLayout) rootView, adsBanner, btnCallerId,
          layoutToggle, notificationTiming, postAlert, postDisplay, radioButton, radioButton1,
          radioButton1Notification, radioButton2, radioButton2Notification, radioButton3,
          radioButton3Notification, radioButton4Notification, radioGroup, radioGroupNotification,
          relTwo, rlBackupChat, rlBackupMedia, rlChatService, rlMediaService, rlPromotional,
          scChatNotification, scChatRecovery, scMediaNotification, scMediaRecovery, scPromotional,
          scrollSetting, subTextNotification, textNotification, textTimer, textTimerSubtext,
          toggleButton, toolbar, tvAttachmentMedia, tvBackupMedia, tvCalledIdDescription,
          tvChatService, tvMediaService, tvPromotionalService, tvSubtextAttachmentMedia,
          tvSubtextBackupMedia, tvSubtextChatService, tvSubtextMediaService, tvSubtextPromotional);
    }
    // getResourceName gives the full package:type/entry name of the failed id, so the message
    // names the exact layout id to check.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException, so a layout mismatch surfaces at bind time before any
    // field could be read as null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
