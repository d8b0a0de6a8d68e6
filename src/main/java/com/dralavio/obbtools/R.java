package com.dralavio.obbtools;

public final class R {
    public static final class color {
        public static final int tmcardview_light_background=2131427444;
    }
    public static final class drawable {
        public static final int ic_launcher=2130837608;
        public static final int notify_panel_notification_icon_bg=2130837618;
        public static final int obbloading01=2130837619;
    }
    public static final class id {
        public static final int notificationLayout=2131493166;
        public static final int appIcon=2131493167;
        public static final int progress_bar_frame=2131493170;
        public static final int progress_bar=2131493171;
        public static final int statusText=2131492975;
        public static final int progressAsFraction=2131492983;
        public static final int progressAsPercentage=2131492984;
        public static final int progressBar=2131492981;
        public static final int time_remaining=2131493169;
        public static final int description=2131493172;
        public static final int progress_text=2131493168;
        public static final int textPausedParagraph2=2131492979;
        public static final int title=2131492877;
        public static final int progressAverageSpeed=2131492980;
        public static final int progressTimeRemaining=2131492982;
        public static final int textPausedParagraph1=2131492978;
        public static final int approveCellular=2131492977;
        public static final int downloaderDashboard=2131492976;
    }
    public static final class layout {
        public static final int status_bar_ongoing_event_progress_bar=2130968643;
        public static final int main=2130968604;
    }
    public static final class string {
        public static final int state_unknown=2131165546;
        public static final int state_paused_sdcard_unavailable=2131165543;
        public static final int state_paused_wifi_disabled=2131165544;
        public static final int state_fetching_url=2131165537;
        public static final int notification_download_failed=2131165527;
        public static final int state_completed=2131165529;
        public static final int app_name=2131165516;
        public static final int state_connecting=2131165530;
        public static final int state_paused_roaming=2131165542;
        public static final int state_failed_sdcard_full=2131165535;
        public static final int state_paused_by_request=2131165539;
        public static final int notification_download_complete=2131165526;
        public static final int state_idle=2131165538;
        public static final int state_failed_unlicensed=2131165536;
        public static final int state_paused_network_setup_failure=2131165540;
        public static final int state_paused_network_unavailable=2131165541;
        public static final int kilobytes_per_second=2131165525;
        public static final int time_remaining_notification=2131165548;
        public static final int time_remaining=2131165547;
        public static final int state_downloading=2131165531;
        public static final int state_paused_wifi_unavailable=2131165545;
        public static final int state_failed=2131165532;
        public static final int state_failed_fetching_url=2131165534;
        public static final int state_failed_cancelled=2131165533;
    }
    public static final class style {
        public static final int NotificationText=2131296396;
        public static final int ButtonBackground=2131296456;
        public static final int NotificationTextShadow=2131296457;
        public static final int NotificationTitle=2131296397;
        public static final int NotificationTextSecondary=2131296267;
    }
}
