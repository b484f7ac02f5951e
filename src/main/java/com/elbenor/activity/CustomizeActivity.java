/*
 * Screen for picking the action bar colour from a RadioGroup. The chosen button's position in the
 * group is stored under the preference key "actionbar_color". applyActionBarColor reads that index
 * back on every resume and after every change, colours the bar and its visible buttons, and then
 * re-checks the matching radio button. LoginActivity's applyTheme maps the same stored index to
 * its own colours.
 */
package com.elbenor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qxkj.zwd.R;
import com.elbenor.app.ActivityStack;
import com.elbenor.share.Preferences;

public class CustomizeActivity      extends BaseActivity
                                    implements View.OnClickListener
{
    /**
     * Holds this activity; it is assigned in onCreate and not used again in this class.
     */
    Activity host;
    
    private RadioGroup colorGroup;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host = this;
        setContentView(R.layout.activity_customize);
        initViews();
    }
    
    private void initViews() {
        // The left action bar button is reused as a back button, which onClick handles.
        View view = findViewById(R.id.actionbar_menu_left);
        ((ImageButton) view).setImageResource(R.drawable.back);
        view.setBackgroundResource(R.drawable.actionbar_bt_bg_selector);
        view.setOnClickListener(this);
        view = findViewById(R.id.actionbar_title);
        ((TextView) view).setText("");
        
        // The listener is attached here, but the saved button is first checked in onResume. The
        // listener is already in place at that point, so the check fires it only if a different
        // button becomes checked.
        colorGroup = (RadioGroup) findViewById(R.id.rg_color);
        colorGroup.setOnCheckedChangeListener(new RadioCheckListener(this));
    }
    
    // checks the radio button at the saved colour index
    private void restoreColorSelection()
    {
        // The stored value is a child position in the group and must match an existing child.
        // getChildAt returns null for an out-of-range position, and the cast button is used
        // without a check.
        int colorId = Preferences.getInt(
                getApplicationContext(), "actionbar_color");
        RadioButton bt = (RadioButton) colorGroup.getChildAt(colorId);
        bt.setChecked(true);
    }
    
    @Override
    protected void onResume() {
        // Colours are applied and the saved button checked before super.onResume runs the stats
        // hooks in BaseActivity.
        applyActionBarColor();
        super.onResume();
    }
    
    final void applyActionBarColor() {
        int colorId;
        int actionbarBtnBgId = R.drawable.actionbar_bt_bg_selector;
        int actionbarColor = Preferences.getInt(
                getApplicationContext(), "actionbar_color");
        View actionbar = findViewById(R.id.actionbar);
        View actionbarLeft = findViewById(R.id.actionbar_menu_left);
        View actionbarRight = findViewById(R.id.actionbar_menu_right);

        // The default red_bg and default button selector are kept for any stored index outside 0
        // to 4. Index 0 changes only the bar colour, to red. For example, stored 3 gives the
        // yellow bar and the yellow button selector.
        colorId = R.color.red_bg;
        switch(actionbarColor) {
            case 0:
                colorId = R.color.red;
                break;
            case 1:
                colorId = R.color.black;
                actionbarBtnBgId = R.drawable.actionbar_bt_bg_dark_selector;
                break;
            case 2:
                colorId = R.color.pink;
                actionbarBtnBgId = R.drawable.actionbar_bt_bg_pink_selector;
                break;
            case 3:
                colorId = R.color.yellow;
                actionbarBtnBgId = R.drawable.actionbar_bt_bg_yellow_selector;
                break;
            case 4:
                colorId = R.color.blue_green;
                actionbarBtnBgId = R.drawable.actionbar_bt_bg_blue_green_selector;
                break;
            default:
                break;
        }

        // Only buttons that exist in this layout and are visible get the matching selector; hidden
        // ones keep their old background.
        if (actionbarLeft != null && actionbarLeft.getVisibility() == View.VISIBLE) {
            actionbarLeft.setBackgroundResource(actionbarBtnBgId);
        }
        if (actionbarRight != null && actionbarRight.getVisibility() == View.VISIBLE) {
            actionbarRight.setBackgroundResource(actionbarBtnBgId);
        }
        actionbar.setBackgroundResource(colorId);
        // Checking runs last so the radio group matches the stored index after a change made
        // elsewhere.
        restoreColorSelection();
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.actionbar_menu_left:
            {
                // The back button calls the same ActivityStack.remove that BaseActivity calls in
                // onDestroy.
                ActivityStack.getInstance().remove(this);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Stores the checked colour's index and applies it. Re-checking the stored button in
     * applyActionBarColor fires nothing, since that button is already checked.
     */
    static class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
        /**
         * The listener needs the activity to reach the application context and to re-apply the
         * colours.
         */
        final CustomizeActivity owner;

        RadioCheckListener(CustomizeActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The checked id is turned into the button's position, which is the value stored. For
            // example, checking the third button stores 2, which selects the pink colours.
            int index = group.indexOfChild(group.findViewById(checkedId));
            Preferences.put(owner.getApplicationContext(), "actionbar_color", index);
            owner.applyActionBarColor();
        }
    }
}
