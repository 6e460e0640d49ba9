/*
 * Shows the preference screen for two switches: internal versus external player, and horizontal
 * versus normal screen. A toolbar is inserted above the preference list. Each switch is first set
 * from a boolean stored through PreferencesUtil. Its change listener writes the new value back to
 * PreferencesUtil and updates the summary text. Turning on the internal player also shows a
 * warning dialog.
 */
package com.draletra.iptv.app.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.draletra.iptv.app.R;
import com.draletra.iptv.app.utils.PreferencesUtil;

public class SettingsActivity extends PreferenceActivity {
    private SwitchPreference player;

    PreferencesUtil utilPreferences;
    /**
     * The keys written through PreferencesUtil differ from the switch keys in the preferences XML,
     * so the stored values are read and written by hand here.
     */
    String playRef = "player_conf";

    private SwitchPreference screen;

    String screenRef = "screen_conf";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // Walks up three parents from the list view to reach the layout root; if the framework's
        // PreferenceActivity layout nests differently, the cast throws ClassCastException.
        LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
        Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);
        // Index 0 puts the toolbar above the list; appending it would place it at the bottom.
        root.addView(bar, 0); // insert at top
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        utilPreferences = PreferencesUtil.getInstance(this);
        boolean playerConf = utilPreferences.getBoolean(playRef);
        // "player_switch" must match a SwitchPreference key in R.xml.preferences, or
        // findPreference returns null and the next call throws.
        player = (SwitchPreference) findPreference("player_switch");

        // The switch is forced to the PreferencesUtil value, so its checked state and summary
        // agree with what the rest of the app reads.
        if (playerConf) {
            player.setChecked(true);
            player.setSummary(R.string.pref_player_internal);
        } else {
            player.setChecked(false);
            player.setSummary(R.string.pref_player_external);
        }
        player.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue is the switch's new Boolean; the cast unboxes it. Switching off saves
                // false and shows the external-player summary.
                if (!(boolean) newValue) {
                    utilPreferences.saveData(playRef, String.valueOf(false), PreferencesUtil.TYPE_BOOLEAN);
                    player.setSummary(R.string.pref_player_external);
                } else {
                    // The warning dialog is shown only when the internal player is turned on,
                    // before the value is saved.
                    playerHelp();
                    utilPreferences.saveData(playRef, String.valueOf(true), PreferencesUtil.TYPE_BOOLEAN);
                    player.setSummary(R.string.pref_player_internal);
                }
                // Returning true lets the switch accept the new state; false would keep the old
                // position.
                return true;
            }
        });

        boolean screenConf = utilPreferences.getBoolean(screenRef);
        screen = (SwitchPreference) findPreference("screen_switch");

        if (screenConf) {
            screen.setChecked(true);
            screen.setSummary(R.string.pref_screen_horizontal);
        } else {
            screen.setChecked(false);
            screen.setSummary(R.string.pref_screen_normal);
        }
        // Same pattern as the player switch, without a dialog: the change is saved under
        // screen_conf and the summary is updated.
        screen.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (!(boolean) newValue) {
                    utilPreferences.saveData(screenRef, String.valueOf(false), PreferencesUtil.TYPE_BOOLEAN);
                    screen.setSummary(R.string.pref_screen_normal);
                } else {
                    utilPreferences.saveData(screenRef, String.valueOf(true), PreferencesUtil.TYPE_BOOLEAN);
                    screen.setSummary(R.string.pref_screen_horizontal);
                }
                return true;
            }
        });

    }

    public void playerHelp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_warning_title));
        builder.setMessage(getString(R.string.dialog_warning_message));
        // With a null listener, the OK button just dismisses the dialog.
        builder.setPositiveButton(R.string.dialog_button_oke, null);
        builder.show();
    }
}
